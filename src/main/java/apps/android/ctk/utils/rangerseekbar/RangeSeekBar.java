/*
 * Draws a horizontal range picker and turns touches into a selected range. The thumbs are held as
 * fractions of the line (normMin, normMax). valueToNorm and normToValue convert them to and from
 * the range set by setRangeValues; normToX and xToNorm convert them to and from pixels.
 * onTouchEvent picks a thumb on down, moves it on each move, and reports both values on up. Every
 * setter ends with invalidate, so onDraw repaints from these shared fields. Call setRangeValues
 * before the selected-value setters, since those convert against the current absMin and absMax.
 */
package apps.android.ctk.utils.rangerseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

/**
 * Range picker drawn as a line with two thumbs, the value above each thumb and the min/max labels
 * under the line ends. A touch moves the nearer thumb; the range is reported when the finger is
 * lifted. In single-thumb mode only the upper thumb shows and the lower value stays at the range
 * minimum.
 */
public class RangeSeekBar<T extends Number> extends ImageView {

    /**
     * Called once per drag, after the finger lifts, with both values converted back to the range's
     * number type.
     */
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * Also insets both line ends, so a thumb at 0 or 1 is drawn whole inside the padding.
     */
    private final float thumbRadius;
    /**
     * Uses scaledDensity rather than density, so the text follows the user's font scale.
     */
    private final float textSize;
    private final float lineHeight;
    private final float gap;

    /**
     * Kept only so normToValue knows which Number type to return; while it is null, values come
     * back as Integer.
     */
    private T absoluteMinValue;
    private double absMin = 0d;
    private double absMax = 100d;
    // Thumb positions on the line, 0..1.
    private double normMin = 0d;
    /**
     * Holds normMin <= normMax through every setter and drag; in single-thumb mode normMin is 0.
     */
    private double normMax = 1d;

