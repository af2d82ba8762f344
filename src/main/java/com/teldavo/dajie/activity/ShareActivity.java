/*
 * A share sheet that takes the title, text, image path and target URL from intent extras and
 * prepares the AmayaSharePresenter singleton for them. Tapping one of the four targets hands the
 * same data to the presenter. QQ and Qzone first set the content and then share silently, while
 * the two WeChat targets go through shareToWeiXin with a flag for the moments feed. Every click,
 * including one on the backdrop parent view, finishes the activity. As an animation listener it
 * also fades in a backdrop view over two seconds.
 */
package com.teldavo.dajie.activity;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.teldavo.dajie.R;
import com.teldavo.dajie.presenter.AmayaSharePresenter;

public class ShareActivity extends Activity implements View.OnClickListener, Animation.AnimationListener{

    private static final String TAG = ShareActivity.class.getSimpleName();

    private View alphaView;
    private AmayaSharePresenter sharePresenter;
    private String targetUrl;
    private String title;
    private String content;
    private String path;
    private boolean toCircle;//直接分享到朋友圈

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        findViewById(R.id.share_to_qq_friend).setOnClickListener(this);
        findViewById(R.id.share_to_qzone).setOnClickListener(this);
        findViewById(R.id.share_to_weixin).setOnClickListener(this);
        findViewById(R.id.share_to_weixin_circle).setOnClickListener(this);
        findViewById(R.id.share_parent).setOnClickListener(this);
        // setStatusBarColor exists from API 21, and the status bar colour only takes effect with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        path = intent.getStringExtra("path");
        targetUrl = intent.getStringExtra("targetUrl");
        toCircle = intent.getBooleanExtra("to_circle", false);
        alphaView = findViewById(R.id.share_layout_alpha);
        sharePresenter = AmayaSharePresenter.instance();
        // Only the title and URL are given at setup; the text and image path are supplied per
        // click.
        sharePresenter.initPlatforms(this, title, targetUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only this activity's reference is dropped; the singleton from instance() itself is left
        // as it is.
        sharePresenter = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_to_qq_friend:
                sharePresenter.setShareContent(this, title, content, targetUrl, path);
                sharePresenter.slientShare(this, SHARE_MEDIA.QQ);
                break;
            case R.id.share_to_qzone:
                sharePresenter.setShareContent(this, title, content, targetUrl, path);
                sharePresenter.slientShare(this, SHARE_MEDIA.QZONE);
                break;
            case R.id.share_to_weixin:
                sharePresenter.shareToWeiXin(this, false, title, content, path, targetUrl);
                break;
            case R.id.share_to_weixin_circle:
                sharePresenter.shareToWeiXin(this,  true, title, content, path, targetUrl);
                break;
        }
        // Runs after every case, including the share_parent backdrop, so tapping outside the
        // targets dismisses the sheet.
        finish();
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Hides the backdrop while the entry animation runs, so it only shows once onAnimationEnd
        // fades it in.
        alphaView.setAlpha(0);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Each keyframe pairs a time fraction with an alpha. Over 2000 ms the alpha is 0.2 at 0
        // ms, 0.4 at 400 ms, 0.6 at 600 ms, 0.7 at 800 ms and 0.8 at 1000 ms, then climbs to 1.0
        // at 2000 ms.
        Keyframe kf0 = Keyframe.ofFloat(0f, 0.2f);
        Keyframe kf1 = Keyframe.ofFloat(0.2f, 0.4f);
        Keyframe kf2 = Keyframe.ofFloat(0.3f, 0.6f);
        Keyframe kf3 = Keyframe.ofFloat(0.4f, 0.7f);
        Keyframe kf4 = Keyframe.ofFloat(0.5f, 0.8f);
        Keyframe kf5 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofKeyframe(
                "alpha", kf0, kf1, kf2, kf3, kf4, kf5);
        ObjectAnimator alphaAnim = ObjectAnimator.ofPropertyValuesHolder(alphaView, pvhAlpha);
        alphaAnim.setDuration(2000);
        alphaAnim.start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
