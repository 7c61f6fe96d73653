/*
 * Describes one user profile: identity and summary fields, picture strings, a list of
 * ViewProfilGroup forms, a status code, phone-request fields and a presence-only flag map. It
 * extends LayoutType, so every profile also carries a layoutType string. isViewUserProfil is
 * derived from status. The flags follow the same presence rule as MsgList, but getFlags does not
 * create the map on demand.
 */
package apps.android.ctk.data;

import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfilDyna extends LayoutType implements Serializable {

    /**
     * Parsed once when the class loads. getBaseUri always returns this same instance.
     */
    public static final Uri BASE_URI = Uri.parse("content://com.android.ctk");
    /**
     * Private, static and not final. status is initialised from it, so a new profile counts as a
     * view profile until setStatus runs.
     */
    private static int DEFAULT_VIEW_STATUS = -1;
    /**
     * Most fields start with non-null defaults (0, 0L, an empty string or an empty list), so
     * getters can be used without null checks. The exceptions are profilIngerIkon, profilInger and
     * the two askPhone fields, which start null.
     */
    private Long userId = 0L;
    private String nick = "";
    private int status = ProfilDyna.DEFAULT_VIEW_STATUS;
    private String profilePicture = "";
    private List<String> pictures = new ArrayList<>();
    private String city = "";
    private Integer age = 0;
    private Integer match = 0;
    private String last_visit = "";
    private Integer unreadMsgCount = 0;
    private Integer galleryNbr = 0;
    private Integer index = 0;
    private String lastOnline = "";
    private String profilIngerIkon;

    private String profilInger;
    /**
     * Starts as an empty list. setDynamicForms replaces the whole list rather than adding to it.
     */
    private List<ViewProfilGroup> dynamicForms = new ArrayList<ViewProfilGroup>();
    /**
     * Unlike MsgList.getFlags, nothing recreates this map, so after setFlags(null) both isFlag and
     * setFlag throw.
     */
    private Map<String, Boolean> flags = new HashMap<>();


    public ProfilDyna() {
        super();
    }


    public static Uri getBaseUri() {
        return BASE_URI;
    }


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

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getMatch() {
        return match;
    }

    public void setMatch(Integer match) {
        this.match = match;
    }

    public String getLast_visit() {
        return last_visit;
    }

    public void setLast_visit(String last_visit) {
        this.last_visit = last_visit;
    }

    public Integer getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(Integer unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public Integer getGalleryNbr() {
        return galleryNbr;
    }

    public void setGalleryNbr(Integer galleryNbr) {
        this.galleryNbr = galleryNbr;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public List<ViewProfilGroup> getDynamicForms() {
        return dynamicForms;
    }

    public void setDynamicForms(List<ViewProfilGroup> dynamicForms) {
        this.dynamicForms = dynamicForms;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public String getLastOnline() {
        return lastOnline;
    }

    public void setLastOnline(String lastOnline) {
        this.lastOnline = lastOnline;
    }

    public String getProfilIngerIkon() {
        return profilIngerIkon;
    }

    public void setProfilIngerIkon(String profilIngerIkon) {
        this.profilIngerIkon = profilIngerIkon;
    }

    public String getProfilInger() {
        return profilInger;
    }

    public void setProfilInger(String profilInger) {
        this.profilInger = profilInger;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Default status -1 gives true, status 3 gives true, and a status of 2 gives false.
     */
    public boolean isViewUserProfil() {
        return (getStatus() == ProfilDyna.DEFAULT_VIEW_STATUS || getStatus() == 3);
    }

    //telefonkérés
    private String askPhoneStatus;
    /**
     * Both phone-request fields start null and have no initializer.
     */
    private String askPhoneFuncName;

    public String getAskPhoneStatus() {
        return askPhoneStatus;
    }

    public void setAskPhoneStatus(String askPhoneStatus) {
        this.askPhoneStatus = askPhoneStatus;
    }

    public String getAskPhoneFuncName() {
        return askPhoneFuncName;
    }

    public void setAskPhoneFuncName(String askPhoneFuncName) {
        this.askPhoneFuncName = askPhoneFuncName;
    }

    public Map<String, Boolean> getFlags() {
        return flags;
    }

    public void setFlags(Map<String, Boolean> flags) {
        this.flags = flags;
    }

    /**
     * Checks presence only. A map passed to setFlags that holds a key with false still reads true
     * here.
     */
    public boolean isFlag(String key) {
        return getFlags().containsKey(key);
    }

    /**
     * Puts the key for true and removes it for false, so after setFlag(x, false), isFlag(x)
     * returns false.
     */
    public void setFlag(String key, boolean value) {
        if (!value) {
            getFlags().remove(key);
        } else {
            getFlags().put(key, value);
        }
    }
}
