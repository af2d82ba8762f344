/*
 * These Robolectric tests drive publishing from the main screen's editor. Before each test, a
 * fresh in-memory image store is registered and the GPS provider is switched on through the shadow
 * location manager. Helpers put images into that store, push GPS fixes and tap adapter rows as a
 * user would. The main test picks two images, sets a place from a fix and the geocoder shadow,
 * sends the post, then checks both the refreshed feed and the server's record. The other two tests
 * check that closing the editor removes its location listener, and that a failed send leaves the
 * form filled in.
 */
package com.teldavo.dajie;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.teldavo.dajie.activity.EditActivity;
import com.teldavo.dajie.activity.MainActivity;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.adapter.AmayaPoi;
import com.teldavo.dajie.bean.FreshBean;
import com.teldavo.dajie.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registers Places as the Geocoder shadow, so the app's geocoder calls in these tests reach it
 * instead of the framework.
 */
@Config(shadows = PublishTest.Places.class)
public class PublishTest extends FreshTestBase {

    /** The device's geocoder: every point is on 中山路 in 保定市满城区. */
    @Implements(Geocoder.class)
    public static class Places {
        @Implementation
        protected static boolean isPresent() {
            // Returning true lets code that checks Geocoder.isPresent() go on to reverse
            // geocoding.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            // Locality followed by sub-locality spells the text the publish test waits for after
            // the fix.
            address.setLocality("保定市");
            address.setSubLocality("满城区");
            address.setAddressLine(0, "保定市满城区中山路");
            return Collections.singletonList(address);
        }
    }

    /** The device's image store: the paths of the images inserted. */
    public static class Media extends ContentProvider {
        /**
         * Holds paths in insertion order, and query returns them in that order; each test
         * registers a new instance, so images never carry over.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores projection, selection and sort order: every query returns one DATA column
            // holding every inserted path.
            MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String path : paths) {
                rows.addRow(new Object[] {path});
            }
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Keeps only the DATA path and returns the given URI unchanged rather than a row URI.
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever removed, so 0 rows are reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private ShadowLocationManager gps;

    @Before
    public void deviceWithImagesAndGps() throws Exception {
        // Registering under MediaStore.AUTHORITY makes the app's image queries read this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Media());
        // Kept so that fix() and the listener checks reach the same shadow the app's
        // LocationManager uses.
        gps = shadowOf((LocationManager) XApplication.getContext().getSystemService(Context.LOCATION_SERVICE));
        gps.setLocationEnabled(true);
        // Location and the GPS provider are both enabled, so a request for GPS updates is
        // accepted.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Makes a solid-colour image file and inserts its absolute path, so the chooser lists it;
     * three calls give three chooser items.
     */
    private void onDevice(String name, int rgb) throws Exception {
        File file = image(name, rgb);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        XApplication.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with the current time, so the fix reads as fresh rather than stale.
        location.setTime(System.currentTimeMillis());
        // Delivered to the listeners registered for GPS updates, which exist only after the
        // editor's location toggle has been clicked.
        gps.simulateLocation(location);
    }

    private static void tap(AdapterView<?> list, int position) {
        // Builds the row's view from the adapter and clicks it with the position as both position
        // and id, as a real tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private EditActivity openEditor(MainActivity main) throws Exception {
        // The title bar's OK button opens the editor; startNext returns the activity it launched.
        main.findViewById(R.id.id_title_ok).performClick();
        return (EditActivity) startNext(main);
    }

