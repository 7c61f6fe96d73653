package apps.android.ctk.ui;

import apps.android.ctk.stubs.Backend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.bosh.XMPPBOSHConnection;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smackx.ping.PingManager;
import org.jxmpp.jid.impl.JidCreate;

/** The other member's chat client: plain Smack over BOSH, logged in to the app's chat server. */
final class ChatPeer implements AutoCloseable {

    static final String DOMAIN = System.getProperty("ctk.xmpp.domain");

    /** Bodies of the messages this account received. */
    final List<String> received = new CopyOnWriteArrayList<>();
    private final XMPPBOSHConnection connection;

    ChatPeer(String crid, String chatPwd) throws Exception {
        connection = new XMPPBOSHConnection(Backend.chatServer()
                .setUsernameAndPassword(crid, chatPwd)
                .addEnabledSaslMechanism("PLAIN")
                .build());
        connection.connect().login();
        // A round trip: the server has taken the presence sent at login, so messages reach this account.
        PingManager.getInstanceFor(connection).pingMyServer();
        ChatManager.getInstanceFor(connection).addIncomingListener((from, message, chat) -> received.add(message.getBody()));
    }

    void send(String crid, String body) throws Exception {
        ChatManager.getInstanceFor(connection).chatWith(JidCreate.entityBareFrom(crid + "@" + DOMAIN)).send(body);
    }

    @Override
    public void close() {
        connection.disconnect();
    }
}
