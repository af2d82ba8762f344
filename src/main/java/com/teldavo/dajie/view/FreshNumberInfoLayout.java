/*
 * Builds a row of three tappable icon cells: share pinned to the left, comment pinned to the
 * right, and like placed just left of comment. Each cell is a centered LinearLayout holding one
 * 17dp ImageView over a selector background. Click listeners and tags set on this view are handed
 * down to all three cells, so one handler can tell which cell was tapped by its id and which item
 * it belongs to by the tag. updateInfo swaps only the like icon between its liked and unliked
 * drawables.
 */
package com.teldavo.dajie.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teldavo.dajie.R;
import com.teldavo.dajie.util.UIUtil;

public class FreshNumberInfoLayout extends RelativeLayout{

    private LinearLayout likeLayout;
    private LinearLayout shareLayout;
    private LinearLayout commentLayout;

    public FreshNumberInfoLayout(Context context) {
        super(context);
        init(context);
    }

    public FreshNumberInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FreshNumberInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FreshNumberInfoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The comment cell must be added and given its id before the like cell, because the like
     * cell's LEFT_OF rule points at id_number_comment.
     */
    private void init(Context context) {
	    int dp20 = UIUtil.dip2px(20);

        LayoutParams shareLP = generateLayoutParam();
        shareLayout = generateLayout(context, R.drawable.icon_share);
        // This margin of 10 is in raw pixels, while dp20 below is converted from dp.
        shareLP.leftMargin = 10;
	    shareLP.addRule(ALIGN_PARENT_LEFT, TRUE);
	    shareLayout.setId(R.id.id_number_share);
	    addView(shareLayout, shareLP);

	    LayoutParams commentLP = generateLayoutParam();
        commentLayout = generateLayout(context, R.drawable.icon_comment);
	    commentLP.addRule(ALIGN_PARENT_RIGHT, TRUE);
        commentLP.rightMargin = 10;
	    commentLayout.setId(R.id.id_number_comment);
        addView(commentLayout, commentLP);

        likeLayout = generateLayout(context, R.drawable.icon_like);
	    likeLayout.setId(R.id.id_number_like);
	    LayoutParams likeLP = generateLayoutParam();
	    likeLP.addRule(LEFT_OF, R.id.id_number_comment);
	    likeLP.rightMargin = dp20;
        addView(likeLayout, likeLP);
    }

	/**
	 * Wraps the icon in its own LinearLayout so the selector background covers the whole cell and
	 * not just the 17dp image. updateInfo relies on the ImageView being child 0.
	 */
	private LinearLayout generateLayout(Context context, int res) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setGravity(Gravity.CENTER);
		int dp17 = UIUtil.dip2px(17);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp17, dp17);
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(res);
		linearLayout.addView(imageView, lp);
		linearLayout.setBackgroundResource(R.drawable.icon_number_bg_selector);
		return linearLayout;
	}

	@Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        shareLayout.setOnClickListener(onClickListener);
        likeLayout.setOnClickListener(onClickListener);
        commentLayout.setOnClickListener(onClickListener);
    }

    public LayoutParams generateLayoutParam() {
        return new LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        shareLayout.setTag(tag);
        likeLayout.setTag(tag);
        commentLayout.setTag(tag);
    }

    /**
     * Reads child 0 of the like cell, which is the ImageView that generateLayout added.
     */
    public void updateInfo(boolean like, int likeNum, int evaluateNum) {
        ImageView likeIv = (ImageView) likeLayout.getChildAt(0);
        likeIv.setImageResource(like ? R.drawable.icon_heart_liked : R.drawable.icon_like);
    }
}
