/*
 * Drives the user profile screen. Its bound views come from the generated binder, and `onCreate`
 * registers the presenter as the value listener of the year, month, day and sex pickers. Clicks do
 * one of three things: open a shared text dialog for the name or signature, slide in the sex or
 * birthday picker panel, or start UserIfoSettingActivity on a chosen page. Picker changes
 * recompute the age and constellation shown in `ageView`, and the OK buttons send the chosen
 * values through `UserModel.postMineUpdataInfo`. `initUser` must supply `userInfo` before the
 * birthday panel or either OK action is used, because those paths read it. The remaining interface
 * methods hand their arguments straight to the `UserModel` or `UserConfigModel` singletons.
 */
package com.teldavo.dajie.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.UserIfoSettingActivity;
import com.teldavo.dajie.bean.User;
import com.teldavo.dajie.model.UserConfigModel;
import com.teldavo.dajie.model.UserModel;
import com.teldavo.dajie.presenter.IProfilePresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.AnimUtil;
import com.teldavo.dajie.util.NetUtil;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.util.UserUtil;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.teldavo.dajie.view.picker.StringPicker;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;

public class ProfilePresenter extends AmayaPresenter implements IProfilePresenter, StringPicker.OnValueChangeListener {
    @Bind(R.id.profile_name_text) TextView nameView;
    @Bind(R.id.profile_sign_text) TextView signView;
    @Bind(R.id.profile_age_text) TextView ageView;
    @Bind(R.id.profile_affective_text) TextView emotionView;
    @Bind(R.id.profile_citys_years) StringPicker pickerYears;
    @Bind(R.id.profile_citys_months) StringPicker pickerMonths;
    @Bind(R.id.profile_citys_days) StringPicker pickerDays;
    @Bind(R.id.profile_sex_picker) StringPicker sexPicker;
    @Bind(R.id.profile_sex_text) TextView sexView;
    @Bind(R.id.profile_pick_sex_layout) LinearLayout layoutSex;
    @Bind(R.id.profile_pick_years_layout) LinearLayout layoutYears;
    @Bind(R.id.polygon_header_name) TextView headerNameView;
    @Bind(R.id.profile_pick_years_layout_ok) TextView ageOkBtn;

    /**
     * True from opening the sex panel until its OK or cancel. While it is set, `onValueChanged`
     * treats any picker change as a sex choice.
     */
    private boolean isSexPickerLayout = false;
    private Calendar calendar;
    /**
     * Written by `changePickYears`. `age` is also seeded from `userInfo` in `checkAndInit`, so the
     * age OK button can send it before any picker moves.
     */
    private int year, currentYear, age, month, day;
    private String TAG = ProfilePresenter.class.getSimpleName();
    /**
     * Holds the first of the two sex picker values by default, so confirming without moving the
     * picker sends that value.
     */
    private String sex = "男";
    /**
     * Constellation text. It is seeded from `userInfo` and replaced by `UserUtil.getStar` whenever
     * the birthday pickers change.
     */
    private String star;

    /**
     * Chooses whether the shared dialog edits the name or the signature. It is read both when the
     * dialog is filled and when OK is pressed.
     */
    private boolean editName;
    private User userInfo;

