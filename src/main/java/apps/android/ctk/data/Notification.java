package apps.android.ctk.data;

import android.graphics.Bitmap;

/**
 * One push-style notification from the server. id is also the system notification id, so a
 * repeated id replaces the shown one.
 */
public class Notification {
    private int id;
    private String type;
    private String title;
    private String text;
    private String imgUrl;
    private String linkUrl;
    private String bgColor;
    /**
     * Loaded from imgUrl by SendNotificationTask; transient, so Gson never tries to map a Bitmap.
     */
    private transient Bitmap bitmap;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
