/*
 * Callback interface that delivers one PromoData object to its implementer.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.PromoData;

public interface BackPromoData
{
    public void backPromoData(PromoData promoData);
}
