/*
 * Callback receiving a PaymentInfo together with an error string in one call.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.PaymentInfo;

public interface BackPaymentInfo
{
    void backPaymentInfo(PaymentInfo paymentInfo, String error);
}
