package com.teldavo.dajie.view.cpb;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

import com.teldavo.dajie.R;

/**
 * Button with four states chosen by setProgress(): 0 idle, 1 to 99 progress, 100 complete, -1
 * error. Idle, complete and error fill the button with their colour. Entering progress shrinks the
 * button to a circle that shows a ring: filled up to the progress, or a turning arc in
 * indeterminate mode (setIndeterminateProgressMode(true) and setProgress(50)). Leaving progress
 * grows it back, and once that has finished the text of the new state is put back.
 */
public class CircularProgressButton extends Button {

    private static final int MAX_PROGRESS = 100;
    private static final int ERROR_PROGRESS = -1;
    private static final long MORPH_DURATION = 250;
    /** Milliseconds for one turn of the indeterminate arc. */
    private static final long SPIN_DURATION = 1000;

    private enum State { IDLE, PROGRESS, COMPLETE, ERROR }

    private State state = State.IDLE;
    private int progress;
    private boolean indeterminateProgressMode;
    private CharSequence idleText;

    private ColorStateList idleColors;
    private ColorStateList completeColors;
    private ColorStateList errorColors;
    private int colorProgress;
    private int colorIndicator;
    private int colorIndicatorBackground;
    private float cornerRadius;
    private float strokeWidth;

    /** 0 shows the full button, 1 the progress circle. */
    private float morph;
    private ValueAnimator morphAnimator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public CircularProgressButton(Context context) {
        super(context);
        init();
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        idleColors = getResources().getColorStateList(R.color.cpb_idle_state_selector);
        completeColors = getResources().getColorStateList(R.color.cpb_complete_state_selector);
        errorColors = getResources().getColorStateList(R.color.cpb_error_state_selector);
        colorProgress = getResources().getColor(R.color.cpb_white);
        colorIndicator = getResources().getColor(R.color.cpb_red);
        colorIndicatorBackground = getResources().getColor(R.color.cpb_grey);
        cornerRadius = getResources().getDimension(R.dimen.cpb_corner_radius);
        strokeWidth = getResources().getDimension(R.dimen.cpb_stroke_width);
        // The button paints its own shape in onDraw.
        setBackgroundDrawable(null);
    }

    public int getMaxProgress() {
        return MAX_PROGRESS;
    }

    public boolean isInProgress() {
        return state == State.PROGRESS;
    }

    public void setIndeterminateProgressMode(boolean indeterminateProgressMode) {
        this.indeterminateProgressMode = indeterminateProgressMode;
    }

    /**
     * Fill of the circle behind the ring while in progress.
     */
    public void setColorProgress(int colorProgress) {
        this.colorProgress = colorProgress;
        invalidate();
    }

    /**
     * 0 idle, 1 to 99 progress, getMaxProgress() or more complete, -1 error.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        State newState;
        if (progress == 0) {
            newState = State.IDLE;
        } else if (progress == ERROR_PROGRESS) {
            newState = State.ERROR;
        } else if (progress >= MAX_PROGRESS) {
            newState = State.COMPLETE;
        } else {
            newState = State.PROGRESS;
        }
        if (newState == state) {
            invalidate();
            return;
        }
        State oldState = state;
        state = newState;
        if (oldState == State.IDLE) {
            idleText = getText();
        }
        if (newState == State.PROGRESS) {
            setText("");
            morphTo(1f, null);
        } else if (oldState == State.PROGRESS) {
            // The text comes back once the circle has grown into a button again.
            morphTo(0f, new OnAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    restoreText();
                }
            });
        } else {
            restoreText();
        }
    }

    /**
     * Idle shows the text it had before it left idle; complete and error keep it too.
     */
    private void restoreText() {
        if (idleText != null) {
            setText(idleText);
        }
    }

    private void morphTo(float target, final OnAnimationEndListener listener) {
        if (morphAnimator != null) {
            morphAnimator.cancel();
        }
        morphAnimator = ValueAnimator.ofFloat(morph, target);
        morphAnimator.setDuration(MORPH_DURATION);
        morphAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                morph = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        morphAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        morphAnimator.start();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pressed and disabled colours.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The button's rectangle narrows to an h-wide square centred in it, its corners to a circle.
        float width = w - (w - h) * morph;
        float radius = cornerRadius + (h / 2f - cornerRadius) * morph;
        rect.set((w - width) / 2, 0, (w + width) / 2, h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(state == State.PROGRESS ? colorProgress : stateColors().getColorForState(getDrawableState(), 0));
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (state == State.PROGRESS && morph == 1f) {
            drawRing(canvas, w, h);
        }
        super.onDraw(canvas);
    }

    private ColorStateList stateColors() {
        switch (state) {
            case COMPLETE:
                return completeColors;
            case ERROR:
                return errorColors;
            default:
                return idleColors;
        }
    }

    private void drawRing(Canvas canvas, int w, int h) {
        float half = strokeWidth / 2;
        rect.set((w - h) / 2f + half, half, (w + h) / 2f - half, h - half);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(colorIndicatorBackground);
        canvas.drawOval(rect, paint);
        paint.setColor(colorIndicator);
        if (indeterminateProgressMode) {
            float start = (SystemClock.uptimeMillis() % SPIN_DURATION) * 360f / SPIN_DURATION;
            canvas.drawArc(rect, start, 90, false, paint);
            postInvalidateOnAnimation();
        } else {
            canvas.drawArc(rect, -90, 360f * progress / MAX_PROGRESS, false, paint);
        }
    }
}
