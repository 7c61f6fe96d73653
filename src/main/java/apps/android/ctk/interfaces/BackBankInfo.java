/*
 * Callback receiving a BankInfo together with an error string in one call.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.BankInfo;

public interface BackBankInfo
{
    void backBankInfo(BankInfo bankInfo, String error);
}
