/*
 * Displays images full screen, either as a swipeable pager over a list of paths or as one zoomable
 * image. onCreate picks the mode from the launching intent: a "beans" list builds the pager,
 * starting at "index", while a lone "path" builds a FrameLayout with a touch image view in code.
 * The current page is kept in position and len, which onPageSelected, the page counter and
 * deletion all share. In edit mode ("fromEdit") a confirmed delete posts a removal event, drops
 * the image from the adapter and closes once none remain. dispatchTouchEvent turns quick taps in
 * the pager mode into a title toggle or a close.
 */
package com.teldavo.dajie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.teldavo.dajie.R;
import com.teldavo.dajie.presenter.IAmayaPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AnimUtil;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.view.AmayaPhotoPagerAdapter;
import com.teldavo.dajie.view.AmayaTouchImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ImgViewActivity  extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
    private String TAG = ImgViewActivity.class.getSimpleName();
    private ImageView delTextView;
    private TextView indexView;
    private ImageView backView;

    private RelativeLayout topView;

    private ViewPager viewPager;

    private TextView pageTextView;

    /**
     * Backs the pager; position indexes into its items.
     */
    AmayaPhotoPagerAdapter pagerAdapter;

    /**
     * Image list from the intent; null selects the single-image mode.
     */
    private ArrayList<String> beans;

    /**
     * Current page index, set by onPageSelected and read when deleting.
     */
    private int position;

    private long startTime;

    private float startX;

    /**
     * Count of images left; decremented on each delete, and the activity finishes when it reaches
     * zero.
     */
    private int len;

    /**
     * When true, shows the delete button and makes taps toggle the top bar instead of closing.
     */
    private  boolean fromEdit;

    /**
     * Starting page taken from the intent extra, default 0.
     */
    private int index;

    @Override
    protected IAmayaPresenter setIAmayaPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without an intent there is nothing to show, so the activity closes at once.
        if(null == intent) {
            finish();
        } else {

            fromEdit = getIntent().getBooleanExtra("fromEdit",false);

            String path = intent.getStringExtra("path");

            beans = intent.getStringArrayListExtra("beans");

            // At least one of a path or a list is required; with neither the activity closes
            // before any layout is set.
            if(TextUtils.isEmpty(path) && beans == null) {
                finish();
                return;
            }

            if(null != beans) {
                len = beans.size();
                setContentView(R.layout.activity_img_view);
                indexView = (TextView) findViewById(R.id.amaya_img_index);
                delTextView = (ImageView) findViewById(R.id.amaya_img_vp_del);
                backView = (ImageView) findViewById(R.id.amaya_img_vp_back);
                topView = (RelativeLayout) findViewById(R.id.amaya_img_vp_top);
                backView.setOnClickListener(this);
                // The delete button is only made visible and clickable in edit mode.
                if(fromEdit) {
                    delTextView.setVisibility(View.VISIBLE);
                    delTextView.setOnClickListener(this);
                }
                pageTextView = (TextView) findViewById(R.id.amaya_img_vp_pagetext);
                viewPager = (ViewPager) findViewById(R.id.amaya_img_vp);
                viewPager.setOnPageChangeListener(this);
                pagerAdapter = new AmayaPhotoPagerAdapter(this);
                pagerAdapter.addAll(true,beans);
                viewPager.setAdapter(pagerAdapter);
                // position is seeded from index so that a delete and the counter refer to the
                // right image before the first swipe.
                index  = intent.getIntExtra("index", 0);
                position = index;
                viewPager.setCurrentItem(index);
                // Keeps up to four pages on each side of the current one alive.
                viewPager.setOffscreenPageLimit(4);
                // The counter is 1-based, so starting at index 2 of 5 images shows "3/5".
                initPage(index + 1,len);
            } else {
                // Single-image mode: the view tree is built in code with a black background.
                FrameLayout rootLayout = new FrameLayout(this);
                rootLayout.setBackgroundResource(R.color.black);
                AmayaTouchImageView img = new AmayaTouchImageView(this);
                // These ids let onClick tell an image tap from a tap on the surrounding root
                // layout.
                img.setId(R.id.id_touch_image);
                img.setMinScale(0.7f);
                img.setOnClickListener(this);
                rootLayout.addView(img);
                indexView = new TextView(this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                rootLayout.addView(indexView,params);
                rootLayout.setOnClickListener(this);
                rootLayout.setId(R.id.id_comment_img);
                setContentView(rootLayout);
                if(path.startsWith("http")) {
                    XApplication.getImageLoader().displayImage(path,img);
                } else {
                    XApplication.getImageLoader().displayImage("file://" + path, img);
                }
            }
            // Runs for both modes; in the single-image mode beans is null, so initView changes
            // nothing.
            initView();
            hideTitleBar();
            setTitle(R.string.title_activity_pic_show);
        }
    }

    private void initView() {
        // When only viewing a list, the top bar is hidden and the bottom counter is shown instead.
        if(!fromEdit && null != beans) {
            topView.setVisibility(View.GONE);
            indexView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes to pageTextView in the top bar in edit mode and to indexView otherwise, matching the
     * view that initView leaves visible.
     */
    private void initPage(int index,int len) {
        if(fromEdit) {
            pageTextView.setText(String.format("%1$d/%2$d",index,len));
        } else {
            indexView.setText(String.format("%1$d/%2$d", index, len));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.amaya_img_vp_del) {
            new MaterialDialog.Builder(this)
                    .content(R.string.dialog_eidt)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // The item is read before removal so the event carries the deleted
                            // path and its former position.
                            String media = pagerAdapter.getItem(position);
                            EventBus.getDefault().post(new AmayaEvent.RemoveImgFromViewPager(media,position));
                            pagerAdapter.remove(position);
                            len --;
                            // After removal the same position holds the next image, so deleting
                            // position 1 of 3 shows "2/2".
                            initPage(position+ 1, pagerAdapter.getCount());
                            if(len == 0) {
                                finish();
                            }
                            ToastUtil.show(XApplication.getContext().getString(R.string.delete_ok),true);
                        }
                    })
                    .show();
        } else if(view.getId() == R.id.amaya_img_vp_back) {
            finish();
        } else if(view.getId() == R.id.id_comment_img) {
            // The root layout only exists in the single-image mode; there, edit mode toggles the
            // top bar and viewing closes.
            if(fromEdit) {
                toggleTitleView();
            } else {
                finish();
            }
        } else if(view.getId() == R.id.id_touch_image) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stored so that a later delete removes the image now on screen.
        this.position = position;
        initPage(position + 1, len);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void toggleTitleView() {
        // Chooses the animation by visibility: slide in when GONE, otherwise slide out.
        if(topView.getVisibility() == View.GONE) {
            AnimUtil.showView(topView,5, R.anim.push_up_in, null);
        } else {
            AnimUtil.hideView(topView,5, R.anim.push_up_out,true,null);
        }
    }

    /**
     * A quick tap below the top area toggles the title bar in edit mode,
     * otherwise it closes the viewer; horizontal swipes go to the pager.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only intercepts in the pager mode; touches above y = 200 px always pass through to the
        // views.
        boolean result = true;
        if(null != viewPager) {
            if (ev.getY() < 200.0f) {
                result = super.dispatchTouchEvent(ev);
            } else {
                if (ev.getAction() == MotionEvent.ACTION_MASK) {
                    result = super.dispatchTouchEvent(ev);
                } else {
                    // The down time and x position are kept for measuring the matching up.
                    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                        // startTime stays 0 until the first down below the top area, so an earlier
                        // up is passed through unmeasured.
                        startTime = System.currentTimeMillis();
                        startX = ev.getX();
                    } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                        if (startTime > 0) {
                            long dis = System.currentTimeMillis() - startTime;
                            float xdis = ev.getX() - startX;
                            // An up within 300 ms is judged by horizontal travel: a down at x=400
                            // and an up at x=250 travel 150 px and go to the pager as a swipe,
                            // while an up at x=380 counts as a tap.
                            if (dis < 300) {
                                if(Math.abs(xdis) > 100.0f) {
                                    result = super.dispatchTouchEvent(ev);
                                } else {
                                    if(fromEdit) {
                                        toggleTitleView();
                                    } else {
                                        finish();
                                    }
                                }
                                // A tap returns here without passing the up on, so child views
                                // never receive it.
                                return result;
                            }


                        }
                    }
                    // Downs, moves and slower ups reach the views normally.
                    result = super.dispatchTouchEvent(ev);
                }
            }
        } else {
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

}
