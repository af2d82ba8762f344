package com.teldavo.dajie;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldavo.dajie.activity.MainActivity;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.User;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the mine, profile and people tests: the mine tab, taps, wheels, list rows,
 * dialogs and toasts as the user meets them, users and relations made on the stand-in server, and
 * the device's contacts and pictures.
 */
public abstract class MineAreaBase extends AppTestBase {

    /** A user registered and named on the server (not signed in). */
    protected User named(String phone, String name) throws Exception {
        User user = registerUser(phone, "123456");
        call("user", "name=" + URLEncoder.encode(name, "UTF-8") + "&token=" + user.getToken());
        user.setName(name);
        return user;
    }

    protected void follow(User from, User to) throws Exception {
        call("relationship", "userToId=" + to.getId() + "&state=1&token=" + from.getToken());
    }

    /** The user as the server holds them, seen by the viewer (state: viewer to user). */
    protected JSONObject held(User viewer, User user) throws Exception {
        String url = server.baseUrl() + "user?userId=" + user.getId() + "&token=" + viewer.getToken();
        try (InputStream in = new URL(url).openStream()) {
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
        }
    }

    /** The main screen on the mine tab. */
    protected MainActivity mineTab() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.amaya_tab_mine));
        return main;
    }

    /** A tap; the looper then runs, as butterknife's debounce lets the next tap through only after. */
    protected void click(View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected void clickItem(AdapterView<?> list, int position) {
        Adapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Picks an item of the list dialog shown last. */
    protected void pick(int position) {
        clickItem(((MaterialDialog) ShadowDialog.getLatestDialog()).getListView(), position);
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected void waitText(final Activity activity, final int id, final String expected) {
        waitFor(() -> expected.equals(text(activity, id)));
    }

    protected void waitToast(final String expected) {
        waitFor(() -> expected.equals(toast()));
    }

    /** Turns a wheel (StringPicker or CityPicker) to the row, as the user's finger does. */
    protected static void turn(View picker, int row) throws Exception {
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(wheel(picker), row, true);
    }

    protected static List<String> labels(View picker) {
        return Arrays.asList(wheel(picker).getDisplayedValues());
    }

    protected static String current(View picker) {
        NumberPicker wheel = wheel(picker);
        return wheel.getDisplayedValues()[wheel.getValue()];
    }

    private static NumberPicker wheel(View picker) {
        return (NumberPicker) ((ViewGroup) picker).getChildAt(0);
    }

    /** Pictures on the device (MediaStore), each a copy of a seed picture; the first is the newest. */
    protected List<String> devicePictures(String... names) throws Exception {
        DeviceStore store = Robolectric.setupContentProvider(DeviceStore.class, "media");
        List<String> paths = new ArrayList<>();
        File dir = XApplication.getContext().getCacheDir();
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            try (InputStream in = backend.StubServer.class.getResourceAsStream("files/fresh1.png"); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            file.setLastModified(1500000000000L - i * 1000L);
            store.rows.add(new String[] {file.getPath()});
            paths.add(file.getPath());
        }
        return paths;
    }

    /** Contacts on the device (ContactsContract): name, number pairs. */
    protected void deviceContacts(String... nameNumber) {
        DeviceStore store = Robolectric.setupContentProvider(DeviceStore.class, "com.android.contacts");
        for (int i = 0; i < nameNumber.length; i += 2) {
            store.rows.add(new String[] {nameNumber[i], nameNumber[i + 1]});
        }
    }

    /**
     * The device's picture store (authority "media": one row a picture path) or contacts store
     * (authority "com.android.contacts": one row a name and number), answering the queries the app
     * makes of them.
     */
    public static class DeviceStore extends ContentProvider {
        final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor;
            if ("media".equals(uri.getAuthority())) {
                cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
                for (String[] row : rows) cursor.addRow(new Object[] {row[0]});
            } else if (uri.getPath().startsWith("/contacts")) {
                cursor = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.DISPLAY_NAME});
                for (int i = 0; i < rows.size(); i++) cursor.addRow(new Object[] {i + 1, 1, rows.get(i)[0]});
            } else {
                cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
                cursor.addRow(new Object[] {rows.get(Integer.parseInt(args[0]) - 1)[1]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