    @Test
    public void publishWithPicturesAndLocationShowsInTheFeed() throws Exception {
        // Kept to look up the post's stored record at the end.
        final User me = signedIn("13800000301", "阿明");
        onDevice("one.png", 0xff0000);
        onDevice("two.png", 0x00ff00);
        onDevice("three.png", 0x0000ff);
        MainActivity main = start(MainActivity.class);
        final ListView feed = (ListView) main.findViewById(R.id.tab_hots_fresh_list);
        // The feed has rows before the editor opens, so the wait after sending looks for the new
        // post at the top.
        waitForRows(feed, 1);
        final EditActivity edit = openEditor(main);
        ((EditText) edit.findViewById(R.id.edit_content_textview)).setText("今天的街景");

        // pictures: the add tile opens the chooser with the device's images; two are picked
        final GridView grid = (GridView) edit.findViewById(R.id.edit_pic_gridview);
        // With no pictures yet, position 0 is the add tile.
        tap(grid, 0);
        Activity chooser = startNext(edit);
        final GridView images = (GridView) chooser.findViewById(R.id.img_chooser_grid);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three: every image inserted above.
                return images.getAdapter().getCount() == 3;
            }
        });
        List<String> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            tap(images, i);
            // The file names of the picked items, compared later with the names the server stored.
            picked.add(new File((String) images.getAdapter().getItem(i)).getName());
        }
        chooser.findViewById(R.id.id_title_ok).performClick();
        // OK closes the chooser at once; the grid is then refilled with the picked images.
        assertTrue(chooser.isFinishing());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == 3; // two pictures and the add tile
            }
        });

        // location: the toggle finds where the user is; the row opens the map to pick a nearby place
        edit.findViewById(R.id.edit_gps_view_toggle).performClick();
        // Given only after the toggle, since the toggle is what registers the GPS listener.
        fix(38.95, 115.32);
        waitFor(shows(edit.findViewById(R.id.edit_gps_view_text), "保定市满城区|"));
        edit.findViewById(R.id.edit_gps_view).performClick();
        Activity map = startNext(edit);
        final ListView places = (ListView) map.findViewById(R.id.map_makers_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The map lists two places for this fix, in no fixed order.
                return places.getAdapter().getCount() == 2;
            }
        });
        // Taps whichever row ends with 中山路: row 0 if it does, otherwise row 1.
        tap(places, ((AmayaPoi) places.getAdapter().getItem(0)).gpsAddress.endsWith("中山路") ? 0 : 1);
        waitFor(shows(edit.findViewById(R.id.edit_gps_view_text), "保定市满城区中山路|"));

        // The title's right button sends the post.
        edit.findViewById(R.id.id_edit_title_right).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        assertEquals("分享成功", toast());

        // the feed refreshes and shows the post; the server holds its pictures and place
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The post is shown only once the feed has refreshed and put it at the top.
                return "今天的街景".equals(rows(feed).get(0).getContent());
            }
        });
        FreshBean shown = rows(feed).get(0);
        assertEquals(2, shown.getPictures().size());
        assertEquals("保定市满城区中山路", shown.getPosition());
        // The feed shows the place only as text, so the coordinates are read from the server's
        // record and must match the fix to within 1e-6.
        JSONObject saved = fresh(me, shown.getId());
        assertEquals(38.95, saved.getDoubleValue("lat"), 1e-6);
        assertEquals(115.32, saved.getDoubleValue("lon"), 1e-6);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            JSONObject picture = saved.getJSONArray("pictures").getJSONObject(i);
            names.add(picture.getString("name"));
            // Each picture has been uploaded and is served from the server's upload path.
            assertTrue(picture.getString("imagePath").startsWith(server.baseUrl() + "upload/"));
        }
        // Both lists are sorted because picking order and storage order may differ.
        Collections.sort(names);
        Collections.sort(picked);
        assertEquals(picked, names);
    }

    /** The location toggle asks for a fix; an editor left before one came asks no more. */
    @Test
    public void leavingTheEditorWhileLocatingStopsAskingForTheLocation() throws Exception {
        signedIn("13800000303", "阿明");
        // setup() runs create, start and resume, so the views are live.
        ActivityController<EditActivity> editor = Robolectric.buildActivity(EditActivity.class).setup();
        editor.get().findViewById(R.id.edit_gps_view_toggle).performClick();
        // Clicking the toggle registers a listener for updates.
        assertFalse(gps.getLocationUpdateListeners().isEmpty());
        editor.get().findViewById(R.id.id_edit_title_left).performClick();
        assertTrue(editor.get().isFinishing());
        // Finishing alone doesn't run the rest of the lifecycle here; after destroy, the listener
        // must have been removed.
        editor.pause().stop().destroy();
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void publishWhileTheServerIsDownKeepsTheFormToTryAgain() throws Exception {
        signedIn("13800000302", "阿明");
        onDevice("one.png", 0xff0000);
        MainActivity main = start(MainActivity.class);
        waitForRows((ListView) main.findViewById(R.id.tab_hots_fresh_list), 1);
        final EditActivity edit = openEditor(main);
        ((EditText) edit.findViewById(R.id.edit_content_textview)).setText("发不出去");
        final GridView grid = (GridView) edit.findViewById(R.id.edit_pic_gridview);
        tap(grid, 0);
        Activity chooser = startNext(edit);
        final GridView images = (GridView) chooser.findViewById(R.id.img_chooser_grid);
        // One: the single image inserted.
        waitFor(() -> images.getAdapter().getCount() == 1);
        tap(images, 0);
        chooser.findViewById(R.id.id_title_ok).performClick();
        // Two: the picture and the add tile.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // Stopping the server makes the send fail.
        server.stop();
        // The check at start has shown its toast: only the send's error shows one now.
        ShadowToast.reset();
        edit.findViewById(R.id.id_edit_title_right).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both the error toast and the end of loading, so the form is checked
                // only after the failure has been handled.
                return toast() != null && !edit.isLoading();
            }
        });
        assertTrue(!edit.isFinishing());
        assertEquals("发不出去", ((EditText) edit.findViewById(R.id.edit_content_textview)).getText().toString());
        // the picture and the add tile after it, to add more
        assertEquals(2, grid.getAdapter().getCount());
    }
}
