/*
 * Drives the profile screen opened from the mine tab's avatar against the test server: name,
 * signature, sex, birthday, avatar, photos and tag settings. Each test signs in, sets `me` and
 * `main`, and waits for the profile's own load to finish before editing. The test then checks what
 * the server holds, read back through held, and what the screen shows. An EventBus subscriber with
 * low priority records the age header as each save is answered, and one test stops the server to
 * check the failure toasts. The dialog, chooser and grid helpers expect the screens the profile
 * starts to come through startNext in order.
 */
package com.teldavo.dajie;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldavo.dajie.activity.ImgChooserActivity;
import com.teldavo.dajie.activity.MainActivity;
import com.teldavo.dajie.bean.User;
import com.teldavo.dajie.util.AmayaEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit profile from the mine tab's avatar, and the tag settings it opens. */
public class ProfileTest extends MineAreaBase {

    private User me;
    private MainActivity main;

    /**
     * Sets age 25 and 白羊座 on the server before opening, so the header starts as "25岁 | 白羊座".
     */
    private Activity profile() throws Exception {
        me = signedIn("13800000001", "小明");
        call("user", "age=25&constellation=" + URLEncoder.encode("白羊座", "UTF-8") + "&token=" + me.getToken());
        return openProfile();
    }

    /** The profile, opened from the mine tab's avatar once the tab has loaded the user. */
    private Activity openProfile() throws Exception {
        main = mineTab();
        awaitUserLoad(main);
        click(main.findViewById(R.id.tab_mine_header_headpic));
        Activity profile = startNext(main);
        waitText(profile, R.id.profile_name_text, "小明");
        // The loading view stays until the profile's own load has answered and refilled the rows.
        View loading = profile.findViewById(R.id.user_profile_empty);
        waitFor(() -> {
            // Each check advances the main looper by 100 ms, so delayed posts run before the
            // loading view is looked at again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return loading.getVisibility() == View.GONE;
        });
        return profile;
    }

    @Test
    public void nameSignatureSexAndBirthdayAreSavedAndShown() throws Exception {
        Activity profile = profile();
        edit(profile, R.id.profile_name_text_layout, "大明");
        edit(profile, R.id.profile_sign_text_layout, "住在满城");
        click(profile.findViewById(R.id.profile_sex_text_layout));
        // One turn of the sex wheel selects 女, which the server stores as "2".
        turn(profile.findViewById(R.id.profile_sex_picker), 1);
        click(profile.findViewById(R.id.profile_pick_sex_layout_ok));
        // The birthday confirmed unturned keeps the user's age and constellation; the header,
        // blanked here, is refilled by the answers to both.
        click(profile.findViewById(R.id.profile_age_text_layout));
        ((TextView) profile.findViewById(R.id.polygon_header_age)).setText("");
        click(profile.findViewById(R.id.profile_pick_years_layout_ok));
        waitText(profile, R.id.polygon_header_age, "25岁 | 白羊座");
        assertEquals(25, held(me, me).getIntValue("age"));
        assertEquals("白羊座", held(me, me).getString("constellation"));
        click(profile.findViewById(R.id.profile_age_text_layout));
        // Forty turns of the years wheel select 2000, so the expected age is the current year
        // minus 2000; the month and day turns keep the constellation at 白羊座.
        turn(profile.findViewById(R.id.profile_citys_years), 40);
        turn(profile.findViewById(R.id.profile_citys_months), 2);
        turn(profile.findViewById(R.id.profile_citys_days), 20);
        click(profile.findViewById(R.id.profile_pick_years_layout_ok));

        // Computed from the device clock, so the expectation moves with the year the test runs in.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 2000;
        waitText(profile, R.id.polygon_header_age, age + "岁 | 白羊座");
        JSONObject held = held(me, me);
        assertEquals("大明", held.getString("name"));
        assertEquals("住在满城", held.getString("content"));
        assertEquals("2", held.getString("sex"));
        assertEquals(age, held.getIntValue("age"));
        assertEquals("白羊座", held.getString("constellation"));
        assertEquals("大明", text(profile, R.id.profile_name_text));
        assertEquals("住在满城", text(profile, R.id.profile_sign_text));
        assertEquals("女", text(profile, R.id.profile_sex_text));
        assertEquals("大明", text(main, R.id.tab_mine_header_headname));
        // Name, then signature, sex and constellation filled here: 4 of 8 fields.
        assertEquals("完整度 50 %", text(profile, R.id.profile_header_tip));
    }

