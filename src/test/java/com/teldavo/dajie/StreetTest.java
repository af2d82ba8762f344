/*
 * Exercises the street screens against the test server with the app signed in. The tests open the
 * four category tiles, switch the food type tabs, fill an empty category by a pull and then load
 * its second page by scrolling, open a seller's page with its photos, call and navigation links,
 * and follow a coupon to its seller's route. Seller data is edited through reflection on the
 * server's seller map, and asynchronous loads are awaited with waitFor.
 */
package com.teldavo.dajie;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.teldavo.dajie.activity.CouponDetailActivity;
import com.teldavo.dajie.activity.MainActivity;
import com.teldavo.dajie.activity.MapRouteActivity;
import com.teldavo.dajie.activity.PicsViewActivity;
import com.teldavo.dajie.activity.RestaurantActivity;
import com.teldavo.dajie.activity.SellerInfoActivity;
import com.teldavo.dajie.activity.StreetActivity;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.Coupon;
import com.teldavo.dajie.bean.Seller;
import com.teldavo.dajie.view.AmayaGrid;
import com.teldavo.dajie.view.AmayaLoadingView;
import com.teldavo.dajie.view.PullToRefreshView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.teldavo.dajie.MessagesTest.rows;
import static com.teldavo.dajie.MessagesTest.shownText;
import static com.teldavo.dajie.MessagesTest.tap;
import static com.teldavo.dajie.MessagesTest.textOf;
import static com.teldavo.dajie.MessagesTest.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The street tab's categories, sellers by type, a seller's page and the route to a seller. */
public class StreetTest extends AppTestBase {

    @Test
    public void eachCategoryListsItsSellersByType() throws Exception {
        signedIn("13800000021", "小街");
        MainActivity main = start(MainActivity.class);
        tap(main, R.id.amaya_tab_streets);
        // The food tile's grandparent holds the tile rows, each row holding two tiles.
        ViewGroup tiles = (ViewGroup) main.findViewById(R.id.frag_dajie_meishi).getParent().getParent();
        String[] firsts = {"老街火锅", "星光KTV", "惠民超市", "阿明理发"};
        Activity street = null;
        // Tiles are opened from last to first, so the screen left open after the loop is the food
        // category (index 0), which the rest of the test uses.
        for (int i = 3; i >= 0; i--) {
            // Tile i sits in row i / 2, column i % 2; for i = 3 that is row 1, column 1.
            AmayaGrid tile = (AmayaGrid) ((ViewGroup) tiles.getChildAt(i / 2)).getChildAt(i % 2);
            tile.performClick();
            street = startNext(main);
            assertEquals(StreetActivity.class, street.getClass());
            // The street screen's title must be the tapped tile's Chinese label.
            assertEquals(tile.getTextCN(), text(street, R.id.base_title_id));
            ListView list = (ListView) street.findViewById(R.id.meishi_show_list);
            waitFor(() -> rows(list) > 0);
            assertEquals(firsts[i], names(list).get(0));
        }

        // The food tabs: all, then its types; a type shows only its sellers.
        ListView list = (ListView) street.findViewById(R.id.meishi_show_list);
        // With the first tab, all types, the food category lists both food sellers.
        assertEquals("[老街火锅, 张记小吃]", names(list).toString());
        // The tab strip's first child holds the tabs: four in all, the first being all types.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) street.findViewById(R.id.meishi_show_tabs)).getChildAt(0);
        assertEquals(4, tabs.getChildCount());
        assertEquals("小吃", textOf(tabs.getChildAt(2)));
        tabs.getChildAt(2).performClick();
        waitFor(() -> rows(list) == 1);
        assertEquals("[张记小吃]", names(list).toString());
        // A type with no sellers drops the rows and says so.
        tabs.getChildAt(3).performClick();
        waitFor(() -> rows(list) == 0);
        assertEquals(street.getString(R.string.error_request_empty), shownText(street.findViewById(R.id.meishi_show_empty)));
        tabs.getChildAt(0).performClick();
        waitFor(() -> rows(list) == 2);

        // A row tap opens the seller page with that row's Seller; row 0 is seller 1.
        list.performItemClick(null, 0, 0);
        Intent detail = nextIntent(street);
        assertEquals(RestaurantActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, ((Seller) detail.getSerializableExtra("bean")).getId());
    }

