/*
 * Manages a single XMPP connection over BOSH (HTTPS) for an Android context and logs each
 * connection event. connect() builds the configuration, registers this object as connection and
 * reconnection listener and opens the link. The connected callback then starts a login thread that
 * runs doLogin, retrying with growing delays. The authenticated callback sets up ChatManager and
 * PingManager on another thread, routes chat messages to the context, and turns on automatic
 * reconnection. The static startLogin flag and the cached host address are shared by every
 * instance.
 */
package apps.android.ctk.service;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocketFactory;

import org.igniterealtime.jbosh.ApacheHTTPResponse;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.bosh.BOSHConfiguration;
import org.jivesoftware.smack.bosh.XMPPBOSHConnection;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.chat2.OutgoingChatMessageListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.NotFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smackx.ping.PingManager;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

public class XmppClientManager implements ConnectionListener, ReconnectionListener {

    private static String TAG = "xClient";
    private String server;
    private String domain;
    private int port;
    private String user;
    private String pwd;
    private final Context mContext;

    private static final StanzaFilter PACKET_FILTER = new AndFilter(StanzaTypeFilter.MESSAGE,
            new NotFilter(MessageTypeFilter.ERROR));

    private ChatManager chatManager;

    private XMPPBOSHConnection connection;
    private BOSHConfiguration config;

    /**
     * These timings drive doLogin's retries. The first series starts at startLoginCounter (5050
     * ms) and adds reLoginStep per attempt: 5050, 5350, … 6850, 7150. The 7150 ms attempt fails
     * the delay < maxReLoginTimer test, so at most eight attempts run and maxReLoginCounter is not
     * reached from that start.
     */
    private static final int maxReLoginTimer = 7000;
    private static final int maxReLoginCounter = 20;
    private static final int reLoginStep = 300;
    private static final int reLoginBigStep = 1000;
    private static final int startLoginCounter = 5050;
    private static final int packetReplyTimeout = 5000; // milliseconds
    /**
     * Set by connected before the login thread starts. Cleared by doLogin when there is no
     * connection or its series unwinds, and by authenticated.
     */
    private static volatile boolean startLogin = false;

    /**
     * Resolved on the first connect only and then reused by every later connect, whatever server
     * that instance holds.
     */
    private static InetAddress addr = null;

