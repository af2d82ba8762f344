/*
 * Shows the user's own tab: avatar, name with a sex icon, age and star sign, ID, friend, follow
 * and fan counts, and a location line. The view is first filled from the shared XApplication.user.
 * The presenter then fetches fresh data, and the results come back as EventBus events handled on
 * the main thread; without a network the fetch waits on a connectivity receiver. Event handlers
 * keep the counts, address and a profile-completeness tally current. Clicks open related screens,
 * or the login screen for guests.
 */
package com.teldavo.dajie.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.CurrentLoactionActivity;
import com.teldavo.dajie.activity.FansActivity;
import com.teldavo.dajie.activity.FollowActivity;
import com.teldavo.dajie.activity.FriendActivity;
import com.teldavo.dajie.activity.FriendListActivity;
import com.teldavo.dajie.activity.LoginEntranceActivity;
import com.teldavo.dajie.activity.MainActivity;
import com.teldavo.dajie.activity.MineSettingActivity;
import com.teldavo.dajie.activity.ProfileActivity;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.User;
import com.teldavo.dajie.presenter.AmayaSharePresenter;
import com.teldavo.dajie.presenter.ITabMinePresenter;
import com.teldavo.dajie.presenter.impl.TabMinePresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.AmayaSPUtil;
import com.teldavo.dajie.util.NetUtil;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.util.UserUtil;
import com.teldavo.dajie.view.PolygonImageView;

import de.greenrobot.event.EventBus;

public class TabMineFragment extends BaseFragment<ITabMinePresenter> implements View.OnClickListener {

    public static final String TAG = TabMineFragment.class.getSimpleName();

    /**
     * Set by the first User event or by a UserInfoError that checkErrorCode accepts; once true,
     * later User events only replace userData and no longer redraw the header.
     */
    private boolean loaded;

    @Bind(R.id.tab_mine_header_img_layout)
    LinearLayout headerLayout;

    @Bind(R.id.tab_mine_header_tip)
    TextView headerTipView;

    @Bind(R.id.tab_mine_header_headpic)
    PolygonImageView headerImgView;

    @Bind(R.id.tab_mine_header_headname)
    TextView  headerNameView;

    @Bind(R.id.tab_mine_header_age)
    TextView headerAgeView;

    @Bind(R.id.tab_mine_header_info_friends)
    TextView friendsnums;

    @Bind(R.id.tab_mine_header_info_follows)
    TextView followsnums;

    @Bind(R.id.tab_mine_header_info_fensi)
    TextView fansnums;

    @Bind(R.id.tab_mine_address_text_province)
    TextView addrTextProvince;

