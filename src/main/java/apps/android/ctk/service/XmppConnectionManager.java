/*
 * Keeps one XMPP-over-BOSH chat session alive for the current user by sending every connection
 * action through a single prioritized task queue. getInstance creates the singleton and starts two
 * threads. One is a worker that takes tasks one at a time and runs them under synchObj; the other
 * enqueues a presence stanza every 3 seconds. Supplying a config queues a reconnect task that
 * moves status through WILL_INIT, INIT and CONNECT_START, and the Smack callbacks connected and
 * authenticated then log in and reach LOGGED, where chat listeners are attached and sendMsg can
 * deliver. Failures, and closes while LOGGED, go to reConnect, which resets to DISCONNECTED and
 * queues a fresh reconnect after a 10 s pause; logout clears the queue, returns to CREATED and
 * forgets the config.
 */
package apps.android.ctk.service;

import android.content.Context;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

import javax.net.ssl.SSLSocketFactory;

import org.igniterealtime.jbosh.ApacheHTTPResponse;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MyXMPPBOSHConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.bosh.BOSHConfiguration;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.chat2.MyXMPPChatManager;
import org.jivesoftware.smack.chat2.OutgoingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * Registered as a ConnectionListener on each new connection. Each callback acts only when status
 * is at the expected stage, checked again inside synchObj, so a duplicate or late callback changes
 * nothing.
 */
public class XmppConnectionManager implements ConnectionListener {
    private static final String TAG = XmppConnectionManager.class.getName();
    /**
     * Volatile so the double-checked locking in getInstance never sees a half-built instance.
     */
    private static volatile XmppConnectionManager xmppConnectionManager;
    /**
     * One lock shared by singleton creation, every guarded status transition, disconnects and the
     * running of each queued task.
     */
    private static final Object synchObj = new Object();
    /**
     * Task priorities for XTaskComparator; only their relative order matters to the queue.
     */
    public static final int HIGH = 100;
    public static final int MED = 50;
    public static final int NORMAL = 1;

    private static final Object addTaskObj = new Object();
    private static final XTaskComparator MAIL_IDENTIFIER_COMPARATOR = new XTaskComparator();
    /**
     * Static and unbounded: the capacity of 11 is only the initial size, so add never blocks;
     * reconnect and logout tasks clear it, dropping any pending sends.
     */
    private static BlockingQueue<Xtask> taskQueue = new PriorityBlockingQueue<>(11, MAIL_IDENTIFIER_COMPARATOR);
    /**
     * Keeps the presence loop in startKeepAlive running while true.
     */
    private boolean availableSend;

    private Map<ChatManager, IncomingChatMessageListener> inListener = new HashMap<>();
    private Map<ChatManager, OutgoingChatMessageListener> outListener = new HashMap<>();

    private MyXMPPChatManager chatManager;

    /**
     * Built by init and reused by every connect until the next init replaces it.
     */
    private BOSHConfiguration config;

    /**
     * Current credentials and server; its username also decides which queued tasks the worker
     * runs, and logout sets it to null.
     */
    private XmppConnectionConfig xmppConnectionConfig;

    /**
     * Replaced on every connect attempt and set to null after a disconnect; volatile because
     * callbacks and the worker thread both read it.
     */
    private volatile MyXMPPBOSHConnection connection;

    private Thread keepAliveThread = null;
    private Thread sendStanzaThread = null;

    /**
     * Single source of truth for the connection stage; every guard in the class compares against
     * it.
     */
    private volatile ConnectionStatus status = ConnectionStatus.CREATED;

    /**
     * Kept across reconnects so authenticated can attach them again to each new chat manager.
     */
    private IncomingChatMessageListener incomingChatMessageListener;
    private OutgoingChatMessageListener outgoingChatMessageListener;

    private XmppConnectionManager() {
    }

    public static XmppConnectionManager getInstance() {
        return getInstance(null);
    }