    public XmppClientManager(Context context, String server, String domain, int port) {
        this.server = server;
        this.domain = domain;
        this.port = port;
        this.user = "";
        this.pwd = "";
        this.mContext = context;
    }
    public XmppClientManager(Context context, String server, String domain, int port, String user, String pwd) {
        this.server = server;
        this.domain = domain;
        this.port = port;
        this.user = user;
        this.pwd = pwd;
        this.mContext = context;
    }
    public void setUSer(String user, String pwd) {
        this.user = user;
        this.pwd = pwd;
    }
    /**
     * Does nothing while a connection object exists. The object is cleared on connect failure and
     * by destroy, so either one lets a later call try again.
     */
    public synchronized void connect() {
        if (this.getConnection() != null)
            return;
        Log.v(TAG, String.format("Initializing connection to xmpp server %1$s:%2$d", server, port));
        try {
            // If the lookup fails, addr stays null and the configuration is built with a null host
            // address. The failure is only printed.
            if (addr == null) {
                addr = InetAddress.getByName(server);
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        try {
            config = BOSHConfiguration.builder()
                    .setHost(server)
                    .setHostAddress(addr)
                    .setXmppDomain(domain)
                    .setPort(port)
                    .setUseHttps(true)
                    .setSendPresence(true)
                    .setFile("/")
                    .addEnabledSaslMechanism("PLAIN")
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .setSocketFactory(SSLSocketFactory.getDefault())
                    .build();
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }

        connection = new XMPPBOSHConnection(config);
        // Listeners are registered before connect() so that the connected callback reaches this
        // object and starts the login.
        ReconnectionManager.getInstanceFor(connection).addReconnectionListener(this);
        connection.addConnectionListener(this);

        Log.v(TAG, "Start connecting...");

        try {
            this.connection.connect();
            if (this.connection != null) {
                this.connection.setReplyTimeout(packetReplyTimeout);
            }
        } catch (XMPPException e) {
            e.printStackTrace();
            // Clearing the field after each failure type lets the guard at the top of connect
            // allow another attempt.
            this.connection = null;
        } catch (SmackException e) {
            e.printStackTrace();
            this.connection = null;
        } catch (IOException e) {
            e.printStackTrace();
            this.connection = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            this.connection = null;
        }
    }

    public boolean isStartLogin() {
        return startLogin;
    }

    /**
     * Disconnects first, then stops automatic reconnection and detaches both listeners. Last, it
     * drops the connection so that connect can build a fresh one.
     */
    public void destroy()
    {
        Log.v(TAG, "onDestroy....");
        if (this.connection != null) {
            if (this.connection.isConnected()) {
                this.connection.disconnect();
            }
            ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(this.connection);
            reconnectionManager.disableAutomaticReconnection();
            reconnectionManager.removeReconnectionListener(this);
            this.connection.removeConnectionListener(this);
            this.connection = null;
        }
    }

    public XMPPBOSHConnection getConnection() {
        return this.connection;
    }

    /**
     * Replaces the field without registering this object as a listener on the new connection.
     */
    public void setConnection(XMPPBOSHConnection connection) {
        this.connection = connection;
    }

    public ChatManager getChatManager() {
        return this.chatManager;
    }

    /**
     * Runs one login attempt after sleeping delay ms, then retries from the finally block, so a
     * retry follows any exception too. Each retry recurses while still holding this monitor. A
     * connect call on this instance therefore waits for the whole series to end. Retries continue
     * only while the connection is up and unauthenticated.
     */
    public synchronized void doLogin(int counter, long delay) {
        XMPPBOSHConnection connection = this.getConnection();
        if (connection == null) {
            startLogin = false;
            Log.v(TAG,"LOST CONNECTION");
            return;
        }
        try {
            Thread.sleep(delay);
            if (connection.isConnected() && !connection.isAuthenticated()) {
                // The log shows "not selected" when the chosen BOSH host string is empty.
                String chatHost = (ApacheHTTPResponse.getChatHost().isEmpty()) ? "not selected" : ApacheHTTPResponse.getChatHost();
                Log.v(TAG, "doLogin..." + counter + ",HOST:[" + chatHost + "],T:["+delay+"msec]");
                connection.login(this.user, this.pwd);
            }
        } catch (XMPPException e) {
            e.printStackTrace();
        } catch (SmackException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Сбросить выбранный BOSH сервер
            ApacheHTTPResponse.clearChatHost();

            // Small-step branch: it needs counter below 20 and delay below 7000, and adds 300 ms
            // per call.
            if (connection != null && counter < maxReLoginCounter && delay < maxReLoginTimer) {
                if (connection.isConnected() && !connection.isAuthenticated()) {
                    long reDelay = delay + reLoginStep;
                    doLogin(counter + 1, reDelay);
                }
            } else if (connection != null && connection.isConnected() && !connection.isAuthenticated() && (delay < maxReLoginTimer)) {
                long reDelay = delay + reLoginBigStep;
                // Новая серия попыток входа с большим шагом задержки
                doLogin(0, reDelay);
            }
            // Runs as each nested call unwinds, so the flag ends false once the outermost call
            // returns.
            startLogin = false;
        }
    }

    @Override
    public void connected(XMPPConnection connection) {
        Log.d(TAG, "Connected Successfully");
        // A login starts only when both credentials are non-empty. No other login may be running
        // and the connection must be up but not yet authenticated.
        if (!this.user.isEmpty() && !this.pwd.isEmpty() && connection.isConnected() && !startLogin && !connection.isAuthenticated()) {
            Log.v(TAG,"Login start...");
            // startLogin is static, so it is shared by every manager. It keeps a second login
            // thread from starting until authentication succeeds or the doLogin series ends.
            startLogin = true;
            Thread loginThread = new Thread(() -> doLogin(0, startLoginCounter));
            loginThread.setName("CTK Login Thread");
            loginThread.start();
        }
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        Log.d(TAG, "Authenticated Successfully");
        // Checks this manager's own connection, not the callback argument.
        if (this.connection.isAuthenticated()) {
            startLogin = false;
            // Because chatManager is set on this thread, getChatManager can return null for a
            // short time after authentication.
            Thread chatManagerThread = new Thread(()-> {
                Log.d(TAG, "ChatManager start...");
                XMPPBOSHConnection xmppBOSHConnection = getConnection();
                this.chatManager = ChatManager.getInstanceFor(xmppBOSHConnection);
                PingManager pingManager = PingManager.getInstanceFor(xmppBOSHConnection);
                // Smack takes this interval in seconds, so the server is pinged every five
                // minutes.
                pingManager.setPingInterval(300);
                // Casts the context to both listener interfaces. A context that lacks either one
                // throws ClassCastException on this thread, and no listener is added.
                chatManager.addIncomingListener((IncomingChatMessageListener)mContext);
                chatManager.addOutgoingListener((OutgoingChatMessageListener)mContext);
            });
            chatManagerThread.setName("CTK XMPP CHATMANAGER Thread");
            chatManagerThread.start();

            ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(this.connection);
            // The static default affects connections created later. The instance call switches
            // reconnection on for this connection, but only after its first successful
            // authentication.
            ReconnectionManager.setEnabledPerDefault(true);
            reconnectionManager.enableAutomaticReconnection();
        }
    }

    @Override
    public void connectionClosed() {
        Log.d(TAG, "Connectionclosed()");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        Log.d(TAG, "ConnectionClosedOnError, error " + e.toString());
        // Before the first authentication, or after destroy, automatic reconnection is off. In
        // that case the dropped connection is disconnected here.
        if (this.connection != null && !ReconnectionManager.getInstanceFor(this.connection).isAutomaticReconnectEnabled()) {
            this.connection.disconnect();
        }
        // Remove the selected BOSH server name
        ApacheHTTPResponse.clearChatHost();
    }

    public void reconnectionSuccessful() {
        Log.d(TAG, "ReconnectionSuccessful()");
    }

    @Override
    public void reconnectingIn(int second) {
        Log.d(TAG, "ReconnectingIn() ");
    }

    @Override
    public void reconnectionFailed(Exception e) {
        Log.d(TAG, "ReconnectionFailed()");
    }

    /**
     * Returns without sending when there is no connection. A malformed JID, a lost connection or
     * an interrupt is only printed, so the caller gets no signal of failure.
     */
    public void sendMsg(String toJId, String message) {
        Log.d(TAG, "XMPP SEND TO:"+toJId + ", MSG:"+message);
        // chatManager is normally assigned on the thread started by authenticated; before that it
        // is taken from the connection here.
        if (this.chatManager == null) {
            if (getConnection() == null) {
                return;
            }
            this.chatManager = ChatManager.getInstanceFor(getConnection());
        }

        try {
            EntityBareJid jid = JidCreate.entityBareFrom(toJId);
            // chatWith gives the Chat for this bare JID. A message goes out only after the send
            // below.
            Chat chat = this.chatManager.chatWith(jid);
            try {
               chat.send(message);
            } catch (SmackException.NotConnectedException e) {
               e.printStackTrace();
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
    }
}
