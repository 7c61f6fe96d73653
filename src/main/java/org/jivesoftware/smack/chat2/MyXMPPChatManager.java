package org.jivesoftware.smack.chat2;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.MyXMPPBOSHConnection;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.Jid;

/**
 * Chat manager for one MyXMPPBOSHConnection, made by XmppConnectionManager after every login.
 * Smack's ChatManager (private constructor, one per connection) passes on only chat/normal
 * messages with a body; ChatService also acts on headline messages ("reload the open chat"),
 * and reads every other message's body as JSON.
 * It lives in Smack's chat2 package because Chat's constructor is package-private.
 */
public class MyXMPPChatManager {

    private final MyXMPPBOSHConnection connection;
    private final Map<EntityBareJid, Chat> chats = new ConcurrentHashMap<>();
    private final Set<IncomingChatMessageListener> incomingListeners = new CopyOnWriteArraySet<>();
    private final Set<OutgoingChatMessageListener> outgoingListeners = new CopyOnWriteArraySet<>();

    /** Messages the app handles: not errors, and with a body unless they are headlines. */
    private static final StanzaFilter CHAT_MESSAGE = stanza -> {
        if (!(stanza instanceof Message)) {
            return false;
        }
        Message message = (Message) stanza;
        return message.getType() == Message.Type.headline
                || (message.getType() != Message.Type.error && message.getBody() != null);
    };

    public MyXMPPChatManager(MyXMPPBOSHConnection connection) {
        this.connection = connection;
        // Sync listener: messages reach the app in the order they arrived (typing start before end).
        connection.addSyncStanzaListener(new StanzaListener() {
            @Override
            public void processStanza(Stanza stanza) {
                Message message = (Message) stanza;
                EntityBareJid from = bareOf(message.getFrom());
                Chat chat = from == null ? null : chatWith(from);
                for (IncomingChatMessageListener listener : incomingListeners) {
                    listener.newIncomingMessage(from, message, chat);
                }
            }
        }, CHAT_MESSAGE);
        connection.addStanzaInterceptor(new StanzaListener() {
            @Override
            public void processStanza(Stanza stanza) {
                Message message = (Message) stanza;
                EntityBareJid to = bareOf(message.getTo());
                if (to == null) {
                    return;
                }
                Chat chat = chatWith(to);
                for (OutgoingChatMessageListener listener : outgoingListeners) {
                    listener.newOutgoingMessage(to, message, chat);
                }
            }
        }, CHAT_MESSAGE);
    }

    private static EntityBareJid bareOf(Jid jid) {
        return jid == null ? null : jid.asEntityBareJidIfPossible();
    }

    public boolean addIncomingListener(IncomingChatMessageListener listener) {
        return incomingListeners.add(listener);
    }

    public boolean removeIncomingListener(IncomingChatMessageListener listener) {
        return incomingListeners.remove(listener);
    }

    public boolean addOutgoingListener(OutgoingChatMessageListener listener) {
        return outgoingListeners.add(listener);
    }

    public boolean removeOutgoingListener(OutgoingChatMessageListener listener) {
        return outgoingListeners.remove(listener);
    }

    /** One Chat per partner, kept for this manager's connection. */
    public Chat chatWith(EntityBareJid jid) {
        Chat chat = chats.get(jid);
        if (chat == null) {
            chat = new Chat(connection, jid);
            Chat earlier = chats.putIfAbsent(jid, chat);
            if (earlier != null) {
                chat = earlier;
            }
        }
        return chat;
    }
}
