// Stand-in for Android-Image-Cropper (not served here): only the guideline setting the app passes; there is no crop view.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        ON
    }
}
