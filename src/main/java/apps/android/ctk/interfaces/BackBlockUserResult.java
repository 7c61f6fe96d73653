/*
 * Callback interface that delivers one BlockedUserResult to whoever implements it.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.BlockedUserResult;

public interface BackBlockUserResult {
	void backBlockUserResult(BlockedUserResult blockedUserResult);
}
