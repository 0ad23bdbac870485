/*
 * Draws a ring whose coloured arc covers value/max of the circle, starting at the top, with a
 * dimmed inner disc and the value as text in the middle. showValue stores the value and maximum
 * and sets mPhase, an animation factor from 0 to 1 that scales both the arc and the text. The
 * ValueAnimator raises mPhase over mAnimDuration and redraws on each step. When touch is enabled
 * and a listener is set, onTouchEvent turns the touch angle into a value snapped to mStepSize. It
 * then shows that value at once and reports it to the listener, as an update while dragging or as
 * a selection on release.
 */
package com.rennolia.learnjapanese.other;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * A round progress view: a ring whose arc shows a value out of a maximum,
 * with the value written in the middle. Optionally lets the user pick a
 * value by touching the ring.
 */
public class CircleDisplay extends View {

    /** Receives the values the user picks by touching the ring. */
    public interface SelectionListener {
        /**
         * Called on every down and move inside the ring, with the snapped value and the current
         * maximum.
         */
        void onSelectionUpdate(float val, float maxval);

        /**
         * Called once on release inside the ring with the final value.
         */
        void onValueSelected(float val, float maxval);
    }

    private float mValue = 0f;
    private float mMax = 100f;
    /**
     * Animation factor: 0 draws an empty arc and 0 text, and 1 draws the full value.
     */
    private float mPhase = 1f;
    private int mAnimDuration = 1000;
    /**
     * Ring thickness as a percent of the radius, so the default of 25 makes the ring a quarter of
     * the radius wide.
     */
    private float mValueWidthPercent = 25f;
    /**
     * Number of decimals in the text, passed into the "%.Nf" format.
     */
    private int mFormatDigits = 0;
    private String mUnit = "%";
    /**
     * Touch values are rounded to multiples of this; 0 or less turns rounding off.
     */
    private float mStepSize = 1f;
    private boolean mTouchEnabled = false;
    private SelectionListener mListener;
    private ValueAnimator mAnimator;

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public CircleDisplay(Context context) {
        super(context);
        init();
    }

    public CircleDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleDisplay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setColor(Color.rgb(0, 150, 136));

        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setColor(Color.rgb(220, 220, 220));

        mInnerPaint.setStyle(Paint.Style.FILL);
        mInnerPaint.setColor(Color.WHITE);
        // The inner disc is white at an alpha of 80 out of 255, so what lies behind it partly
        // shows through.
        mInnerPaint.setAlpha(80);

        mTextPaint.setColor(Color.rgb(50, 50, 50));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // setTextSize reads the display density through getResources, which is available because
        // init runs after the super constructor.
        setTextSize(24f);
    }

    /**
     * The new duration only affects the next call to showValue, not an animation already running.
     */
    public void setAnimDuration(int durationMillis) {
        mAnimDuration = durationMillis;
    }

    public void setValueWidthPercent(float percent) {
        mValueWidthPercent = percent;
        invalidate();
    }

    public void setFormatDigits(int digits) {
        mFormatDigits = digits;
        invalidate();
    }

    public void setDimAlpha(int alpha) {
        mInnerPaint.setAlpha(alpha);
        invalidate();
    }

    public void setSelectionListener(SelectionListener listener) {
        mListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setUnit(String unit) {
        mUnit = unit;
        invalidate();
    }

    public void setStepSize(float stepSize) {
        mStepSize = stepSize;
    }

    /** Sets the text size in dp; it is converted to pixels with the display density. */
    public void setTextSize(float size) {
        float density = getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(size * density);
        invalidate();
    }

    /** Shows value out of max, animating the arc from 0 when animated is true. */
    public void showValue(float value, float max, boolean animated) {
        // The value and maximum change at once; only how much of them is drawn follows the
        // animation.
        mValue = value;
        mMax = max;
        // Cancelling first stops an earlier animator's listener from overwriting mPhase after this
        // call.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // A duration of 0 or less skips the animation and draws the full value at once.
        if (animated && mAnimDuration > 0) {
            mPhase = 0f;
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setDuration(mAnimDuration);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mPhase = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        } else {
            mPhase = 1f;
            invalidate();
        }
    }

    private float getRadius() {
        // Half the smaller side, so the ring fits a view that is not square; a 200×300 view gives
        // a radius of 100.
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getRadius();
        // Before layout, width or height is 0 and there is nothing to draw.
        if (radius <= 0f) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For a radius of 100 at 25 percent, ringWidth is 25 and half is 12.5. A stroke centred on
        // radius 87.5 then fills the band from 75 to 100.
        float ringWidth = radius * mValueWidthPercent / 100f;
        float half = ringWidth / 2f;

        // ring background and value arc, drawn as strokes centred in the ring
        mBackPaint.setStrokeWidth(ringWidth);
        mArcPaint.setStrokeWidth(ringWidth);
        canvas.drawCircle(cx, cy, radius - half, mBackPaint);

        // The fraction is clamped to 0..1, so a value of 150 out of 100 draws a full ring, and a
        // maximum of 0 or less draws none.
        float fraction = mMax > 0f ? mValue / mMax : 0f;
        fraction = Math.max(0f, Math.min(1f, fraction));
        mOval.set(cx - radius + half, cy - radius + half, cx + radius - half, cy + radius - half);
        // The arc starts at -90 degrees, the top, and sweeps clockwise by the fraction of 360
        // scaled by the animation phase.
        canvas.drawArc(mOval, -90f, 360f * fraction * mPhase, false, mArcPaint);

        // dimmed inner disc
        canvas.drawCircle(cx, cy, radius - ringWidth, mInnerPaint);

        // value text in the middle
        String text = String.format(Locale.US, "%." + mFormatDigits + "f", mValue * mPhase) + mUnit;
        // ascent is negative and descent positive, so this moves the baseline until the text's box
        // is centred on cy.
        float textY = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(text, cx, textY, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without touch enabled or a listener, the view falls back to the default handling of
        // View.
        if (!mTouchEnabled || mListener == null) {
            return super.onTouchEvent(event);
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        // A touch outside the circle is consumed but changes nothing, so the rest of the gesture
        // still comes to this view.
        if (Math.sqrt(dx * dx + dy * dy) > getRadius()) {
            return true;
        }

        // angle clockwise from the top, 0..360
        float angle = (float) Math.toDegrees(Math.atan2(dx, -dy));
        if (angle < 0f) {
            angle += 360f;
        }
        // With an angle of 90 and a maximum of 100, value is 25; a step of 10 gives round(2.5) =
        // 3, so the value becomes 30.
        float value = angle / 360f * mMax;
        if (mStepSize > 0f) {
            value = Math.round(value / mStepSize) * mStepSize;
        }

        // Actions other than down, move and up, such as cancel, change nothing and report nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Touch values are shown without animation, so the arc follows the finger
                // directly.
                showValue(value, mMax, false);
                mListener.onSelectionUpdate(value, mMax);
                break;
            case MotionEvent.ACTION_UP:
                showValue(value, mMax, false);
                mListener.onValueSelected(value, mMax);
                break;
            default:
                break;
        }
        return true;
    }
}