    @Test
    public void avatarAndPhotosAreAddedReplacedAndDeleted() throws Exception {
        devicePictures("a.png", "b.png", "c.png");
        final Activity profile = profile();
        final GridView photos = (GridView) profile.findViewById(R.id.polygon_header_gridview);

        click(profile.findViewById(R.id.polygon_header_headpic));
        // The second choice in the avatar menu opens the picture chooser, and its first picture
        // becomes the avatar.
        pick(1);
        clickItem(chooser(profile), 0);
        waitToast("头像修改成功");
        assertTrue(held(me, me).getString("userImagePath").endsWith(".png"));

        // With no photos the grid's only cell is the add slot, which opens the chooser for several
        // pictures.
        clickItem(photos, 0);
        GridView chooser = chooser(profile);
        clickItem(chooser, 1);
        clickItem(chooser, 2);
        click(((Activity) chooser.getContext()).findViewById(R.id.id_title_ok));
        // Two photos plus the add slot make three cells once the upload has been answered.
        awaitPhotos(photos, 3);
        assertEquals("[b.png, c.png]", names());
        // Sized to its cells after the upload, the grid shows the first cell whole.
        Rect cell = new Rect();
        photos.getChildAt(0).getGlobalVisibleRect(cell);
        assertEquals(photos.getChildAt(0).getHeight(), cell.height());

        clickItem(photos, 0);
        // On a photo, the first menu choice replaces it, so one of the two names becomes a.png.
        pick(0);
        clickItem(chooser(profile), 0);
        waitFor(() -> names().startsWith("[a.png, "));

        clickItem(photos, 1);
        // The third menu choice deletes the photo at position 1, leaving a.png and the add slot.
        pick(2);
        awaitPhotos(photos, 2);
        assertEquals("[a.png]", names());

        // A replace left in the chooser, then the add slot: the picture is added, none replaced.
        clickItem(photos, 0);
        pick(0);
        ((Activity) chooser(profile).getContext()).onBackPressed();
        // With one photo the add slot is at position 1, so this tap adds after the abandoned
        // replace.
        clickItem(photos, 1);
        chooser = chooser(profile);
        clickItem(chooser, 1);
        click(((Activity) chooser.getContext()).findViewById(R.id.id_title_ok));
        awaitPhotos(photos, 3);
        assertEquals("[a.png, b.png]", names());
    }

    @Test
    public void tagSettingsAreSavedAndShownOnTheProfile() throws Exception {
        Activity profile = profile();
        // Positions are grid cells on each settings screen: 1 gives 恋爱中, 2 gives 小资, and 0 with 4
        // give 淘宝 and 逛街.
        chooseTags(profile, R.id.profile_affective_text_layout, 1);
        chooseTags(profile, R.id.profile_tag_text_layout, 2);
        chooseTags(profile, R.id.profile_intresting_text_layout, 0, 4);

        waitText(profile, R.id.profile_tag_text, "小资");
        assertEquals("恋爱中", text(profile, R.id.profile_affective_text));
        GridView interests = (GridView) profile.findViewById(R.id.profile_intresting_grid);
        waitFor(visible(interests));
        assertEquals(2, interests.getAdapter().getCount());
        // Once the interests grid has tags, the placeholder text next to it is hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.profile_intresting_text).getVisibility());
        JSONObject held = held(me, me);
        assertEquals("恋爱中", held.getString("emotionState"));
        assertEquals("小资", held.getString("personality"));
        assertEquals("淘宝,逛街", held.getString("interest"));
    }

    /** A birthday and interests held before: editing one field keeps what the others loaded with. */
    @Test
    public void editsKeepWhatTheProfileLoadedWith() throws Exception {
        me = signedIn("13800000001", "小明");
        call("user", "age=25&constellation=" + URLEncoder.encode("摩羯座", "UTF-8") + "&token=" + me.getToken());
        call("user/interest", "interest=" + URLEncoder.encode("淘宝", "UTF-8") + "&token=" + me.getToken());
        Activity profile = openProfile();
        GridView interests = (GridView) profile.findViewById(R.id.profile_intresting_grid);
        waitFor(visible(interests));
        // The grid's width with one held interest is the base against which the added tag's width
        // is measured.
        int oneWide = interests.getLayoutParams().width;

        // Age and constellation answer one by one: the header shows the other's held value meanwhile.
        HeaderWatch watch = new HeaderWatch((TextView) profile.findViewById(R.id.polygon_header_age));
        // Priority -1 places the watch after subscribers registered at the default priority, so it
        // reads the header once the app has updated it.
        EventBus.getDefault().register(watch, -1);
        click(profile.findViewById(R.id.profile_age_text_layout));
        turn(profile.findViewById(R.id.profile_citys_years), 40);
        click(profile.findViewById(R.id.profile_pick_years_layout_ok));
        // Age and constellation are saved separately, so two update events arrive and two header
        // texts are recorded.
        waitFor(() -> watch.shown.size() == 2);
        EventBus.getDefault().unregister(watch);
        assertFalse(watch.shown.toString(), watch.shown.toString().contains("null"));

        chooseTags(profile, R.id.profile_intresting_text_layout, 0, 4);
        waitFor(() -> interests.getAdapter().getCount() == 2);
        View tag = profile.findViewById(R.id.profile_tag_text);
        // The grid widens by exactly one tag's width when it goes from one interest to two.
        assertEquals(oneWide + tag.getWidth(), interests.getLayoutParams().width);
    }

