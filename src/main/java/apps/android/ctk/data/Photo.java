/*
 * Serializable, Gson-mapped record of one photo: its index, a photo string, an isModeral flag, an
 * integer isVisibility, a visibilityTitle and a numeric imageId. The boxed fields may be null when
 * their keys are missing from the JSON.
 */
package apps.android.ctk.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Photo implements Serializable {

    @SerializedName("photoIndex")
    @Expose
    private Integer photoIndex;
    @SerializedName("photo")
    @Expose
    private String photo;
    /**
     * Boxed Boolean, so a null value throws NullPointerException when it is unboxed in a
     * condition.
     */
    @SerializedName("isModeral")
    @Expose
    private Boolean isModeral;
    /**
     * Boxed Integer, which may be null. Compare it with equals rather than == when it is unboxed.
     */
    @SerializedName("isVisibility")
    @Expose
    private Integer isVisibility;
    /**
     * The class has an implicit no-argument constructor, which Gson uses, so this initializer runs
     * and a missing key leaves an empty string.
     */
    @SerializedName("visibilityTitle")
    @Expose
    private String visibilityTitle = "";

    /**
     * Primitive long, so a missing value stays 0 rather than null.
     */
    @SerializedName("imageId")
    @Expose
    private long imageId;

    public Integer getPhotoIndex() {
        return photoIndex;
    }

    public void setPhotoIndex(Integer photoIndex) {
        this.photoIndex = photoIndex;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Boolean getIsModeral() {
        return isModeral;
    }

    public void setIsModeral(Boolean isModeral) {
        this.isModeral = isModeral;
    }

    public Integer getIsVisibility() {
        return isVisibility;
    }

    public void setIsVisibility(Integer isVisibility) {
        this.isVisibility = isVisibility;
    }

    public String getVisibilityTitle() {
        return visibilityTitle;
    }

    public void setVisibilityTitle(String visibilityTitle) {
        this.visibilityTitle = visibilityTitle;
    }

    public long getImageId(){ return imageId;}

    public void setImageId(long imageId){this.imageId = imageId;}
}
