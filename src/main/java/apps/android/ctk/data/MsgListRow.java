/*
 * Parcelable message-list row whose Gson annotations map JSON keys to fields of the same names.
 * The Parcel constructor and writeToParcel use the same field order and store the two booleans as
 * the ints 1 and 0. equals and hashCode depend only on userId, so two rows for the same user count
 * as one in sets and in contains checks.
 */
package apps.android.ctk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MsgListRow implements Parcelable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("idStatus")
    @Expose
    private String idStatus;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("msgDate")
    @Expose
    private String msgDate;
    /**
     * Boxed Long, but writeToParcel unboxes it through writeLong, and equals and hashCode call
     * methods on it. It must therefore be non-null before a row is parceled, compared or hashed.
     */
    @SerializedName("userId")
    @Expose
    private Long userId;
    @SerializedName("profilImg")
    @Expose
    private String profilImg;
    @SerializedName("online")
    @Expose
    private boolean online;
    @SerializedName("answered")
    @Expose
    private boolean answered = false;

    /**
     * The read order must match writeToParcel exactly: name, idStatus, status, subject, msgDate,
     * userId, profilImg, online, answered. A boolean is read as an int, where 1 gives true and any
     * other value gives false.
     */
    protected MsgListRow(Parcel in) {
        name = in.readString();
        idStatus = in.readString();
        status = in.readString();
        subject = in.readString();
        msgDate = in.readString();
        userId = in.readLong();
        profilImg = in.readString();
        online = in.readInt() == 1;
        answered = in.readInt() == 1;
    }

    /**
     * Parcelable requires this static field to rebuild rows. newArray returns an array whose slots
     * are all null.
     */
    public static final Creator<MsgListRow> CREATOR = new Creator<MsgListRow>() {
        @Override
        public MsgListRow createFromParcel(Parcel in) {
            return new MsgListRow(in);
        }

        @Override
        public MsgListRow[] newArray(int size) {
            return new MsgListRow[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdStatus() {
        return idStatus;
    }

    public void setIdStatus(String idStatus) {
        this.idStatus = idStatus;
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

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getProfilImg() {
        return profilImg;
    }

    public void setProfilImg(String profilImg) {
        this.profilImg = profilImg;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }


    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(idStatus);
        parcel.writeString(status);
        parcel.writeString(subject);
        parcel.writeString(msgDate);
        parcel.writeLong(userId);
        parcel.writeString(profilImg);
        // Booleans are written as 1 or 0 to match the readInt() == 1 checks in the Parcel
        // constructor.
        parcel.writeInt(online ? 1 : 0);
        parcel.writeInt(answered ? 1 : 0);

    }

    /**
     * Two rows with userId 42 but different names or subjects are equal, because only the userId
     * values are compared.
     */
    @Override
    public boolean equals(Object obj) {
        boolean res = false;
        if (obj != null && obj instanceof MsgListRow) {
            MsgListRow m2 = (MsgListRow) obj;
            res = (this.getUserId().equals(m2.getUserId()));
        }
        return res;
    }

    /**
     * Hashes userId alone so that hashCode stays consistent with equals.
     */
    @Override
    public int hashCode() {
        return getUserId().hashCode();
    }
}
