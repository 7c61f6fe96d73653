/*
 * Two no-argument scroll calls, scrollUp and scrollDown, plus visiblity, which returns an int.
 */
package apps.android.ctk.interfaces;

public interface ToolbarScroll {
    void scrollUp();
    void scrollDown();
    int visiblity();
}
