/*
 * Serializable holder for colour, text and image settings, two flags, a label and a Long, all read
 * and written through plain getters and setters. Most String fields default to an empty string, so
 * callers can use them before any setter runs without a null check. bannerText is the only String
 * left null until it is set. Being Serializable, a whole instance can be written out and restored
 * with standard Java serialization.
 */
package apps.android.ctk.data;

import java.io.Serializable;

public class BlackFridayResponse implements Serializable{
    /**
     * Seven Strings declared together. Only the six after bannerText get an initializer, because
     * each initializer in a multi-variable declaration binds only to its own variable.
     */
    private String  bannerText,
                    blackBannerBgColor = "",
                    blackBannerTextColor = "",
                    blackImageUrl = "",
                    blackImageColor = "",
                    blackPaymentText = "",
                    blackPaymentTextColor = "";
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean firstLoginTodayBlack = false;
    private boolean blackFriday = false;
    /**
     * Declared apart from the group above but, like most of it, defaults to an empty string.
     */
    private String blackPaymentLabel = "";
    /**
     * Boxed Long initialised to 0 rather than null, so unboxing getErvenyesseg() does not throw
     * unless setErvenyesseg(null) was called.
     */
    private Long ervenyesseg = 0l;

    public String getBlackPaymentLabel() {
        return blackPaymentLabel;
    }

    public void setBlackPaymentLabel(String blackPaymentLabel) {
        this.blackPaymentLabel = blackPaymentLabel;
    }

    public boolean isBlackFriday() {
        return blackFriday;
    }

    public void setBlackFriday(boolean blackFriday) {
        this.blackFriday = blackFriday;
    }

    public Long getErvenyesseg() {
        return ervenyesseg;
    }

    public void setErvenyesseg(Long ervenyesseg) {
        this.ervenyesseg = ervenyesseg;
    }

    public boolean isFirstLoginTodayBlack() {
        return firstLoginTodayBlack;
    }

    public void setFirstLoginTodayBlack(boolean firstLoginTodayBlack){
        this.firstLoginTodayBlack = firstLoginTodayBlack;
    }

    public String getBannerText(){
        return bannerText;
    }

    public void setBannerText(String bannerText){
        this.bannerText = bannerText;
    }

    public String getBlackBannerBgColor() {
        return blackBannerBgColor;
    }

    public void setBlackBannerBgColor(String blackBannerBgColor) {
        this.blackBannerBgColor = blackBannerBgColor;
    }

    public String getBlackBannerTextColor() {
        return blackBannerTextColor;
    }

    public void setBlackBannerTextColor(String blackBannerTextColor) {
        this.blackBannerTextColor = blackBannerTextColor;
    }

    public String getBlackImageUrl() {
        return blackImageUrl;
    }

    public void setBlackImageUrl(String blackImageUrl) {
        this.blackImageUrl = blackImageUrl;
    }

    public String getBlackImageColor() {
        return blackImageColor;
    }

    public void setBlackImageColor(String blackImageColor) {
        this.blackImageColor = blackImageColor;
    }

    public String getBlackPaymentText() {
        return blackPaymentText;
    }

    public void setBlackPaymentText(String blackPaymentText) {
        this.blackPaymentText = blackPaymentText;
    }

    public String getBlackPaymentTextColor() {
        return blackPaymentTextColor;
    }

    public void setBlackPaymentTextColor(String blackPaymentTextColor) {
        this.blackPaymentTextColor = blackPaymentTextColor;
    }
}