    /** Notes the profile's age header as each saved field's answer has been shown. */
    public static class HeaderWatch {
        final TextView header;
        /**
         * One entry per success event, in arrival order.
         */
        final List<String> shown = new ArrayList<>();

        HeaderWatch(TextView header) {
            this.header = header;
        }

        /**
         * EventBus delivers this method on the main thread because of its onEventMainThread name.
         */
        public void onEventMainThread(AmayaEvent.PostMineSettingUpdateOk event) {
            shown.add(header.getText().toString());
        }
    }

    @Test
    public void serverErrorsWhileEditingToastAndKeepTheProfile() throws Exception {
        devicePictures("a.png");
        Activity profile = profile();
        GridView photos = (GridView) profile.findViewById(R.id.polygon_header_gridview);
        // The server is stopped only after the profile has loaded, so each edit below fails on its
        // own request.
        server.stop();

        clickItem(photos, 0);
        GridView chooser = chooser(profile);
        clickItem(chooser, 0);
        click(((Activity) chooser.getContext()).findViewById(R.id.id_title_ok));
        waitToast("上传失败,请重试！");
        // Only the add slot remains after the failed upload.
        assertEquals(1, photos.getAdapter().getCount());

        click(profile.findViewById(R.id.polygon_header_headpic));
        pick(1);
        clickItem(chooser(profile), 0);
        waitToast("修改用户头像失败！");

        edit(profile, R.id.profile_name_text_layout, "大明");
        // The name edit's failure replaces the avatar failure toast, and the old name stays.
        waitFor(() -> !"修改用户头像失败！".equals(toast()));
        assertEquals("小明", text(profile, R.id.profile_name_text));
    }

    /** Opens the name or signature dialog from its row, types the text and confirms. */
    private void edit(Activity profile, int row, String value) {
        click(profile.findViewById(row));
        // The row's dialog is the latest one shown, and its custom view is the text field.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView()).setText(value);
        click(dialog.getActionButton(DialogAction.POSITIVE));
    }

    /** Opens a tag row's settings screen, taps the tags at the positions and confirms. */
    private void chooseTags(Activity profile, int row, int... positions) throws Exception {
        click(profile.findViewById(row));
        Activity settings = startNext(profile);
        GridView tags = findGrid(settings.getWindow().getDecorView());
        for (int position : positions) {
            clickItem(tags, position);
        }
        // The title's right button confirms the tags and finishes the settings screen.
        click(settings.findViewById(R.id.id_common_title_right));
        assertTrue(settings.isFinishing());
    }

    /**
     * Depth-first search that returns the first GridView under the view, or null when there is
     * none.
     */
    private static GridView findGrid(View view) {
        if (view instanceof GridView) return (GridView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                GridView grid = findGrid(((android.view.ViewGroup) view).getChildAt(i));
                if (grid != null) return grid;
            }
        }
        return null;
    }

    /** The picture chooser the profile opened, once it lists the device's pictures. */
    private GridView chooser(Activity profile) throws Exception {
        Activity chooser = startNext(profile);
        // The screen started must be the image chooser, not another activity.
        assertEquals(ImgChooserActivity.class, chooser.getClass());
        GridView grid = (GridView) chooser.findViewById(R.id.img_chooser_grid);
        waitFor(visible(grid));
        return grid;
    }

    /** The names of the user's photos as the server holds them, sorted. */
    private String names() throws Exception {
        // The server returns pictures in its own order, so the names are sorted to make the
        // comparison stable.
        JSONArray pictures = held(me, me).getJSONArray("pictures");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < pictures.size(); i++) {
            names.add(pictures.getJSONObject(i).getString("name"));
        }
        Collections.sort(names);
        return names.toString();
    }

    private void awaitPhotos(final GridView photos, final int count) {
        waitFor(() -> photos.getAdapter().getCount() == count);
    }

    /**
     * Only for grids: the view is cast to GridView, and it also needs at least one adapter item.
     */
    private static Callable<Boolean> visible(final View view) {
        return () -> view.getVisibility() == View.VISIBLE && ((GridView) view).getAdapter().getCount() > 0;
    }
}