    /**
     * Created once, lazily, by `initDialog` and reused for every name and signature edit.
     */
    private MaterialDialog editDialog;
    private MaterialEditText editText;

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        pickerYears.setOnValueChangeListener(this);
        pickerMonths.setOnValueChangeListener(this);
        pickerDays.setOnValueChangeListener(this);
        sexPicker.setOnValueChangeListener(this);
        sexPicker.setOnValueChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.profile_name_text_layout, R.id.profile_sex_text_layout, R.id.profile_age_text_layout,
            R.id.profile_sign_text_layout, R.id.profile_affective_text_layout, R.id.profile_tag_text_layout,
            R.id.profile_pick_years_layout_cancel, R.id.profile_pick_years_layout_ok,
            R.id.profile_pick_sex_layout_cancel, R.id.profile_pick_sex_layout_ok, R.id.profile_intresting_text_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_name_text_layout:
                editName = true;
                initDialog();
                // setMaxTextCount runs after initDialog because it does nothing while
                // editText is still null.
                setMaxTextCount(11);
                break;
            // The flag is raised after the panel starts showing, so picker changes from then on
            // are routed to the sex handling.
            case R.id.profile_sex_text_layout:
                showSexLayout(true);
                isSexPickerLayout = true;
                break;
            case R.id.profile_age_text_layout:
                showYearLayout(true);
                break;
            case R.id.profile_sign_text_layout:
                editName = false;
                initDialog();
                // Uses the same dialog as the name, but with a 23 character limit instead of 11.
                setMaxTextCount(23);
                break;
            // The affective, tag and interest entries each open UserIfoSettingActivity with index
            // 1, 2 or 3 to pick its page; only this one also passes `fromConfig` false.
            case R.id.profile_affective_text_layout:
                Intent intent = new Intent(mActivity, UserIfoSettingActivity.class);
                intent.putExtra("index", 1);
                intent.putExtra("fromConfig",false);
                UIUtil.startActivity(mActivity, intent);
                break;
            case R.id.profile_tag_text_layout:
                intent = new Intent(mActivity, UserIfoSettingActivity.class);
                intent.putExtra("index", 2);
                UIUtil.startActivity(mActivity, intent);
                break;
            // Both ids fall through to the same page, index 3.
            case R.id.profile_intresting_text_layout:
            case R.id.profile_intresting_grid:
                intent = new Intent(mActivity, UserIfoSettingActivity.class);
                intent.putExtra("index", 3);
                UIUtil.startActivity(mActivity, intent);
                break;
            case R.id.profile_pick_years_layout_cancel:
                showYearLayout(false);
                break;
            case R.id.profile_pick_years_layout_ok:
                // age and star hold whatever the last birthday picker change computed; before any
                // change they are the user's own. Age and constellation are sent as two separate
                // requests.
                showYearLayout(false);
                UserModel.instance().postMineUpdataInfo(false, "age", String.valueOf(age), TextUtils.isEmpty(String.valueOf(userInfo.getAge())));
                UserModel.instance().postMineUpdataInfo(false, "constellation", star, TextUtils.isEmpty(userInfo.getConstellation()));
                break;
            case R.id.profile_pick_sex_layout_cancel:
                showSexLayout(false);
                isSexPickerLayout = false;
                break;
            case R.id.profile_pick_sex_layout_ok:
                showSexLayout(false);
                // `sexView` was already updated live by `onValueChanged`; setting it again covers
                // a picker that never moved.
                sexView.setText(sex);
                // The first picker value is sent as code "1" and the second as "2"; any other
                // value sends nothing.
                if (sex == "男") {
                    // The last argument tells `postMineUpdataInfo` whether the stored sex was
                    // empty.
                    UserModel.instance().postMineUpdataInfo(false, "sex", "1", TextUtils.isEmpty(userInfo.getSex()));
                } else if (sex == "女") {
                    UserModel.instance().postMineUpdataInfo(false, "sex", "2", TextUtils.isEmpty(userInfo.getSex()));
                }
                isSexPickerLayout = false;
                break;
        }
    }

    /**
     * Fills the picker values before showing the panel. Hiding has no visibility check, unlike
     * `showYearLayout`.
     */
    private void showSexLayout(boolean toShow) {
        if (toShow) {
            sexCheckAndInit();
            AnimUtil.showView(layoutSex, 2, R.anim.push_down_in, null);
        } else {
            AnimUtil.hideView(layoutSex, 3, R.anim.push_down_out, true, null);
        }
    }

    // Returns whether the year picker layout actually changed visibility
    private boolean showYearLayout(boolean toShow) {
        // Reports a change only when the panel moves between visible and gone, so `onKeyBackEvent`
        // returns false when the panel is already gone.
        boolean changed = true;
        if (toShow) {
            if (layoutYears.getVisibility() != View.VISIBLE) {
                // Picker values are initialised only on the way to becoming visible.
                checkAndInit();
                AnimUtil.showView(layoutYears, 2, R.anim.push_down_in, null);
            } else {
                changed = false;
            }
        } else {
            if (layoutYears.getVisibility() != View.GONE) {
                AnimUtil.hideView(layoutYears, 3, R.anim.push_down_out, true, null);
            } else {
                changed = false;
            }
        }
        return changed;
    }

    private void sexCheckAndInit() {
        // Values are loaded only while the picker has no current value, which is the first time it
        // opens; later opens keep the last selection.
        if (TextUtils.isEmpty(sexPicker.getCurrentValue())) {
            final String sex[] = {"男", "女"};
            sexPicker.setValues(sex);
        }
    }

    private void checkAndInit() {
        // Same empty-value guard, so the setup runs only once. Years and months must be set before
        // `updateBirthday` selects from them, and `updateDays` comes last because it reads the
        // selected year and month to size the day list.
        if (TextUtils.isEmpty(pickerYears.getCurrentValue())) {
            age = userInfo.getAge();
            star = userInfo.getConstellation();
            String[] yearList = generateYearsList();
            pickerYears.setValues(yearList);

            String[] monthList = generateMonthsList();
            pickerMonths.setValues(monthList);
            updateBirthday();
            updateDays();
        }
    }

    /**
     * Positions the year and month pickers on the stored birthday, which is read as epoch
     * milliseconds. `Calendar.MONTH` is zero based, so 1 is added to match the picker values "1"
     * to "12". The day picker is not positioned here.
     */
    private void updateBirthday() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(userInfo.getBirth());
        int year = calendar.get(Calendar.YEAR);
        pickerYears.setCurrent(String.valueOf(year));
        int month = calendar.get(Calendar.MONTH);
        pickerMonths.setCurrent(String.valueOf(month + 1));
    }

    private String[] generateMonthsList() {
        String[] months = new String[12];
        for (int i = 0; i < 12; i++) {
            months[i] = String.valueOf(i + 1);
        }
        return months;
    }

    /**
     * `length = CURRENT_YEAR - 1960`, so the entries run from "1960" up to one year before the
     * current year; the current year is not offered. The method also stores the Calendar in the
     * `calendar` field.
     */
    private String[] generateYearsList() {
        calendar = Calendar.getInstance();
        final int CURRENT_YEAR = calendar.get(Calendar.YEAR);
        final int FIRST_YEAR = 1960;
        final int length = CURRENT_YEAR - FIRST_YEAR;
        String[] years = new String[length];
        for (int i = 0; i < length; i++) {
            years[i] = String.valueOf(FIRST_YEAR + i);
        }
        return years;
    }

    @Override
    public void onValueChanged(StringPicker stringPicker, String oldVal, String newVal) {
        if (isSexPickerLayout) {
            sex = stringPicker.getCurrentValue();
            sexView.setText(sex);
            AmayaLog.i(TAG, "onValueChanged()..." + stringPicker.getCurrentValue());
        } else {
            changePickYears(stringPicker);
        }
    }

    @Override
    public boolean onKeyBackEvent() {
        if (showYearLayout(false)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void loadingCitys() {
        UserConfigModel.instance().getCitys();
    }

    @Override
    public void updataInfo(String key, String value, boolean isNull) {
        UserModel.instance().postMineUpdataInfo(false, key, value, isNull);
    }

    @Override
    public void uploadImages(List<String> pics) {
        UserModel.instance().postMinePictures(pics);
    }

    @Override
    public void removeImage(int id, int position) {
        UserModel.instance().removeImage(id, position);
    }

    @Override
    public void loadUserInfo() {
        // A guest gets an error event with zero codes. Without a network nothing is requested and
        // no event is posted.
        if (UserUtil.isGuester()) {
            EventBus.getDefault().post(new AmayaEvent.UserInfoError(0, 0, "youke yonghu"));
        } else {
            if (NetUtil.isNetworkAvailable()) {
                UserModel.instance().loadUserInfo(true, 0);
            }
        }
    }

    @Override
    public void uploadTopImage(String file, boolean isDraft) {
        UserModel.instance().postMineTopImage(file, isDraft);
    }

    /**
     * Keeps the reference as given; `checkAndInit`, both OK buttons and the dialog callback read
     * it later.
     */
    @Override
    public void initUser(User u) {
        userInfo = u;
    }

    @Override
    public void changepic(int id, String path) {
        UserModel.instance().changePic(id, path);
    }

    /**
     * A month or year change rebuilds the day list before the day is read, so the day value comes
     * from the new list. A day change skips that step.
     */
    private void changePickYears(StringPicker stringPicker) {

        if (stringPicker == pickerMonths) {
            updateDays();
        } else if (stringPicker == pickerYears) {
            updateDays();
        }

        year = Integer.parseInt(pickerYears.getCurrentValue());
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Age is only the difference of years; month and day are ignored. A year picked 30 years
        // back gives 30 even before the birthday has passed.
        age = currentYear - year;
        month = Integer.parseInt(pickerMonths.getCurrentValue());
        day = Integer.parseInt(pickerDays.getCurrentValue());
        star = UserUtil.getStar(month, day);
        // Shown as the age, two spaces, then the constellation.
        ageView.setText(String.valueOf(age) + "  " + star);
    }

    /**
     * The day count comes from `UserUtil.calDayByYearAndMonth`, which gets the picker strings as
     * they are. The list is "1" up to that count, and a count of 0 gives an empty list.
     */
    private void updateDays() {
        String year = pickerYears.getCurrentValue();
        String month = pickerMonths.getCurrentValue();

        int days = UserUtil.calDayByYearAndMonth(year, month);

        String[] dayList = new String[days];

        for (int i = 0; i < days; i++) {
            dayList[i] = String.valueOf(i + 1);
        }
        pickerDays.setValues(dayList);
    }

    /**
     * Sets both the visible counter and a LengthFilter. `setFilters` replaces any filters already
     * on the field, so the last call decides the limit. It does nothing before `initDialog` has
     * created `editText`.
     */
    public void setMaxTextCount(int count) {
        if (editText != null) {
            editText.setMaxCharacters(count);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
        }
    }

    /**
     * Builds the dialog only on the first call. The callback reads `editName` when OK is pressed,
     * so one dialog serves both modes. Every call then refills the text and hint from the matching
     * profile view before showing the dialog.
     */
    public void initDialog() {
        if (editDialog == null) {
            editText = new MaterialEditText(mActivity);
            editText.setAutoValidate(true);
            editText.setShowClearButton(false);
            editText.setHintTextColor(mActivity.getResources().getColor(R.color.about_text_gray));
            editText.setHideUnderline(false);
            editText.setPrimaryColor(mActivity.getResources().getColor(R.color.cpb_red));
            editText.setTextColor(mActivity.getResources().getColor(R.color.black));
            editText.setHelperTextColor(mActivity.getResources().getColor(R.color.gray_light));
            editText.setCursorVisible(true);
            editText.setUnderlineColor(mActivity.getResources().getColor(R.color.cpb_red));
            editText.setPrimaryColor(Color.BLACK);
            editDialog = new MaterialDialog.Builder(mActivity)
                    .customView(editText, true)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // Input is trimmed. A blank name is dropped, but a blank signature is
                            // still sent as empty content.
                            String input = editText.getText().toString().trim();
                            if (editName) {
                                if (!TextUtils.isEmpty(input)) {
                                    UserModel.instance().postMineUpdataInfo(false, "name", input, TextUtils.isEmpty(userInfo.getName()));
                                }
                            } else {
                                UserModel.instance().postMineUpdataInfo(false, "content", input, TextUtils.isEmpty(userInfo.getContent()));
                            }
                            // Cleared after a submission, although the next `initDialog` call
                            // refills the text anyway.
                            editText.setText("");
                            dialog.dismiss();
                        }
                    })
                    .build();
        }
        String text = null;
        if (editName) {
            text = nameView.getText().toString().trim();
            editText.setText(text);
            editText.setHint(R.string.profile_name_hint);
        } else {
            text = signView.getText().toString().trim();
            editText.setText(text);
            editText.setHint(R.string.profile_signiture_hint);
        }
        // Places the cursor at the end of the prefilled text.
        editText.setSelection(editText.getText().toString().trim().length());

        editDialog.show();
    }
}