    /**
     * The first call creates the instance and starts its threads exactly once. Every call with a
     * non-null config replaces the stored config and queues a reconnect, even on an existing
     * instance.
     */
    public static XmppConnectionManager getInstance(XmppConnectionConfig xmppConnectionConfig) {
        if (XmppConnectionManager.xmppConnectionManager == null) {
            synchronized (synchObj) {
                if (XmppConnectionManager.xmppConnectionManager == null) {
                    XmppConnectionManager.xmppConnectionManager = new XmppConnectionManager();
                    XmppConnectionManager.xmppConnectionManager.startKeepAlive();
                }
            }
        }
        if (xmppConnectionConfig != null) {
            XmppConnectionManager.xmppConnectionManager.reInit(xmppConnectionConfig);
        }
        return XmppConnectionManager.xmppConnectionManager;
    }

    private void setXmppConnectionConfig(XmppConnectionConfig xmppConnectionConfig) {
        this.xmppConnectionConfig = xmppConnectionConfig;
    }

    /**
     * The config is stored immediately, not when the task runs, so the worker's username filter
     * already accepts this task's username.
     */
    private void reInit(XmppConnectionConfig xmppConnectionConfig) {
        this.setXmppConnectionConfig(xmppConnectionConfig);
        addXtask(new XtaskBase(xmppConnectionConfig.username) {
            @Override
            public Integer getPriority() {
                return HIGH;
            }

            @Override
            public void runTask() {
                // Discards everything still queued, so sends and listener tasks from before the
                // reconnect never run on the new connection.
                taskQueue.clear();
                // Only an idle manager starts connecting; for example, calling getInstance(config)
                // while LOGGED swaps the stored config but keeps the open session.
                if (xmppConnectionManager.getStatus().equals(ConnectionStatus.CREATED) ||
                        xmppConnectionManager.getStatus().equals(ConnectionStatus.DISCONNECTED)) {
                    xmppConnectionManager.setStatus(ConnectionStatus.WILL_INIT);
                    xmppConnectionManager.init();
                    xmppConnectionManager.connect();
                }
            }

            @Override
            public ConnectionStatus getXType() {
                return ConnectionStatus.RECONNECT;
            }
        });

    }

    /**
     * Only enqueues; the task runs later on the worker thread, in priority order.
     */
    private void addXtask(Xtask t) {
        Log.v(TAG, "ADD XTASK U:" + t.getUserName() + "[" + t.getXType() + "] PRI:" + t.getPriority() + ",STATUS:" + getStatus());
        taskQueue.add(t);
    }

