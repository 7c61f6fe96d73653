/*
 * Pairs a message text with a korleveltype number, a primitive long that reads 0 when unset.
 */
package apps.android.ctk.data;

public class Palack {
    private long korleveltype;
    private String message;

    public long getKorleveltype() {
        return korleveltype;
    }

    public void setKorleveltype(long korleveltype) {
        this.korleveltype = korleveltype;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
