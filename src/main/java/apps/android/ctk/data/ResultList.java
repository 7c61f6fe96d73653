package apps.android.ctk.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a user list (search, offers, likes). Serializable, because it travels in Bundles;
 * not final, because LikeResultList extends it.
 */
public class ResultList implements Serializable {
    private String title;
    private List<User> users = new ArrayList<>();
    // Callers read getSubscription().getHasSubscriptionStatus() without a null check.
    private Subscription subscription = new Subscription();
    private String elejereFuncName;
    private String kiemelesFuncName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public String getElejereFuncName() {
        return elejereFuncName;
    }

    public void setElejereFuncName(String elejereFuncName) {
        this.elejereFuncName = elejereFuncName;
    }

    public String getKiemelesFuncName() {
        return kiemelesFuncName;
    }

    public void setKiemelesFuncName(String kiemelesFuncName) {
        this.kiemelesFuncName = kiemelesFuncName;
    }
}
