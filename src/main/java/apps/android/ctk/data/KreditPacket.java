/*
 * Describes one credit package offered for purchase: its id, credit count, a per-credit price as
 * an int, a highlight flag with its text, the payment type and the display price as a String.
 */
package apps.android.ctk.data;

import java.io.Serializable;

/**
 * One purchasable credit package, shaped like SubPacket. Serializable, because KreditOrderFragment
 * gets its packet list through the arguments Bundle.
 */
public class KreditPacket implements Serializable {
    private int id;
    private int credit = 0;
    private int ftPerKredit;
    private boolean highlighted;
    /**
     * Starts empty, so the text can be read without a null check when a package is not
     * highlighted.
     */
    private String highlightedText = "";
    private String paymentType;
    /**
     * Kept as text apart from ftPerKredit; nothing in this class derives one from the other or
     * from credit, so each must be set on its own.
     */
    private String price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getFtPerKredit() {
        return ftPerKredit;
    }

    public void setFtPerKredit(int ftPerKredit) {
        this.ftPerKredit = ftPerKredit;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public String getHighlightedText() {
        return highlightedText;
    }

    public void setHighlightedText(String highlightedText) {
        this.highlightedText = highlightedText;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
