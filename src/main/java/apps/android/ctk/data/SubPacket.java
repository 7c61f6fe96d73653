/*
 * Describes one purchasable subscription package: its id, a term length and unit, a monthly
 * amount, a discount, a credit amount, a highlight flag and text, and several price strings. It
 * implements Serializable, which SubscriptionList relies on, because that class is itself
 * Serializable and holds lists of these. The class only stores values and derives no field from
 * another, so callers must keep prices and discount consistent themselves.
 */
package apps.android.ctk.data;

import java.io.Serializable;

public class SubPacket implements Serializable {

    private int id;
    private int termination;
    private String terminationUnit;
    private int ftPerHonap;
    /**
     * kedvezmeny and credit start at 0, and the text fields below start as empty strings.
     * terminationUnit, paymentType and price start null, so callers must check those three before
     * use.
     */
    private int kedvezmeny = 0;
    private boolean highlighted;
    private int credit = 0;
    private String highlightedText= "";

    /**
     * Prices are kept as display strings rather than numbers, so no arithmetic is done on them
     * here.
     */
    private String originalPrice = "";

    private String discountOldPriceFtHo = "";
    private String discountPriceNewPriceFtHo = "";

    private String paymentType;

    private String price;


    public String getDiscountOldPriceFtHo() {
        return discountOldPriceFtHo;
    }

    public void setDiscountOldPriceFtHo(String discountOldPriceFtHo) {
        this.discountOldPriceFtHo = discountOldPriceFtHo;
    }

    public String getDiscountPriceNewPriceFtHo() {
        return discountPriceNewPriceFtHo;
    }

    public void setDiscountPriceNewPriceFtHo(String discountPriceNewPriceFtHo) {
        this.discountPriceNewPriceFtHo = discountPriceNewPriceFtHo;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTermination() {
        return termination;
    }

    public void setTermination(int termination) {
        this.termination = termination;
    }

    public String getTerminationUnit() {
        return terminationUnit;
    }

    public void setTerminationUnit(String terminationUnit) {
        this.terminationUnit = terminationUnit;
    }

    public int getFtPerHonap() {
        return ftPerHonap;
    }

    public void setFtPerHonap(int ftPerHonap) {
        this.ftPerHonap = ftPerHonap;
    }

    public int getKedvezmeny() {
        return kedvezmeny;
    }

    public void setKedvezmeny(int kedvezmeny) {
        this.kedvezmeny = kedvezmeny;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public String getHighlightedText() {
        return highlightedText;
    }

    public void setHighlightedText(String highlightedText) {
        this.highlightedText = highlightedText;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }
}
