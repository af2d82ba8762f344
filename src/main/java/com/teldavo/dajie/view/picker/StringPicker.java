package com.teldavo.dajie.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Arrays;

/**
 * A wheel of strings (an android.widget.NumberPicker showing them). Only a turn by the user is
 * reported to the listener; setValues() and setCurrent() are quiet.
 */
public class StringPicker extends LinearLayout {

    private NumberPicker picker;
    private String[] values = new String[0];
    private OnValueChangeListener onValueChangeListener;

    public StringPicker(Context context) {
        super(context);
        init(context);
    }

    public StringPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        picker = new NumberPicker(context);
        // The wheel's own text field must not take focus and open the keyboard.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                if (onValueChangeListener != null) {
                    onValueChangeListener.onValueChanged(StringPicker.this, values[oldVal], values[newVal]);
                }
            }
        });
        addView(picker, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        showLabels(picker, values);
    }

    /**
     * Replaces the values and keeps the wheel at the same position (the last one if the list got
     * shorter), e.g. day 31 becomes 30 when the month shrinks.
     */
    public void setValues(String[] values) {
        int position = picker.getValue();
        this.values = values == null ? new String[0] : values;
        showLabels(picker, this.values);
        picker.setValue(Math.min(position, picker.getMaxValue()));
    }

    /**
     * @return the value under the wheel, or null while there are no values
     */
    public String getCurrentValue() {
        return values.length == 0 ? null : values[picker.getValue()];
    }

    /**
     * Turns the wheel to the value; an unknown value leaves it where it is.
     */
    public void setCurrent(String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                picker.setValue(i);
                return;
            }
        }
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    /**
     * Shows the labels on the wheel at position 0; an empty list shows one blank row. Labels the
     * wheel already shows leave it where it is.
     */
    static void showLabels(NumberPicker picker, String[] labels) {
        if (Arrays.equals(labels, picker.getDisplayedValues())) {
            return;
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(labels.length - 1, 0));
        picker.setDisplayedValues(labels.length == 0 ? new String[]{""} : labels);
        picker.setValue(0);
    }

    public interface OnValueChangeListener {
        void onValueChanged(StringPicker picker, String oldVal, String newVal);
    }
}
