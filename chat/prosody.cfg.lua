-- The chat server of the tests and the start (see chat/setup.sh): BOSH over HTTPS at path "/",
-- as service.XmppConnectionManager connects (SASL PLAIN), for the domain "localhost".
-- Everything it keeps lives in /tmp/ctk-chat; setup.sh makes the certificate and the accounts.
pidfile = "/tmp/ctk-chat/prosody.pid"
data_path = "/tmp/ctk-chat/data"
log = { info = "/tmp/ctk-chat/prosody.log" }
plugin_paths = {}
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "http"; "bosh"; "posix"; "register" }
-- the backend stand-in makes each new member's account; only this machine may register
allow_registration = true
allowlist_registration_only = true
-- typing states and pings are of the moment: nothing is kept for an account that is away
modules_disabled = { "offline" }
-- only BOSH: no XMPP ports and no plain HTTP
c2s_ports = {}
c2s_direct_tls_ports = {}
legacy_ssl_ports = {}
s2s_ports = {}
http_ports = {}
https_ports = { 15281 }
http_interfaces = { "127.0.0.1" }
https_interfaces = { "127.0.0.1" }
certificates = "/tmp/ctk-chat"
https_ssl = { certificate = "/tmp/ctk-chat/cert.pem"; key = "/tmp/ctk-chat/key.pem" }
http_paths = { bosh = "/" }
authentication = "internal_hashed"
storage = "internal"

VirtualHost "localhost"