    private int activeColor = Color.DKGRAY;
    private int defaultColor = Color.LTGRAY;
    private int textAboveThumbsColor = Color.BLACK;
    private int thumbColor = Color.GRAY;
    private String unit = "";
    private String minTextLabel = "";
    private String maxTextLabel = "";
    private boolean singleThumb = false;
    // Thumb under the finger: null while not dragging.
    private Boolean draggingMax = null;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        textSize = 13 * context.getResources().getDisplayMetrics().scaledDensity;
        lineHeight = 3 * density;
        gap = 6 * density;
        paint.setTextSize(textSize);
        setFocusable(true);
    }

    /**
     * The thumbs keep their fractions, not their values: with normMax 0.5, the shown max goes from
     * 50 to 100 when the range changes from 0..100 to 0..200.
     */
    public void setRangeValues(T minValue, T maxValue) {
        absoluteMinValue = minValue;
        absMin = minValue.doubleValue();
        absMax = maxValue.doubleValue();
        invalidate();
    }

    public void setSelectedMinValue(T value) {
        // Clamped to [0, normMax], so a min above the current max lands on the max. With range
        // 0..100 and normMax 0.5, setSelectedMinValue(80) gives 50, so set the max first when
        // raising both.
        normMin = Math.max(0d, Math.min(valueToNorm(value.doubleValue()), normMax));
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        // Bounded below by normMin, or by 0 in single-thumb mode, and above by 1; a value past
        // absMax pins the thumb at the end.
        normMax = Math.min(1d, Math.max(valueToNorm(value.doubleValue()), singleThumb ? 0d : normMin));
        invalidate();
    }

    public void setSingleThumb(boolean singleThumb) {
        this.singleThumb = singleThumb;
        // Puts the hidden lower thumb back at the range minimum, so the reported min is absMin.
        if (singleThumb) normMin = 0d;
        invalidate();
    }

    public void setActiveColorResource(int colorRes) {
        // Takes a colour resource id and resolves it here, not a colour int.
        activeColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setTextAboveThumbsColorResource(int colorRes) {
        textAboveThumbsColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    /**
     * Takes a colour resource id, which is what the editor passes.
     */
    public void setThumbBackgroundColor(int colorRes) {
        thumbColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setUnit(String unit) {
        // Null becomes empty so onDraw, which concatenates the unit, never prints "null".
        this.unit = (unit == null) ? "" : unit;
        invalidate();
    }

    public void setMinTextLabel(String label) {
        minTextLabel = (label == null) ? "" : label;
        invalidate();
    }

    public void setMaxTextLabel(String label) {
        maxTextLabel = (label == null) ? "" : label;
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    private double valueToNorm(double value) {
        // An empty range would divide by zero, so every value maps to the start of the line.
        if (absMax == absMin) return 0d;
        return (value - absMin) / (absMax - absMin);
    }

    /**
     * Back to the type given in setRangeValues, rounded for whole-number types.
     */
    @SuppressWarnings("unchecked")
    private T normToValue(double norm) {
        // Linear mapping: with range 0..200, norm 0.25 gives 50.0.
        double v = absMin + norm * (absMax - absMin);
        Number n;
        // Long is rounded with Math.round, giving 37.6 → 38. Integer and every other type,
        // including a null absoluteMinValue, get a rounded Integer.
        if (absoluteMinValue instanceof Double) n = v;
        else if (absoluteMinValue instanceof Float) n = (float) v;
        else if (absoluteMinValue instanceof Long) n = Math.round(v);
        else n = (int) Math.round(v);
        return (T) n;
    }

    private float lineStart() {
        // The line is inset by one thumb radius at each end.
        return getPaddingLeft() + thumbRadius;
    }

    private float lineEnd() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float normToX(double norm) {
        // With no padding, width 300 and radius 20, the line spans 20..280, so norm 0.5 gives x =
        // 150.
        return (float) (lineStart() + norm * (lineEnd() - lineStart()));
    }

    private double xToNorm(float x) {
        float w = lineEnd() - lineStart();
        // If the view is not yet laid out or is narrower than two thumbs, there is no line and
        // every touch maps to 0.
        if (w <= 0) return 0d;
        // Touches beyond either end pin the thumb at that end.
        return Math.max(0d, Math.min(1d, (x - lineStart()) / w));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width constraint it takes 200dp; otherwise it takes the offered size, even under
        // AT_MOST.
        int width = (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
                ? (int) (200 * density) : MeasureSpec.getSize(widthMeasureSpec);
        // Text row, thumb diameter and label row, plus three gaps; resolveSize then honours an
        // exact or at-most height from the parent.
        int height = (int) (2 * textSize + 2 * thumbRadius + 3 * gap) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Matches onMeasure: text row, then a gap, then the line centre one thumb radius lower.
        float lineY = getPaddingTop() + textSize + gap + thumbRadius;
        float minX = normToX(normMin);
        float maxX = normToX(normMax);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(defaultColor);
        // The full track is drawn first, then the active segment between the thumbs over it.
        canvas.drawRect(lineStart(), lineY - lineHeight / 2, lineEnd(), lineY + lineHeight / 2, paint);
        paint.setColor(activeColor);
        canvas.drawRect(minX, lineY - lineHeight / 2, maxX, lineY + lineHeight / 2, paint);

        paint.setColor(thumbColor);
        if (!singleThumb) {
            // The dragged thumb is drawn 20% larger; Boolean.FALSE.equals avoids unboxing null
            // when idle.
            canvas.drawCircle(minX, lineY, thumbRadius * (Boolean.FALSE.equals(draggingMax) ? 1.2f : 1f), paint);
        }
        canvas.drawCircle(maxX, lineY, thumbRadius * (Boolean.TRUE.equals(draggingMax) ? 1.2f : 1f), paint);

        // Values above the thumbs, kept inside the view.
        paint.setColor(textAboveThumbsColor);
        paint.setTextAlign(Paint.Align.CENTER);
        float textY = getPaddingTop() + textSize;
        // The value's toString plus the unit: Integer 50 with "%" shows "50%", while a Double
        // shows "50.0%".
        String maxText = normToValue(normMax) + unit;
        if (!singleThumb) {
            String minText = normToValue(normMin) + unit;
            canvas.drawText(minText, clampTextX(minX, minText), textY, paint);
        }
        // Drawn after the min text, so the max text is on top when the thumbs meet.
        canvas.drawText(maxText, clampTextX(maxX, maxText), textY, paint);

        // Range labels under the two ends of the line.
        float labelY = lineY + thumbRadius + gap + textSize;
        // The labels are always grey; no setter changes this colour.
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.LEFT);
        // The labels sit at the padded view edges, not under the inset line ends.
        canvas.drawText(minTextLabel, getPaddingLeft(), labelY, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(maxTextLabel, getWidth() - getPaddingRight(), labelY, paint);
    }

    private float clampTextX(float x, String text) {
        // Clamps the text centre so the whole text stays inside the padding: with no padding and
        // text 40 px wide, a thumb at x = 10 has its text centred at 20.
        float half = paint.measureText(text) / 2;
        return Math.max(getPaddingLeft() + half, Math.min(getWidth() - getPaddingRight() - half, x));
    }

    /**
     * Precondition: draggingMax is non-null, otherwise unboxing it throws; the touch handler
     * checks this before each call.
     */
    private void moveThumb(float x) {
        double n = xToNorm(x);
        if (draggingMax) {
            // The thumb stops at the other one instead of pushing it.
            normMax = Math.max(n, singleThumb ? 0d : normMin);
        } else {
            normMin = Math.min(n, normMax);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled bar's touches reach the views below.
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // With both thumbs at 0.3, a touch at 0.5 picks the upper thumb and a touch at 0.1
                // picks the lower one.
                double n = xToNorm(event.getX());
                // Equal distance (thumbs on top of each other): the side of the touch decides.
                double dMin = Math.abs(n - normMin);
                double dMax = Math.abs(n - normMax);
                // In single-thumb mode it is always the upper thumb.
                draggingMax = singleThumb || dMax < dMin || (dMax == dMin && n >= normMax);
                setPressed(true);
                // A surrounding ScrollView must not take the drag away.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // On touch down the thumb jumps straight to the finger.
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves with no drag started here, such as those after a cancel, are ignored.
                if (draggingMax != null) moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                if (draggingMax != null) {
                    // Applies the lift position first, so the listener gets the values where the
                    // finger lifted.
                    moveThumb(event.getX());
                    draggingMax = null;
                    setPressed(false);
                    invalidate();
                    // Lets click listeners and accessibility services see the tap.
                    performClick();
                    if (listener != null) {
                        // This is the only place the listener is told; drags report nothing until
                        // the finger lifts.
                        listener.onRangeSeekBarValuesChanged(this, normToValue(normMin), normToValue(normMax));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag reports nothing, and the thumb stays where the last move left
                // it.
                draggingMax = null;
                setPressed(false);
                invalidate();
                return true;
        }
        // Only actions not handled above get the default handling.
        return super.onTouchEvent(event);
    }
}
