/*
 * Runs a setup flow of up to three tag-choice pages (emotional state, personality, interests) in
 * one screen built in code: a label, a tag grid and a page counter over a background image.
 * onCreate reads the starting page and the fromConfig flag, then updataPageView sets up the grid
 * and asks the presenter for that page's tags, which reach the grid through onEventMainThread.
 * Grid clicks record the chosen position. The title-bar button turns that position into a value
 * and posts it through UserModel. With fromConfig it then moves to the next page, and after page 3
 * it opens MainActivity. Without fromConfig it saves only the current page and finishes.
 */
package com.teldavo.dajie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.adapter.UserInfoSettingAdapter;
import com.teldavo.dajie.model.UserModel;
import com.teldavo.dajie.presenter.IUserInfoSettingPresenter;
import com.teldavo.dajie.presenter.impl.UserInfoSettingPresenter;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.util.UIUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 注册之后的个人信息设置，情感，性格，兴趣
 */
public class UserIfoSettingActivity extends BaseActivity<IUserInfoSettingPresenter> implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Current page: 1 emotional state, 2 personality, 3 interests; defaults to 1 when the extra is
     * absent. Any other value gets no title or column setup in updataPageView but still requests
     * tags.
     */
    private int index;
    /**
     * True switches on the multi-page flow: the right button reads "next", confirming advances a
     * page, and the last page opens MainActivity. False saves the current page only and finishes.
     */
    private boolean fromConfig;
    private UserInfoSettingAdapter infoAdapter;
    private GridView gridView;
    private ImageView bgImgView;
    private TextView textView;
    private TextView rightView;
    private String contentString;
    private TextView textViewBottom;
    /**
     * Rebuilt from empty on every page-3 confirm, so earlier selections never carry over.
     */
    private StringBuilder sb;

    @Override
    protected IUserInfoSettingPresenter setIAmayaPresenter() {
        return new UserInfoSettingPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        index = getIntent().getIntExtra("index", 1);
        fromConfig = getIntent().getBooleanExtra("fromConfig", false);
        setContentView(initView(), false);
        // Registered only after initView, so infoAdapter already exists when a tags event is
        // delivered.
        EventBus.getDefault().register(this);
        setBgColor(R.color.transparent);
        showBackIcon();
        initRightView();

        // Must follow setContentView(initView()) because it uses infoAdapter and gridView and
        // looks up the label by id.
        updataPageView(index);
    }

    /**
     * The adapter and the grid get the same column count before the tags are requested, so the new
     * list lays out in the new grid. Page 1 uses 2 columns with the adapter's starting 130dp
     * width. Pages 2 and 3 use 3 columns at 85dp, and page 3 also caps selection at 3 items.
     */
    private void updataPageView(int index) {
        // 设置标签
        if (index == 1) {
            setTitle(R.string.user_infosetting_title_qinggan);
            infoAdapter.setNumColumns(2);
            gridView.setNumColumns(2);
        } else if (index == 2) {
            setTitle(R.string.user_infosetting_title_gexing);
            ((TextView) findViewById(R.id.user_infosetting_txtview)).setText(R.string.user_infosetting_txt_gexing);
            // 首先重新设置列数
            gridView.setNumColumns(3);
            infoAdapter.setNumColumns(3);
            infoAdapter.setItemWidth(UIUtil.dip2px(85));
        } else if (index == 3) {
            gridView.setNumColumns(3);
            infoAdapter.setNumColumns(3);
            infoAdapter.setItemWidth(UIUtil.dip2px(85));
            infoAdapter.setMAX_SELECT_NUMBER(3);
            setTitle(R.string.user_infosetting_title_xingqv);
            ((TextView) findViewById(R.id.user_infosetting_txtview)).setText(R.string.user_infosetting_txt_xingqv);
        }
        // Nothing is returned here; the grid is filled when onEventMainThread receives a String[]
        // from the event bus.
        amayaPresenter.getTags(index);
    }

    private void initRightView() {
        rightView = new TextView(this);
        rightView.setPadding(0, 0, 10, 0);
        if (fromConfig) {
            rightView.setText(R.string.user_infosetting_next);
        } else {
            rightView.setText(R.string.ok);
        }
        rightView.setTextColor(getResources().getColor(R.color.text_white_gray_selector));
        // This id is what onClick switches on to recognise the confirm button.
        rightView.setId(R.id.id_common_title_right);
        rightView.setOnClickListener(this);
        addRightView(rightView);
    }

    /**
     * A FrameLayout stacks the full-size background image under a vertical LinearLayout. That
     * layout is top-padded by the title height so the label, grid and counter start below the
     * title bar.
     */
    private View initView() {
        FrameLayout parent = new FrameLayout(this);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        // 标签
        textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.user_infosetting_txt_qinggan);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setPadding(10, UIUtil.dip2px(20), 10, UIUtil.dip2px(50));
        // The id lets updataPageView find this label with findViewById and change its text on
        // pages 2 and 3.
        textView.setId(R.id.user_infosetting_txtview);
        ll.addView(textView);
        // 网格视图
        infoAdapter = new UserInfoSettingAdapter(this, UIUtil.dip2px(130), 1);
        gridView = new GridView(this);
        gridView.setAdapter(infoAdapter);
        int space = UIUtil.dip2px(20);
        gridView.setVerticalSpacing(space);
        gridView.setHorizontalSpacing(space);
        gridView.setSelector(R.color.transparent);
        gridView.setOnItemClickListener(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 gives the grid all the leftover height, which keeps the page counter at the
        // bottom.
        lp.weight = 1;
        ll.addView(gridView, lp);
        // 底部页码
        textViewBottom = new TextView(this);
        textViewBottom.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        textViewBottom.setPadding(10, 10, 10, 10);
        ll.addView(textViewBottom);
        bgImgView = new ImageView(this);
        bgImgView.setId(R.id.update_minesetting_bg);
        bgImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        XApplication.getImageLoader().displayImage("drawable://" + R.drawable.userlabel_selected_userbackground, bgImgView);
        parent.addView(bgImgView);
        ll.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.amaya_base_title_height), 0, 0);
        parent.addView(ll);
        return parent;
    }

    /**
     * 1-based page counter for the setup flow; it only grows when fromConfig is true.
     */
    private int pageIndex = 1;

    private void updataBottomIndex() {
        // For example, pageIndex 2 shows "2/3". The text is first set after the first advance, so
        // page 1 shows no counter.
        textViewBottom.setText(String.format("%1$d/3", pageIndex));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaces the whole tag list with the received array. EventBus calls this on the main thread
     * for any posted String[].
     */
    public void onEventMainThread(String[] tags) {
        infoAdapter.clear();
        infoAdapter.addAll(tags);
    }

    private String TAG = getClass().getSimpleName();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter keeps its own selection state; page 3 later reads the multi-selection back
        // through getPositions.
        infoAdapter.setSelectIndex(position);
        if (view instanceof TextView) {
            AmayaLog.i(TAG, "onItemClick...view.getText:" + ((TextView) view).getText());
        }
        AmayaLog.i(TAG, "onItemClick...position:" + position);
        // Only the last clicked position is kept; pages 1 and 2 save their value from it.
        postion = position;
    }

    private int postion;
    /**
     * Page 3 labels are read from this array by grid position, not from the adapter's tags, so
     * grid item i saves interestData[i]. A position of 12 or more would throw
     * ArrayIndexOutOfBoundsException.
     */
    String[] interestData = {"淘宝", "美食", "睡觉", "臭美", "逛街", "运动", "星座", "唱歌", "游戏", "绘画", "小说", "动漫"};

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 确定
            case R.id.id_common_title_right:
                AmayaLog.i(TAG, "onClick...postion:" + postion);
                // The saved value depends only on the position: 0, 1 and 2 each pick their own
                // string, and any higher position falls to the final else.
                if (index == 1) {
                    if (postion == 0) {
                        contentString = "单身";
                    } else if (postion == 1) {
                        contentString = "恋爱中";
                    } else if (postion == 2) {
                        contentString = "已婚";
                    } else {
                        contentString = "未婚";
                    }
                    UserModel.instance().postMineUpdataInfo(true, "emotionState", contentString, false);
                    // Advances in place: reloads page 2's tags into the same grid and moves the
                    // counter to 2/3.
                    if (fromConfig) {
                        index = 2;
                        updataPageView(index);
                        pageIndex++;
                        updataBottomIndex();
                    } else {
                        // 表明此次是从个人的设置页面进入的
                        finish();
                    }
                } else if (index == 2) {
                    // Positions 0 to 7 each map to a fixed string, and any other position falls to
                    // the final else.
                    if (postion == 0) {
                        contentString = "女神";
                    } else if (postion == 1) {
                        contentString = "暖男";
                    } else if (postion == 2) {
                        contentString = "小资";
                    } else if (postion == 3) {
                        contentString = "奇葩";
                    } else if (postion == 4) {
                        contentString = "女汉子";
                    } else if (postion == 5) {
                        contentString = "女神经";
                    } else if (postion == 6) {
                        contentString = "高富帅";
                    } else if (postion == 7) {
                        contentString = "高冷男";
                    } else {
                        contentString = "宅宅宅";
                    }
                    UserModel.instance().postMineUpdataInfo(true, "personality", contentString, false);
                    if (fromConfig) {
                        index = 3;
                        updataPageView(index);
                        // The button label changes because page 3 is the last page.
                        rightView.setText(R.string.user_infosetting_ok);
                        pageIndex++;
                        updataBottomIndex();
                    } else {
                        // 表明此次是从个人的设置页面进入的
                        finish();
                    }
                } else if (index == 3) {
                    // 获取选中项的POSITION
                    ArrayList<Integer> positions = infoAdapter.getPositions();
                    // Null positions only shows a toast and keeps the screen open. An empty list
                    // still posts an empty string and closes.
                    if (positions != null) {
                        sb = new StringBuilder("");
                        for (int i = 0; i < positions.size(); i++) {
                            // 拼接标签文本
                            AmayaLog.i(TAG, "onClick...positions:" + i + "=" + String.valueOf(positions.get(i)));
                            // For example, positions [0, 2] build "淘宝,睡觉," and the trailing comma
                            // is removed below.
                            sb.append(interestData[positions.get(i)] + ",");
                        }
                        // The check skips the trim when nothing was appended, where
                        // deleteCharAt(-1) would throw.
                        if (!TextUtils.isEmpty(sb)) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        AmayaLog.i(TAG, "onClick...sb:" + sb);
                        contentString = sb.toString();
                        UserModel.instance().postMineUpdataInfo(true, "interest", contentString, false);
                        // 如果是登陆后的设置，跳转到主页面
                        if (fromConfig) {
                            // With fromConfig the flow ends at MainActivity; both paths then
                            // finish this screen.
                            Intent intent = new Intent(this, MainActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    } else {
                        ToastUtil.show("请选择标签！", true);
                    }
                }
                break;
            default:
                break;
        }
    }
}
