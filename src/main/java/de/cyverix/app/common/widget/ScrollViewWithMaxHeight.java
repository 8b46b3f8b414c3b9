/*
 * Vertical scroll view whose height is capped. Each constructor reads an optional maxHeight
 * dimension from XML. onMeasure clamps the parent's height size to that cap, turns the spec into
 * AT_MOST and copies the value into the layout params, then always hands off to ScrollView's own
 * measuring. setMaxHeight can change the cap afterwards, and -1 turns it off.
 */
package de.cyverix.app.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ScrollView;

import de.cyverix.app.R;

/**
 * Scroll view that sets its height to at most a given maximum height.
 *
 * Note that this class only scrolls vertically.
 */
public class ScrollViewWithMaxHeight extends ScrollView {

    private final String TAG = "ACME-RACE-1910-ScrollViewWithMaxHeight";

    /**
     * Sentinel for "no cap"; onMeasure skips clamping only for exactly this value.
     */
    public static final int WITHOUT_MAX_HEIGHT_VALUE = -1;

    private int maxHeight = WITHOUT_MAX_HEIGHT_VALUE;

    public ScrollViewWithMaxHeight(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.ScrollViewWithMaxHeight, defStyle, 0
        );

        // Without the attribute the cap is Integer.MAX_VALUE, which no MeasureSpec size can
        // exceed, so nothing is clamped.
        setMaxHeight(typedArray.getDimensionPixelSize(
                R.styleable.ScrollViewWithMaxHeight_maxHeight,
                Integer.MAX_VALUE
        ));

        typedArray.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // Example: a spec size of 1200 with maxHeight 800 becomes 800; a spec size of 600
            // stays 600.
            if (maxHeight != WITHOUT_MAX_HEIGHT_VALUE && heightSize > maxHeight) {
                heightSize = maxHeight;
            }
            // 1073741823 is the largest size a MeasureSpec holds, since its top two bits carry the
            // mode; a negative cap other than -1, such as -5, fails here.
            if (heightSize < 0 || heightSize > 1073741823) {
                throw new IllegalStateException("Illegal 'heightSize': " + heightSize);
            }

            // Whatever mode the parent gave, the content is now measured AT_MOST the clamped size.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
            // Explicitly set height of this view:
            getLayoutParams().height = heightSize;
        } catch (Exception exception) {
            // Any failure, including the range check above or absent layout params, is only logged
            // and measuring goes on.
            Log.w(TAG, "Error forcing height; ExceptionMsg: " + exception, exception);
        } finally {
            // Runs in every case so a measured dimension is always set; if the try block failed
            // before the spec was rebuilt, the parent's original spec is used.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Stores the value unchecked; it applies only from the next measure pass, as no layout is
     * requested here.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