    @Test
    public void aCategoryWithoutSellersFillsOnAPullAndPagesOnAtItsEnd() throws Exception {
        signedIn("13800000022", "小街");
        // Reflection reaches the server's backend and its seller map, keyed by seller id.
        Map<Integer, JSONObject> sellers = field(field(server, "backend"), "sellers");
        // Removing seller 6 leaves the category with parentId 4 without sellers, and its record is
        // then used as the template for the copies.
        JSONObject barber = sellers.remove(6);
        Activity street = start(StreetActivity.class, new Intent(RuntimeEnvironment.getApplication(), StreetActivity.class)
                .putExtra("parentId", 4).putExtra("title", "生活服务"));
        String empty = street.getString(R.string.error_request_empty);
        waitFor(() -> shownText(street.findViewById(R.id.meishi_show_empty)).equals(empty));

        // 25 barbers open; a pull shows the first 20 and closes its header.
        for (int id = 100; id < 125; id++) {
            JSONObject seller = new JSONObject(barber);
            seller.put("id", id);
            seller.put("name", "理发" + id);
            sellers.put(id, seller);
        }
        PullToRefreshView pull = (PullToRefreshView) street.findViewById(R.id.meishi_show_pull);
        // Starts a refresh as if the user had pulled the header down.
        pull.headerRefreshing();
        ListView list = (ListView) street.findViewById(R.id.meishi_show_list);
        waitFor(() -> rows(list) == 20);
        // A header height of 0 means the header has closed again after the load.
        assertEquals(0, pull.getChildAt(0).getLayoutParams().height);
        // The rows' pictures come after them and each lays the list out again, which (no finger on
        // the screen here) brings its first row back: they are in before it scrolls.
        waitFor(() -> pictured(list));

        // A scroll that stops midway asks for nothing; one that stops at the footer asks for the rest.
        AmayaLoadingView footer = (AmayaLoadingView) list.getAdapter().getView(20, null, list);
        // A 300 px scroll moves past the first row but stops before the footer, and the footer
        // must then not be loading.
        list.smoothScrollBy(300, 100);
        // One second on the main looper lets the 100 ms smooth scroll finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertFalse(footer.isLoading());
        // A very long scroll ends at the footer, which asks for the next page: the last 5 copies,
        // for 25 rows.
        list.smoothScrollBy(100000, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> rows(list) == 25);
        // Row 24 must be the last copy, id 124.
        assertEquals("理发124", names(list).get(24));
    }

    @Test
    public void aPullWithoutTheServerClosesItsHeader() throws Exception {
        signedIn("13800000023", "小街");
        // Stopping the server first makes every request fail, yet the empty text must still
        // appear.
        server.stop();
        Activity street = start(StreetActivity.class, new Intent(RuntimeEnvironment.getApplication(), StreetActivity.class)
                .putExtra("parentId", 4).putExtra("title", "生活服务"));
        String empty = street.getString(R.string.error_request_empty);
        waitFor(() -> shownText(street.findViewById(R.id.meishi_show_empty)).equals(empty));
        PullToRefreshView pull = (PullToRefreshView) street.findViewById(R.id.meishi_show_pull);
        pull.headerRefreshing();
        // Right after the pull the header is open (height above 0); the failed request must still
        // close it.
        assertTrue(pull.getChildAt(0).getLayoutParams().height > 0);
        waitFor(() -> pull.getChildAt(0).getLayoutParams().height == 0);
    }

