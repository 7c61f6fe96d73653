/*
 * Two callbacks: one hands over a BoostInfo, the other a BoostInfo with an error string.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.BoostInfo;

public interface BackBoostInfo {
    void backBoostInfo(BoostInfo boostInfo);
    void orderBoostResponse(BoostInfo boostInfo, String error);
}