    /**
     * Expected to be called in WILL_INIT; any other status makes it a no-op, and the second check
     * under the lock prevents a double build.
     */
    private void init() {
        if (getStatus() == ConnectionStatus.WILL_INIT) {
            synchronized (synchObj) {
                if (getStatus() == ConnectionStatus.WILL_INIT) {

                    Log.v(TAG, "CONFIG: " + xmppConnectionConfig.getServer() + ":" + xmppConnectionConfig.getPort() + ", Domain:" + xmppConnectionConfig.getDomain());
                    InetAddress hostAddress = null;
                    try {
                        // An unresolvable host is only printed; hostAddress stays null and the
                        // builder still runs with just the host name.
                        hostAddress = InetAddress.getByName(xmppConnectionConfig.getServer());
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                    boolean init = true;
                    try {

                        // Encryption comes from the HTTPS transport and the default
                        // SSLSocketFactory, while XMPP-level TLS negotiation is turned off by
                        // SecurityMode.disabled; PLAIN is the SASL mechanism enabled.
                        config = BOSHConfiguration.builder()
                                .setHost(xmppConnectionConfig.getServer())
                                .setHostAddress(hostAddress)
                                .setXmppDomain(xmppConnectionConfig.getDomain())
                                .setPort(xmppConnectionConfig.getPort())
                                .setUseHttps(true)
                                .setSendPresence(true)
                                .setFile("/")
                                .addEnabledSaslMechanism("PLAIN")
                                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                                .setSocketFactory(SSLSocketFactory.getDefault())
                                .build();

                    } catch (Exception e) {
                        init = false;
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    if (init) {
                        setStatus(ConnectionStatus.INIT);
                    } else {
                        // INIT_FAILED is one of the statuses reConnect acts on, so a failed build
                        // is retried after the pause.
                        setStatus(ConnectionStatus.INIT_FAILED);
                        reConnect();
                    }
                }
            }
        }
    }

    /**
     * Runs from INIT, or from DISCONNECTED when the reconnect task falls through init without a
     * new build.
     */
    private void connect() {

        if (getStatus() == ConnectionStatus.INIT || getStatus() == ConnectionStatus.DISCONNECTED) {
            synchronized (synchObj) {
                if (getStatus() == ConnectionStatus.INIT || getStatus() == ConnectionStatus.DISCONNECTED) {
                    setStatus(ConnectionStatus.CONNECT_START);
                    // Drops any previous connection but keeps xmppConnectionConfig, because
                    // connected needs its credentials.
                    removeListenerAndDisConnect(false);

                    connection = new MyXMPPBOSHConnection(config);
                    // Added before connect so the connected callback reaches this manager.
                    connection.addConnectionListener(this);

                    try {
                        connection.connect();
                    } catch (Exception e) {
                        // CONNECTED_FAILED lets reConnect schedule another attempt.
                        setStatus(ConnectionStatus.CONNECTED_FAILED);
                        e.printStackTrace();
                        reConnect();
                    }
                }
            }
        }
    }

    /**
     * Queued like any other task, so it takes effect only when the worker reaches it, and only
     * while the config still belongs to the same username, or when both are null.
     */
    public void logout() {
        String username = xmppConnectionConfig != null ? xmppConnectionConfig.username : null;
        addXtask(new XtaskBase(username) {
            @Override
            public Integer getPriority() {
                return HIGH;
            }

            @Override
            public void runTask() {
                taskQueue.clear();
                // CREATED is set before disconnecting, so no callback can start a reconnect and a
                // later getInstance(config) is allowed to connect again.
                setStatus(ConnectionStatus.CREATED);
                removeListenerAndDisConnect();
            }

            @Override
            public ConnectionStatus getXType() {
                return ConnectionStatus.LOGOUT;
            }
        });

    }

    /**
     * Acts only during CONNECT_START, moving status to CONNECTED and then straight on to login.
     */
    @Override
    public void connected(XMPPConnection connection) {
        Log.d(TAG, "Connected Successfully");
        if (getStatus() == ConnectionStatus.CONNECT_START) {
            synchronized (synchObj) {
                if (getStatus() == ConnectionStatus.CONNECT_START) {

                    setStatus(ConnectionStatus.CONNECTED);
                    // Missing credentials end in DISCONNECTED without calling reConnect, because
                    // that status is not in reConnect's list, so nothing retries until a new
                    // config arrives through getInstance.
                    if (xmppConnectionConfig.getUsername() == null || xmppConnectionConfig.getUsername().isEmpty()
                            || xmppConnectionConfig.getPassword() == null || xmppConnectionConfig.getPassword().isEmpty()) {
                        Log.e(TAG, "Nincs beléptetéshez szükséges adatom!! User:[" + xmppConnectionConfig.getUsername() + "], P:["
                                + (xmppConnectionConfig.getPassword() == null || xmppConnectionConfig.getPassword().isEmpty() ? "" : "***") + "]");
                        setStatus(ConnectionStatus.DISCONNECTED);
                    } else {
                        try {
                            setStatus(ConnectionStatus.AUTH_START);
                            // AUTH_START is set first so the authenticated callback passes its
                            // guard; a thrown login moves status to AUTH_FAILED for a retry.
                            this.connection.login(xmppConnectionConfig.getUsername(), xmppConnectionConfig.getPassword());
                        } catch (Exception e) {
                            e.printStackTrace();
                            setStatus(ConnectionStatus.AUTH_FAILED);
                            reConnect();
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts only during AUTH_START: reaching LOGGED enables sendMsg and the presence task.
     */
    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        Log.d(TAG, "Authenticated Successfully:" + connection + "==" + this.connection);
        if (getStatus() == ConnectionStatus.AUTH_START) {
            synchronized (synchObj) {
                if (getStatus() == ConnectionStatus.AUTH_START) {
                    setStatus(ConnectionStatus.LOGGED);
                    // A fresh chat manager is bound to each new connection, so listeners must be
                    // attached again.
                    chatManager = new MyXMPPChatManager(this.connection);
                    // Passes the current fields, so the queued task first removes and then re-adds
                    // the same listeners, leaving each attached once on the new chat manager.
                    initChatManagerLister(incomingChatMessageListener, outgoingChatMessageListener);

                    // An empty headline message tells the incoming listener that login completed
                    Message message = new Message();
                    message.setType(Message.Type.headline);
                    if (incomingChatMessageListener != null) {
                        incomingChatMessageListener.newIncomingMessage(null, message, null);
                    }
                }
            }
        }
    }


    /**
     * Tags a task with the username it was created for; the worker skips tasks whose username no
     * longer matches the config, and a null username runs for any user.
     */
    abstract class XtaskBase implements Xtask {
        String username;

        public XtaskBase(String username) {
            this.username = username;
        }

        @Override
        public String getUserName() {
            return username;
        }
    }

    /**
     * Queues a MED task rather than acting at once. For example, while LOGGED with listener A set,
     * a call with B and null detaches A, stores B, keeps the outgoing listener, and attaches B
     * plus the kept outgoing listener.
     */
    public void initChatManagerLister(final IncomingChatMessageListener incomingChatMessageListener, final OutgoingChatMessageListener outgoingChatMessageListener) {
        String username = xmppConnectionConfig != null ? xmppConnectionConfig.username : null;
        // The old listeners are captured now, at enqueue time, not when the task runs.
        addXtask(new XtaskAddListener(username, this.incomingChatMessageListener, this.outgoingChatMessageListener) {
            @Override
            public Integer getPriority() {
                return MED;
            }

            @Override
            public void runTask() {

                Log.v(TAG, "CHAT ADD LISTENER RUN");
                if (chatManager != null) {
                    if (old_incomingChatMessageListener != null) {
                        chatManager.removeIncomingListener(this.old_incomingChatMessageListener);
                    }
                    if (old_outgoingChatMessageListener != null) {
                        chatManager.removeOutgoingListener(this.old_outgoingChatMessageListener);
                    }
                }

                // A null argument keeps the listener already stored instead of clearing it.
                if (incomingChatMessageListener != null) {
                    XmppConnectionManager.this.incomingChatMessageListener = incomingChatMessageListener;

                }

                if (outgoingChatMessageListener != null) {
                    XmppConnectionManager.this.outgoingChatMessageListener = outgoingChatMessageListener;

                }

                // When not LOGGED, the listeners are only stored; authenticated attaches them
                // after the next login.
                if (chatManager != null && getStatus() == ConnectionStatus.LOGGED) {
                    if (XmppConnectionManager.this.incomingChatMessageListener != null) {
                        chatManager.addIncomingListener(XmppConnectionManager.this.incomingChatMessageListener);
                        Log.v(TAG, "ADD LISTENER INCOME SUCCESS");
                    }
                    if (XmppConnectionManager.this.outgoingChatMessageListener != null) {
                        chatManager.addOutgoingListener(XmppConnectionManager.this.outgoingChatMessageListener);
                        Log.v(TAG, "ADD LISTENER OUTGO SUCCESS");
                    }
                }
            }

            @Override
            public ConnectionStatus getXType() {
                return ConnectionStatus.ADD_LISTENER;
            }
        });
    }

    /**
     * Closes in any stage other than LOGGED are ignored here; the failure paths of init, connect
     * and login handle those stages.
     */
    @Override
    public void connectionClosed() {
        Log.i(TAG, "XMMP connectionClosed");
        if (getStatus() == ConnectionStatus.LOGGED) {
            synchronized (synchObj) {
                if (getStatus() == ConnectionStatus.LOGGED) {
                    setStatus(ConnectionStatus.CLOSED);
                    reConnect();
                }
            }
        }
    }

    @Override
    public void connectionClosedOnError(Exception arg0) {
        // Same rule as connectionClosed, with ERROR_CLOSED marking the abnormal close.
        Log.i(TAG, "XMMP connectionClosedOnError:" + arg0.getMessage());
        if (getStatus().equals(ConnectionStatus.LOGGED)) {
            synchronized (synchObj) {
                if (getStatus().equals(ConnectionStatus.LOGGED)) {
                    setStatus(ConnectionStatus.ERROR_CLOSED);
                    reConnect();
                }
            }
        }
    }

    private void reConnect() {
        reConnect(true);
    }

    /**
     * Acts only after a failure or close; in any other status it does nothing, so repeated calls
     * cannot queue duplicate reconnects.
     */
    private void reConnect(boolean withSleep) {
        synchronized (synchObj) {
            if (getStatus().equals(ConnectionStatus.AUTH_FAILED) ||
                    getStatus().equals(ConnectionStatus.CONNECTED_FAILED) ||
                    getStatus().equals(ConnectionStatus.INIT_FAILED) ||
                    getStatus().equals(ConnectionStatus.CLOSED) ||
                    getStatus().equals(ConnectionStatus.ERROR_CLOSED)) {
                try {
                    // Cleared before reInit adds its task, so the new reconnect task is the only
                    // one left.
                    taskQueue.clear();
                    Log.v(TAG, "reConnect starting....STATUS:" + getStatus());
                    // DISCONNECTED is what the queued reconnect task requires before it calls init
                    // and connect.
                    setStatus(ConnectionStatus.DISCONNECTED);
                    removeListenerAndDisConnect(false);
                    reInit(xmppConnectionConfig);
                    if (withSleep) {
                        try {
                            // The pause holds synchObj, so the worker cannot run the new reconnect
                            // task until it ends, which spaces retries at least 10 s apart.
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void removeListenerAndDisConnect() {
        removeListenerAndDisConnect(true);
    }

    /**
     * Does not reset status; callers set it before or after as their transition needs.
     */
    private void removeListenerAndDisConnect(boolean clearXmppConnectionConfig) {
        synchronized (synchObj) {
            ApacheHTTPResponse.clearChatHost();
            if (connection != null) {
                Log.v(TAG, "removeListenerAndDisConnect:" + connection);
                // The listener is removed before disconnecting, so the close caused by this
                // disconnect never reaches connectionClosed.
                connection.removeConnectionListener(this);
                if (connection.isConnected()) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        Log.w(TAG, "removeListenerAndDisConnect error: " + e.getMessage());
                    }
                }
                // Set to null even if disconnect threw, so the next connect always builds a new
                // connection.
                connection = null;
            }
            // Listeners are removed only when both are set; the chat manager itself is kept until
            // authenticated replaces it.
            if (chatManager != null && incomingChatMessageListener != null && outgoingChatMessageListener != null) {
                chatManager.removeIncomingListener(incomingChatMessageListener);
                chatManager.removeOutgoingListener(outgoingChatMessageListener);
            }
            // True only on logout; reconnect paths pass false so the stored credentials survive.
            if (clearXmppConnectionConfig) {
                xmppConnectionConfig = null;
            }
        }

    }

    public ConnectionStatus getStatus() {
        return status;
    }

    /**
     * Performs no transition checks; callers do the guarding, usually under synchObj.
     */
    public void setStatus(ConnectionStatus status) {
        Log.v(TAG, "CODE:" + this.hashCode() + ",STATUS:" + status);
        this.status = status;
    }

    /**
     * True only in LOGGED; CONNECTED or AUTH_START do not count as connected.
     */
    public boolean isConnected() {
        return getStatus() == ConnectionStatus.LOGGED;
    }

    /**
     * Connection state is checked when the task runs, not when it is queued; a message that meets
     * any other status is logged and dropped, with no retry.
     */
    public void sendMsg(final String to, final String message) {
        addXtask(new XtaskBase(xmppConnectionConfig != null ? xmppConnectionConfig.username : null) {
            @Override
            public Integer getPriority() {
                return NORMAL;
            }

            @Override
            public void runTask() {
                if (isConnected()) {
                    Log.d(TAG, "XMPP SEND TO:" + to + ", MSG:" + message);

                    EntityBareJid jid = null;
                    try {
                        // The target must be a bare JID such as "user@domain"; a malformed string
                        // raises XmppStringprepException and nothing is sent.
                        jid = JidCreate.entityBareFrom(to);
                        Chat chat = chatManager.chatWith(jid);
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

                } else {
                    Log.d(TAG, "XMPP SEND TO FAILED:" + to + ", MSG:" + message);
                }
            }

            @Override
            public ConnectionStatus getXType() {
                return ConnectionStatus.CHAT;
            }
        });
    }

    /**
     * Server, port and domain come from system properties, read when each config is constructed,
     * with built-in defaults.
     */
    public static class XmppConnectionConfig {
        private String server = System.getProperty("ctk.xmpp.host", "chat.messaging.example");
        /**
         * Integer.getInteger falls back to 443 when the property is missing or not a valid
         * integer.
         */
        private int port = Integer.getInteger("ctk.xmpp.port", 443);
        private String domain = System.getProperty("ctk.xmpp.domain", "messaging_example");
        Context context;
        String username;
        String password;

        public XmppConnectionConfig(Context context, String username, String password) {
            this.context = context;
            this.username = username;
            this.password = password;
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getServer() {
            return server;
        }

        public void setServer(String server) {
            this.server = server;
        }

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }
    }

    /**
     * Doubles as the connection stage and as the type tag returned by getXType, which is used in
     * log lines.
     */
    public enum ConnectionStatus {
        CREATED,
        WILL_INIT,
        INIT,
        INIT_FAILED,
        CONNECT_START,
        CONNECTED,
        CONNECTED_FAILED,
        RECONNECT,
        AUTH_START,
        AUTH_FAILED,
        LOGGED,
        DISCONNECTED,
        CLOSED,
        ERROR_CLOSED,
        LOGOUT,
        ADD_LISTENER,
        CHAT
    }

    /**
     * Holds the listeners that were current when the task was queued, so the task can detach them
     * from the chat manager.
     */
    abstract class XtaskAddListener extends XtaskBase {
        IncomingChatMessageListener old_incomingChatMessageListener;
        OutgoingChatMessageListener old_outgoingChatMessageListener;

        public XtaskAddListener(String username, IncomingChatMessageListener ic, OutgoingChatMessageListener oc) {
            super(username);
            this.old_incomingChatMessageListener = ic;
            this.old_outgoingChatMessageListener = oc;
        }

    }

    /**
     * A queued unit of work: the priority orders it, the username filters it and runTask runs on
     * the worker under synchObj.
     */
    private interface Xtask {
        public Integer getPriority();

        public void runTask();

        public ConnectionStatus getXType();

        public String getUserName();
    }

    /**
     * Compares priorities with Integer.compareTo; PriorityBlockingQueue does not keep insertion
     * order among tasks with equal priority.
     */
    private static class XTaskComparator implements Comparator<Xtask> {
        public int compare(Xtask o1, Xtask o2) {
            return o1.getPriority().compareTo(o2.getPriority());
        }
    }

    /**
     * Only queues the presence task, and only while a config exists; the task checks LOGGED and a
     * live connection when it runs.
     */
    private void sendAvailableStanza() {
        try {
            if (xmppConnectionConfig != null) {
                addXtask(new XtaskBase(xmppConnectionConfig.username) {
                    @Override
                    public Integer getPriority() {
                        return NORMAL;
                    }

                    @Override
                    public void runTask() {
                        // Skipped unless LOGGED, so presence ticks during connecting or after a
                        // logout do nothing.
                        if (username != null && isConnected()) {
                            try {
                                if (connection != null) {
                                    connection.sendStanza(new Presence(Presence.Type.available));
                                    Log.v(TAG, "..........TASK SEND STANZA..........");
                                }
                            } catch (SmackException.NotConnectedException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (Exception ce) {
                            }
                        }
                    }

                    @Override
                    public ConnectionStatus getXType() {
                        return ConnectionStatus.LOGGED;
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called once, from the first getInstance, so each thread exists only once per process.
     */
    private void startKeepAlive() {

        keepAliveThread = new Thread(() -> {
            Log.i(TAG, "JAXMPP KEEPALIVE THREAD STARTED");
            for (; ; ) {
                try {
                    Xtask t = taskQueue.take();
                    // Only user-independent tasks and tasks of the current user are run
                    if (t.getUserName() == null || (xmppConnectionConfig != null && t.getUserName().equals(xmppConnectionConfig.username))) {
                        // Running under synchObj serializes tasks with the Smack callbacks and
                        // with reConnect's locked sleep.
                        synchronized (synchObj) {
                            t.runTask();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    Log.e(TAG, "Task failed: " + e.getMessage(), e);
                }
            }
        });
        keepAliveThread.setName("JAXMPP KEEPALIVE THREAD");
        keepAliveThread.start();
        availableSend = true;

        sendStanzaThread = new Thread(() -> {
            // Adds one presence task about every 3 seconds, whatever the connection state; tasks
            // that do not match the current config are dropped by the worker.
            while (availableSend) {
                if (!sendStanzaThread.isInterrupted()) {
                    sendAvailableStanza();
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                    }
                } else {
                    availableSend = false;
                }
            }
        });
        sendStanzaThread.start();

    }

}
