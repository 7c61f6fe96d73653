/*
 * Callback passing a BoostList, whose only method is named like the interface.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.BoostList;

public interface BackBoost
{
    void BackBoost(BoostList boostList);
}
