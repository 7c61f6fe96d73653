/*
 * Extends ResultList with a list of unseen like ids and a membership test on that list.
 */
package apps.android.ctk.data;

import java.util.ArrayList;
import java.util.List;

public class LikeResultList extends ResultList {
    private List<Integer> unseenLikes = new ArrayList<>();

    public List getUnseenLikes() {
        return unseenLikes;
    }

    public void setUnseenLikes(List<Integer> unseenLikes) {
        this.unseenLikes = unseenLikes;
    }

    /**
     * List.contains compares with equals, so Integer 5 matches a stored 5 regardless of boxing
     * identity.
     */
    public boolean isUnseenLikeId(Integer i) {
        return getUnseenLikes().contains(i);
    }
}
