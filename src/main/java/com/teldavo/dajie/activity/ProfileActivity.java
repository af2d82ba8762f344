/*
 * Shows a user's profile screen: a header with avatar, name, sex icon and age/constellation, a
 * photo grid that ends in an "add photo" cell, an interest tag grid and a completeness tip.
 * onCreate reads the User and a count from the intent, shows a loading view and asks the presenter
 * to load data. Results arrive as greenrobot EventBus callbacks (onEventMainThread overloads,
 * delivered on the main thread), which refill the views and call back into the presenter. Taps on
 * photos or the avatar open chooser activities, and the picked paths come back as String or List
 * events. The flags isTop and isChange, plus item and clickPicPosstion, decide whether a picked
 * path becomes an avatar upload, a photo replacement or a new upload.
 */
package com.teldavo.dajie.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.teldavo.dajie.R;
import com.teldavo.dajie.adapter.AmayaAdapter;
import com.teldavo.dajie.adapter.IntrestingAdapter;
import com.teldavo.dajie.adapter.PictureAdapter;
import com.teldavo.dajie.bean.Picture;
import com.teldavo.dajie.bean.User;
import com.teldavo.dajie.presenter.IProfilePresenter;
import com.teldavo.dajie.presenter.impl.ProfilePresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.AmayaSPUtil;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.view.AmayaEmptyView;
import com.teldavo.dajie.view.PolygonImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 用户个人主页
 */
