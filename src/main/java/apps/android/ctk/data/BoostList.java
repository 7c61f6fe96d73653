/*
 * Gson-mapped container of Boost entries with an int credit count and a validTo string, each bound
 * to its JSON key by @SerializedName.
 */
package apps.android.ctk.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BoostList implements Serializable {

    @SerializedName("kredit")
    @Expose
    private int kredit = 0;
    /**
     * Starts null, not empty, and stays null if the JSON has no boostList key, so callers must
     * null-check it before iterating.
     */
    @SerializedName("boostList")
    @Expose
    private List<Boost> boostList = null;
    @SerializedName("validTo")
    @Expose
    private String validTo;

    public int getKredit() {
        return kredit;
    }

    public void setKredit(int kredit) {
        this.kredit = kredit;
    }

    public List<Boost> getBoostList() {
        return boostList;
    }

    public void setBoostList(List<Boost> boostList) {
        this.boostList = boostList;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }
}
