/*
 * Callback that hands over an org.json JSONObject as its userInfo argument.
 */
package apps.android.ctk.interfaces;

import org.json.JSONObject;

public interface BackFacebookData {
	void backFacebookData(JSONObject userInfo);
}
