package apps.android.ctk.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One user row of a result list. layoutType comes from LayoutType: a row whose layoutType is not
 * "userLayout" is shown as a promo. Serializable, because ResultList travels in Bundles.
 */
public class User extends LayoutType implements Serializable {
    private Long userId;
    private String nick;
    private String profilePicture;
    private String city;
    private int age;
    private int pictureCount;
    private String likeTime;
    private String listIcon;
    private String listInger;
    /**
     * Named switches such as online, highlight, elejere, fotoKerelem, likeMe, dateMe.
     */
    private Map<String, Boolean> flags = new HashMap<>();

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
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

    public int getPictureCount() {
        return pictureCount;
    }

    public void setPictureCount(int pictureCount) {
        this.pictureCount = pictureCount;
    }

    public String getLikeTime() {
        return likeTime;
    }

    public void setLikeTime(String likeTime) {
        this.likeTime = likeTime;
    }

    public String getListIcon() {
        return listIcon;
    }

    public void setListIcon(String listIcon) {
        this.listIcon = listIcon;
    }

    public String getListInger() {
        return listInger;
    }

    public void setListInger(String listInger) {
        this.listInger = listInger;
    }

    public Map<String, Boolean> getFlags() {
        return flags;
    }

    public void setFlags(Map<String, Boolean> flags) {
        this.flags = flags;
    }

    /**
     * On only when the key is present with true, as in DashBoard; a missing map reads as all off.
     */
    public boolean isFlag(String key) {
        return flags != null && Boolean.TRUE.equals(flags.get(key));
    }
}
