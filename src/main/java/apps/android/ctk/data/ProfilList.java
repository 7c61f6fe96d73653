/*
 * Wraps a list of ProfilDyna entries; the list has no initial value, so it is null until set.
 */
package apps.android.ctk.data;

import java.util.List;

public class ProfilList {
    private List<ProfilDyna> profils;

    public List<ProfilDyna> getProfils() {
        return profils;
    }

    public void setProfils(List<ProfilDyna> profils) {
        this.profils = profils;
    }
}
