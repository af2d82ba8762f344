/*
 * Profile-completion screen where the user picks an avatar image, types a name, chooses a gender,
 * sets a birth date on three string pickers and a home area on three linked city pickers. An OK
 * text view handed to the inherited addRightView then validates the input and passes it to the
 * presenter. Name and image come from the starting intent or, when both are absent, from values
 * that onDestroy saved in preferences. City data, upload results and a picked image path arrive as
 * EventBus events on the main thread. The picker and text callbacks set three flags that only
 * recolor the OK button, and the OK handler checks each field again itself.
 */
package com.teldavo.dajie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldavo.dajie.R;
import com.teldavo.dajie.bean.CityBean;
import com.teldavo.dajie.presenter.IUserConfigPresenter;
import com.teldavo.dajie.presenter.impl.UserConfigPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaSPUtil;
import com.teldavo.dajie.util.AnimUtil;
import com.teldavo.dajie.util.TimeUtil;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.util.UserUtil;
import com.teldavo.dajie.view.picker.CityPicker;
import com.teldavo.dajie.view.picker.StringPicker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 用户信息完善
 */
public class UserConfigActivity extends BaseActivity<IUserConfigPresenter>
        implements View.OnClickListener, CityPicker.OnValueChangeListener,
        StringPicker.OnValueChangeListener, TextWatcher {

    private static final String TAG = UserConfigActivity.class.getSimpleName();
    /**
     * Intent extra keys for the initial name and image path.
     */
    public static final String USER_NAME = "name";
    public static final String USER_IMG = "img";
    @Bind(R.id.citys_years)
    StringPicker pickerYears;
    @Bind(R.id.citys_months)
    StringPicker pickerMonths;
    @Bind(R.id.citys_days)
    StringPicker pickerDays;
    @Bind(R.id.citys_province)
    CityPicker pickerPovinces;
    @Bind(R.id.citys_town)
    CityPicker pickerTowns;
    @Bind(R.id.citys_village)
    CityPicker pickerVillages;
    @Bind(R.id.user_config_name)
    EditText nameView;

    @Bind(R.id.user_config_hometown)
    EditText homeView;

    @Bind(R.id.user_config_age)
    EditText ageView;

    @Bind(R.id.pick_years_layout)
    LinearLayout layoutYears;
    @Bind(R.id.pick_citys_layout)
    LinearLayout layoutCitys;
    @Bind(R.id.user_config_gender_layout)
    LinearLayout genderLayout;
    @Bind(R.id.pick_pop_text)
    TextView popText;

    @Bind(R.id.pick_layout_parent)
    RelativeLayout pickParentLayout;

    /**
     * Created in addRightView. checkOkButton dereferences it, so it must exist before any picker
     * or text callback fires.
     */
    private TextView okBtn;

    /**
     * Only generateYearsList assigns this, and it runs just before the year picker first gets
     * values. getBirthDay uses it only after a year is present.
     */
    private Calendar calendar;
    private ArrayList<String> years = new ArrayList<>();
    private String imgFullPath;
    /**
     * 1 for the man button and 2 for the women button. The default 1 matches child 0 of
     * genderLayout being selected in onCreate.
     */
    private int sex = 1;

    /**
     * True while the birth-date panel is the one shown. updatePickers does nothing otherwise.
     */
    private boolean showAge;
    private boolean fromMain;
    /**
     * These three flags feed only checkOkButton. They go true when the name is non-empty, a city
     * picker value changes or a date picker value changes.
     */
    private boolean nameOK;
    private boolean addressOK;
    private boolean ageOK;
    /**
     * Maps a parent id to its list of child areas. It is null until the city event arrives, and
     * checkVillags writes amended lists back into it.
     */
    private HashMap<Integer, ArrayList<CityBean>> cityMaps;
    /**
     * Holds the resource id of the OK colour now applied, so checkOkButton calls setTextColor only
     * when the enabled state flips.
     */
    private int okBtnColor = R.color.white_alpha50;

    @Override
    protected IUserConfigPresenter setIAmayaPresenter() {
        return new UserConfigPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_config);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            String name = intent.getStringExtra(USER_NAME);
            String img = intent.getStringExtra(USER_IMG);
            this.imgFullPath = img;
            // A single null extra is passed to the presenter unchanged. Only when both are null is
            // the cache used.
            if (name == null && img == null){//没初始化成功，从缓存里拿
                initTemp();
            }else {
                amayaPresenter.setUserInfo(name,img);
            }
        }else {//没初始化成功，从缓存里拿
            initTemp();
        }
        // Registering before loadingCitys lets the city map event reach this activity even if it
        // is posted straight away.
        EventBus.getDefault().register(this);
        // Builds okBtn and attaches the name TextWatcher before the pickers get listeners, so
        // checkOkButton never sees a null okBtn.
        addRightView();
        amayaPresenter.loadingCitys();
        genderLayout.getChildAt(0).setSelected(true);

        pickerPovinces.setOnValueChangeListener(this);
        pickerTowns.setOnValueChangeListener(this);
        pickerVillages.setOnValueChangeListener(this);

        pickerYears.setOnValueChangeListener(this);
        pickerMonths.setOnValueChangeListener(this);
        pickerDays.setOnValueChangeListener(this);
        // Read only by onKeyDown.
        fromMain = getIntent().getBooleanExtra("fromMain", false);
    }

    private void addRightView() {
        okBtn = new TextView(this);
        final int dp5 = UIUtil.dip2px(5);
        okBtn.setPadding(dp5, 0, dp5, 0);
        okBtn.setText(R.string.ok);
        okBtn.setId(R.id.id_title_ok);
        // Starts in the half-transparent colour, meaning not ready.
        okBtn.setTextColor(getResources().getColor(okBtnColor));
        addRightView(okBtn);
        okBtn.setOnClickListener(this);
        nameView.addTextChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stores the current image path and the trimmed name so that initTemp can restore them
        // when the screen is next opened without extras.
        saveTemp();
    }

    /**
     * 保存临时数据
     */
    private void saveTemp() {
        AmayaSPUtil.save("temp_img", imgFullPath);
        AmayaSPUtil.save("temp_name", nameView.getText().toString().trim());
    }

    /**
     * 初始化temp
     */
    public void initTemp() {
        // Both values are null when nothing was saved, and they go to the presenter as null.
        imgFullPath = AmayaSPUtil.getString("temp_img", null);
        String name = AmayaSPUtil.getString("temp_name", null);
        amayaPresenter.setUserInfo(name, imgFullPath);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes whichever picker panel is open, along with its backdrop, and consumes
        // the key. Only when neither panel is visible does default back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (layoutCitys.getVisibility() == View.VISIBLE) {
                AnimUtil.hideView(layoutCitys, 4, true, null);
                pickParentLayout.setVisibility(View.GONE);
                return true;
            } else if (layoutYears.getVisibility() == View.VISIBLE) {
                AnimUtil.hideView(layoutYears, 4, true, null);
                pickParentLayout.setVisibility(View.GONE);

                return true;
            } else if (fromMain) {
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.user_config_img, R.id.user_config_age, R.id.user_config_hometown,
            R.id.user_config_gender_man, R.id.user_config_gender_women})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_config_img:
                Intent intent = new Intent(this, ImgChooserActivity.class);
                // Asks the chooser for at most one image.
                intent.putExtra("max", 1);
                UIUtil.startActivity(this, intent);
                break;
            case R.id.user_config_age:
                hideKeyboard();
                pickParentLayout.setVisibility(View.VISIBLE);
                showAge = true;
                nameView.clearFocus();
                v.requestFocus();
                popText.setVisibility(View.GONE);
                // Animates only when switching from the other panel, so a second tap on the same
                // field does not replay the animation.
                if (layoutYears.getVisibility() != View.VISIBLE) {
                    AnimUtil.showView(layoutYears, 5, null);
                    AnimUtil.hideView(layoutCitys, 5, true, null);
                }
                // showAge must already be true, or updatePickers returns at once.
                updatePickers();
                break;
            case R.id.user_config_hometown:
                // City data arrives by event. Until then the three pickers have nothing to show,
                // and a tap asks again (the last request may have failed).
                if (cityMaps == null) {
                    amayaPresenter.loadingCitys();
                    ToastUtil.show(R.string.loading_citys, true);
                    return;
                }
                hideKeyboard();
                // The hint text is shown for the city panel and hidden for the date panel.
                popText.setVisibility(View.VISIBLE);
                nameView.clearFocus();
                v.requestFocus();
                showAge = false;
                pickParentLayout.setVisibility(View.VISIBLE);
                if (layoutCitys.getVisibility() != View.VISIBLE) {
                    AnimUtil.showView(layoutCitys, 5, null);
                    AnimUtil.hideView(layoutYears, 5, true, null);
                }
                break;
            case R.id.user_config_gender_man:
                // Each gender button deselects the other one by its position in genderLayout,
                // treating child 0 as man and child 1 as women.
                sex = 1;
                genderLayout.getChildAt(1).setSelected(false);
                v.setSelected(true);
                break;
            case R.id.user_config_gender_women:
                sex = 2;
                genderLayout.getChildAt(0).setSelected(false);
                v.setSelected(true);
                break;
            case R.id.id_title_ok:
                hideKeyboard();
                // Checks run in order: image, name, birth date, then hometown. The first one that
                // fails shows its toast and stops the handler.
                if (TextUtils.isEmpty(imgFullPath)) {
                    ToastUtil.show(R.string.empty_header_path, true);
                    return;
                }
                String name = nameView.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(R.string.empty_name, true);
                    return;
                }
                // 0 means no year has been chosen yet.
                long birth = getBirthDay();
                if (birth == 0) {
                    ToastUtil.show(R.string.config_no_age, true);
                    return;
                }
                String hometown = homeView.getText().toString().trim();
                if (TextUtils.isEmpty(hometown)) {
                    ToastUtil.show(R.string.config_no_address, true);
                    return;
                }
                int countryId = pickerPovinces.getCurrentValue().getId();
                int townId = pickerTowns.getCurrentValue().getId();
                int villageId = pickerVillages.getCurrentValue().getId();
                // Relies on ageView holding "age" + two spaces + star as written by
                // changePickYears. For example, "25  X" splits into "25" and "X".
                String[] split = ageView.getText().toString().trim().split("  ");
                // Province and city are always saved as fixed names. The three lower levels come
                // from the pickers' current values.
                AmayaSPUtil.save("province", "河北省");
                AmayaSPUtil.save("city", "保定市");
                AmayaSPUtil.save("country", pickerPovinces.getCurrentValue().getName());
                AmayaSPUtil.save("town", pickerTowns.getCurrentValue().getName());
                AmayaSPUtil.save("village", pickerVillages.getCurrentValue().getName());
                amayaPresenter.sendInfo(name, split[0], split[1], imgFullPath, birth, sex,
                        countryId, townId, villageId);
                break;
            default:
                break;
        }
    }

    private void hideKeyboard() {
        // Any view's window token works here, and the name field is the one that can hold the
        // keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameView.getWindowToken(), 0);
    }

    /**
     * 取所选生日的毫秒数，未选择时为0
     */
    private long getBirthDay() {
        // Only the year is tested for emptiness. The month and day pickers are assumed to hold
        // values whenever the year picker does.
        String year = pickerYears.getCurrentValue();
        String month = pickerMonths.getCurrentValue();
        String day = pickerDays.getCurrentValue();
        if (TextUtils.isEmpty(year)) {
            return 0L;
        }
        calendar.set(Calendar.YEAR, Integer.parseInt(year));
        // Calendar months start at 0, so the picker's "3" becomes index 2.
        calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
        // Hour, minute and second keep the values from when generateYearsList created the
        // Calendar, so only the date part comes from the pickers.
        long timeInMillis = calendar.getTimeInMillis();
        TimeUtil.parseTime(timeInMillis);
        return timeInMillis;
    }

    private void updatePickers() {
        if (!showAge) {
            return;
        }
        // The lists are filled on the first opening only. After that the year picker has a value
        // and the user's choices are kept.
        if (pickerYears.getCurrentValue() != null) {
            return;
        }
        String[] years = generateYearsList();
        pickerYears.setValues(years);
        String[] months = generateMonthsList();
        pickerMonths.setValues(months);
        updateDays();
    }

    private boolean isLeapYear(int year) {
        return ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0);
    }

    private void updateDays() {
        String year = pickerYears.getCurrentValue();
        String month = pickerMonths.getCurrentValue();
        // The day count comes from UserUtil for the chosen year and month. The list runs "1"
        // through that count.
        int days = UserUtil.calDayByYearAndMonth(year, month);
        String[] dayValues = new String[days];
        for (int i = 0; i < days; i++) {
            dayValues[i] = String.valueOf(i + 1);
        }
        pickerDays.setValues(dayValues);
    }

    private String[] generateMonthsList() {
        String[] months = new String[12];
        for (int i = 0; i < months.length; i++) {
            months[i] = String.valueOf(i + 1);
        }
        return months;
    }

    private String[] generateYearsList() {
        // Creates the Calendar that getBirthDay later reuses.
        calendar = Calendar.getInstance();
        final int CURRENT_YEAR = calendar.get(Calendar.YEAR);
        final int FIRST_YEAR = 1970;
        // For a current year Y there are Y − 1970 entries, from 1970 through Y − 1.
        int length = CURRENT_YEAR - FIRST_YEAR;
        String[] years = new String[length];
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(FIRST_YEAR + i);
        }
        return years;
    }

    /**
     * Arrival of the city map fills all three city pickers from the first entries down.
     */
    public void onEventMainThread(HashMap<Integer, ArrayList<CityBean>> map) {

        this.cityMaps = map;
        changePickCitys(pickerPovinces, true);
    }

    public void onEventMainThread(AmayaEvent.CityEventError error) {
        ToastUtil.show(R.string.network_error, true);
    }

    private String[] getStringList(ArrayList<CityBean> villages) {
        String[] strings = new String[villages.size()];
        for (int i = 0; i < villages.size(); i++) {
            strings[i] = villages.get(i).getName();
        }
        return strings;
    }

    public void onEventMainThread(AmayaEvent.UploadUserError error) {
        // Only when the inherited checkErrorCode accepts the code is the loading dialog hidden and
        // the message shown.
        if (!checkErrorCode(error.code)) {
            return;
        }
        amayaPresenter.hideLoadingDialog();
        ToastUtil.show(error.msg, true);
    }

    /**
     * After a successful upload, the tag settings open with fromConfig set (they go on to the main
     * page) and this page closes.
     */
    public void onEventMainThread(AmayaEvent.UploadUserOK event) {
        Intent intent = new Intent(this, UserIfoSettingActivity.class);
        intent.putExtra("fromConfig", true);
        UIUtil.startActivity(this, intent);
        finish();
    }

    public void onEventMainThread(String imgPath) {
        imgFullPath = imgPath;
        amayaPresenter.setUserInfo(null, String.format("%1$s%2$s", "file://", imgPath));
    }

    @Override
    public void onValueChanged(StringPicker picker, String oldVal, String newVal) {
        // Any date picker change counts as a chosen age.
        ageOK = true;
        checkOkButton();
        changePickYears(picker);
    }

    /**
     * 检查ok按钮变化
     */
    private void checkOkButton() {
        // With no image the colour is left as it is, whatever the flags say.
        if (TextUtils.isEmpty(imgFullPath)){
            return;
        }
        if (nameOK && addressOK && ageOK) {//可点击
            if (okBtnColor == R.color.white_alpha50) {
                okBtnColor = R.color.white;
                okBtn.setTextColor(getResources().getColor(okBtnColor));
            }
        } else {//不可点击
            if (okBtnColor != R.color.white_alpha50) {
                okBtnColor = R.color.white_alpha50;
                okBtn.setTextColor(getResources().getColor(okBtnColor));
            }
        }
    }

    private void changePickYears(StringPicker picker) {
        // Only a year or month change can change the number of days, so a day change skips
        // updateDays.
        if (picker == pickerMonths) {
            updateDays();
        } else if (picker == pickerYears) {
            updateDays();
        }
        int year = Integer.parseInt(pickerYears.getCurrentValue());
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Age is the plain difference of years. A year 25 below the current one shows 25, whatever
        // the month and day.
        int age = currentYear - year;
        int month = Integer.parseInt(pickerMonths.getCurrentValue());
        int day = Integer.parseInt(pickerDays.getCurrentValue());
        String star = UserUtil.getStar(month, day);
        ageView.setText(String.valueOf(age) + "  " + star);
    }

    @Override
    public void onValueChanged(CityPicker picker, String oldVal, String newVal) {
        // Any city picker change counts as an address being set.
        addressOK = true;
        checkOkButton();
        changePickCitys(picker, false);
    }

    /**
     * 填充三级联动
     *
     * @param isInit 是否初始化
     */
    private void changePickCitys(CityPicker picker, boolean isInit) {
        if (picker == pickerPovinces) {
            // Key 0 holds the top list. The code follows the first entry down two levels to reach
            // the list shown in the first picker.
            ArrayList<CityBean> countris = cityMaps.get(cityMaps.get(0).get(0).getId());
            ArrayList<CityBean> provinces = cityMaps.get(countris.get(0).getId());
            CityBean province;
            if(isInit) {//初始化数据
                // On first fill the first entry is used. Otherwise the user's current choice is
                // used, and the towns below it are rebuilt.
                province = provinces.get(0);
            }else {
                province = picker.getCurrentValue();
            }
            ArrayList<CityBean> towns = cityMaps.get(province.getId());
            // Ensures a level-4-or-deeper parent has the "-" entry before the first town is taken.
            towns = checkVillags(province, towns);
            CityBean town = towns.get(0);
            ArrayList<CityBean> villages = cityMaps.get(town.getId());

            pickerPovinces.setValues(provinces);
            villages = checkVillags(town, villages);
            pickerTowns.setValues(towns);
            pickerVillages.setValues(villages);

        } else if (picker == pickerTowns) {
            CityBean town = picker.getCurrentValue();
            ArrayList<CityBean> villages = cityMaps.get(town.getId());
            villages = checkVillags(town, villages);
            pickerVillages.setValues(villages);
        }
        // The hometown text is written only while the city panel is visible, so the silent fill on
        // arrival of the data leaves it empty.
        if (layoutCitys.getVisibility() == View.VISIBLE) {
            // A "-" village means the town has no finer level, so only two names are joined.
            if ("-".equals(pickerVillages.getCurrentValue().getName())) {
                String address = pickerPovinces.getCurrentValue().getName() + " " + pickerTowns
                        .getCurrentValue().getName();
                homeView.setText(address);
            } else {
                String address = pickerPovinces.getCurrentValue().getName() + " " +
                                 pickerTowns.getCurrentValue().getName() + " " + pickerVillages
                                         .getCurrentValue().getName();
                homeView.setText(address);
            }
            addressOK = true;
        }
    }

    private final int DEFAULT_COUNTRY_ID = -924;

    private void checkAndInitDefaultBean(ArrayList<CityBean> villages) {
        if (villages.get(0).getId() != DEFAULT_COUNTRY_ID) {
            CityBean bean = new CityBean();
            bean.setId(DEFAULT_COUNTRY_ID);
            bean.setName("--");
            villages.add(0, bean);
        }
    }


    /**
     * 检查数据完整性，添加'-'
     *
     * @param town     市
     * @param villages 区
     */
    private ArrayList<CityBean> checkVillags(CityBean town, ArrayList<CityBean> villages) {
        // A missing list becomes an empty one. For a parent at level 4 or deeper, the "-" entry
        // (id 1000070000) is put first unless it is already there, and the list is stored back in
        // cityMaps. For example, [A, B] becomes [-, A, B], and a second call leaves it unchanged.
        if (villages == null) {
            villages = new ArrayList<>(2);
        }
        if (town.getLevel() >= 4 && (villages.size() == 0 || villages.get(0).getId() != 1000070000)) {
            villages.add(0, generateBean(town.getId(), town.getLevel()));
            cityMaps.put(town.getId(), villages);
        }
        return villages;
    }


    /**
     * 根据父id生成
     */
    private CityBean generateBean(int id, int level) {
        // The entry sits one level below its parent and points back to it.
        CityBean cityBean = new CityBean();
        cityBean.setId(1000070000);
        cityBean.setName("-");
        cityBean.setParentId(id);
        cityBean.setLevel(level + 1);
        return cityBean;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit of the name field, so clearing the field dims the OK button again.
        nameOK = !TextUtils.isEmpty(s);
        checkOkButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
