package apps.android.ctk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the photo gallery. Pinch zoom inside a page can hand the pager a pointer index that is
 * already gone; that event is dropped instead of crashing the gallery.
 */
public class CustomViewPager extends ViewPager {
    private static final String TAG = "CTK-VIEWPAGER";

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "TOUCH ERROR:" + e.getMessage());
            return false;
        }
    }
}
