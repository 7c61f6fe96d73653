package apps.android.ctk.data;

import java.io.Serializable;

/**
 * Serializable, because BannerSubscription gets it through its arguments Bundle.
 */
public class Banner implements Serializable {
    private String bannerUrl;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
}
