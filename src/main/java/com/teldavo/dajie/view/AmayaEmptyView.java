package com.teldavo.dajie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teldavo.dajie.util.UIUtil;

/**
 * A list's empty view: the spinner and text of AmayaLoadingView stacked under an image. The image
 * (once set) shows whenever the view is not loading.
 */
public class AmayaEmptyView extends AmayaLoadingView {

    private ImageView emptyImage;
    private int emptyText;

    public AmayaEmptyView(Context context) {
        super(context);
        init(context);
    }

    public AmayaEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        emptyImage = new ImageView(context);
        emptyImage.setVisibility(View.GONE);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = UIUtil.dip2px(10);
        addView(emptyImage, 0, lp);
    }

    /**
     * Sets the image above the text. A string id is taken as the empty text instead.
     */
    public void setEmptyResource(int resId) {
        if ("string".equals(getResources().getResourceTypeName(resId))) {
            setEmptyText(resId);
            return;
        }
        emptyImage.setImageResource(resId);
        updateImage();
    }

    /**
     * The text shown when there is nothing to list: now unless loading, and again by hideLoading().
     */
    public void setEmptyText(int strRes) {
        emptyText = strRes;
        if (!isLoading()) {
            showResultText(strRes);
        }
    }

    @Override
    public void showResultText(String text) {
        super.showResultText(text);
        updateImage();
    }

    @Override
    public void showResultText(int text) {
        super.showResultText(text);
        updateImage();
    }

    @Override
    public void startLoading() {
        super.startLoading();
        updateImage();
    }

    @Override
    public void startLoading(boolean hideText) {
        super.startLoading(hideText);
        updateImage();
    }

    /**
     * Stops the spinner and shows the empty text, if one was set.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        if (emptyText != 0) {
            showResultText(emptyText);
        } else {
            updateImage();
        }
    }

    @Override
    public void hideLoading(boolean show) {
        super.hideLoading(show);
        updateImage();
    }

    private void updateImage() {
        // Null while the super constructor runs.
        if (emptyImage != null && emptyImage.getDrawable() != null) {
            emptyImage.setVisibility(isLoading() ? View.GONE : View.VISIBLE);
        }
    }
}
