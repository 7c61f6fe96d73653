package apps.android.ctk.interfaces;

/**
 * Start and end pair, where start takes a cimke string and end takes a message.
 */
public interface TabLoadingPage {
	void TabLoadingPage_start(String cimke);
	void TabLoadingPage_end(String msg);
}
