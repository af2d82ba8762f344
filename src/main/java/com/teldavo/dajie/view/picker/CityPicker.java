package com.teldavo.dajie.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.teldavo.dajie.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of places showing their names. Only a turn by the user is reported to the listener, with
 * the old and new names; setValues() and setCurrent() are quiet.
 */
public class CityPicker extends LinearLayout {

    private NumberPicker picker;
    private List<CityBean> values = new ArrayList<CityBean>();
    private OnValueChangeListener onValueChangeListener;

    public CityPicker(Context context) {
        super(context);
        init(context);
    }

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        picker = new NumberPicker(context);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                if (onValueChangeListener != null) {
                    onValueChangeListener.onValueChanged(CityPicker.this, values.get(oldVal).getName(),
                            values.get(newVal).getName());
                }
            }
        });
        addView(picker, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        StringPicker.showLabels(picker, new String[0]);
    }

    /**
     * Replaces the places and turns the wheel back to the first one; the places it already shows
     * leave it where it is.
     */
    public void setValues(List<CityBean> values) {
        this.values = values == null ? new ArrayList<CityBean>() : values;
        String[] names = new String[this.values.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = this.values.get(i).getName();
        }
        StringPicker.showLabels(picker, names);
    }

    /**
     * @return the place under the wheel, or null while there are none
     */
    public CityBean getCurrentValue() {
        return values.isEmpty() ? null : values.get(picker.getValue());
    }

    /**
     * Turns the wheel to the place with this name; an unknown name leaves it where it is.
     */
    public void setCurrent(String name) {
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).getName().equals(name)) {
                picker.setValue(i);
                return;
            }
        }
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    public interface OnValueChangeListener {
        void onValueChanged(CityPicker picker, String oldVal, String newVal);
    }
}
