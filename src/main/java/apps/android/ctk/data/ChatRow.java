/*
 * Holds two Long ids, ten strings, a primitive long and a list of strings, and can be sent as a
 * Parcelable. writeToParcel writes every field in a fixed order, and the Parcel constructor reads
 * them back in that same order. Equality and hashing use only msgId, so two rows with the same id
 * count as one in sets, in map keys and in List.contains, whatever their other fields hold.
 */
package apps.android.ctk.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatRow implements Parcelable, Serializable {

    private Long msgId;
    private Long userId;
    private String name;
    private String msgtype;
    private String status;
    private String subject;
    private String msgDate;
    private String profilImg;
    private String body;
    private String comment;
    private String extraAction;
    private String extraActionUrl;
    /**
     * Primitive long, while its getter and setter use Long. getExtraActionId() boxes the value,
     * and setExtraActionId(null) throws when unboxing.
     */
    private long extraActionId;
    /**
     * Initialised here so that readList in the Parcel constructor has a list to append into. Field
     * initializers run before the constructor body.
     */
    private List<String> attachement= new ArrayList<>();

    public ChatRow(){};

    /**
     * Mirrors writeToParcel: the same thirteen scalar fields in the same order, followed by the
     * list.
     */
    protected ChatRow(Parcel parcel) {
        msgId = parcel.readLong();
        userId = parcel.readLong();
        name = parcel.readString();
        msgtype = parcel.readString();
        status = parcel.readString();
        subject = parcel.readString();
        msgDate = parcel.readString();
        profilImg = parcel.readString();
        body = parcel.readString();
        comment = parcel.readString();
        extraAction = parcel.readString();
        extraActionUrl = parcel.readString();
        extraActionId = parcel.readLong();
        // readList appends to the existing list rather than replacing it. The list starts empty,
        // so afterwards it holds exactly what was written.
        parcel.readList(attachement, String.class.getClassLoader());
    }

    public static final Creator<ChatRow> CREATOR = new Creator<ChatRow>() {
        @Override
        public ChatRow createFromParcel(Parcel parcel) {
            return new ChatRow(parcel);
        }

        @Override
        public ChatRow[] newArray(int i) {
            return new ChatRow[i];
        }
    };

    public Long getMsgId() {
        return msgId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMsgDate() {
        return msgDate;
    }

    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }

    public String getProfilImg() {
        return profilImg;
    }

    public void setProfilImg(String profilImg) {
        this.profilImg = profilImg;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getExtraAction() {
        return extraAction;
    }

    public void setExtraAction(String extraAction) {
        this.extraAction = extraAction;
    }

    public String getExtraActionUrl() {
        return extraActionUrl;
    }

    public void setExtraActionUrl(String extraActionUrl) {
        this.extraActionUrl = extraActionUrl;
    }

    public Long getExtraActionId() {
        return extraActionId;
    }

    public void setExtraActionId(Long extraActionId) {
        this.extraActionId = extraActionId;
    }

    public List<String> getAttachement() {
        return attachement;
    }

    public void setAttachement(List<String> attachement) {
        this.attachement = attachement;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeLong unboxes msgId and userId, so both must be non-null before the row is
        // parcelled. writeString accepts null strings.
        parcel.writeLong(msgId);
        parcel.writeLong(userId);
        parcel.writeString(name);
        parcel.writeString(msgtype);
        parcel.writeString(status);
        parcel.writeString(subject);
        parcel.writeString(msgDate);
        parcel.writeString(profilImg);
        parcel.writeString(body);
        parcel.writeString(comment);
        parcel.writeString(extraAction);
        parcel.writeString(extraActionUrl);
        parcel.writeLong(extraActionId);
        parcel.writeList(attachement);
    }

    @Override
    public boolean equals(Object o) {
        // Compares only msgId. getMsgId() is dereferenced without a null check, so equals needs
        // this row's msgId to be set. For example, two rows with msgId 5 and different bodies are
        // equal.
        boolean success = false;
        if(o != null && o instanceof ChatRow)
        {
            ChatRow that = (ChatRow) o;
            success = this.getMsgId().equals(that.getMsgId());

        }
        return success;
    }

    @Override
    public int hashCode() {
        int hashcode =0;
        // Hashes msgId alone, which keeps it consistent with equals: equal ids give equal hashes.
        // Like equals, it needs msgId to be set.
        hashcode = getMsgId().hashCode();
        return hashcode;
    }
}
