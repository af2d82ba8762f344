/*
 * Lays out up to nine pictures as square cells and loads each through the shared image loader.
 * setImagesData sets count, reuses or creates child ImageViews, and hides the spare ones.
 * onMeasure and onLayout then size and place only the first count children, using the same cell
 * formula. Tags and listeners set on the grid are remembered, so children created later receive
 * them too.
 */
package com.teldavo.dajie.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.Picture;
import com.teldavo.dajie.util.UIUtil;

import java.util.List;

/**
 * Grid of up to nine pictures: three to a row (four go two by two, one shows larger). Each picture
 * is an ImageView with id R.id.id_img_fresh and its index under the tag key R.id.id_img_index. The
 * grid's tags and click and long-click listeners are passed on to every picture, so a listener
 * reads the same tags from the picture it gets.
 */
public class NineGridlayout extends ViewGroup {

    private static final int MAX_COUNT = 9;
    /**
     * Shared by every grid and built once, by the first grid constructed.
     */
    private static DisplayImageOptions dio;

    private final int gap = UIUtil.dip2px(4);
    private int count;
    /**
     * Keyed tags are kept here because a View cannot list its own keyed tags, and addPictureView
     * needs them for new children.
     */
    private final SparseArray<Object> keyedTags = new SparseArray<Object>();
    private OnClickListener clickListener;
    private OnLongClickListener longClickListener;

    public NineGridlayout(Context context) {
        super(context);
        init();
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (dio == null) {
            dio = UIUtil.getDIO(R.drawable.loading_image);
        }
    }

    /**
     * Shows the first nine pictures by their thumbnail (or the full image when there is none).
     * Picture views are reused; spare ones are hidden.
     */
    public void setImagesData(List<Picture> pictures) {
        // A null list counts as empty, and the measured height becomes 0.
        count = pictures == null ? 0 : Math.min(pictures.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            // Children are only ever appended, so a new view is created exactly when i equals the
            // child count.
            ImageView imageView = i < getChildCount() ? (ImageView) getChildAt(i) : addPictureView();
            imageView.setVisibility(VISIBLE);
            imageView.setTag(R.id.id_img_index, i);
            Picture picture = pictures.get(i);
            String path = TextUtils.isEmpty(picture.getThumbPath()) ? picture.getImagePath() : picture.getThumbPath();
            if (path != null && !path.contains("://")) {
                path = "file://" + path;
            }
            XApplication.getImageLoader().displayImage(path, imageView, dio);
        }
        // Hidden children keep their old image, tags and listeners until they are shown again.
        for (int i = count; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
        // Needed because a new count changes the grid's height.
        requestLayout();
    }

    private ImageView addPictureView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setId(R.id.id_img_fresh);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(getTag());
        for (int i = 0; i < keyedTags.size(); i++) {
            imageView.setTag(keyedTags.keyAt(i), keyedTags.valueAt(i));
        }
        imageView.setOnClickListener(clickListener);
        imageView.setOnLongClickListener(longClickListener);
        addView(imageView);
        return imageView;
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTag(tag);
        }
    }

    @Override
    public void setTag(int key, Object tag) {
        super.setTag(key, tag);
        keyedTags.put(key, tag);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTag(key, tag);
        }
    }

    /**
     * The listener goes to the pictures only; the grid itself takes no clicks.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(l);
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        longClickListener = l;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnLongClickListener(l);
        }
    }

    /**
     * Four pictures use two columns, giving a 2×2 grid instead of three in a row and one below.
     */
    private int columns() {
        return count == 4 ? 2 : 3;
    }

    /**
     * Cells are always a third of the inner width. For example, width 300, no padding and gap 8
     * gives (300-16)/3 = 94. A single picture spans two cells plus a gap: 2*94+8 = 196.
     */
    private int cellSize(int width) {
        int cell = (width - getPaddingLeft() - getPaddingRight() - 2 * gap) / 3;
        return count == 1 ? 2 * cell + gap : cell;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If the parent sets no width, the screen width stored in UIUtil.amayaWidth is used.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? UIUtil.amayaWidth : MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (count > 0) {
            int cell = cellSize(width);
            // This is ceiling division: five pictures give (5+2)/3 = 2 rows, and four give (4+1)/2
            // = 2.
            int rows = (count + columns() - 1) / columns();
            int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(cellSpec, cellSpec);
            }
            // For example, 2 rows of 94 with gap 8 give 196 plus the vertical padding.
            height = rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the laid-out width, so the cells match what onMeasure computed for the same width.
        int cell = cellSize(r - l);
        int columns = columns();
        for (int i = 0; i < count; i++) {
            // Row-major placement: with three columns, i = 4 lands in column 1 of row 1, one cell
            // plus gap from each padded edge.
            int left = getPaddingLeft() + (i % columns) * (cell + gap);
            int top = getPaddingTop() + (i / columns) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
