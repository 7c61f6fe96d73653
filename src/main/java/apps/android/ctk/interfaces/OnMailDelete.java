/*
 * Contract for selection state keyed by long message ids: setting and reading check mode, adding,
 * removing and querying selected ids, counting them, checking availability and reading a last
 * element.
 */
package apps.android.ctk.interfaces;

public interface OnMailDelete
{
    // milyen modban hivjuk tobbet
    void setCheckMode(boolean value, boolean allcheck);
    boolean isCheckMode();
    boolean isSelectedElement(long messageId);
    int sizeSelectElement();

    void addSelectElement(long messageId);
    void removeSelectedElement(long messageId);

    boolean isAvailabelDelete();
    long getLastElement();

}
