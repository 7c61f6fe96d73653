/*
 * Gson-mapped record with credit, validity, display and activation fields. Each JSON key is fixed
 * by @SerializedName, so the Java names can change without breaking parsing. @Expose is on every
 * field and only matters if the Gson instance excludes fields that lack it. The implicit no-arg
 * constructor lets Gson run the field initializers, so canBeActivated stays true when the JSON
 * omits it.
 */
package apps.android.ctk.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Boost implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Kept as a String, not a number, so any arithmetic on it needs the caller to parse it first.
     */
    @SerializedName("kredit")
    @Expose
    private String kredit;
    @SerializedName("termination")
    @Expose
    private String termination;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("slogen")
    @Expose
    private String slogen;
    /**
     * The validity bounds are plain strings. No date parsing happens here, so any comparison is
     * left to the caller.
     */
    @SerializedName("validFrom")
    @Expose
    private String validFrom;
    @SerializedName("validTo")
    @Expose
    private String validTo;

    @SerializedName("funcName")
    @Expose
    private String funcName;
    @SerializedName("color")
    @Expose
    private String color;
    @SerializedName("icon")
    @Expose
    private String icon;
    /**
     * Boxed Boolean: it is null when the key was absent, so getActivated() must be null-checked
     * before unboxing.
     */
    @SerializedName("activated")
    @Expose
    private Boolean activated;

    /**
     * Primitive with a true default, unlike activated and autoPay, so a missing key reads as true
     * instead of null.
     */
    @SerializedName("canBeActivated")
    @Expose
    private boolean canBeActivated = true;

    /**
     * Boxed like activated, so it is also null when the JSON lacks the key.
     */
    @SerializedName("autoPay")
    @Expose
    private Boolean autoPay;

    public Boolean getActivated() {
        return activated;
    }

    public void setActivated(Boolean activated) {
        this.activated = activated;
    }

    public boolean isCanBeActivated() {
        return canBeActivated;
    }

    public void setCanBeActivated(boolean canBeActivated) {
        this.canBeActivated = canBeActivated;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKredit() {
        return kredit;
    }

    public void setKredit(String kredit) {
        this.kredit = kredit;
    }

    public String getTermination() {
        return termination;
    }

    public void setTermination(String termination) {
        this.termination = termination;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSlogen() {
        return slogen;
    }

    public void setSlogen(String slogen) {
        this.slogen = slogen;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Boolean getAutoPay() {
        return autoPay;
    }

    public void setAutoPay(Boolean autoPay) {
        this.autoPay = autoPay;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }
}
