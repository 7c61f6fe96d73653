/*
 * Carries the three fields of a chat service message: a type string and boxed sender and recipient
 * ids, which stay null when unset rather than defaulting to 0.
 */
package apps.android.ctk.data;

/**
 * Body of an XMPP service message, sent and read as JSON by ChatService.
 */
public class ChatServiceRow {
    private String messageType;
    private Long senderId;
    private Long recipientId;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public Long getSenderId() {
        return senderId;
    }

    public void setSenderId(Long senderId) {
        this.senderId = senderId;
    }

    public Long getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(Long recipientId) {
        this.recipientId = recipientId;
    }
}
