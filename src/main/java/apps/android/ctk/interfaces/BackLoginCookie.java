/*
 * Callback passing a Cookie, whose only method shares the interface's name.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.Cookie;

public interface BackLoginCookie {
	void BackLoginCookie(Cookie cookie);
}
