package apps.android.ctk.data;

import java.io.Serializable;

/**
 * Serializable, because ViewProfilGroup (part of the serialized ProfilDyna) holds a list of these.
 */
public class ViewProfilField implements Serializable {
    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
