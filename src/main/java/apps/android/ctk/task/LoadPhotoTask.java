/*
 * Loads a bitmap from a URL with CTKUtils.loadBitmap and hands any non-null result to a BackPhoto
 * listener in onPostExecute.
 */
package apps.android.ctk.task;

import android.graphics.Bitmap;
import android.util.Log;

import apps.android.ctk.interfaces.BackPhoto;
import apps.android.ctk.utils.CTKUtils;

import java.io.IOException;

public class LoadPhotoTask extends AsyncTaskC<Void, Void, Bitmap> {
    private String url;
    private BackPhoto backPhoto;

    public LoadPhotoTask(String imgUrl, BackPhoto backHalo) {
        this.url = imgUrl;
        this.backPhoto = backHalo;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // An empty URL skips the load and yields null; a null url throws here.
        if(!this.url.isEmpty()){
            return CTKUtils.loadBitmap(this.url);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // A null result, such as the one from an empty URL, is not passed on.
        if(result!=null) {
            try {
                backPhoto.BackPhoto(result);
            } catch (IOException e) {
                Log.e("LoadPhotoTask", "Hiba:" + e.getMessage());
            }
        }
    }
}
