/*
 * Shows one seller's details. It reads the seller id from the launching intent and closes at once
 * when that id is 0; otherwise it builds the screen, subscribes to EventBus and asks CouponModel
 * to load that seller. The loaded Seller comes back through onEventMainThread on the main thread.
 * There it fills the text rows and the first picture, and it is kept in a field so the location
 * and phone rows can act on it later.
 */
package com.teldavo.dajie.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.bean.Picture;
import com.teldavo.dajie.bean.Seller;
import com.teldavo.dajie.model.CouponModel;
import com.teldavo.dajie.presenter.IAmayaPresenter;
import com.teldavo.dajie.util.UIUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SellerInfoActivity extends BaseActivity implements View.OnClickListener{

    LinearLayout locationView;
    LinearLayout phoneView;
    LinearLayout timeView;
    TextView descView;
    ImageView imgView;
    TextView nameView;
    TextView imgCountView;

    private Seller seller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 is the default when the extra is absent, so a missing id and an explicit 0 both end in
        // finish().
        int sellerId = getIntent().getIntExtra("sellerId", 0);
        if (sellerId == 0){
            finish();
        }else{
            setContentView(R.layout.activity_seller_info);
            initView();
            // Registration comes before the request, so a reply posted straight away still finds
            // this subscriber.
            EventBus.getDefault().register(this);
            CouponModel.instance().getSellerInfo(sellerId);
        }
    }

    private void initView(){
        showBackIcon();
        setTitle(R.string.title_seller_info);
        imgView = (ImageView) findViewById(R.id.seller_info_imgs);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
        // Makes the picture a square a quarter of UIUtil.amayaWidth wide, using integer division;
        // for example 1080 gives 270 by 270.
        lp.width = lp.height = UIUtil.amayaWidth/ 4;
        locationView = (LinearLayout) findViewById(R.id.seller_info_location);
        locationView.setOnClickListener(this);
        phoneView = (LinearLayout) findViewById(R.id.seller_info_phone);
        phoneView.setOnClickListener(this);
        timeView = (LinearLayout) findViewById(R.id.seller_info_time);
        nameView = (TextView) findViewById(R.id.seller_info_name);
        imgCountView = (TextView) findViewById(R.id.seller_info_img_count);
        descView = (TextView) findViewById(R.id.seller_info_desc);
    }

    @Override
    protected IAmayaPresenter setIAmayaPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The id-0 path in onCreate never registers, so the check keeps unregister from running
        // for a subscriber EventBus does not know.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.seller_info_location:
                // The route needs the seller's place, so the row does nothing until it has loaded.
                if (seller != null) MapRouteActivity.start(this, seller.getTelephone(), seller.getAddress(),
                        seller.getLat(), seller.getLng(), false);
                break;
            case R.id.seller_info_phone:
                // ACTION_CALL places the call directly rather than opening the dialer. It is
                // skipped until the seller has loaded and while the number is empty.
                if (seller != null && !TextUtils.isEmpty(seller.getTelephone())){
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + seller.getTelephone())));
                }

                break;
        }
    }

    public void onEventMainThread(Seller seller){
        this.seller = seller;
        descView.setText(seller.getContent());
        nameView.setText(seller.getName());
        // Each info row is expected to hold its value TextView at child index 1; reordering the
        // row layouts would break these casts.
        TextView addr = (TextView) locationView.getChildAt(1);
        addr.setText(seller.getAddress());
        TextView phone = (TextView) phoneView.getChildAt(1);
        phone.setText(seller.getTelephone());
        TextView time = (TextView) timeView.getChildAt(1);
        // Start and end times are joined with a hyphen; a null part prints as "null" through
        // string concatenation.
        time.setText(seller.getStartTime() + "-" + seller.getEndTime());
        List<Picture> images = seller.getImages();
        // With no pictures the count and image keep whatever the layout shows by default.
        if (images != null && images.size() > 0){
            imgCountView.setText(String.valueOf(images.size()));
            XApplication.getImageLoader().displayImage(images.get(0).getImagePath(), imgView);
        }
    }
}
