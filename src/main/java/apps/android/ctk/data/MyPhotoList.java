/*
 * Gson-mapped photo list holding a profile photo index, a silhouette flag, a jovahagyottKepekSize
 * count, the Photo entries and an ordered visibility map. Two accessor pairs,
 * getIsSiluette/setIsSiluette and getSiluette/setSiluette, read and write the same isSiluette
 * field. isAllowed has no annotations, so a Gson built with excludeFieldsWithoutExposeAnnotation
 * neither reads nor writes it.
 */
package apps.android.ctk.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.List;

public class MyPhotoList {
    @SerializedName("profilPhotoIndex")
    @Expose
    private Integer profilPhotoIndex = -1;
    @SerializedName("isSiluette")
    @Expose
    private Boolean isSiluette = false;
    private Boolean isAllowed = false;
    @SerializedName("jovahagyottKepekSize")
    @Expose
    private Integer jovahagyottKepekSize = 0;
    @SerializedName("photos")
    @Expose
    private List<Photo> photos = null;

    @SerializedName("visibilityMap")
    @Expose
    private LinkedHashMap<String, String> visibilityMap;


    public Integer getProfilPhotoIndex() {
        return profilPhotoIndex;
    }

    public void setProfilPhotoIndex(Integer profilPhotoIndex) {
        this.profilPhotoIndex = profilPhotoIndex;
    }

    public Boolean getIsSiluette() {
        return isSiluette;
    }

    public void setIsSiluette(Boolean isSiluette) {
        this.isSiluette = isSiluette;
    }

    public Integer getJovahagyottKepekSize() {
        return jovahagyottKepekSize;
    }

    public void setJovahagyottKepekSize(Integer jovahagyottKepekSize) {
        this.jovahagyottKepekSize = jovahagyottKepekSize;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public LinkedHashMap<String, String> getVisibilityMap() {
        return visibilityMap;
    }

    public void setVisibilityMap(LinkedHashMap<String, String> visibilityMap) {
        this.visibilityMap = visibilityMap;
    }

    /**
     * Same field as getIsSiluette, so a change through either pair shows through the other.
     */
    public Boolean getSiluette() {
        return isSiluette;
    }

    public void setSiluette(Boolean siluette) {
        isSiluette = siluette;
    }

    public Boolean getAllowed() {
        return isAllowed;
    }

    public void setAllowed(Boolean allowed) {
        isAllowed = allowed;
    }
}
