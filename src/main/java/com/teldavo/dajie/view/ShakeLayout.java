/*
 * Plays a shake reveal: two stacked image panels fold open about their outer edges, a centered
 * image spins in while growing, then after a pause spins out while the panels fold shut. Control
 * passes through animation callbacks: the top panel's animator reports to this view's own listener
 * methods, both center animations report to centerAnimation, and a one-second Handler message
 * bridges the spin-in's end to the spin-out. The flags startShake, finishShake, startCenter and
 * finishCenter mark the running phase and block re-entry into each step.
 */
package com.teldavo.dajie.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teldavo.dajie.R;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.UIUtil;

import de.greenrobot.event.EventBus;

public class ShakeLayout extends FrameLayout implements Animator.AnimatorListener {

    private ImageView topImg;
    private ImageView bottomImg;
    private ImageView centerImg;
    /**
     * Door swings and the center scale each take 2000 ms; the spin-in rotation runs twice this,
     * 4000 ms.
     */
    private static final long DOOR_DURATION = 2000L;
    private static final long CENTER_DURATION = 2000L;
    /**
     * Set during the opening swing; while set, the door start callback launches the spin-in.
     */
    private boolean startShake;
    private boolean finishShake;
    private boolean finishCenter;
    private boolean onDestroy = false;
    /**
     * Shared by the spin-in rotation and the spin-out animator; startCenter is set only during
     * spin-in and finishCenter only during spin-out, which tells the two apart.
     */
    private Animator.AnimatorListener centerAnimation = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            AmayaLog.e("amaya", "centerAnimation.onAnimationStart()" + "..." + "finishCenter=" + finishCenter + "--finishShake=" + finishShake + "--startCenter=" + startCenter + "--startShake=" + startShake);
            // The spin-out starting is what closes the panels, so both exit motions run together
            // for 2000 ms.
            if (finishCenter) {
                shakeFinish();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // After onDestroy the sequence stops here: no hide is scheduled and centerImg keeps
            // its state.
            if (onDestroy) {
                return;
            }
            // The 4000 ms spin-in has ended; any earlier pending message is dropped so only one
            // hide runs, one second from now.
            if (startCenter) {
                startCenter = !startCenter;
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 1000L);
            } else if (finishCenter) {
                finishCenter = !finishCenter;
                centerImg.setVisibility(GONE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Every message, whatever its what, starts the spin-out; the code here sends only message 0.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideCenterImg();
        }
    };


    public ShakeLayout(Context context) {
        super(context);
        init(context);
    }

    public ShakeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Two full-width panels, each amayaWidth/3 tall, form a column under a square center image of
     * the same side. Example: amayaWidth 1080 gives 360 px panels and a 360 x 360 center.
     * INVISIBLE keeps the center's layout space while hiding it.
     */
    private void init(Context context) {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        int thirdWidth = UIUtil.amayaWidth / 3;
        LinearLayout.LayoutParams doorLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, thirdWidth);
        topImg = new ImageView(context);
        topImg.setImageResource(R.drawable.coupon_shake_door_bottom);
        ll.addView(topImg, doorLP);
        bottomImg = new ImageView(context);
        bottomImg.setImageResource(R.drawable.coupon_shake_door_top);
        bottomImg.setScaleType(ImageView.ScaleType.FIT_XY);
        topImg.setScaleType(ImageView.ScaleType.FIT_XY);
        ll.addView(bottomImg, doorLP);
        addView(ll);

