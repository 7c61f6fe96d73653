package apps.android.ctk.utils;

import android.text.TextPaint;
import android.graphics.Typeface;
import android.text.style.TypefaceSpan;

/**
 * TypefaceSpan that draws with a given Typeface (e.g. the icon font from assets) instead of a
 * family name. A null typeface leaves the text's own font.
 */
public class CustomTypeFaceSpan extends TypefaceSpan {
    private final Typeface newType;

    public CustomTypeFaceSpan(String family, Typeface type) {
        super(family);
        newType = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (newType != null) ds.setTypeface(newType);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        if (newType != null) paint.setTypeface(newType);
    }
}
