package apps.android.ctk.data;

/**
 * One choice of the event filter: id is sent back, name is shown.
 */
public class EventFilter {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
