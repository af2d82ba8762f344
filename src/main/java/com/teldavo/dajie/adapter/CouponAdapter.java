/*
 * Lists coupons as rows with a full-width image at two-thirds height, new and struck-through old
 * prices, name, country, winner count and a countdown. updateStateInfo switches a row between
 * running and finished, both when a row is bound and when the CountingView reports through
 * countingFinished that its countdown has ended. That callback changes the coupon's status and
 * refreshes the list.
 */
package com.teldavo.dajie.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.Coupon;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.view.CountingView;

import java.util.List;

public class CouponAdapter extends AmayaAdapter<Coupon> implements View.OnClickListener, CountingView.ICountingListener {
    public static class ViewHolder {
        @Bind(R.id.item_coupon_img)
        ImageView imgView;
        @Bind(R.id.item_coupon_state)
        TextView stateView;
        @Bind(R.id.item_coupon_time)
        CountingView timeView;
        @Bind(R.id.item_coupon_join)
        TextView joinView;
        @Bind(R.id.item_coupon_price_new)
        TextView priceNewView;
        @Bind(R.id.item_coupon_price_old)
        TextView priceOldView;
        @Bind(R.id.item_coupon_name)
        TextView nameView;
        @Bind(R.id.item_coupon_address)
        TextView addressView;
        @Bind(R.id.item_coupon_joinmember)
        TextView joinmenberView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private LayoutInflater inflater;
    /**
     * Two-thirds of the screen width; for example, an amayaWidth of 1080 gives 720.
     */
    private final int imgHeight;

    public CouponAdapter(Context context, List<Coupon> list) {
        super(list);
        inflater = LayoutInflater.from(context);
        imgHeight = (UIUtil.amayaWidth * 2) / 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_coupon_layout, null);
            viewHolder = new ViewHolder(convertView);

            // This cast requires the image's parent in the row layout to be a RelativeLayout. Size
            // is set once per inflated row, since recycled rows keep it.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.imgView.getLayoutParams();
            lp.width = UIUtil.amayaWidth;
            lp.height = imgHeight;

            TextPaint tp = viewHolder.priceOldView.getPaint();
            // setFlags replaces all paint flags, so anti-aliasing is set again together with the
            // strike-through on the old price.
            tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tp.setAntiAlias(true);

            viewHolder.joinView.setOnClickListener(this);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Coupon coupon = getItem(position);
        // 新老价格
        viewHolder.priceNewView.setText(String.format("￥%1$d ", coupon.getCouponPrice()));
        viewHolder.priceOldView.setText(String.format("￥%1$d ", coupon.getPrice()));
        // 商品名  地区
        viewHolder.nameView.setText(coupon.getName());
        // valueOf displays whatever getCountry returns as text, "null" included.
        viewHolder.addressView.setText(String.valueOf(coupon.getCountry()));
        // 中奖人数
        viewHolder.joinmenberView.setText(String.format("%1$d人已中奖", coupon.getWinNumber()));

        viewHolder.timeView.setTag(viewHolder);

        updateStateInfo(viewHolder, position, coupon);

        XApplication.getImageLoader().displayImage(coupon.getCouponImagePath(), viewHolder.imgView);
        return convertView;
    }

    private void updateStateInfo(ViewHolder viewHolder, int position, Coupon coupon) {
        // Open coupons get the active white join button, and the countdown starts with this
        // adapter as its listener. Closed ones get grey text and their countdown is stopped. Both
        // branches set every field they touch, so a recycled row never keeps the other state.
        if (coupon.isOpening()) {
            // 抽奖中
            viewHolder.joinView.setText(R.string.item_coupon_join_in);
            viewHolder.stateView.setText(R.string.item_coupon_state_ing);
            viewHolder.joinView.setTextColor(0xffffffff);
            viewHolder.joinView.setBackgroundResource(R.drawable.item_coupon_join_bg_selector);
            viewHolder.timeView.setEndTime(position, coupon, this);
        } else {
            // 已揭晓
            viewHolder.stateView.setText(R.string.item_coupon_state_over);
            viewHolder.joinView.setBackgroundResource(R.drawable.loading_icon);
            viewHolder.joinView.setTextColor(0xffcccccc);
            viewHolder.joinView.setText(R.string.item_coupon_join_over);
            viewHolder.timeView.stop();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void countingFinished(ViewHolder viewHolder, int position, Coupon coupon) {
        // Identity comparison: rows and lists change, so a callback whose position now holds
        // another coupon only logs. A match sets status 0 and redraws that row and the list.
        Coupon item = getItem(position);
        if (item == coupon) {
            item.setStatus(0);
            updateStateInfo(viewHolder, position, coupon);
            notifyDataSetChanged();
        } else {
            AmayaLog.e(TAG, "countingFinished()---position=" + position + "--item.status=" + item.getStatus() + "--coupon.status=" + coupon.getStatus() + "--viewHolder=" + viewHolder);
        }
    }

    private static final String TAG = CouponAdapter.class.getSimpleName();
}