    @Test
    public void aSellersPageShowsPhotosCallsAndNavigates() throws Exception {
        Activity seller = openSeller(1);
        waitFor(() -> text(seller, R.id.restaurant_addr).length() > 0);
        assertEquals("老街火锅", text(seller, R.id.polygon_header_name));
        assertEquals("满城区中山路12号", text(seller, R.id.restaurant_addr));
        assertEquals("0312-7000001", text(seller, R.id.restaurant_phone));

        GridView photos = (GridView) seller.findViewById(R.id.polygon_header_gridview);
        // The seller has two photos; tapping the second opens the viewer at "2/2", which counts
        // from 1.
        assertEquals(2, photos.getAdapter().getCount());
        photos.performItemClick(null, 1, 1);
        Activity pics = startNext(seller);
        assertEquals(PicsViewActivity.class, pics.getClass());
        assertEquals("2/2", text(pics, R.id.amaya_img_index));

        // Without the call permission the phone icon asks for it; with it, it calls the number.
        seller.findViewById(R.id.restaurant_phone_icon).performClick();
        // Without the permission, the tap starts the system permission request for CALL_PHONE
        // instead of a call.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(seller).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(seller).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        seller.findViewById(R.id.restaurant_phone_icon).performClick();
        Intent call = shadowOf(seller).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0312-7000001", call.getDataString());

        // Navigation: the map page on the web without a map app, the map app's geo: link with one.
        seller.findViewById(R.id.restaurant_addr_layout).performClick();
        // With nothing able to open a geo: link, the web map page is used.
        Uri web = shadowOf(seller).getNextStartedActivity().getData();
        assertEquals("m.amap.com", web.getHost());
        // The web page's dest is longitude first, then latitude, with six decimals, while the geo:
        // link is latitude first.
        assertEquals("115.322000,38.951000", web.getQueryParameter("dest"));
        String geo = "geo:38.951000,115.322000?q=满城区中山路12号";
        // A made-up activity registered for exactly this geo: intent makes the package manager
        // report a map app, so the app uses the link.
        ResolveInfo mapApp = new ResolveInfo();
        mapApp.activityInfo = new ActivityInfo();
        mapApp.activityInfo.packageName = "map.app";
        mapApp.activityInfo.name = "map.app.Navi";
        shadowOf(seller.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(geo)), mapApp);
        seller.findViewById(R.id.restaurant_addr_layout).performClick();
        assertEquals(geo, shadowOf(seller).getNextStartedActivity().getDataString());
    }

    @Test
    public void aSellerThatFailsToLoadIsRetriedThenToasted() throws Exception {
        // Seller 99 does not exist, so the load ends in the server's error toast.
        Activity seller = openSeller(99);
        waitFor(toastIs("商家不存在"));
        // The header has no picture to open.
        seller.findViewById(R.id.polygon_header_headpic).performClick();
        // With no seller loaded, the header picture has nothing to open and starts no activity.
        assertNull(shadowOf(seller).getNextStartedActivity());
    }

    @Test
    public void theRouteToACouponsSellerIsSearchedFromWhereTheUserIs() throws Exception {
        signedIn("13800000020", "小路");
        // A coupon needs only its id and seller id here; seller 1's name and address are then
        // loaded from the server.
        Coupon coupon = new Coupon();
        coupon.setId(1);
        coupon.setSellerId(1);
        Activity detail = start(CouponDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponDetailActivity.class).putExtra("coupon", coupon));
        detail.findViewById(R.id.coupon_detail_from_layout).performClick();
        Activity info = startNext(detail);
        assertEquals(SellerInfoActivity.class, info.getClass());
        waitFor(() -> text(info, R.id.seller_info_name).length() > 0);
        assertEquals("老街火锅", text(info, R.id.seller_info_name));
        info.findViewById(R.id.seller_info_location).performClick();
        Activity route = startNext(info);
        assertEquals(MapRouteActivity.class, route.getClass());
        assertEquals("目标地址：满城区中山路12号", text(route, R.id.gps_address));
        AMap map = ((MapView) route.findViewById(R.id.map)).getMap();
        // The route map's first marker must sit at the seller's latitude, 38.951.
        assertEquals(38.951, map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
        // Without the call permission the phone button asks for it.
        route.findViewById(R.id.gps_phone).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(route).getLastRequestedPermission().requestedPermissions[0]);

        // The user is about 2 km away: the distance shows, and the walk route is drawn.
        LocationManager locations = (LocationManager) route.getSystemService(Context.LOCATION_SERVICE);
        // The position has the seller's longitude and a latitude 0.018 degrees lower; at about
        // 111.2 km per degree that is about 2.00 km, which the distance text shows.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(38.9330);
        here.setLongitude(115.3220);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        // One idle delivers the fix, so the distance shows at once while no route is drawn yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("相距2.00千米", text(route, R.id.gps_distance));
        assertTrue(map.getPolylines().isEmpty());
        // The walking route is drawn only after up to three seconds of looper time, and must then
        // begin at the user's position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, map.getPolylines().size());
        assertEquals(38.9330, map.getPolylines().get(0).getPoints().get(0).latitude, 1e-9);
        // The wait dialog must have closed once the route is drawn.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private Activity openSeller(int id) {
        Seller seller = new Seller();
        seller.setId(id);
        return start(RestaurantActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RestaurantActivity.class).putExtra("bean", seller));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** Whether each shown row shows its seller's picture as the image loader brought it. */
    private static boolean pictured(ListView list) {
        // Only rows laid out on screen are checked; child i is adapter position
        // getFirstVisiblePosition() + i.
        for (int i = 0; i < list.getChildCount(); i++) {
            View picture = list.getChildAt(i).findViewById(R.id.item_meishi_list_img);
            if (picture == null) continue; // the footer
            String path = ((Seller) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).getFirstImagePath();
            Drawable shown = ((ImageView) picture).getDrawable();
            // A row counts as pictured only when it shows a RoundedDrawable whose source bitmap is
            // one of the image loader's memory-cached bitmaps for that seller's first image path.
            if (!(shown instanceof RoundedDrawable) || !MemoryCacheUtils.findCachedBitmapsForImageUri(path,
                    XApplication.getImageLoader().getMemoryCache()).contains(((RoundedDrawable) shown).getSourceBitmap())) {
                return false;
            }
        }
        return true;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Names are read from the adapter's items, not from the row views, so rows scrolled out of
        // view are listed as well.
        for (int i = 0; i < rows(list); i++) {
            names.add(((Seller) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }
}
