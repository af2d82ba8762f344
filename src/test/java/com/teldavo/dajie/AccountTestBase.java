package com.teldavo.dajie;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONObject;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.view.picker.CityPicker;


import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the account tests share: taps and typing on a screen's views, the latest toast, turning a
 * picker wheel, the phone-code-password steps and the first profile form.
 */
public abstract class AccountTestBase extends AppTestBase {

    /** A tap; the looper runs first, as between a person's taps (butterknife drops a tap that comes sooner). */
    protected static void click(Activity screen, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(id).performClick();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String string(int id) {
        return XApplication.getContext().getString(id);
    }

    protected void waitForToast(final String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** Turns a picker's wheel as a finger would: the wheel moves and its listener hears it. */
    protected static void turn(Activity screen, int pickerId, int to) {
        NumberPicker wheel = (NumberPicker) ((ViewGroup) screen.findViewById(pickerId)).getChildAt(0);
        int from = wheel.getValue();
        wheel.setValue(to);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, from, to);
    }

    /**
     * On the phone screen: the number, then the SMS code the server sent for the type, then the
     * password twice, submitted. Returns the password screen.
     */
    protected Activity throughCodeAndPassword(Activity phoneScreen, String phone, int type, String password)
            throws Exception {
        type(phoneScreen, R.id.sign_phone_input, phone);
        click(phoneScreen, R.id.sign_phone_next);
        Activity code = startNext(phoneScreen);
        type(code, R.id.sign_phone_number, server.lastSmsCode(phone, type));
        click(code, R.id.sign_phone_code_submit);
        Activity pwd = startNext(code);
        type(pwd, R.id.pwd_set, password);
        type(pwd, R.id.pwd_recheck, password);
        click(pwd, R.id.pwd_submit);
        return pwd;
    }

    /**
     * Fills the first profile form: an avatar chosen from the phone's pictures, the name, a birthday
     * in 2000 (1 January), female, and the hometown 清苑区 清苑镇 东街村 from the region wheels.
     */
    protected void fillProfile(final Activity config, String name) throws Exception {
        // A picture on the phone: a media store row, and the file at the path the store gives it.
        ContentResolver resolver = XApplication.getContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "avatar.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri row = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File avatar;
        try (Cursor cursor = resolver.query(row, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            avatar = new File(cursor.getString(0));
        }
        avatar.getParentFile().mkdirs();
        try (InputStream in = AccountTestBase.class.getResourceAsStream("/backend/files/xiaoxiang.png")) {
            Files.copy(in, avatar.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        click(config, R.id.user_config_img);
        Activity chooser = startNext(config);
        final GridView grid = (GridView) chooser.findViewById(R.id.img_chooser_grid);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);

        type(config, R.id.user_config_name, name);
        click(config, R.id.user_config_age);
        turn(config, R.id.citys_years, 30);
        click(config, R.id.user_config_gender_women);
        waitFor(() -> ((CityPicker) config.findViewById(R.id.citys_province)).getCurrentValue() != null);
        click(config, R.id.user_config_hometown);
        turn(config, R.id.citys_province, 1);
        turn(config, R.id.citys_village, 1);
    }

    /** Signs in on the stand-in server with phone and password, outside the app: the envelope. */
    protected JSONObject login(String phone, String password) throws Exception {
        return call("login", "phone=" + phone + "&password=" + password);
    }
}
