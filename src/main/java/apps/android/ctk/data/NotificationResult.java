/*
 * Groups the notifications of one fetch with the channel id and name they belong to. The list
 * starts empty, so a result whose list was never set yields an empty list, not null.
 */
package apps.android.ctk.data;

import java.util.ArrayList;
import java.util.List;

public class NotificationResult {
    private String channelId;
    private String channelName;
    private List<Notification> notifications = new ArrayList<>();

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }
}
