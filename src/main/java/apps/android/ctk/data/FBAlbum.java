package apps.android.ctk.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A Facebook photo album. Serializable, because the fragments get albums through their arguments
 * Bundle; FBPhoto is Serializable too.
 */
public class FBAlbum implements Serializable {
    private String id;
    private String name;
    private String cover_img;
    /**
     * Starts empty rather than null, so an album built by the constructor can be read or appended
     * to before its photos arrive; the list is serialized along with the album.
     */
    private List<FBPhoto> fbPhotoList = new ArrayList<>();

    public FBAlbum(String id, String name, String cover_img) {
        this.id = id;
        this.name = name;
        this.cover_img = cover_img;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public List<FBPhoto> getFbPhotoList() {
        return fbPhotoList;
    }

    public void setFbPhotoList(List<FBPhoto> fbPhotoList) {
        this.fbPhotoList = fbPhotoList;
    }
}
