/*
 * Holds conversation state: a last message id, six boolean flags, a ChatProfil and an ordered list
 * of ChatRow, and can be sent as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the fields in exactly the same order, because a Parcel carries no field names. Adding a
 * field therefore means adding it at the same position in both. The only constructor is protected
 * and takes a Parcel.
 */
package apps.android.ctk.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Chat implements Parcelable, Serializable {




    /**
     * Boxed but defaulted to 0. writeToParcel unboxes it, so it must not be set to null before the
     * object is parcelled.
     */
    private Long lastMsgId = 0L;
    private boolean moreMsg = false;
    private boolean typingAllowed = true;
    private boolean chatAllowed = false;
    private boolean profileAllowed = true;
    private boolean answer_free = false;
    private boolean userBlocked = false;
    private ChatProfil chatProfil;
    private List<ChatRow> chatRows = new ArrayList<>();


    /**
     * Reads back in write order: the Long, then the six flags as bytes where any non-zero byte
     * means true, then the profile and the rows.
     */
    protected Chat(Parcel parcel) {
        lastMsgId = parcel.readLong();
        moreMsg = parcel.readByte() != 0;
        typingAllowed = parcel.readByte() != 0;
        chatAllowed = parcel.readByte() != 0;
        profileAllowed = parcel.readByte() != 0;
        answer_free = parcel.readByte() != 0;
        userBlocked = parcel.readByte() != 0;
        // Passes ChatProfil's class loader so that the nested Parcelable can be instantiated.
        chatProfil = parcel.readParcelable(ChatProfil.class.getClassLoader());
        // Builds a new list from the entries written by writeTypedList, replacing the default
        // empty list.
        chatRows = parcel.createTypedArrayList(ChatRow.CREATOR);
    }

    public static final Creator<Chat> CREATOR = new Creator<Chat>() {
        @Override
        public Chat createFromParcel(Parcel parcel) {
            return new Chat(parcel);
        }

        @Override
        public Chat[] newArray(int i) {
            return new Chat[i];
        }
    };

    public Long getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(Long lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public boolean getMoreMsg() {
        return moreMsg;
    }

    /**
     * Takes a boxed Boolean but stores a primitive, so passing null throws when it unboxes. The
     * other Boolean setters here behave the same way.
     */
    public void setMoreMsg(Boolean moreMsg) {
        this.moreMsg = moreMsg;
    }

    public boolean getChatAllowed() {
        return chatAllowed;
    }

    public void setChatAllowed(Boolean chatAllowed) {
        this.chatAllowed = chatAllowed;
    }

    public ChatProfil getChatProfil() {
        return chatProfil;
    }

    public void setChatProfil(ChatProfil chatProfil) {
        this.chatProfil = chatProfil;
    }

    public List<ChatRow> getChatRows() {
        return chatRows;
    }

    public void setChatRows(List<ChatRow> chatRows) {
        this.chatRows = chatRows;
    }

    public boolean getProfileAllowed() {
        return profileAllowed;
    }

    public void setProfileAllowed(Boolean profileAllowed) {
        this.profileAllowed = profileAllowed;
    }

    public boolean getTypingAllowed() {
        return typingAllowed;
    }

    public void setTypingAllowed(Boolean typingAllowed) {
        this.typingAllowed = typingAllowed;
    }


    public boolean isAnswer_free() {
        return answer_free;
    }

    public void setAnswer_free(boolean answer_free) {
        this.answer_free = answer_free;
    }

    public boolean isUserBlocked() {
        return userBlocked;
    }

    public void setUserBlocked(boolean userBlocked) {
        this.userBlocked = userBlocked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(lastMsgId);
        // Each flag is written as one byte, 1 for true and 0 for false, to match the != 0 checks
        // on read.
        parcel.writeByte((byte) (moreMsg ? 1 : 0));
        parcel.writeByte((byte) (typingAllowed ? 1 : 0));
        parcel.writeByte((byte) (chatAllowed ? 1 : 0));
        parcel.writeByte((byte) (profileAllowed ? 1 : 0));
        parcel.writeByte((byte) (answer_free ? 1 : 0));
        parcel.writeByte((byte) (userBlocked ? 1 : 0));
        parcel.writeParcelable(chatProfil, i);
        parcel.writeTypedList(chatRows);
    }
}
