/*
 * Builds a scrollable row of tabs: init nests one horizontal LinearLayout in the scroll view,
 * addList appends a TextView per item, and each tap runs selectTab. selectTab records
 * selectedPosition, recolours every tab, scrolls the chosen one toward the centre and invalidates.
 * onDraw reads the same selectedPosition to place the underline, so the colours and the underline
 * always follow one index.
 */
package com.teldavo.dajie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.bean.SellerType;
import com.teldavo.dajie.util.UIUtil;

import java.util.List;

/**
 * A sideways-scrolling row of text tabs, one per SellerType, with a line under the selected one.
 * Each tab's tag is its SellerType. A tapped tab becomes the selected one, is scrolled into view
 * and is passed to the tab click listener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int NORMAL_TEXT_COLOR = 0xFF555555;

    private LinearLayout tabsContainer;
    private OnClickListener tabClickListener;
    /**
     * Index into tabsContainer; -1 after addList on an empty list with no tabs, which leaves every
     * tab grey and draws no underline.
     */
    private int selectedPosition;
    private final Paint indicatorPaint = new Paint();
    private int indicatorHeight;
    private int selectedColor;

    public PagerSlidingTabStrip(Context context) {
        super(context);
        init(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Stretches the container to the viewport width, so the weight-1 tabs share out spare
        // width when the row is narrower than the screen.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        selectedColor = getResources().getColor(R.color.cpb_red);
        indicatorPaint.setColor(selectedColor);
        indicatorHeight = UIUtil.dip2px(2);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTabClickListener(OnClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public int getTabCount() {
        return tabsContainer.getChildCount();
    }

    /**
     * Adds a tab for each SellerType, named by getName(). The first tab starts selected.
     */
    @SuppressWarnings("rawtypes")
    public void addList(List list) {
        int padding = UIUtil.dip2px(15);
        for (Object item : list) {
            // Every item must be a SellerType, or the cast throws ClassCastException.
            SellerType sellerType = (SellerType) item;
            TextView tab = new TextView(getContext());
            tab.setText(sellerType.getName());
            tab.setTag(sellerType);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection changes first, then the listener gets the tapped view, whose
                    // tag holds its SellerType.
                    selectTab(tabsContainer.indexOfChild(v));
                    if (tabClickListener != null) {
                        tabClickListener.onClick(v);
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps an earlier selection but clamps it to the last tab: with 3 tabs and
        // selectedPosition 5, min(5, 2) selects tab 2.
        selectTab(Math.min(selectedPosition, getTabCount() - 1));
    }

    private void selectTab(int position) {
        selectedPosition = position;
        for (int i = 0; i < getTabCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? selectedColor : NORMAL_TEXT_COLOR);
        }
        // getChildAt returns null for an index out of range, such as -1.
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centre the tab where the row is wider than the screen.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        // Needed so the underline moves even when the scroll position does not change.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(selectedPosition);
        if (tab != null) {
            int bottom = getHeight();
            // A strip indicatorHeight tall along this view's bottom edge, spanning the selected
            // tab from its left edge to its right edge.
            canvas.drawRect(tab.getLeft(), bottom - indicatorHeight, tab.getRight(), bottom, indicatorPaint);
        }
    }
}
