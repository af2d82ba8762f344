/*
 * Shows a coupon passed in the intent under "coupon": seller name and address go to text views,
 * and the whole coupon is handed to each direct child of the root layout that implements
 * ICouponDetail. Shaking the device asks the presenter to start a shake, lowers the coupon's
 * remaining count and plays a start sound. EventBus delivers updated Coupon objects and a
 * shake-over event on the main thread, the latter playing a second sound. The shake sensor is
 * stopped in onPause and restarted in onResume; the sound pool, detector and EventBus registration
 * are released in onDestroy.
 */
package com.teldavo.dajie.activity;

import android.app.Service;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.bean.Coupon;
import com.teldavo.dajie.presenter.AmayaSharePresenter;
import com.teldavo.dajie.presenter.ICouponDetailPresenter;
import com.teldavo.dajie.presenter.impl.CouponDetailPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.squareup.seismic.ShakeDetector;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.view.ICouponDetail;

import de.greenrobot.event.EventBus;

public class CouponDetailActivity extends BaseActivity<ICouponDetailPresenter> implements ShakeDetector.Listener, View.OnClickListener {

    private Coupon coupon;
    private TextView textFrom, textAddress, textPrizeDesc, textRuleTip;
    private LinearLayout rootLayout;
    /**
     * Both start false and flip on each click; e.g. the first click calls setSingleLine(false),
     * expanding the text, and the second collapses it again.
     */
    private boolean singleLinePrize, singleLine;
    private ShakeDetector shakeDetector;
    private SoundPool amayaSound;
    /**
     * 0 until the matching sound is first loaded; the two sound paths load on the first play and
     * replay the stored id afterwards.
     */
    private int shakeStartId, shakeOverId;
    private float notifyVolume = 7.0f;


    @Override
    protected ICouponDetailPresenter setIAmayaPresenter() {
        return new CouponDetailPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
        showBackIcon();
        addRightTextView(R.string.umeng_socialize_share).setOnClickListener(this);
        // finish() does not stop onCreate, so when the extra is missing the sound pool, detector
        // and EventBus registration below are still set up.
        coupon = (Coupon) getIntent().getSerializableExtra("coupon");
        if (coupon == null) {
            finish();
        } else {
            setTitle(coupon.getName());
            initView();
            // Reuses the EventBus handler to fill the views from the intent's coupon.
            onEventMainThread(coupon);
        }
        // At most two sounds play at once, on the system audio stream.
        amayaSound = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        initShake();
        // Registration lets the onEventMainThread methods receive posted Coupon and ShakeOverEvent
        // objects on the main thread.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        rootLayout = (LinearLayout) findViewById(R.id.coupon_detail_parent);
        textFrom = (TextView) findViewById(R.id.coupon_detail_from);
        textAddress = (TextView) findViewById(R.id.coupon_detail_address);
        textPrizeDesc = (TextView) findViewById(R.id.coupon_detail_prize_desc);
        textRuleTip = (TextView) findViewById(R.id.coupon_detail_rule_tip);
        findViewById(R.id.coupon_detail_way_prize_users).setOnClickListener(this);
        findViewById(R.id.coupon_detail_from_layout).setOnClickListener(this);
        findViewById(R.id.coupon_detail_rule_layout).setOnClickListener(this);
        findViewById(R.id.coupon_detail_see_layout).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered before the pool is released, so no shake-over event can reach a released
        // pool afterwards.
        EventBus.getDefault().unregister(this);
        if (amayaSound != null) {
            amayaSound.autoPause();
            amayaSound.release();
            amayaSound = null;
        }
        if (shakeDetector != null) {
            shakeDetector.stop();
            shakeDetector = null;
        }
    }

    private void initShake() {
        SensorManager sensorManger = (SensorManager) this.getSystemService(Service.SENSOR_SERVICE);
        shakeDetector = new ShakeDetector(this);
        shakeDetector.start(sensorManger);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stopped while another screen is on top; a start while started does nothing.
        shakeDetector.start((SensorManager) getSystemService(Service.SENSOR_SERVICE));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the sensor listener while the screen is not in front; onResume starts it again.
        shakeDetector.stop();
    }

    @Override
    public void hearShake() {
        // startShake is called before the count check, so the presenter is asked even when no
        // shakes remain; its result only decides whether the sound plays.
        boolean shake = amayaPresenter.startShake();
        // getWinning is the shake count, lowered only on this local copy; e.g. 3 becomes 2 after a
        // shake, and at 0 a toast is shown instead.
        if (coupon.getWinning() > 0) {
            coupon.setWinning(coupon.getWinning() - 1);
            if (shake) {
                if (amayaSound != null) {
                    // load the sound on first use and play it once loaded
                    if (shakeStartId == 0) {
                        shakeStartId = amayaSound.load(this, R.raw.shake_start, Integer.MAX_VALUE);
                        // A SoundPool has one load listener, so this one and the one set for the
                        // shake-over sound replace each other; each plays its own fixed id
                        // whatever sampleId is passed in.
                        amayaSound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                            @Override
                            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                                amayaSound.play(shakeStartId, notifyVolume, notifyVolume, 1, 0, 1.0f);
                            }
                        });
                    } else amayaSound.play(shakeStartId, notifyVolume, notifyVolume, 1, 0, 1.0f);
                }
            }
        } else {
            ToastUtil.show(R.string.shake_count_empty, true);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AmayaSharePresenter.instance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The share text view added in onCreate carries this id.
            case R.id.id_title_ok:
                AmayaSharePresenter.instance().shareFreshBean(this, coupon);
                break;
            case R.id.coupon_detail_from_layout:
                if (coupon != null) {
                    Intent intent = new Intent(this, SellerInfoActivity.class);
                    intent.putExtra("sellerId", coupon.getSellerId());
                    UIUtil.startActivity(this, intent);
                }
                break;
            case R.id.coupon_detail_see_layout:
                textPrizeDesc.setSingleLine(singleLinePrize);
                singleLinePrize = !singleLinePrize;
                break;
            case R.id.coupon_detail_rule_layout:
                textRuleTip.setSingleLine(singleLine);
                singleLine = !singleLine;
                break;
            case R.id.coupon_detail_way_prize_users:
                if (coupon != null) {
                    Intent intent = new Intent(this, PrizeUsersActivity.class);
                    intent.putExtra("id", coupon.getId());
                    UIUtil.startActivity(this, intent);
                }
                break;
        }
    }


    /**
     * Only direct children of rootLayout are checked; an ICouponDetail view nested deeper does not
     * get the coupon.
     */
    public void onEventMainThread(Coupon coupon) {
        if (coupon != null) {
            int count = rootLayout.getChildCount();
            textFrom.setText(coupon.getSellerName());
            textAddress.setText(coupon.getSellerAddress());
            for (int i = 0; i < count; i++) {
                View view = rootLayout.getChildAt(i);
                if (view instanceof ICouponDetail) {
                    ((ICouponDetail) view).updateData(coupon);
                }
            }
        }
    }


    /**
     * Loads the end-of-shake sound on first use and plays it once loaded, then replays the stored
     * id on later events.
     */
    public void onEventMainThread(AmayaEvent.ShakeOverEvent event) {
        if (shakeOverId == 0) {
            shakeOverId = amayaSound.load(this, R.raw.shark_window, Integer.MAX_VALUE);
            amayaSound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    amayaSound.play(shakeOverId, notifyVolume, notifyVolume, 1, 0, 1.0f);
                }
            });
        } else amayaSound.play(shakeOverId, notifyVolume, notifyVolume, 1, 0, 1.0f);
    }
}
