/*
 * Holds four String fields of a transaction info answer: type, status, info and endDate. None has
 * an initial value and endDate is kept as unparsed text, so each may be null until set and any
 * date handling is left to the reader.
 */
package apps.android.ctk.data;

public class TranzakcioInfoResult {
    private String type;
    private String status;
    private String info;
    private String endDate;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