    @Bind(R.id.tab_mine_header_idnum)
    TextView idNumView;
    /**
     * Latest user from a User event, null until one arrives; it is the profile passed to
     * ProfileActivity and takes the new image path on upload.
     */
    private User userData = null;
    /**
     * Age and star sign are cached separately so a settings update of either one can rebuild the
     * whole age line with the other's last value.
     */
    private String age;
    private String star;
    /**
     * Created in initView and reused by the sex branch of PostMineSettingUpdateOk, so that handler
     * relies on initView having run, which onCreateView ensures.
     */
    private Drawable manDrawable;
    /**
     * Guards the deferred load in the network receiver so it fires once; false means the load is
     * still pending.
     */
    private boolean loadUserInfo;
    /** The connectivity receiver while it waits; unregistered by its load or in onDestroy. */
    private BroadcastReceiver networkReceiver;
    private Drawable womanDrawable;
    /**
     * Count of filled profile fields, out of eight. Each initView call counts them anew, and every
     * flagged update or upload adds to it.
     */
    public int count ;
    /**
     * Last location event; its addrList holds province, town and village at indexes 0 to 2 and
     * feeds the address click.
     */
    private AmayaEvent.SendCurrentLocOk addrStrings;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frag_main_mine, null);
        // Binding must come before any use of a field below, since every bound view is null until
        // it runs.
        ButterKnife.bind(this, contentView);
        // Paired with the unregister in onDestroy; the handlers below write to the bound views.
        EventBus.getDefault().register(this);
        idNumView.setVisibility(View.GONE);
        // XApplication.user must be non-null here, because the first paint uses it before any
        // fetch returns.
        initView(XApplication.user);
        ImageView view = (ImageView) contentView.findViewById(R.id.tab_mine_header_bg);
        XApplication.getImageLoader().displayImage("drawable://" + R.drawable.mine_bannerbg, view);
        updateAddrs(XApplication.user.getCountryName(),XApplication.user.getTownName(),XApplication.user.getVillageName());
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the tip view to sit in a RelativeLayout; it is placed right of the
        // header image block and aligned to its top, with margins in raw pixels.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams ) headerTipView.getLayoutParams();
        lp.addRule(RelativeLayout.RIGHT_OF, headerLayout.getId());
        lp.leftMargin = 10;
        lp.rightMargin = 20;
        lp.addRule(RelativeLayout.ALIGN_TOP, headerLayout.getId());
        lp.topMargin = 30;
        // A friend count of zero is raised to one on the shared user object itself, so every later
        // reader of XApplication.user sees 1.
        if (XApplication.user.getNumFriend()==0){
            XApplication.user.setNumFriend(1);
        }
        updateNumInfo();
        // Guests skip the network: the posted GetMineNumsOk comes straight back to this already
        // registered fragment and redraws the counts from the local user.
        if(UserUtil.isGuester()){
            EventBus.getDefault().post(new AmayaEvent.GetMineNumsOk());
        }else{
            if(NetUtil.isNetworkAvailable()){
                amayaPresenter.getNumsOfFriendsFollowsFans();
                amayaPresenter.loadUserInfo();
            }else{
                // Reset before registering so the receiver's first broadcast with a connection
                // performs the load.
                loadUserInfo = false;
                addNetworkChangeReceiver();
            }
        }
        // Saved values replace the user's address from onCreateView; with none saved all three are
        // empty, the format yields two spaces, and trim leaves an empty line.
        String cTown = AmayaSPUtil.getString("town","");
        String cCountry = AmayaSPUtil.getString("country","");
        String cVillage = AmayaSPUtil.getString("village","");
        updateAddrs(cCountry,cTown,cVillage);
    }

    /**
     * A village of "-" means no village, so only country and town are shown. An empty town or
     * village becomes "", but only the ends are trimmed: ("A","","C") gives "A  C" with two inner
     * spaces, and ("A","B","-") gives "A B".
     */
    private void updateAddrs(String cCountry, String cTown,String village) {
        if("-".equals(village)){
            String format = String.format("%1$s %2$s", cCountry,TextUtils.isEmpty(cTown)?"":cTown);
            addrTextProvince.setText(format.trim());
        }else{
            String format = String.format("%1$s %2$s %3$s", cCountry,TextUtils.isEmpty(cTown)?"":cTown,TextUtils.isEmpty(village)?"":village);
            addrTextProvince.setText(format.trim());
        }
    }

    /**
     * The count events carry no numbers; this reads them from the shared user, which must already
     * hold the latest values.
     */
    private void updateNumInfo() {
        friendsnums.setText(String.valueOf(XApplication.user.getNumFriend()));
        followsnums.setText(String.valueOf(XApplication.user.getNumFollow()));
        fansnums.setText(String.valueOf(XApplication.user.getNumFans()));
    }


    private void addNetworkChangeReceiver(){

        // Kept so onReceive unregisters from the same context it registered on.
        final Context activity = getActivity();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Storing the receiver inside the call lets onDestroy unregister it if no connection ever
        // came.
        activity.registerReceiver(networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The flag keeps a second broadcast from repeating the load before the unregister
                // takes effect; the sticky broadcast given at registration waits for a connection.
                if(!loadUserInfo && NetUtil.isNetworkAvailable()){
                    amayaPresenter.getNumsOfFriendsFollowsFans();
                    amayaPresenter.loadUserInfo();
                    loadUserInfo = true;
                    activity.unregisterReceiver(this);
                    networkReceiver = null;
                }
            }
        }, filter);
    }

    @Override
    protected ITabMinePresenter initPresenter() {
        return new TabMinePresenter();
    }

    /**
     * Handles the same seven ids the binder wires; for a guest every one of them opens the login
     * screen instead of its target.
     */
    @Override
    @OnClick({R.id.tab_mine_dongtai,R.id.tab_mine_shezhi,R.id.tab_mine_header_friends,R.id.tab_mine_header_follow,R.id.tab_mine_header_fans,R.id.tab_mine_address,R.id.tab_mine_header_headpic})
    public void onClick(View v) {
        if(UserUtil.isGuester()){
            Intent intent = new Intent(getActivity(),LoginEntranceActivity.class);
            getActivity().startActivity(intent);
        }else{
            switch (v.getId()) {
                case R.id.tab_mine_dongtai:
                    Intent intent = new Intent(getActivity(),FriendListActivity.class);
                    intent.putExtra("isFriendList",true);
                    intent.putExtra("title", getString(R.string.mine_setting_dongtai));
                    intent.putExtra("userId", XApplication.user.getId());
                    UIUtil.startActivity(getActivity(), intent);
                    break;
                case R.id.tab_mine_shezhi:
                    UIUtil.startActivity(getActivity(), new Intent(getActivity(), MineSettingActivity.class));
                    break;
                case R.id.tab_mine_header_headpic:
                    Intent profileIntent = new Intent(getActivity(),ProfileActivity.class);
                    // userData is null until a User event arrives, and then the extra is null;
                    // count passes the current completeness tally along.
                    profileIntent.putExtra("userData", userData);
                    profileIntent.putExtra("count",count);
                    getActivity().startActivity(profileIntent);
                    break;
                case R.id.tab_mine_header_friends:
                    UIUtil.startActivity(getActivity(), new Intent(getActivity(), FriendActivity.class));
                    break;
                case R.id.tab_mine_header_follow:
                    UIUtil.startActivity(getActivity(), new Intent(getActivity(), FollowActivity.class));
                    break;
                case R.id.tab_mine_header_fans:
                    UIUtil.startActivity(getActivity(), new Intent(getActivity(), FansActivity.class));
                    break;
                case R.id.tab_mine_address:
                    Intent locationIntent = new Intent(getActivity(), CurrentLoactionActivity.class);
                    // Without a location event no extras are sent and the location screen gets
                    // none.
                    if (addrStrings!=null){
                        locationIntent.putExtra("province", addrStrings.addrList[0]);
                        locationIntent.putExtra("town", addrStrings.addrList[1]);
                        locationIntent.putExtra("village", addrStrings.addrList[2]);
                    }
                    UIUtil.startActivity(getActivity(), locationIntent);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AmayaLog.e(TAG, "onActivityResult()...requestCode=" + requestCode + "--resultCode=" + resultCode);
        // Results go to the share presenter's single instance so a share flow started from here
        // can finish.
        AmayaSharePresenter.instance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * greenrobot EventBus calls the onEventMainThread methods on the main thread, matched by
     * parameter type; here only the first User redraws the header.
     */
    public void onEventMainThread(User user) {
        userData = user;
        if(!loaded){
            loaded = true;
            initView(user);
        }
    }

    /**
     * Counts anew one for each filled field: avatar, name, sex, age above 0, emotion state,
     * content, interest and personality. That makes eight, matching the divisor in
     * uploadIntegrity. If all are filled, count is 8, which gives 100.
     */
    private void initView(User user) {
        // Reset first so a repeat call, such as after a login event, does not count fields twice.
        count = 0;
        if (TextUtils.isEmpty(user.getUserImagePath())) {
            XApplication.getImageLoader().displayImage("drawable://" + R.drawable.default_icon_boy, headerImgView);
        } else {
            count ++;
            XApplication.getImageLoader().displayImage(user.getUserImagePath(), headerImgView);
        }
        if (user.getName()!=null&&!"".equals(user.getName())) {
            headerNameView.setText(user.getName());
            count ++;
        }
        manDrawable = getResources().getDrawable(R.drawable.mine_man);
        womanDrawable = getResources().getDrawable(R.drawable.mine_woman);
        // Any non-empty sex counts, but only "1" and "2" set an icon; another value keeps whatever
        // icon the name had.
        if(user.getSex()!=null&&!"".equals(user.getSex())){
            count ++;
            if ("1".equals(user.getSex())) {
                manDrawable.setBounds(0, 0, manDrawable.getMinimumWidth(), manDrawable.getMinimumHeight());
                headerNameView.setCompoundDrawables(null,null,manDrawable,null);
            }else if ("2".equals(user.getSex())) {
                womanDrawable.setBounds(0, 0, womanDrawable.getMinimumWidth(), womanDrawable.getMinimumHeight());
                headerNameView.setCompoundDrawables(null,null,womanDrawable,null);
            }
        }
        headerNameView.setVisibility(View.VISIBLE);
        // An age of 0 or below leaves the age line and the cached age and star untouched and adds
        // nothing to the count.
        if (user.getAge()>0) {
            count ++;
            age = String.valueOf(user.getAge());
            star = user.getConstellation();
            headerAgeView.setText(age + "岁" + " | " + star);
        }
        idNumView.setText("ID: " + user.getTeldavoId());
        if (user.getPhone()!=null&&!"".equals("")) {
        }
        if (user.getWechart()!=null&&!"".equals("")) {
        }
        if (user.getQq()!=null&&!"".equals("")) {
        }
        if (!TextUtils.isEmpty(user.getEmotionState())) {
            count ++;
        }
        if (!TextUtils.isEmpty(user.getContent())) {
            count ++;
        }
        if (!TextUtils.isEmpty(user.getInterest())) {
            count ++;
        }
        if (!TextUtils.isEmpty(user.getPersonality())) {
            count ++;
        }
        // Overwrites any address already shown with the one stored on this user.
        updateAddrs(user.getCountryName(),user.getTownName(),user.getVillageName());
        uploadIntegrity();
    }
    public void onEventMainThread(AmayaEvent.UserInfoError event) {
        // The host must be MainActivity; only when checkErrorCode accepts the code does the error
        // mark the view as loaded, so later User events stop redrawing it.
        if (((MainActivity) getActivity()).checkErrorCode(event.code)) {
            if (!loaded) {
                loaded = true;
                AmayaLog.i(TAG, "---error:" + event.msg );
            }
        }
    }

    public void onEventMainThread(AmayaEvent.GetMineNumsOk event) {
        updateNumInfo();
    }

    public void onEventMainThread(AmayaEvent.GetMineNumsError event) {
        if (((MainActivity) getActivity()).checkErrorCode(event.code)) {
            AmayaLog.i(TAG, "---error:" + event);
            ToastUtil.show("获取好友信息失败", true);
        }
    }


    /**
     * Resets every header field to its empty default, then opens login and finishes the host
     * activity.
     */
    public void onEventMainThread(AmayaEvent.UserQuitEvent event) {

        XApplication.getImageLoader().displayImage("drawable://" + R.drawable.default_icon_boy, headerImgView);
        headerNameView.setText("");
        headerAgeView.setText("");
        headerTipView.setText("");
        friendsnums.setText("0");
        followsnums.setText("0");
        fansnums.setText("0");
        idNumView.setText("ID:");
        Intent intent = new Intent(getActivity(), LoginEntranceActivity.class);
        UIUtil.startActivity(getActivity(), intent);
        getActivity().finish();
    }

    public void onEventMainThread(AmayaEvent.SendCurrentLocOk event) {
        addrStrings = event;
        updateAddrs(event.addrList[0],event.addrList[1],event.addrList[2]);
    }



    public void   onEventMainThread(AmayaEvent.LoginEvent event){
        // Acts only while the shared user has no id above zero; it redraws from the event's user
        // without setting loaded, then fetches the counts.
        if (XApplication.user.getId() <= 0) {
            User user = event.user;
            if (user!=null){
                initView(user);
            }
            amayaPresenter.getNumsOfFriendsFollowsFans();
        }

    }


    public void onEventMainThread(AmayaEvent.PostMineSettingUpdateOk event) {
        // A true flag adds one to the tally: count 5 becomes 6, and 6 * 100 / 8 gives 75.
        if (event.flag) {
            count ++;
            uploadIntegrity();
        }
        // event.name must be non-null; names other than the four below change nothing but the age
        // line.
        if (event.name.equals("name")) {
            headerNameView.setText(event.content);
        }else if (event.name.equals("sex")) {

            if("1".equals(event.content)){
                manDrawable.setBounds(0, 0, manDrawable.getMinimumWidth(), manDrawable.getMinimumHeight());
                headerNameView.setCompoundDrawables(null,null,manDrawable,null);
            }else if ("2".equals(event.content)) {
                womanDrawable.setBounds(0, 0, womanDrawable.getMinimumWidth(), womanDrawable.getMinimumHeight());
                headerNameView.setCompoundDrawables(null,null,womanDrawable,null);
            }
        }else if (event.name.equals("age")) {
             age = event.content;
        }else if (event.name.equals("constellation")) {
             star = event.content;

        }
        // Rebuilt after every update, even a name or sex change, from the cached age and star.
        headerAgeView.setText(age + "岁" + " | " + star);
    }
    public void onEventMainThread(AmayaEvent.AddFollowError event){
        boolean b = ((MainActivity) getActivity()).checkErrorCode(event.code);
        if (!b) {
        }
    }
    public void onEventMainThread(AmayaEvent.AddFollowOk event){
        // Following back a fan turns them into a friend: friends "3" and fans "2" become "4" and
        // "1". Counts are parsed from the labels, which updateNumInfo writes as plain integers.
        if (event.isFromFans) {
            friendsnums.setText(String.valueOf(Integer.parseInt(friendsnums.getText().toString().trim()) + 1));
            fansnums.setText(String.valueOf(Math.max(Integer.parseInt(fansnums.getText().toString().trim()) - 1, 0)));
        }else {
            followsnums.setText(String.valueOf(Integer.parseInt(followsnums.getText().toString().trim()) + 1));
        }

    }

    public void onEventMainThread(AmayaEvent.DeleteFollowOk delOk){
        boolean isFromFriend = delOk.isFromFriend; //取消关注
        if (isFromFriend) {
            // The reverse of AddFollowOk: unfollowing a friend moves one from friends back to
            // fans; otherwise only the follow count drops.
            friendsnums.setText(String.valueOf(Integer.parseInt(friendsnums.getText().toString().trim()) - 1));
            fansnums.setText(String.valueOf(Integer.parseInt(fansnums.getText().toString().trim()) + 1));
        }else {
            followsnums.setText(String.valueOf(Integer.parseInt(followsnums.getText().toString().trim()) - 1));

        }

    }

    public void onEventMainThread(AmayaEvent.DeleteFollowError event){
    }
    // Profile completeness out of eight fields, in percent; the result is not displayed.
    private void uploadIntegrity() {

        // Integer division truncates: count 5 gives 500 / 8 = 62. Flagged events add to count
        // without a cap, so count can pass 8 and the percentage can pass 100.
        int integrity = count * 100 / 8;
    }

    public void onEventMainThread(AmayaEvent.UploadTopImageOk event) {

            XApplication.getImageLoader().displayImage("file://"+event.data,headerImgView);
            if (userData != null) {
                userData.setUserImagePath(event.data);
            }
            AmayaSPUtil.save("amaya_user_image", event.data);
            // As in settings updates, a true flag adds one to the tally.
            if (event.flag) {
                count ++;
                uploadIntegrity();
            }
    }
    public void onEventMainThread(AmayaEvent.UploadTopImageError event){
        boolean b = ((MainActivity) getActivity()).checkErrorCode(event.code);
        if (!b) {
        }
    }

    public void onEventMainThread(AmayaEvent.UpdateNumberEvent event){
        updateNumInfo();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // networkReceiver is null once onReceive has unregistered it, so this skips a second
        // unregister; getActivity must still return the host here.
        if (networkReceiver != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }
    }

}
