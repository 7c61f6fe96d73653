/*
 * Carries three strings, id, picture and src, and can be passed both through Java serialization
 * and through an Android Parcel. The Parcel constructor reads the strings in the same order that
 * writeToParcel writes them. CREATOR is what Android uses to rebuild instances from a Parcel.
 */
package apps.android.ctk.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FBPhoto implements Serializable, Parcelable {
    String id;
    String picture;
    String src;

    public FBPhoto(String id, String picture, String src) {
        this.id = id;
        this.picture = picture;
        this.src = src;
    }

    /**
     * The read order id, picture, src must match writeToParcel exactly. Changing one side alone
     * would load values into the wrong fields.
     */
    protected FBPhoto(Parcel in) {
        id = in.readString();
        picture = in.readString();
        src = in.readString();
    }

    /**
     * Parcelable requires this static field to rebuild objects. newArray returns an array whose
     * slots are all null.
     */
    public static final Creator<FBPhoto> CREATOR = new Creator<FBPhoto>() {
        @Override
        public FBPhoto createFromParcel(Parcel in) {
            return new FBPhoto(in);
        }

        @Override
        public FBPhoto[] newArray(int size) {
            return new FBPhoto[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(picture);
        parcel.writeString(src);
    }
}
