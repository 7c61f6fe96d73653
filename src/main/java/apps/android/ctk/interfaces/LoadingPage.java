/*
 * Start and stop pair, where start takes a message and stop takes an error string.
 */
package apps.android.ctk.interfaces;

public interface LoadingPage {
	void loading_start(String msg);
	void loading_stop(String error);
}