public class ProfileActivity extends BaseActivity<IProfilePresenter> implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Photo limit. While fewer photos exist, the placeholder "add" cell fills one slot. It is also
     * the divisor in the completeness percentage.
     */
    private static final int MAX_COUNT = 8;
    private PolygonImageView topImgView;
    private ImageView btnBack;
    private User userInfo;
    private TextView nameView;
    /**
     * 更换情感状态
     */
    private TextView emotionView;
    /**
     * 显示性格
     */
    private TextView tagView;
    private TextView sexView;
    private TextView ageView;
    private GridView gridView;
    private PictureAdapter pictureAdapter;
    private TextView headAgeView;
    private TextView numView;
    /**
     * Completeness counter, taken from the "count" extra and raised by flagged update events.
     * Because it is static, every instance of this activity shares it.
     */
    private static int num;
    private TextView nicknameView;
    private TextView sinatureView;
    private String age;
    private String star;
    private Drawable manDrawable;
    private Drawable womanDrawable;
    private GridView intrestingGrid;
    private IntrestingAdapter intrestingAdapter;
    private MaterialDialog picDialog;
    /**
     * Grid position of the last tapped photo, read later by the dialog's view and delete actions.
     */
    private int clickPicPosstion;
    private TextView intrestingText;
    /**
     * Set when the avatar is tapped, so the next picked image path goes to the avatar upload
     * instead of the photo grid.
     */
    private boolean isTop = false;
    private MaterialDialog headerDialog;
    private String TAG = ProfileActivity.class.getSimpleName();
    /**
     * Shared "add photo" placeholder with an image path but no name. An empty name is how grid
     * items are recognised as the placeholder.
     */
    private Picture pic;
    /**
     * 是否替换图片
     */
    private boolean isChange = false;
    /**
     * Photo tapped in the grid. ChangePicOk writes the new path into this same object.
     */
    private Picture item;
    /**
     * 完整度提示
     */
    private TextView tipView;
    private AmayaEmptyView emptyView;
    /**
     * Runs a timed chain: message 0 fills the interest tags and queues 1 after 300 ms, 1 scrolls
     * to the top and queues 2 after 200 ms, and 2 hides the loading view. The no-argument Handler
     * uses the looper of the thread that creates the activity, which is the main thread.
     */
    private Handler mHanlder = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Interests are one comma-separated string, so "a,b,c" yields three tags.
                    if (!TextUtils.isEmpty(userInfo.getInterest())) {
                        String[] arr = userInfo.getInterest().split(",");
                        if (arr != null && arr.length > 0) {
                            // The adapter is made once, sized from tagView so interest tags match
                            // the personality tag. Later messages reuse it.
                            if (intrestingAdapter == null) {
                                intrestingAdapter = new IntrestingAdapter(ProfileActivity.this, tagView.getWidth(), tagView.getHeight());
                                intrestingGrid.setAdapter(intrestingAdapter);
                            }
                            intrestingAdapter.addAll(true, arr);
                            // Grid width is one tag width per interest plus 10 dp. For example,
                            // tags 90 px wide, three interests and dip2px(10)=20 give 290 px.
                            int w = tagView.getWidth() * arr.length + UIUtil.dip2px(10);
                            ViewGroup.LayoutParams lp = intrestingGrid.getLayoutParams();
                            lp.width = w;
                        }
                        intrestingText.setVisibility(View.GONE);
                        intrestingGrid.setVisibility(View.VISIBLE);
                    } else {
                        intrestingGrid.setVisibility(View.GONE);
                        intrestingText.setVisibility(View.VISIBLE);
                    }
                    // Continues the chain only after the interest grid is set up, so the scroll
                    // happens after its size changes.
                    sendEmptyMessageDelayed(1, 300);
                    break;
                case 1:
                    //滚动到顶部
                    ((ScrollView) findViewById(R.id.profile_scroll)).fullScroll(ScrollView.FOCUS_UP);
                    // The 200 ms gap lets the scroll finish before the loading overlay is removed.
                    sendEmptyMessageDelayed(2, 200);
                    break;
                case 2:
                    //隐藏加载动画
                    emptyView.hideLoading();
                    emptyView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Hands the base class a new ProfilePresenter instance.
     */
    @Override
    protected IProfilePresenter setIAmayaPresenter() {

        return new ProfilePresenter();
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Registers with EventBus before the presenter calls below, so events they post can reach
        // this activity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        //标题栏
        nameView = (TextView) findViewById(R.id.polygon_header_name);
        headAgeView = (TextView) findViewById(R.id.polygon_header_age);
        numView = (TextView) findViewById(R.id.profile_num_text);
        nicknameView = (TextView) findViewById(R.id.profile_name_text);
        sexView = (TextView) findViewById(R.id.profile_sex_text);
        ageView = (TextView) findViewById(R.id.profile_age_text);
        sinatureView = (TextView) findViewById(R.id.profile_sign_text);
        emotionView = (TextView) findViewById(R.id.profile_affective_text);
        intrestingGrid = (GridView) findViewById(R.id.profile_intresting_grid);
        intrestingText = (TextView) findViewById(R.id.profile_intresting_text);
        tagView = (TextView) findViewById(R.id.profile_tag_text);
        btnBack = (ImageView) findViewById(R.id.polygon_header_back);
        ImageView headerBg = (ImageView) findViewById(R.id.polygon_header_bg);
        topImgView = (PolygonImageView) findViewById(R.id.polygon_header_headpic);
        //设置要展示的图片
        gridView = (GridView) findViewById(R.id.polygon_header_gridview);
        // Kept hidden until initView attaches the picture adapter and shows it.
        gridView.setVisibility(View.GONE);
        //完整度
        tipView = (TextView) findViewById(R.id.profile_header_tip);

        emptyView = (AmayaEmptyView) findViewById(R.id.user_profile_empty);
        // The loading overlay stays visible until handler message 2 hides it.
        emptyView.startLoading();
        emptyView.setVisibility(View.VISIBLE);
        hideTitleBar();
        btnBack.setOnClickListener(this);
        topImgView.setOnClickListener(this);
        intrestingGrid.setOnItemClickListener(this);
        Intent intent = getIntent();
        // May be null. initView finishes the activity when it receives a null user.
        userInfo = (User) intent.getSerializableExtra("userData");
        // With no "count" extra this is 0, giving 0 % completeness.
        num = intent.getIntExtra("count", 0);
        amayaPresenter.loadingCitys();
        amayaPresenter.initUser(userInfo);
        amayaPresenter.loadUserInfo();
        //背景图片
        if (XApplication.user.getUserBackimagePath() == null) {
            XApplication.getImageLoader().displayImage("drawable://" + R.drawable.mine_bannerbg, headerBg);
        } else {
            XApplication.getImageLoader().displayImage(XApplication.user.getUserBackimagePath(), headerBg);
        }
        // Built once per activity and reused each time the grid is rebuilt.
        if (pic == null) {
            pic = new Picture();
            pic.setImagePath("drawable://" + R.drawable.profile_addpic);
        }
    }

    /**
     * 初始化
     *
     * @param userInfo 用户信息
     */
    public void initView(User userInfo) {
        // Without a user there is nothing to show, so the screen closes.
        if (userInfo == null) {
            finish();
            return;
        }
        /**
         * 标题栏
         */
        String name = userInfo.getName();
        nameView.setText(name + " ");
        manDrawable = getResources().getDrawable(R.drawable.mine_man);
        womanDrawable = getResources().getDrawable(R.drawable.mine_woman);
        // Sex code "1" puts the man icon right of the name and "2" the woman icon; any other value
        // adds no icon. setBounds is required because setCompoundDrawables draws with the
        // drawable's own bounds.
        if (userInfo.getSex() != null && !"".equals(userInfo.getSex())) {
            if ("1".equals(userInfo.getSex())) {
                manDrawable.setBounds(0, 0, manDrawable.getMinimumWidth(), manDrawable.getMinimumHeight());
                nameView.setCompoundDrawables(null, null, manDrawable, null);
            } else if ("2".equals(userInfo.getSex())) {
                womanDrawable.setBounds(0, 0, womanDrawable.getMinimumWidth(), womanDrawable.getMinimumHeight());
                nameView.setCompoundDrawables(null, null, womanDrawable, null);
            }
        }
        if (userInfo.getUserImagePath() != null) {
            XApplication.getImageLoader().displayImage(userInfo.getUserImagePath(), topImgView);
        } else {
            // A user with no avatar path gets the bundled default icon.
            XApplication.getImageLoader().displayImage("drawable://" + R.drawable.default_icon_boy, topImgView);
        }
        numView.setText(String.valueOf(userInfo.getTeldavoId()));
        nicknameView.setText(userInfo.getName());
        if ("1".equals(userInfo.getSex())) {
            sexView.setText("男");
        } else if ("2".equals(userInfo.getSex())) {
            sexView.setText("女");
        }
        // Age 25 with constellation X shows as "25岁 | X".
        headAgeView.setText(userInfo.getAge() + "岁" + " | " + userInfo.getConstellation());
        // Cached separately so a later event changing only age or only constellation can rebuild
        // the header text with the other value.
        age = String.valueOf(userInfo.getAge());
        star = userInfo.getConstellation();
        ageView.setText(String.valueOf(userInfo.getAge()) + " " + userInfo.getConstellation());

        if (!TextUtils.isEmpty(userInfo.getContent())) {
            sinatureView.setText(userInfo.getContent());
        }
        if (userInfo.getEmotionState() != null) {
            emotionView.setText(userInfo.getEmotionState());
            emotionView.setTextColor(getResources().getColor(R.color.white));
            UIUtil.setTagEmotion(emotionView, userInfo.getEmotionState());
            // Resizes the interest grid only if its adapter already holds tags.
            updateAdapterWidth();
        }
        if (userInfo.getPersonality() != null && !"".equals(userInfo.getPersonality())) {
            tagView.setText(userInfo.getPersonality());
            tagView.setTextColor(getResources().getColor(R.color.white));
            UIUtil.setTagPersonal(tagView, userInfo.getPersonality());
        }

        // The first call creates and attaches the adapter. Later calls clear it so photos are not
        // added twice.
        if (pictureAdapter == null) {
            pictureAdapter = new PictureAdapter(this, true);
            gridView.setAdapter(pictureAdapter);
            gridView.setOnItemClickListener(this);
            gridView.setVisibility(View.VISIBLE);
        } else {
            pictureAdapter.clear();
        }

        // Eight photos fill the grid with no placeholder. Three photos give four cells, the last
        // being "add". No photos give just the "add" cell.
        List<Picture> pictures = userInfo.getPictures();
        if (pictures != null && pictures.size() > 0) {
            if (pictures.size() == MAX_COUNT) {
                pictureAdapter.addAll(pictures);
            } else {
                pictureAdapter.addAll(pictures);
                pictureAdapter.add(pic);
            }
        } else {
            pictureAdapter.add(pic);
        }
    }

    /**
     * 按前一两项的测量尺寸重新计算网格的宽度或高度
     */
    private void updateIntrestingGridHeight(GridView gridView, AmayaAdapter adapter) {
        if (adapter != null) {
            int len = 0;
            int totalHeight = 0;
            View view;
            if (adapter.getCount() > 4) {
                len = 2;
            } else {
                len = 1;
            }
            ViewGroup.LayoutParams lp = gridView.getLayoutParams();
            for (int i = 0; i < len; i++) {
                view = adapter.getView(i, null, gridView);
                AmayaLog.e(TAG, "updateIntrestingGridHeight()...i=" + i + "--view=" + view);
                view.measure(0, 0);
                totalHeight += view.getMeasuredHeight();
                if (gridView == intrestingGrid) {
                    lp.width = view.getMeasuredWidth() * 2 + 20;
                }
            }
            if (gridView != intrestingGrid) {
                lp.height = totalHeight + UIUtil.dip2px(10);
            }
            gridView.setLayoutParams(lp);
        }
    }

    /**
     * 更新完整度
     */
    public void uploadIntegrity() {
        // Integer arithmetic: num 3 gives 300/8 = 37 %. num 8 or more reaches 100 and hides the
        // tip.
        int integrity = num * 100 / MAX_COUNT;
        if (integrity >= 100) {
            tipView.setText("完整度 " + 100 + " %");
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setText("完整度 " + integrity + " %");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mHanlder != null) {
            mHanlder.removeCallbacksAndMessages(null);
            mHanlder = null;
        }
    }

    /**
     * Serves both grids. A tap on an interest cell opens the settings screen at index 3. A tap on
     * a photo cell either adds a photo or opens the photo dialog.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == intrestingGrid) {
            Intent intent = new Intent(this, UserIfoSettingActivity.class);
            intent.putExtra("index", 3);
            UIUtil.startActivity(this, intent);
        } else {
            item = pictureAdapter.getItem(position);
            clickPicPosstion = position;
            // A nameless item is the "add" placeholder. The chooser limit counts it as a free
            // slot: 3 photos + placeholder = 4 cells, so max = 8 − 4 + 1 = 5.
            if (TextUtils.isEmpty(item.getName())) {
                // Both flags are cleared so the picked paths arrive as new uploads.
                isTop = false;
                isChange = false;
                Intent intent = new Intent(this, ImgChooserActivity.class);
                intent.putExtra("max", MAX_COUNT - pictureAdapter.getCount() + 1);
                UIUtil.startActivity(this, intent);
            } else {
                showAlert();
            }
        }
    }

    /**
     * 显示对话框
     */
    private void showAlert() {
        // The dialog is built once and reused. Its callback reads clickPicPosstion when an item is
        // chosen, so it always acts on the latest tap.
        if (picDialog == null) {
            String[] choices = {"更换图片", "查看大图", "删除"};
            picDialog = new MaterialDialog.Builder(this)
                    .items(choices)
                    .itemsGravity(GravityEnum.CENTER)
                    .dividerColor(getResources().getColor(R.color.cpb_red))
                    .itemsCallback(new MaterialDialog.ListCallback() {

                        public void onSelection(MaterialDialog materialDialog, View view, int position, CharSequence charSequence) {
                            switch (position) {
                                case 0:
                                    isTop = false;
                                    // isChange makes the returned path go to changepic with the id
                                    // of item.
                                    isChange = true;
                                    Intent intent = new Intent(view.getContext(), ImgChooserActivity.class);
                                    startActivity(intent);
                                    break;
                                case 1:
                                    /**
                                     * 跳转到大图界面
                                     */
                                    List<Picture> items = pictureAdapter.getItems();
                                    ArrayList<String> list = new ArrayList<>();
                                    for (int i = 0; i < items.size(); i++) {
                                        if (!TextUtils.isEmpty(items.get(i).getName())) {
                                            list.add(items.get(i).getImagePath());
                                        }
                                    }
                                    intent = new Intent(view.getContext(), ImgViewActivity.class);
                                    intent.putExtra("beans", list);
                                    intent.putExtra("index", clickPicPosstion);
                                    intent.putExtra("fromEdit", false);
                                    startActivity(intent);
                                    break;
                                case 2:
                                    // Only asks the presenter. The grid changes later, in the
                                    // ImageUpgradeEventOk handler.
                                    amayaPresenter.removeImage(pictureAdapter.getItem(clickPicPosstion).getId(), clickPicPosstion);//refresh ui in EventBus update;
                                    break;
                            }
                        }
                    }).build();
        }
        picDialog.show();
    }

    /**
     * Receives one picked image path. The avatar upload's second argument is true when the user
     * had no avatar path yet.
     */
    public void onEventMainThread(String pic) {
        if (isTop) {
            amayaPresenter.uploadTopImage(pic, TextUtils.isEmpty(userInfo.getUserImagePath()));
        } else {
            if (isChange) {
                amayaPresenter.changepic(item.getId(), pic);
            } else {
                List<String> pics = new ArrayList<>();
                pics.add(pic);
                amayaPresenter.uploadImages(pics);
            }
        }
    }

    /**
     * Receives several picked paths and uploads them together. A null or empty list is ignored.
     */
    public void onEventMainThread(List<String> pics) {
        if (pics != null && pics.size() > 0) {
            amayaPresenter.uploadImages(pics);
        }
    }

    /**
     * 监听返回键，
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The presenter may consume the back key; otherwise default handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (amayaPresenter.onKeyBackEvent()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.polygon_header_back:
                finish();
                break;
            case R.id.polygon_header_headpic:
                // Set before the dialog appears, so a path picked from the chooser it opens is
                // treated as the avatar. It stays set until a photo-grid tap clears it.
                isTop = true;
                if (headerDialog == null) {
                    String[] choices = {"查看大图", "修改图像"};
                    headerDialog = new MaterialDialog.Builder(this)
                            .items(choices)
                            .itemsGravity(GravityEnum.CENTER)
                            .dividerColor(Color.BLACK)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                    // Item 0 shows the current avatar full size under the "path"
                                    // extra. Item 1 opens the chooser.
                                    if (which == 0) {
                                        Intent intent = new Intent(ProfileActivity.this, ImgViewActivity.class);
                                        intent.putExtra("path", userInfo.getUserImagePath());
                                        startActivity(intent);
                                    } else {
                                        UIUtil.startActivity(ProfileActivity.this, new Intent(ProfileActivity.this, ImgChooserActivity.class));
                                    }
                                }
                            })
                            .build();
                }
                headerDialog.show();
                break;
        }
    }


    /**
     * 修改信息返回
     */
    public void onEventMainThread(AmayaEvent.PostMineSettingUpdateOk data) {
        //更新界面
        AmayaLog.i(TAG, "onEventMainThread()...name:" + data.name + "...content:" + data.content);
        // A true flag means the update adds to completeness, so the counter and tip are raised
        // first. The branches below then pick the target view by field name.
        if (data.flag) {
            num++;
            //完整度
            uploadIntegrity();
        }
        //名字
        if (data.name.equals("name")) {
            // A new name is also stored in shared preferences and shown in both the body and the
            // header.
            AmayaSPUtil.save("amaya_user_name", data.content);
            nicknameView.setText(data.content);
            nameView.setText(data.content + " ");
        } else if (data.name.equals("content")) {//个性签名
            sinatureView.setText(data.content);
        } else if (data.name.equals("emotionState")) {//情感状态
            UIUtil.setTagEmotion(emotionView, data.content);
            emotionView.setText(data.content);
            emotionView.setTextColor(getResources().getColor(R.color.white));
        } else if (data.name.equals("interest")) {
            //感兴趣的事
            String[] arr = data.content.split(",");
            if (arr != null && arr.length > 0) {
                if (intrestingAdapter == null) {
                    intrestingAdapter = new IntrestingAdapter(this, tagView.getWidth(), tagView.getHeight());
                    intrestingGrid.setAdapter(intrestingAdapter);
                    intrestingGrid.setVisibility(View.VISIBLE);
                    int w = tagView.getWidth() * arr.length + UIUtil.dip2px(10);
                    ViewGroup.LayoutParams lp = intrestingGrid.getLayoutParams();
                    lp.width = w;
                }
                intrestingText.setVisibility(View.GONE);
                intrestingAdapter.addAll(true, arr);
                updateAdapterWidth();
            }
        } else if (data.name.equals("personality")) { //性格标签
            // Each known personality label has its own background. An unknown label keeps the
            // previous background but still updates the text.
            if (data.content.equals("奇葩")) {
                tagView.setBackgroundResource(R.drawable.bg_corner_5);
            } else if (data.content.equals("女神")) {
                tagView.setBackgroundResource(R.drawable.bg_corner_6);
            } else if (data.content.equals("暖男")) {
                tagView.setBackgroundResource(R.drawable.bg_corner_7);
            } else if (data.content.equals("女汉子")) {
                tagView.setBackgroundResource(R.drawable.bg_corner_8);
            } else if (data.content.equals("女神经")) {
                tagView.setBackgroundResource(R.drawable.bg_corner_9);
            } else if (data.content.equals("高富帅")) {
                tagView.setBackgroundResource(R.drawable.bg_corner_10);
            } else if (data.content.equals("高冷男")) {
                tagView.setBackgroundResource(R.drawable.bg_corner_1);
            } else if (data.content.equals("宅宅宅")) {
                tagView.setBackgroundResource(R.drawable.bg_corner_2);
            } else if (data.content.equals("小资")) {
                tagView.setBackgroundResource(R.drawable.bg_corner_3);
            }
            tagView.setText(data.content);
            tagView.setTextColor(getResources().getColor(R.color.white));
            //全部标签显示,重新计算gridview的宽度
            updateAdapterWidth();
        } else if (data.name.equals("sex")) {//更换性别
            // Same icon rules as initView: "1" man, "2" woman, anything else leaves the icon as it
            // was.
            manDrawable = getResources().getDrawable(R.drawable.mine_man);
            womanDrawable = getResources().getDrawable(R.drawable.mine_woman);
            if (data.content != null && !"".equals(data.content)) {
                if ("1".equals(data.content)) {
                    manDrawable.setBounds(0, 0, manDrawable.getMinimumWidth(), manDrawable.getMinimumHeight());
                    nameView.setCompoundDrawables(null, null, manDrawable, null);
                } else if ("2".equals(data.content)) {
                    womanDrawable.setBounds(0, 0, womanDrawable.getMinimumWidth(), womanDrawable.getMinimumHeight());
                    nameView.setCompoundDrawables(null, null, womanDrawable, null);
                }
            }
        } else if (data.name.equals("age") || data.name.equals("constellation")) {
            // Only the changed half is updated. With star cached as X, an age event of 26 gives
            // "26岁 | X".
            if (data.name.equals("age")) {
                age = data.content;
            } else {
                star = data.content;
            }
            headAgeView.setText(age + "岁" + " | " + star);
        }
    }

    /**
     * Sets the interest grid width to tag width × tag count + 10 dp. For example, 4 tags 90 px
     * wide with dip2px(10)=20 give 380 px.
     */
    private void updateAdapterWidth() {
        if (intrestingAdapter != null && intrestingAdapter.getCount() > 0) {
            int w = tagView.getWidth() * intrestingAdapter.getCount() + UIUtil.dip2px(10);
            ViewGroup.LayoutParams lp = intrestingGrid.getLayoutParams();
            lp.width = w;
        }
    }

    /**
     * 修改信息错误
     */
    public void onEventMainThread(AmayaEvent.PostMineSettingUpdateError errorInfo) {
        // The toast appears only when checkErrorCode(code) returns true.
        if (checkErrorCode(errorInfo.code)) {
            ToastUtil.show(errorInfo.msg, true);
        }
    }

    /**
     * 上传照片成功
     */
    public void onEventMainThread(AmayaEvent.PostMineImagesOk data) {
        // The grid is rebuilt from the list the event carries, not merged into the current items.
        ToastUtil.show("上传成功，正在刷新！", true);
        List<Picture> uploaded = data.data;
        List<Picture> items = pictureAdapter.getItems();
        AmayaLog.e(TAG, "PostMineImagesOk...uploaded.hashCode=" + uploaded.hashCode() + "--size=" + uploaded.size());
        AmayaLog.e(TAG, "PostMineImagesOk...items.hashCode=" + items.hashCode() + "--size=" + items.size());
        pictureAdapter.clear();
        //排序
        Collections.sort(data.data, new Comparator<Picture>() {
            public int compare(Picture lhs, Picture rhs) {
                return Long.valueOf(lhs.getCreateTime()).compareTo(rhs.getCreateTime());
            }
        });
        pictureAdapter.addAll(data.data);
        // Below eight photos the "add" cell is appended. With 5 photos that makes 6 cells, so the
        // height pass measures two rows.
        if (data.data.size() < MAX_COUNT) {
            pictureAdapter.add(pic);//添加照片按钮
        }
        updateIntrestingGridHeight(gridView, pictureAdapter);
    }

    /**
     * 上传照片失败
     */
    public void onEventMainThread(AmayaEvent.PostMineImagesError error) {
        if (checkErrorCode(error.code)) {
            ToastUtil.show("上传失败,请重试！", true);
        }
    }

    /**
     * 获取用户数据之后刷新ui，在启动该activity的时候
     */
    public void onEventMainThread(User user) {
        // Stores the loaded user, gives it to the presenter, fills the views, then starts the
        // handler chain. The 200 ms delay gives layout time, since message 0 uses tagView's
        // measured width.
        userInfo = user;
        amayaPresenter.initUser(user);
        initView(user);
        mHanlder.sendEmptyMessageDelayed(0, 200);
    }

    /**
     * 更新tag标签的高度
     */
    public void updateTagHeight() {
        // The guard lp.width < 0 holds only while the width is still MATCH_PARENT or WRAP_CONTENT.
        // After it is set to a positive size, later layout passes skip the body.
        tagView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams lp = tagView.getLayoutParams();
                if (lp.width < 0 && tagView.getWidth() > 0) {
                    // Shrinks the personality and emotion tags to two thirds of their laid-out
                    // size, e.g. 120×60 px becomes 80×40 px.
                    lp.width = tagView.getWidth() * 2 / 3;
                    lp.height = tagView.getHeight() * 2 / 3;
                    tagView.setLayoutParams(lp);
                    ViewGroup.LayoutParams lp2 = emotionView.getLayoutParams();
                    lp2.width = lp.width;
                    lp2.height = lp.height;
                    emotionView.setLayoutParams(lp2);
                    if (!TextUtils.isEmpty(userInfo.getInterest())) {
                        String[] arr = userInfo.getInterest().split(",");
                        if (arr != null && arr.length > 0) {
                            if (intrestingAdapter == null) {
                                // Interest tags are sized to match the shrunken tags before the
                                // grid is measured.
                                intrestingAdapter = new IntrestingAdapter(ProfileActivity.this, lp.width, lp.height);
                                intrestingGrid.setAdapter(intrestingAdapter);
                            }
                            intrestingAdapter.addAll(true, arr);
                            updateIntrestingGridHeight(intrestingGrid, intrestingAdapter);
                        }
                    }
                    mHanlder.sendEmptyMessageDelayed(0, 200);
                }
            }
        });
    }

    public void onEventMainThread(AmayaEvent.UserInfoError userInfoError) {
        if (!checkErrorCode(userInfoError.code)) {
        }
    }

    /**
     * 修改头像成功
     */
    public void onEventMainThread(AmayaEvent.UploadTopImageOk data) {
        ToastUtil.show("头像修改成功", true);
        //更新头像
        XApplication.getImageLoader().displayImage("file://" + data.data, topImgView);
        //更新Model总的内容
        userInfo.setUserImagePath(data.data);
        XApplication.user.setUserImagePath("file://" + data.data);
        if (data.flag) {
            num++;
            //更新完整度
            uploadIntegrity();
        }

    }

    public void onEventMainThread(AmayaEvent.UploadTopImageError error) {
        if (checkErrorCode(error.code)) {
            ToastUtil.show("修改用户头像失败！", true);
        }
    }

    public void onEventMainThread(AmayaEvent.ChangePicOk data) {
        // Updates the item tapped before the change, then clears isChange so later picks are
        // uploaded as new photos.
        item.setImagePath(data.data);
        pictureAdapter.notifyDataSetChanged();
        isChange = false;
    }

    public void onEventMainThread(AmayaEvent.ChangePicError error) {
        if (!checkErrorCode(error.code)) {
        }
    }

    /**
     * 图片操作成功回调
     */
    public void onEventMainThread(AmayaEvent.ImageUpgradeEventOk ok) {
        // Type 0 is a deletion, and data carries the removed position.
        switch (ok.type) {
            case 0:
                ToastUtil.show("删除成功！", true);
                pictureAdapter.remove((int) ok.data);
                // Seven cells left means the grid held eight. If the last cell is still a photo,
                // the grid was full before, so an "add" cell is appended. If it held seven photos
                // plus "add", the last cell is the placeholder and nothing is added.
                if (pictureAdapter.getCount() == 7) {
                    Picture pic = new Picture();
                    pic.setImagePath("drawable://" + R.drawable.profile_addpic);
                    Picture lastItem = pictureAdapter.getItem(pictureAdapter.getCount() - 1);
                    if (!TextUtils.isEmpty(lastItem.getName())) {//该位置有图片
                        pictureAdapter.add(pic);
                    }
                }
                break;
        }
    }

    public void onEventMainThread(AmayaEvent.ImageUpgradeEventError error) {
        if (checkErrorCode(error.code)) {
            // Shown only when checkErrorCode(code) returns true.
            Toast.makeText(this, "删除失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 在图片显示的时候删除图片
     *
     * @param event
     */
    public void onEventMainThread(AmayaEvent.RemoveImgFromViewPager event) {
        //删除图片
        Picture item = pictureAdapter.getItem(event.pos);
        //列表已满（没有添加按钮）：删除成功的回调删除自己，再加上添加按钮
        if (!TextUtils.isEmpty(pictureAdapter.getItem(pictureAdapter.getCount() - 1).getName())) {
            // When the grid is full, the delete goes through the presenter, whose success handler
            // both removes the photo and restores the "add" cell.
            clickPicPosstion = event.pos;
            amayaPresenter.removeImage(item.getId(), clickPicPosstion);//refresh ui in EventBus update;
        } else {//列表未满，
            // When not full, the photo is removed locally, but only if its path matches the one
            // the viewer deleted.
            if (item.getImagePath().equals(event.path)) {//判断是不是被删除的图片
                //删除用户图片即可
                pictureAdapter.remove(item);
            }
        }
    }
}
