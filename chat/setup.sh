#!/bin/bash
# Starts the chat server (prosody, see prosody.cfg.lua) unless it runs already: a self-signed
# certificate for 127.0.0.1/localhost, a truststore with it for the JVM (javax.net.ssl.trustStore),
# an XMPP account for each backend user of stubs/backend/seed.json (crid / chatPwd); members
# registered later get theirs from the backend stand-in (in-band registration from 127.0.0.1).
set -e
cd "$(dirname "$0")"
dir=/tmp/ctk-chat
cfg=$dir/prosody.cfg.lua
mkdir -p "$dir/data"
if [ ! -s "$dir/cert.pem" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=localhost \
    -addext "subjectAltName=DNS:localhost,IP:127.0.0.1" \
    -keyout "$dir/key.pem" -out "$dir/cert.pem" 2>/dev/null
  rm -f "$dir/truststore.p12"
fi
[ -s "$dir/truststore.p12" ] || keytool -importcert -noprompt -alias ctk-chat -file "$dir/cert.pem" \
  -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
# prosodyctl, started by root, runs as the 'prosody' user: it must read the config and own the data
changed=0
cmp -s prosody.cfg.lua "$cfg" || changed=1
cp prosody.cfg.lua "$cfg"
[ "$(id -u)" = 0 ] && id prosody >/dev/null 2>&1 && chown -R prosody: "$dir/data" "$dir/key.pem" "$dir/cert.pem" && chown prosody: "$dir"
python3 -c 'import json,sys; [print(u["crid"], u["chatPwd"]) for u in json.load(open(sys.argv[1]))["users"]]' \
  ../stubs/backend/seed.json | while read -r crid pwd; do
  prosodyctl --config "$cfg" register "$crid" localhost "$pwd"
done
if ! prosodyctl --config "$cfg" status >/dev/null 2>&1; then
  prosodyctl --config "$cfg" start
elif [ $changed = 1 ]; then
  prosodyctl --config "$cfg" restart
fi
