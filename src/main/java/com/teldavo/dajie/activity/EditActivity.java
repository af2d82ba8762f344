/*
 * Screen for composing a post of text, pictures (MAX_COUNT grid slots) and an optional location,
 * which is then sent through the edit presenter. The grid keeps an add tile, emptyPic, at its end
 * while it has free slots, and every handler tells that tile from a picture by its empty name.
 * Pictures arrive as EventBus events on the main thread, and previews can remove them again. The
 * location comes from a GPS update requested when the toggle is turned on, or from an AmayaPoi
 * event. A send sets postDataIng until the upload success or error event clears it.
 */
package com.teldavo.dajie.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldavo.dajie.R;
import com.teldavo.dajie.adapter.AmayaPoi;
import com.teldavo.dajie.adapter.PictureAdapter;
import com.teldavo.dajie.bean.Picture;
import com.teldavo.dajie.presenter.IEditPresenter;
import com.teldavo.dajie.presenter.impl.EditPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaGPSCallbackListener;
import com.teldavo.dajie.util.AmayaGPSUtil;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.view.ToggleButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EditActivity extends BaseActivity<IEditPresenter> implements AdapterView.OnItemClickListener, View.OnClickListener, ToggleButton.OnToggleChanged, AmayaGPSCallbackListener {

    public final static String TAG = EditActivity.class.getSimpleName();

    /**
     * The five bound fields are package-private because EditActivity$$ViewBinder assigns them
     * directly.
     */
    @Bind(R.id.edit_pic_gridview)
    GridView editgridview;

    @Bind(R.id.edit_content_textview)
    TextView contentView;

    @Bind(R.id.edit_gps_view)
    LinearLayout locationView;
    @Bind(R.id.edit_gps_view_text)
    TextView locationTextView;
    @Bind(R.id.edit_gps_view_toggle)
    ToggleButton toggleButton;

    /**
     * Holds the pictures plus the add tile; its positions are the grid positions used by item
     * clicks and by RemoveImgFromViewPager events.
     */
    private PictureAdapter pictureAdapter;
    /**
     * The add tile: its image path points at a drawable and its name is never set. The same
     * instance is re-added each time the tile comes back.
     */
    private Picture emptyPic;
    /**
     * Grid slots in all; index 8, used directly by the event handlers, is the last of them.
     */
    private static final int MAX_COUNT = 9;
    /**
     * True from a send until UploadEditContentOk or UploadEditContentError arrives;
     * postEditContent refuses a second send meanwhile.
     */
    private boolean postDataIng;
    /**
     * Location to attach: set by an AmayaPoi event or filled from a GPS update, and kept when the
     * toggle goes off.
     */
    private AmayaPoi poi;

    /**
     * Mirrors the location toggle; poi is sent and the map screen opened only while it is on.
     */
    private boolean toggleButtonOn = false;

    @Override
    protected IEditPresenter setIAmayaPresenter() {
        return new EditPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit);
        ButterKnife.bind(this);
        initLeftView();
        initRightView();
        setTitle(R.string.edit_title);

        // The grid starts with just the add tile, so a tap on position 0 opens the chooser.
        emptyPic = new Picture();
        emptyPic.setImagePath("drawable://" + R.drawable.profile_addpic);
        locationTextView.setText(R.string.edit_address);

        pictureAdapter = new PictureAdapter(this);
        pictureAdapter.add(emptyPic);
        editgridview.setAdapter(pictureAdapter);
        editgridview.setOnItemClickListener(this);

        toggleButton.setOnToggleChanged(this);
        locationView.setOnClickListener(this);

        // Registration lets the onEventMainThread methods below receive picture, location and
        // upload events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        contentView.setBackgroundColor(Color.WHITE);
    }

    private void initRightView() {
        TextView rightView = new TextView(this);
        rightView.setText(R.string.send);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        rightView.setTextColor(getResources().getColorStateList(R.color.text_white_gray_selector));
        // onClick switches on this id to treat the view as the send button.
        rightView.setId(R.id.id_edit_title_right);
        rightView.setOnClickListener(this);

        addRightView(rightView);
    }

    private void initLeftView() {
        TextView leftView = new TextView(this);
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setText(R.string.action_cancel);
        leftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        leftView.setTextColor(getResources().getColorStateList(R.color.text_white_gray_selector));
        // onClick switches on this id to treat the view as the cancel button.
        leftView.setId(R.id.id_edit_title_left);
        leftView.setOnClickListener(this);
        addLeftView(leftView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops this screen's wait for a fix that never came (the toggle's request).
        AmayaGPSUtil.updateGPS(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Picture item = pictureAdapter.getItem(position);
        // An unnamed item is the add tile. The chooser gets the free slots as max: with two
        // pictures and the tile, count is 3 and max is 9 - 3 + 1 = 7.
        if (TextUtils.isEmpty(item.getName())) {
            //选图
            Intent intent = new Intent(this, ImgChooserActivity.class);
            intent.putExtra("max", MAX_COUNT - pictureAdapter.getCount() + 1);
            UIUtil.startActivity(this, intent);

        } else {
            //预览
            List<Picture> items = pictureAdapter.getItems();
            ArrayList<String> beans = new ArrayList<String>();

            // Only named items are previewed, so the tile never appears in the pager; because the
            // tile sits last, position still indexes the same picture in beans.
            for (int i = 0; i < items.size(); i++) {
                if (!TextUtils.isEmpty(items.get(i).getName())) {
                    beans.add(items.get(i).getImagePath());
                }
            }

            Intent intent = new Intent(this, ImgViewActivity.class);
            intent.putExtra("beans", beans);
            intent.putExtra("index", position);
            intent.putExtra("fromEdit", true);
            startActivity(intent);
        }

    }

    public void delPicFromPosition(int pos) {
        pictureAdapter.remove(pos);
    }

    /**
     * Adds one picture path, choosing the insert position so the add tile stays last. With only
     * the tile (count 1) the picture goes to index 0; with pictures and the tile last, it goes
     * just before the tile; at nine items with the tile in slot 8, the tile is removed and the
     * picture takes slot 8, filling the grid.
     */
    public void onEventMainThread(String pic) {
        int insertIndex = 0;

        if (pictureAdapter.getCount() == MAX_COUNT) {
            Picture item = pictureAdapter.getItem(8);
            if (TextUtils.isEmpty(item.getName())) {
                insertIndex = (pictureAdapter.getCount() - 1);
                pictureAdapter.remove(8);
            }

        } else if (pictureAdapter.getCount() > MAX_COUNT) {
            // More than nine items: the picture is dropped.
            return;
        } else if (pictureAdapter.getCount() > 1) {
            Picture item = pictureAdapter.getItem(pictureAdapter.getCount() - 1);
            if (TextUtils.isEmpty(item.getName())) {
                insertIndex = (pictureAdapter.getCount() - 1);
            }

        }


        Picture picture = new Picture();
        picture.setImagePath(pic);
        // Setting the name to the path marks the item as a picture rather than the add tile.
        picture.setName(pic);

        pictureAdapter.add(insertIndex, picture);
    }


    /**
     * Generic types are erased at run time, so any List event can reach this method; checking the
     * first element skips lists that do not hold strings.
     */
    public void onEventMainThread(List<String> pics) {
        if (pics == null || pics.size() <= 0 || !(pics.get(0) instanceof String)) {
            return;
        }

        // drop the trailing "add" placeholder before appending
        if (TextUtils.isEmpty(pictureAdapter.getItem(pictureAdapter.getCount() - 1).getName())) {
            pictureAdapter.remove(pictureAdapter.getCount() - 1);
        }

        ArrayList<Picture> batch = new ArrayList<Picture>();
        // Batch items reach the adapter only after the loop, so this check sees the pictures
        // already shown. It breaks only when nine named pictures are there, and removes slot 8
        // only if that slot is unnamed.
        for (int i = 0; i < pics.size(); i++) {
            if (pictureAdapter.getCount() == MAX_COUNT) {
                Picture item = pictureAdapter.getItem(8);
                if (TextUtils.isEmpty(item.getName())) {
                    pictureAdapter.remove(8);
                } else {
                    break;
                }
            }

            Picture picture = new Picture();
            String path = pics.get(i);
            picture.setImagePath(path);
            picture.setName(path);

            // Inserting at 0 reverses the order: paths a, b, c are appended as c, b, a after the
            // existing pictures.
            batch.add(0, picture);
        }

        pictureAdapter.addAll(batch);
        // The add tile returns only while slots remain: two pictures plus three new ones give
        // five, so the tile makes six items.
        if (pictureAdapter.getCount() < MAX_COUNT) {
            pictureAdapter.add(emptyPic);
        }
    }


    /**
     * Success clears the draft and closes the screen, while the error handler keeps the draft so
     * the user can send again.
     */
    public void onEventMainThread(AmayaEvent.UploadEditContentOk data) {
        postDataIng = false;
        pictureAdapter.clear();
        contentView.setText("");
        hideLoadingDialog();
        ToastUtil.show("分享成功", true);
        finish();
    }

    public void onEventMainThread(AmayaEvent.UploadEditContentError errorInfo) {
        // Clearing the flag lets the next send through.
        postDataIng = false;
        hideLoadingDialog();
        ToastUtil.show(errorInfo.msg, true);
    }


    /**
     * Replaces poi as a whole, so a picked place overrides an address filled from a GPS update;
     * the label changes even while the toggle is off.
     */
    public void onEventMainThread(AmayaPoi poi) {
        this.poi = poi;
        locationTextView.setText(poi.gpsAddress);
    }


    public void onEventMainThread(AmayaEvent.RemoveImgFromViewPager event) {
        // A named last item means the grid is full and has no add tile, so the picture at pos is
        // removed and the tile appended again. Otherwise the item is removed only if its name
        // matches the deleted path, so a stale position does not remove another picture.
        if (!TextUtils.isEmpty(pictureAdapter.getItem(pictureAdapter.getCount() - 1).getName())) {
            pictureAdapter.remove(event.pos);
            pictureAdapter.add(emptyPic);
        } else {
            Picture item = pictureAdapter.getItem(event.pos);
            if (item.getName().equals(event.path)) {
                pictureAdapter.remove(item);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_edit_title_left:
                List<Picture> picItems = pictureAdapter.getItems();
                String content = contentView.getText().toString().trim();

                // A single item is the add tile alone, so with blank text there is nothing to lose
                // and the screen closes without asking.
                if (picItems.size() == 1 && TextUtils.isEmpty(content)) {
                    finish();

                } else {
                    new MaterialDialog.Builder(this)
                            .content(R.string.edit_quit)
                            .positiveText(R.string.ok)
                            .negativeText(R.string.cancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                          @Override
                                          public void onPositive(MaterialDialog dialog) {
                                              super.onPositive(dialog);
                                              finish();
                                          }
                                      }

                            ).show();

                }
                break;
            case R.id.id_edit_title_right:
                postEditContent();
                break;

            case R.id.edit_gps_view:
                // With the toggle off, taps on the location row are ignored; poi is passed as it
                // stands and may be null.
                if (toggleButtonOn) {
                    Intent intent = new Intent(this, AmayaMapMakersActivity.class);
                    intent.putExtra("poi", poi);
                    UIUtil.startActivity(this, intent);
                }
                break;
            default:
                break;
        }
    }

    public void postEditContent() {
        String content = contentView.getText().toString().trim();
        // A copy: dropping the add tile below must leave the grid as it is if the send fails.
        List<Picture> picItems = new ArrayList<Picture>(pictureAdapter.getItems());

        boolean isEmpty = false;

        // One item means only the add tile, i.e. no pictures.
        if (picItems.size() == 1) {
            isEmpty = true;
        }

        if (TextUtils.isEmpty(content) && isEmpty) {
            return;

        }

        // A send already in flight: ignored until its result event clears the flag.
        if (postDataIng) {
            return;
        }
        postDataIng = true;

        // With pictures present, the trailing add tile is dropped from the copy so that only
        // pictures are sent.
        if (!isEmpty) {
            if (TextUtils.isEmpty(picItems.get(picItems.size() - 1).getName())) {
                picItems.remove(picItems.size() - 1);
            }
        }

        showLoadingDialog(R.string.publishing);
        // Unless the toggle is on and a location is known, the post goes out with an empty address
        // and 0.0 coordinates.
        if(toggleButtonOn && poi != null) {
            amayaPresenter.postEditContent(poi.gpsAddress, poi.latitude, poi.longitude, content, picItems);
        } else {
            amayaPresenter.postEditContent("", 0.0, 0.0, content, picItems);
        }
    }

    /**
     * Of the GPS listener's methods only gpsupdateCallback acts here; this one and the next three
     * return fixed values or do nothing.
     */
    @Override
    public boolean requestAddress() {
        return false;
    }

    @Override
    public void gpsRegeocodeSearched(RegeocodeResult result, int rCode) {

    }

    @Override
    public void gpsGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public Double getKeyLatitude() {
        return null;
    }

    @Override
    public void gpsupdateCallback(AMapLocation aMapLocation) {
        if(poi == null) {
            poi = new AmayaPoi();
        }

        // The address is city and district joined with no separator, so "Hangzhou" and "Xihu" give
        // "HangzhouXihu". Any earlier address and coordinates are overwritten.
        poi.gpsAddress = aMapLocation.getCity() + aMapLocation.getDistrict();
        poi.latitude = aMapLocation.getLatitude();
        poi.longitude = aMapLocation.getLongitude();
        locationTextView.setText(poi.gpsAddress);
    }

    @Override
    public void onToggle(boolean on) {
        // Turning on reuses a known address without a new request; only when none is known does
        // this screen register for GPS updates and ask for one. Turning off only resets the label
        // and keeps poi for the next time.
        toggleButtonOn = on;
        if(on) {
            if(poi != null && !TextUtils.isEmpty(poi.gpsAddress)) {
                locationTextView.setText(poi.gpsAddress);
            } else {
                locationTextView.setText(R.string.making_sure_your_location);
                AmayaGPSUtil.addCallbackListener(this);
                AmayaGPSUtil.updateGPS(true);
            }
        } else {
            locationTextView.setText(R.string.edit_address);
        }
    }
}
