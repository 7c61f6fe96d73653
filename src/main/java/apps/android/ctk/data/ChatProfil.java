/*
 * Holds the chat partner's profile, filled by Gson from the JSON keys named in @SerializedName and
 * carried between components as a Parcel. The protected Parcel constructor, reached through
 * CREATOR, reads the fields back in the exact order writeToParcel writes them, and the two
 * booleans travel as one byte each.
 */
package apps.android.ctk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The chat partner. Parcelable, because Chat writes it into its parcel and ChatActivity passes it
 * to SelectPhotoActivity. Not Serializable as well: putExtra(String, ChatProfil) would then be
 * ambiguous in ChatActivity.
 */
public class ChatProfil implements Parcelable {

    @SerializedName("userId")
    @Expose
    private Long userId;
    @SerializedName("name")
    @Expose
    private String name;
    // ChatActivity calls isEmpty() on it without a null check.
    @SerializedName("chatJid")
    @Expose
    private String chatJid = "";
    @SerializedName("profilImg")
    @Expose
    private String profilImg;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("age")
    @Expose
    private int age;
    @SerializedName("height")
    @Expose
    private int height;
    @SerializedName("online")
    @Expose
    private boolean online;
    @SerializedName("subscribed")
    @Expose
    private boolean subscribed;

    /**
     * Field order must match writeToParcel.
     */
    protected ChatProfil(Parcel in) {
        // readValue returns null when writeToParcel wrote a null userId, so the boxed id
        // round-trips unchanged; the Long class loader is what readValue needs to rebuild the
        // boxed value.
        userId = (Long) in.readValue(Long.class.getClassLoader());
        // Strings may be null: writeString and readString carry a null through as null.
        name = in.readString();
        chatJid = in.readString();
        profilImg = in.readString();
        city = in.readString();
        age = in.readInt();
        height = in.readInt();
        // Any nonzero byte reads as true, and writeToParcel writes only 1 or 0, so online true
        // goes out as 1 and comes back as true.
        online = in.readByte() != 0;
        subscribed = in.readByte() != 0;
    }

    /**
     * The public static CREATOR field is what the Android Parcelable contract requires to rebuild
     * instances, for example when an Intent extra holding a ChatProfil is read.
     */
    public static final Creator<ChatProfil> CREATOR = new Creator<ChatProfil>() {
        @Override
        public ChatProfil createFromParcel(Parcel in) {
            return new ChatProfil(in);
        }

        @Override
        public ChatProfil[] newArray(int size) {
            return new ChatProfil[size];
        }
    };

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChatJid() {
        return chatJid;
    }

    public void setChatJid(String chatJid) {
        this.chatJid = chatJid;
    }

    public String getProfilImg() {
        return profilImg;
    }

    public void setProfilImg(String profilImg) {
        this.profilImg = profilImg;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeValue keeps a null userId null instead of throwing on unboxing.
        parcel.writeValue(userId);
        parcel.writeString(name);
        parcel.writeString(chatJid);
        parcel.writeString(profilImg);
        parcel.writeString(city);
        parcel.writeInt(age);
        parcel.writeInt(height);
        // Each boolean is written as a byte, 1 or 0, which the constructor turns back with != 0;
        // moving either line breaks the read order.
        parcel.writeByte((byte) (online ? 1 : 0));
        parcel.writeByte((byte) (subscribed ? 1 : 0));
    }
}
