/*
 * Shows every image on the device in a three-column grid, newest first, and returns the user's
 * choice over EventBus. ImageModel loads the images and sends them back as a LoadImagesOk event.
 * This screen listens for that event from onCreate until onDestroy. With max 1 or less, a tap
 * sends one path at once. With a higher max, taps change the selected list, the grid redraws its
 * checkboxes from that list, and the right-hand title text sends the selection.
 */
package com.teldavo.dajie.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.teldavo.dajie.R;
import com.teldavo.dajie.adapter.AmayaAdapter;
import com.teldavo.dajie.model.ImageModel;
import com.teldavo.dajie.presenter.IAmayaPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.util.UIUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择图片：从手机图片中选一张，或最多"max"张（默认1张）。The choice goes out over EventBus, a String
 * path for one image and a List<String> for several, and the screen closes. With max 1 a tap
 * chooses; otherwise taps mark images and the title's right text sends them.
 */
public class ImgChooserActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private GridView gridView;
    private TextView emptyView;
    private TextView okView;
    private ImgAdapter adapter;
    /**
     * A value of 1 or less means single-tap mode, where okView and the checkboxes are not created.
     */
    private int max;
    /**
     * The chosen paths, in the order they were tapped. Each row's checkbox is read from this list.
     */
    private List<String> selected = new ArrayList<String>();

    @Override
    protected IAmayaPresenter setIAmayaPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_chooser);
        showBackIcon();
        setTitle(R.string.title_img_chooser);
        max = getIntent().getIntExtra("max", 1);
        gridView = (GridView) findViewById(R.id.img_chooser_grid);
        emptyView = (TextView) findViewById(R.id.img_chooser_empty);
        adapter = new ImgAdapter();
        gridView.setAdapter(adapter);
        gridView.setEmptyView(emptyView);
        gridView.setOnItemClickListener(this);
        if (max > 1) {
            okView = addRightTextView(R.string.ok);
            okView.setOnClickListener(this);
            // okView exists only when max > 1, and updateOkView is called only in that mode.
            updateOkView();
        }
        // The images arrive as a LoadImagesOk event from ImageModel.
        EventBus.getDefault().register(this);
        // Called only after registering, so a LoadImagesOk posted right away is not missed.
        ImageModel.instance().loadAllImages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The device's images by folder; shown together, newest first.
     */
    public void onEventMainThread(AmayaEvent.LoadImagesOk event) {
        List<String> images = new ArrayList<String>();
        // The folder lists are merged into one flat list.
        for (List<String> paths : event.maps.values()) {
            images.addAll(paths);
        }
        // Each file's time is read once before sorting rather than on every comparison. A missing
        // file gives 0, so it sorts last.
        final Map<String, Long> times = new HashMap<String, Long>();
        for (String path : images) {
            times.put(path, new File(path).lastModified());
        }
        Collections.sort(images, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                // rhs is compared with lhs, so newer files come first: a file modified at 300
                // sorts before one modified at 100.
                return times.get(rhs).compareTo(times.get(lhs));
            }
        });
        // clearFirst replaces any earlier list instead of adding to it.
        adapter.addAll(images, true);
        // The empty text is set only now, so "no images" shows only after the load has answered.
        emptyView.setText(R.string.img_chooser_empty);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = adapter.getItem(position);
        if (max <= 1) {
            EventBus.getDefault().post(path);
            finish();
            return;
        }
        // A tap on a selected image unselects it. At the limit, for example 3 chosen with max 3, a
        // new image is not added and a toast shows instead.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= max) {
            ToastUtil.show(getString(R.string.img_chooser_max, max), true);
        } else {
            selected.add(path);
        }
        // Redraws the grid so the checkboxes match the selection.
        adapter.notifyDataSetChanged();
        updateOkView();
    }

    /**
     * The title's right text: one image goes out as a String, several as a List.
     */
    @Override
    public void onClick(View v) {
        // Does nothing while no image is selected.
        if (selected.isEmpty()) {
            return;
        }
        if (selected.size() == 1) {
            EventBus.getDefault().post(selected.get(0));
        } else {
            // Sends a new ArrayList, so the receiver does not get this screen's own list.
            EventBus.getDefault().post(new ArrayList<String>(selected));
        }
        finish();
    }

    private void updateOkView() {
        // For example, "2" selected out of a max of "9".
        okView.setText(getString(R.string.img_chooser_ok, selected.size(), max));
    }

    private class ImgAdapter extends AmayaAdapter<String> {

        private DisplayImageOptions options = UIUtil.getDIO(R.drawable.pic_bg);

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Cells are built in code: a frame with the image filling it and a checkbox on
                // top.
                FrameLayout layout = new FrameLayout(parent.getContext());
                // Three square columns.
                layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtil.amayaWidth / 3));
                holder = new ViewHolder();
                holder.imgView = new ImageView(parent.getContext());
                holder.imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                layout.addView(holder.imgView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                holder.checkView = new ImageView(parent.getContext());
                // The checkbox is 24dp square and sits in the top-right corner.
                int dp24 = UIUtil.dip2px(24);
                FrameLayout.LayoutParams checkLP = new FrameLayout.LayoutParams(dp24, dp24, Gravity.TOP | Gravity.RIGHT);
                layout.addView(holder.checkView, checkLP);
                // The checkbox shows only in multi-select mode.
                holder.checkView.setVisibility(max > 1 ? View.VISIBLE : View.GONE);
                layout.setTag(holder);
                convertView = layout;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = getItem(position);
            XApplication.getImageLoader().displayImage("file://" + path, holder.imgView, options);
            // Set on every bind, because a reused cell still shows the state of its previous
            // image.
            holder.checkView.setImageResource(selected.contains(path) ? android.R.drawable.checkbox_on_background
                    : android.R.drawable.checkbox_off_background);
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView imgView;
        ImageView checkView;
    }
}