        centerImg = new ImageView(context);
        centerImg.setImageResource(R.drawable.chrome);
        LayoutParams centerLP = new LayoutParams(thirdWidth, thirdWidth);
        centerLP.gravity = Gravity.CENTER;
        addView(centerImg, centerLP);
        centerImg.setVisibility(INVISIBLE);
    }


    /**
     * Returns false and changes nothing while either door animation runs. Only the top panel's
     * animation carries the listener, so its start launches the spin-in and its end clears
     * startShake.
     */
    public boolean startShake() {
        if (startShake || finishShake) {
            return false;
        }
        AmayaLog.e("amaya", "startShake()()" + "...");
        startShake = true;
        ViewPropertyAnimator topAnimation = topImg.animate().rotationX(-90).setDuration(DOOR_DURATION).setListener(this);
        ViewPropertyAnimator botAnimation = bottomImg.animate().rotationX(90).setDuration(DOOR_DURATION);
        int halfWidth = UIUtil.amayaWidth / 2;
        topImg.setPivotX(halfWidth);
        // The top panel hinges on its top edge and turns to -90 degrees, edge-on to the viewer.
        topImg.setPivotY(0);
        bottomImg.setPivotX(halfWidth);
        // getY is the bottom panel's offset in the column, equal to the top panel's height once
        // laid out; with equal heights this hinges it on its bottom edge.
        bottomImg.setPivotY(bottomImg.getY());
        topAnimation.start();
        botAnimation.start();
        return true;
    }

    /**
     * Ignored while any door animation runs or after onDestroy. Called from the spin-out start,
     * the opening ended about 3000 ms earlier, so startShake is already clear.
     */
    public void shakeFinish() {
        AmayaLog.e("amaya", "shakeFinish()" + "...");
        if (finishShake || startShake || onDestroy) {
            return;
        }
        finishShake = true;
        // startShake is false when this starts, so the door start callback does not spin the
        // center in again.
        ViewPropertyAnimator topAnimation = topImg.animate().rotationX(0).setDuration(DOOR_DURATION).setListener(this);
        ViewPropertyAnimator botAnimation = bottomImg.animate().rotationX(0).setDuration(DOOR_DURATION);
        topAnimation.start();
        botAnimation.start();
    }

    private boolean startCenter;

    /**
     * Scale runs 0, 0.3, 0.8, overshoots to 1.5, settles via 1.2 to 1.0 over 2000 ms, while
     * rotation turns 5 x 360 = 1800 degrees over 4000 ms. The set is built once and reused; only
     * the rotation reports to centerAnimation, so spin-in ends with the longer part.
     */
    private void showCenterImg() {
        if (startCenter) {
            return;
        }
        AmayaLog.e("amaya", "showCenterImg()" + "...");
        centerImg.setVisibility(VISIBLE);
        startCenter = true;
        if (startCenterAnim == null) {
            Keyframe kf0 = Keyframe.ofFloat(0f, 0f);
            Keyframe kf1 = Keyframe.ofFloat(.2f, 0.3f);
            Keyframe kf2 = Keyframe.ofFloat(.5f, 0.8f);
            Keyframe kf3 = Keyframe.ofFloat(.8f, 1.5f);
            Keyframe kf4 = Keyframe.ofFloat(.9f, 1.2f);
            Keyframe kf5 = Keyframe.ofFloat(1.0f, 1.0f);

            Keyframe rf0 = Keyframe.ofFloat(0f, 0f);
            Keyframe rf1 = Keyframe.ofFloat(1f, 5 * 360);

            PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe("scaleX", kf0, kf1, kf2, kf3, kf4, kf5);
            PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe("scaleY", kf0, kf1, kf2, kf3, kf4, kf5);
            PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe("rotation", rf0, rf1);

            ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(centerImg, pvhScaleX, pvhScaleY);
            scaleAnim.setDuration(CENTER_DURATION);
            centerRotateStartAnim = ObjectAnimator.ofPropertyValuesHolder(centerImg, pvhRotation);
            centerRotateStartAnim.setDuration(CENTER_DURATION * 2);
            centerRotateStartAnim.addListener(centerAnimation);

            startCenterAnim = new AnimatorSet();
            startCenterAnim.playTogether(scaleAnim, centerRotateStartAnim);
            startCenterAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        startCenterAnim.start();
    }

    private ObjectAnimator hideCenterAnim;
    private ObjectAnimator centerRotateStartAnim;
    private ObjectAnimator startDoorAnim;
    private ObjectAnimator hideDoorAnim;
    private ObjectAnimator centerRotateHideAnim;

    /**
     * Posts the shake-over event to EventBus before animating. Scale pulses 1 to 1.3 then shrinks
     * to 0 while rotation turns -750 degrees, all in 2000 ms; finishCenter blocks a second run
     * until it ends.
     */
    private void hideCenterImg() {
        if (finishCenter || onDestroy) {
            return;
        }
        EventBus.getDefault().post(new AmayaEvent.ShakeOverEvent());
        AmayaLog.e("amaya", "hideCenterImg()()" + "...");
        finishCenter = true;
        if (hideCenterAnim == null) {
            Keyframe kf0 = Keyframe.ofFloat(0f, 1f);
            Keyframe kf1 = Keyframe.ofFloat(.2f, 1.3f);
            Keyframe kf2 = Keyframe.ofFloat(.3f, 1f);
            Keyframe kf3 = Keyframe.ofFloat(.4f, 0.8f);
            Keyframe kf4 = Keyframe.ofFloat(.5f, 0.5f);
            Keyframe kf5 = Keyframe.ofFloat(1.0f, 0f);
            PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe("scaleX", kf0, kf1, kf2, kf3, kf4, kf5);
            PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe("scaleY", kf0, kf1, kf2, kf3, kf4, kf5);

            Keyframe rf0 = Keyframe.ofFloat(0f, 0f);
            Keyframe rf1 = Keyframe.ofFloat(1f, -750f);
            PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe("rotation", rf0, rf1);

            hideCenterAnim = ObjectAnimator.ofPropertyValuesHolder(centerImg, pvhScaleX, pvhScaleY, pvhRotation);
            hideCenterAnim.setDuration(CENTER_DURATION);
            hideCenterAnim.addListener(centerAnimation);
        }

        hideCenterAnim.start();
    }


    @Override
    public void onAnimationStart(Animator animation) {
        AmayaLog.e("amaya", "doorAnimation.onAnimationStart()" + "..." + "startCenter=" + startCenter + "--startShake=" + startShake + "--finishCenter=" + finishCenter + "--finishShake=" + finishShake);
        if (startShake) {
            showCenterImg();
        }
    }

    /**
     * Clears whichever door flag is set; the start and finish guards keep both from being true at
     * once.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (onDestroy) {
            return;
        }
        if (startShake) {
            startShake = !startShake;
        } else if (finishShake) {
            finishShake = !finishShake;
        }
    }


    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    private AnimatorSet startCenterAnim;

    /**
     * Only raises the flag read by the end callbacks, hideCenterImg and shakeFinish; nothing is
     * cancelled here.
     */
    public void onDestroy() {
        onDestroy = true;
    }
}
