package apps.android.ctk.data;

import android.content.Context;

import apps.android.ctk.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class AlertData {
    /**
     * 0 means the server has no alert to show.
     */
    private int alertId;
    private String title;
    private String alertImg;
    private String leader;
    private String content;
    private String alertType;
    private List<AlertButton> actionButtons = new ArrayList<>();
    // AlertPanelActivity reads the black friday flags without a null check.
    private BlackFridayResponse blackFridayResponse = new BlackFridayResponse();

    public int getAlertId() {
        return alertId;
    }

    public void setAlertId(int alertId) {
        this.alertId = alertId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlertImg() {
        return alertImg;
    }

    public void setAlertImg(String alertImg) {
        this.alertImg = alertImg;
    }

    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    public List<AlertButton> getActionButtons() {
        return actionButtons;
    }

    public void setActionButtons(List<AlertButton> actionButtons) {
        this.actionButtons = actionButtons;
    }

    public BlackFridayResponse getBlackFridayResponse() {
        return blackFridayResponse;
    }

    public void setBlackFridayResponse(BlackFridayResponse blackFridayResponse) {
        this.blackFridayResponse = blackFridayResponse;
    }

    /**
     * Each alert is shown once: the panel is refetched on every resume, so the id of the alert
     * shown last is kept in the prefs and the same id is not shown again.
     */
    public boolean isViewAlert(Context context) {
        if (alertId == 0 || alertId == PreferenceUtils.getLastAlertId(context)) {
            return false;
        }
        PreferenceUtils.setLastAlertId(context, alertId);
        return true;
    }
}
