package apps.android.ctk.data;

/**
 * SMS payment data: the code to send, the number to send it to and the price per SMS.
 */
public class PaymentInfo {
    private String code;
    private String phone;
    private String price;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
