package com.teldavo.dajie.presenter.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.teldavo.dajie.R;
import com.teldavo.dajie.bean.Coupon;
import com.teldavo.dajie.model.CouponModel;
import com.teldavo.dajie.presenter.ICouponDetailPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.view.ShakeLayout;

import de.greenrobot.event.EventBus;

/**
 * 优惠详情：加载优惠、摇一摇抽奖。The coupon comes from the "coupon" extra and is loaded again from
 * the server; the loaded coupon reaches the activity as a Coupon event. A shake opens the
 * ShakeLayout doors and asks the server for a prize; the answer is toasted.
 */
public class CouponDetailPresenter extends AmayaPresenter implements ICouponDetailPresenter {

    private Coupon coupon;
    private ShakeLayout shakeLayout;

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // Runs before the activity reads the extra, so the presenter reads it itself.
        coupon = (Coupon) activity.getIntent().getSerializableExtra("coupon");
        shakeLayout = (ShakeLayout) activity.findViewById(R.id.coupon_detail_shake);
        EventBus.getDefault().register(this);
        if (coupon != null) {
            CouponModel.instance().loadData(coupon.getId());
        }
    }

    /**
     * Starts the door animation and the prize request. Returns false when no shake is left or
     * the doors are still moving; the activity counts the shake down itself.
     */
    @Override
    public boolean startShake() {
        if (coupon == null || coupon.getWinning() <= 0) {
            return false;
        }
        if (!shakeLayout.startShake()) {
            return false;
        }
        CouponModel.instance().shakeWinningNumber(coupon.getId());
        return true;
    }

    /**
     * Toasts the answer and loads the coupon again, for its winner count and the shakes left.
     */
    public void onEventMainThread(AmayaEvent.ShakeWinningNumber event) {
        if (event.success) {
            ToastUtil.show(R.string.shake_win_success, true);
        } else {
            ToastUtil.show(TextUtils.isEmpty(event.msg) ? mActivity.getString(R.string.shake_win_failed) : event.msg, true);
        }
        CouponModel.instance().loadData(coupon.getId());
    }

    /**
     * The loaded coupon (the activity shows it): its shakes left, as the server counts them,
     * replace the count on the activity's coupon.
     */
    public void onEventMainThread(Coupon loaded) {
        if (coupon != null && loaded.getId() == coupon.getId()) {
            coupon.setWinning(loaded.getWinning());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (shakeLayout != null) {
            shakeLayout.onDestroy();
        }
    }
}
