/*
 * Prepares a notification for display. If the notification carries an image URL, doInBackground
 * loads the bitmap and returns it for onPostExecute. onPostExecute crops the bitmap, attaches it
 * and hands the notification with its channel id to a BackNotification listener.
 */
package apps.android.ctk.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import apps.android.ctk.data.Notification;
import apps.android.ctk.interfaces.BackNotification;
import apps.android.ctk.utils.CTKUtils;

public class SendNotificationTask extends AsyncTaskC<Void, Void, Bitmap> {

    private Context context;
    private BackNotification backNotification;
    private Notification noti;
    private String channelId;

    public SendNotificationTask(Context context, BackNotification backNotification,String channelId, Notification noti) {
        this.context = context;
        this.backNotification = backNotification;
        this.noti = noti;
        this.channelId=channelId;
    }

    @Override
    protected Bitmap doInBackground(Void... arg0) {

        // A null or empty URL returns null, so onPostExecute skips cropping but still notifies.
        if (noti.getImgUrl()!=null && !noti.getImgUrl().isEmpty()) {
            Log.v("NotiImg", "Load img:" + noti.getImgUrl());
            return CTKUtils.loadBitmap(noti.getImgUrl());
        } else return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap!=null) {
            // The image is cropped to 100 by 100 before being attached, and the uncropped bitmap
            // is not kept.
            Bitmap cropped = CTKUtils.getCroppedBitmap(bitmap, 100, 100);
            noti.setBitmap(cropped);
        }
        // Called in every case, with or without an image.
        backNotification.backNotification(channelId,noti);
    }

}
