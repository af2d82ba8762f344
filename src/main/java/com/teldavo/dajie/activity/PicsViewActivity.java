/*
 * Full-screen image viewer with two modes, chosen from the intent. A "beans" list of IPhotoBean is
 * shown in a ViewPager with page text, and a "path" alone is shown as one zoomable image in a
 * layout built in code. With fromEdit, the pager mode shows a top bar with a delete button.
 * Deleting posts RemoveImgFromViewPager with the path and position and removes the page, and the
 * viewer closes when no images are left. dispatchTouchEvent finds quick taps on the pager: a tap
 * toggles the top bar in edit mode or closes the viewer otherwise, and swipes pass through to the
 * pager.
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
import com.teldavo.dajie.bean.IPhotoBean;
import com.teldavo.dajie.presenter.IAmayaPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AnimUtil;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.view.AmayaImagePagerAdapter;
import com.teldavo.dajie.view.AmayaTouchImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PicsViewActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private String TAG = PicsViewActivity.class.getSimpleName();
    private ViewPager viewPager;
    private TextView indexView;
    private TextView pageTextView;
    private ImageView delTextView;
    private ImageView backView;
    private RelativeLayout topView;

    /**
     * The starting page, from the "index" extra, 0 when absent.
     */
    private int index;

    /**
     * Edit mode, from the "fromEdit" extra. It enables delete and lets taps toggle the top bar.
     */
    private boolean fromEdit;
    /**
     * The current page, updated by onPageSelected. Delete acts on this page.
     */
    private int position;

    private ArrayList<IPhotoBean> beans;

    AmayaImagePagerAdapter pagerAdapter;
    /**
     * The number of images left. It drops by one on each delete, and the viewer closes when it
     * reaches 0.
     */
    private int len;

    @Override
    protected IAmayaPresenter setIAmayaPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {

            fromEdit = getIntent().getBooleanExtra("fromEdit", false);

            String path = intent.getStringExtra("path");
            beans = (ArrayList<IPhotoBean>) intent.getSerializableExtra("beans");

            // At least one of path or beans is needed. When both are given, beans takes the pager
            // branch.
            if (TextUtils.isEmpty(path) && beans == null) {
                finish();
                return;
            }

            if (beans != null) {
                len = beans.size();
                setContentView(R.layout.activity_img_view);
                indexView = (TextView) findViewById(R.id.amaya_img_index);
                delTextView = (ImageView) findViewById(R.id.amaya_img_vp_del);
                backView = (ImageView) findViewById(R.id.amaya_img_vp_back);
                topView = (RelativeLayout) findViewById(R.id.amaya_img_vp_top);
                backView.setOnClickListener(this);
                if (fromEdit) {
                    delTextView.setVisibility(View.VISIBLE);
                    delTextView.setOnClickListener(this);
                }
                pageTextView = (TextView) findViewById(R.id.amaya_img_vp_pagetext);
                viewPager = (ViewPager) findViewById(R.id.amaya_img_vp);
                viewPager.setOnPageChangeListener(this);
                pagerAdapter = new AmayaImagePagerAdapter(this);
                pagerAdapter.addAll(true, beans);
                viewPager.setAdapter(pagerAdapter);

                index = intent.getIntExtra("index", 0);
                position = index;
                viewPager.setCurrentItem(index);
                // Keeps up to four pages on each side of the current one alive, so short swipes
                // need not rebuild pages.
                viewPager.setOffscreenPageLimit(4);
                // Page text is 1-based. Starting at index 2 of 5 images shows "3/5".
                initPage(index + 1, len);
            } else {
                // Single-image mode: a black frame holding a touch image that zooms out to 0.7,
                // and an index text at the bottom centre that stays empty.
                FrameLayout rootLayout = new FrameLayout(this);
                rootLayout.setBackgroundResource(R.color.black);
                AmayaTouchImageView img = new AmayaTouchImageView(this);
                img.setId(R.id.id_touch_image);
                img.setMinScale(0.7f);
                img.setOnClickListener(this);
                rootLayout.addView(img);
                indexView = new TextView(this);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                rootLayout.addView(indexView, lp);
                rootLayout.setOnClickListener(this);
                rootLayout.setId(R.id.id_comment_img);
                setContentView(rootLayout);

                if (path.startsWith("http")) {
                    XApplication.getImageLoader().displayImage(path, img);
                } else {
                    XApplication.getImageLoader().displayImage("file://" + path, img);
                }

            }
            // Runs in both modes but acts only in pager mode without fromEdit.
            initView();
            hideTitleBar();
            setTitle(R.string.title_activity_pic_show);
        }
    }

    private void initView() {
        //查看展示页面，默认隐藏
        if (!fromEdit && beans != null) {
            topView.setVisibility(View.GONE);
            indexView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes "index/len" to the top bar's page text in edit mode, or to the index text otherwise.
     * Callers pass a 1-based index.
     */
    private void initPage(int index, int len) {
        if (fromEdit) {
            pageTextView.setText(String.format("%1$d/%2$d", index, len));
        } else {
            indexView.setText(String.format("%1$d/%2$d", index, len));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.amaya_img_vp_del) {
            new MaterialDialog.Builder(this).content(R.string.dialog_eidt)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            IPhotoBean item = pagerAdapter.getItem(position);
                            // The event is posted before the removal, so its path comes from the
                            // item still in the adapter.
                            EventBus.getDefault().post(
                                    new AmayaEvent.RemoveImgFromViewPager(item.getImagePath(), position));
                            pagerAdapter.remove(position);
                            len--;
                            // Shows position+1 against the new count. Deleting the 3rd of 5 images
                            // shows "3/4".
                            initPage(position + 1, pagerAdapter.getCount());
                            // Deleting the last image closes the viewer, and the toast below still
                            // shows.
                            if (len == 0) {
                                finish();
                            }
                            //删除图片成功
                            ToastUtil.show(XApplication.getContext().getString(R.string.delete_ok), true);
                        }
                    }).show();
        } else if (view.getId() == R.id.amaya_img_vp_back) {
            finish();
        } else if (view.getId() == R.id.id_comment_img) {
            if (fromEdit) {
                toggleTitleView();
            } else {
                finish();
            }
        } else if (view.getId() == R.id.id_touch_image) {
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
        // Keeps position and the page text in step with swipes, so delete removes the page on
        // screen.
        this.position = position;
        initPage(position + 1, len);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Slides the top bar in when it is gone, and out otherwise.
     */
    private void toggleTitleView() {

        if (topView.getVisibility() == View.GONE) {
            AnimUtil.showView(topView, 5, R.anim.push_up_in, null);
        } else {
            AnimUtil.hideView(topView, 5, R.anim.push_up_out, true, null);
        }

    }

    /**
     * startTime and startX are the time and x of the last ACTION_DOWN handled below. startTime
     * stays 0 until the first one, so an UP with no earlier DOWN is never taken as a tap.
     */
    private long startTime;
    private float startX;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean retValue;// true = 屏蔽，false = 不屏蔽
        if (viewPager != null) {

            // Touches whose y is under 200 px skip the tap check, so views in that band still get
            // their clicks normally.
            if (ev.getY() < 200) {
                return super.dispatchTouchEvent(ev);
            }

            if (ev.getAction() == MotionEvent.ACTION_MASK) {
                return super.dispatchTouchEvent(ev);
            }

            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                startTime = System.currentTimeMillis();
                startX = ev.getX();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                if (startTime > 0) {
                    long dis = System.currentTimeMillis() - startTime;
                    float disX = ev.getX() - startX;
                    // A tap is an UP within 300 ms of its DOWN. If the finger moved more than 100
                    // px sideways, it is a swipe and goes to the pager. For example, down at x 400
                    // and up at x 250 gives a disX of -150, so it passes on; up at x 380 counts as
                    // a tap.
                    if (dis < 300) {

                        if (Math.abs(disX) > 100) {
                            return super.dispatchTouchEvent(ev);
                        }
                        if (fromEdit) {
                            toggleTitleView();
                        } else {
                            finish();
                        }
                        // Consuming the UP keeps it from the pager's children, so the tap is not
                        // also handled as a click there.
                        return true;
                    }
                }
            }

            // DOWN, MOVE, slow UPs and other events all use normal dispatch.
            retValue = super.dispatchTouchEvent(ev);
        } else {
            // Single-image mode has no pager, so every touch uses normal dispatch and the views'
            // click listeners.
            retValue = super.dispatchTouchEvent(ev);
        }
        return retValue;
    }
}
