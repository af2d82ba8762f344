package com.teldavo.dajie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.teldavo.dajie.R;
import com.teldavo.dajie.util.UIUtil;

/**
 * A switch drawn on a canvas: a rounded track, coloured when on and grey-edged when off, with a
 * white knob at its right or left end. A click toggles it. Every change of state, by click or by
 * setToggleOn()/setToggleOff(), is reported to the OnToggleChanged listener.
 */
public class ToggleButton extends View {

    private boolean toggleOn;
    private OnToggleChanged onToggleChanged;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int onColor;
    private final int offBorderColor = 0xFFDADBDA;
    private final float borderWidth;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        onColor = getResources().getColor(R.color.cpb_red);
        borderWidth = UIUtil.dip2px(2);
        setClickable(true);
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        this.onToggleChanged = onToggleChanged;
    }

    public boolean isToggleOn() {
        return toggleOn;
    }

    public void setToggleOn() {
        setToggle(true);
    }

    public void setToggleOff() {
        setToggle(false);
    }

    public void toggle() {
        setToggle(!toggleOn);
    }

    private void setToggle(boolean on) {
        if (toggleOn == on) {
            return;
        }
        toggleOn = on;
        invalidate();
        if (onToggleChanged != null) {
            onToggleChanged.onToggle(on);
        }
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(UIUtil.dip2px(50), widthMeasureSpec),
                resolveSize(UIUtil.dip2px(30), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = h / 2;
        // Track: filled with the on colour, or white with a grey edge.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(toggleOn ? onColor : offBorderColor);
        rect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (!toggleOn) {
            paint.setColor(Color.WHITE);
            rect.inset(borderWidth, borderWidth);
            canvas.drawRoundRect(rect, radius - borderWidth, radius - borderWidth, paint);
        }
        // Knob: a white circle with a grey edge.
        float knobRadius = radius - borderWidth;
        float cx = toggleOn ? left + w - radius : left + radius;
        float cy = top + radius;
        paint.setColor(offBorderColor);
        canvas.drawCircle(cx, cy, knobRadius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, knobRadius - borderWidth / 2, paint);
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
