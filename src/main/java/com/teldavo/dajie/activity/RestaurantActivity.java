/*
 * Shows one seller's details. The Seller passed as "bean" supplies the id, RestaurantPresenter is
 * asked for the full details, and the reply arrives over EventBus as a Seller. That reply fills
 * the text views, the header image and up to eight photos in a grid. A CouponDetailError event
 * repeats the request up to three times before showing the error. Taps on the address open a geo:
 * map intent or a web navigation page; taps on the phone icon call once CALL_PHONE is granted; the
 * header image and grid photos open full-screen viewers.
 */
package com.teldavo.dajie.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.teldavo.dajie.R;
import com.teldavo.dajie.adapter.AmayaAdapter;
import com.teldavo.dajie.adapter.PictureAdapter;
import com.teldavo.dajie.bean.Picture;
import com.teldavo.dajie.bean.Seller;
import com.teldavo.dajie.presenter.IRestaurantPresenter;
import com.teldavo.dajie.presenter.impl.RestaurantPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.view.PolygonImageView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * @类名 : RestaurantActivity
 * @功能 : 餐馆界面
 */
public class RestaurantActivity extends BaseActivity<IRestaurantPresenter> implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The bound fields are package-private because the generated ViewBinder assigns them directly.
     */
    @Bind(R.id.restaurant_addr)
    TextView addrView;

    @Bind(R.id.restaurant_category)
    TextView categoryView;

    @Bind(R.id.restaurant_phone)
    TextView phoneView;

    @Bind(R.id.restaurant_time)
    TextView timeView;

    @Bind(R.id.restaurant_content)
    TextView contentView;

    @Bind(R.id.polygon_header_headpic)
    PolygonImageView topImgView;

    @Bind(R.id.polygon_header_name)
    TextView nameTopView;

    @Bind(R.id.polygon_header_back)
    ImageView backBtn;

    @Bind(R.id.restaurant_phone_icon)
    TextView phoneIconView;

    @Bind(R.id.polygon_header_age)
    TextView ageView;

    /**
     * 美食与周边的相册
     */
    private GridView gridView;
    /**
     * The same adapter is filled both by updateInfo and by the GetpolygonHeaderContentOk handler,
     * and both append to it.
     */
    private PictureAdapter polygonHeaderAdapter;

    /**
     * sellerId is kept for retries. retryCount counts the failed requests so far.
     */
    private int sellerId, retryCount;

    @Override
    protected IRestaurantPresenter setIAmayaPresenter() {
        return new RestaurantPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant);
        // bind must follow setContentView, so that the required views exist.
        ButterKnife.bind(this);
        hideTitleBar();
        polygonHeaderAdapter = new PictureAdapter(this, true);
        polygonHeaderAdapter.setShowThumbPath(true);
        gridView = (GridView) findViewById(R.id.polygon_header_gridview);
        EventBus.getDefault().register(this);
        // Precondition: the intent must carry a Seller under "bean", since its id is read at once.
        Seller bean = (Seller) getIntent().getSerializableExtra("bean");
        sellerId = bean.getId();
        ageView.setVisibility(View.GONE);
        gridView.setSelector(R.color.transparent);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(polygonHeaderAdapter);
        ImageView headerBg = (ImageView) findViewById(R.id.polygon_header_bg);
        XApplication.getImageLoader().displayImage("drawable://" + R.drawable.mine_bannerbg, headerBg);
        topImgView.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        phoneIconView.setOnClickListener(this);
        findViewById(R.id.restaurant_addr_layout).setOnClickListener(this);
        amayaPresenter.getDetailInfo(bean.getId());
        // The loading dialog is hidden by the Seller event or by the final error.
        showLoadingDialog(R.string.loading);
    }

    public void onEventMainThread(AmayaEvent.CouponDetailError error) {
        // Post-increment compares the old count. Errors one to three see 0, 1 and 2 and retry; the
        // fourth sees 3 and shows the toast. That makes four requests at most.
        if(retryCount ++ < 3) amayaPresenter.getDetailInfo(sellerId);
        else {
            hideLoadingDialog();
            ToastUtil.show(error.msg, true);
        }
    }

    public void onEventMainThread(Seller seller) {
        hideLoadingDialog();
        if(seller != null) updateInfo(seller);
    }

    public void updateInfo(Seller bean) {
        // The coordinates ride on addrView as tags so that onClick can build the map intent from
        // them later.
        addrView.setTag(R.id.id_gps_lat, bean.getLat());
        addrView.setTag(R.id.id_gps_lon, bean.getLng());
        addrView.setText(bean.getAddress());
        categoryView.setText(bean.getSellerTypeName() + " "+ bean.getCategory());
        //餐馆电话优先显示telephone，为空时显示mobile
        if (TextUtils.isEmpty(bean.getTelephone())) {
            phoneView.setText(bean.getMobile());
        } else {
            phoneView.setText(bean.getTelephone());
        }
        timeView.setText(bean.getStartTime() + "-" + bean.getEndTime());
        contentView.setText(bean.getContent());
        // The image path tag is what the header-image click opens.
        topImgView.setTag(bean.getImagePath());
        // The same default picture covers loading, an empty URI and failure. RGB_565 stores two
        // bytes per pixel instead of four.
        DisplayImageOptions dio = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_detail_pic)
                .showImageForEmptyUri(R.drawable.default_detail_pic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.default_detail_pic)
                .build();
        XApplication.getImageLoader().displayImage(bean.getImagePath(), topImgView, dio);
        nameTopView.setText(bean.getName());

        List<Picture> images = bean.getImages();
        if (images != null) {
            // subList keeps only the first eight photos, so a seller with 12 images shows images 0
            // to 7.
            if(images.size() > 8) images = images.subList(0, 8);
            polygonHeaderAdapter.addAll(images);
        }
    }

    // 计算智能推荐gridview的高度
    private void updateIntrestingGridHeight(GridView gridView, AmayaAdapter adapter) {
        if (adapter == null) {
            return;
        }
        ViewGroup.LayoutParams lp = gridView.getLayoutParams();
        int totalHeight = 0;

        View view = adapter.getView(0, null, gridView);
        view.measure(0, 0);

        if (adapter.getCount() > 4) {
            totalHeight = view.getMeasuredHeight();
        } else {
            totalHeight = view.getMeasuredHeight() * 2;
        }

        lp.height = totalHeight + UIUtil.dip2px(10);

        gridView.setLayoutParams(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Appends the new pictures, then sets the selector and adapter again on the grid.
     */
    public void onEventMainThread(AmayaEvent.GetpolygonHeaderContentOk info) {
        polygonHeaderAdapter.addAll(info.info);
        gridView.setSelector(R.color.transparent);
        gridView.setAdapter(polygonHeaderAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.polygon_header_back:
                this.finish();
                break;
            case R.id.restaurant_addr_layout://LBS
                // %1$f and %2$f print the lat and lon tags as decimals, giving
                // geo:lat,lon?q=address. The tags must be floating-point values or the format call
                // throws.
                String url = String.format("geo:%1$f,%2$f?q=%3$s", addrView.getTag(R.id.id_gps_lat) , addrView.getTag(R.id.id_gps_lon), addrView.getText().toString());
                Uri addrUri = Uri.parse(url);
                Intent naviIntent = new Intent(Intent.ACTION_VIEW, addrUri);
                // The intent is checked first, because startActivity throws when no app can handle
                // a geo: URI.
                boolean hasApplication = hasApplication(naviIntent);
                AmayaLog.e("amaya", "hasApplication="+hasApplication);
                if(hasApplication) startActivity(naviIntent);
                else {
                    // The destination is given as longitude,latitude; without a start the page
                    // routes from where the user is.
                    url = String.format("http://m.amap.com/navi/?dest=%2$f,%1$f&destName=%3$s&naviBy=bus&key=YOUR_AMAP_KEY",
                            addrView.getTag(R.id.id_gps_lat) , addrView.getTag(R.id.id_gps_lon), Uri.encode(addrView.getText().toString()));
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(webIntent);
                }
                break;
            case R.id.restaurant_phone_icon://phone
                // 调用拨号功能
                String phoneNum = phoneView.getText().toString().trim();
                // ACTION_CALL needs CALL_PHONE. Without the grant the tap asks for it and places
                // no call.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                int checkPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
                if (checkPermission == PackageManager.PERMISSION_GRANTED) {//已经赋权，可以调用
                    startActivity(intent);
                } else ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
                break;
            case R.id.polygon_header_headpic:
                // No tag until details with an image have arrived: nothing to open yet.
                if (v.getTag() == null) break;
                Intent imgIntent = new Intent(this, ImgViewActivity.class);
                imgIntent.putExtra("path", v.getTag().toString());
                UIUtil.startActivity(this, imgIntent);
                break;
        }
    }

    /**
     * Returns true when at least one activity resolves the intent; flags 0 applies no filtering.
     */
    public boolean hasApplication(Intent intent) {
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        return activities.size() > 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The viewer gets the whole list and the tapped index. The list is cast to Serializable,
        // so the adapter's list must be a serializable type.
        List<Picture> items = polygonHeaderAdapter.getItems();
        Intent intent = new Intent(RestaurantActivity.this, PicsViewActivity.class);
        intent.putExtra("index", position);
        intent.putExtra("beans", (Serializable) items);
        UIUtil.startActivity(this, intent);
    }
}
