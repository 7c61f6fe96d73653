/*
 * Holds one VIP entry: a boxed user id that stays null when unset, a photo reference and a
 * description text, each read and written through a getter and setter pair.
 */
package apps.android.ctk.data;

public class VipUser {
    private Long userId;
    private String photo;
    private String description;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
