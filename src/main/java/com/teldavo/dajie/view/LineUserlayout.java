/*
 * Shows a horizontal strip of 26dp user avatars, one ImageView per UserView, and opens that user's
 * profile when an avatar is tapped. setImagesData grows or shrinks the child list to match the new
 * data and stores the list. showView then binds each child to the item at the same index, storing
 * the user id and state as tags. onClick later reads those tags into the Intent extras. Images
 * load through the application's shared image loader.
 */
package com.teldavo.dajie.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.UserInfoActivity;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.adapter.FreshAdapter;
import com.teldavo.dajie.bean.UserView;
import com.teldavo.dajie.util.UIUtil;

import java.util.List;

public class LineUserlayout extends LinearLayout implements View.OnClickListener{

	private static final String TAG = LineUserlayout.class.getSimpleName();
    /**
     * The list bound last. It stays null until the first non-empty setImagesData call, which is
     * how that method tells a first fill from a resize.
     */
    private List<UserView> listData;
    private static final int NUMBER_COUNT = 7;

	public LineUserlayout(Context context) {
		super(context);
	}

	public LineUserlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineUserlayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP) public LineUserlayout(Context context, AttributeSet attrs, int defStyleAttr,
					int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

    /**
     * Needs listData to be set. The loop stops early if there are fewer children than items.
     */
    public void showView() {
        int childrenCount = listData.size();

        for (int i = 0; i < childrenCount; i++) {
            ImageView childrenView = (ImageView) getChildAt(i);
            if (childrenView == null) break;

            UserView userView = listData.get(i);
            String path = userView.getUserImagePath();
            // The plain tag holds the position, and the keyed tags below hold the id and state
            // that onClick reads.
            childrenView.setTag(i);
            childrenView.setTag(R.id.id_user_id, userView.getId());
            childrenView.setTag(R.id.id_user_state, userView.getState());
            // An empty path cancels any load still pending on a reused view, so a late image
            // cannot replace the default avatar.
            if (TextUtils.isEmpty(path)) {
                XApplication.getImageLoader().cancelDisplayTask(childrenView);
                childrenView.setImageResource(R.drawable.default_avator);
            } else if (path.startsWith("http")) {
                XApplication.getImageLoader().displayImage(path, childrenView, FreshAdapter.headerDIO);
            } else {
                XApplication.getImageLoader().displayImage("file://" + path, childrenView, FreshAdapter.headerDIO);
            }
        }
    }

    public void setImagesData(List<UserView> listData) {
        // Null or empty input leaves the current avatars and data as they are.
        if (listData == null || listData.isEmpty()) return;

        // One params object is shared by every child added here, giving each a 26dp square with a
        // 7dp right gap.
        LayoutParams lp = generateDefaultLayoutParams();
        int dp26 = UIUtil.dip2px(26);
        lp.height = dp26;
        lp.width = dp26;
        lp.rightMargin = UIUtil.dip2px(7);
        if (this.listData == null) {
            for (int i = 0; i < listData.size(); i++) {
                ImageView iv = generateImageView();
                addView(iv, lp);
            }
        } else {
            int oldViewCount = getChildCount();
            int newViewCount = listData.size();
            if (oldViewCount > newViewCount) {
                int c = oldViewCount - newViewCount;
                // Removes surplus views from the front. For example, with 5 children and 3 new
                // items it removes children 0 and 1, and showView rebinds the remaining 3.
                removeViews(0, c);
            } else if (oldViewCount < newViewCount) {
                for (int i = 0; i < newViewCount - oldViewCount; i++) {
                    ImageView iv = generateImageView();
                    addView(iv, lp);
                }
            }
        }

        this.listData = listData;
        showView();
    }

    private ImageView generateImageView() {
	    ImageView imgView = new ImageView(getContext());
        imgView.setOnClickListener(this);
        return imgView;
    }

	@Override
	public void onClick(View v) {
        // The casts unbox the tags that showView set, so the view must have been bound by showView
        // first.
        int id = (int) v.getTag(R.id.id_user_id);
        int state = (int) v.getTag(R.id.id_user_state);
        Intent intent = new Intent(getContext(), UserInfoActivity.class);
        intent.putExtra("userId", id);
        intent.putExtra("state", state);
        UIUtil.startActivity(getContext(), intent);

	}
}
