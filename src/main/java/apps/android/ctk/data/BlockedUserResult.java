/*
 * Wraps a list of BlockedUser that starts empty, not null, though setUsers may replace it with
 * null.
 */
package apps.android.ctk.data;

import java.util.ArrayList;
import java.util.List;

public class BlockedUserResult {
    List<BlockedUser> users = new ArrayList<>();

    public List<BlockedUser> getUsers() {
        return users;
    }

    public void setUsers(List<BlockedUser> users) {
        this.users = users;
    }
}
