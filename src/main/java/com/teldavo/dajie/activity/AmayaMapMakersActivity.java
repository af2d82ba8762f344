/*
 * Shows a map with a list of nearby places, nearest first, and lets the user pick one. Places come
 * from three sources: the "poi" extra, reverse-geocode answers (for that point and for each map
 * tap), and each GPS fix's city and district. Every place goes through addPoi, which drops
 * duplicate addresses, puts a marker on the map and re-sorts pois. The adapter shares the pois
 * list, so sorting it reorders the rows. The destroyed flag makes late geocode and GPS callbacks
 * return early once the screen is gone.
 */
package com.teldavo.dajie.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldavo.dajie.R;
import com.teldavo.dajie.adapter.AmayaAdapter;
import com.teldavo.dajie.adapter.AmayaPoi;
import com.teldavo.dajie.presenter.IAmayaPresenter;
import com.teldavo.dajie.util.AmayaGPSCallbackListener;
import com.teldavo.dajie.util.AmayaGPSUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 所在位置：地图上标出附近的位置，列表按距离排序。The places are the "poi" extra (the point chosen
 * before), the current position, and the addresses found for them; a tap on the map adds the
 * address of the tapped point. A tap on a row posts its AmayaPoi over EventBus and closes.
 */
public class AmayaMapMakersActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener, AmayaGPSCallbackListener {

    /**
     * Its lifecycle calls are passed on from this activity's own onCreate, onResume, onPause,
     * onSaveInstanceState and onDestroy.
     */
    private MapView mapView;
    private AMap aMap;
    private PoiAdapter adapter;
    /**
     * The adapter works on this same ArrayList, so each change must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<AmayaPoi> pois = new ArrayList<AmayaPoi>();
    private GeocodeSearch geocodeSearch;
    /**
     * AmayaGPSUtil keeps its listeners until the next fix, so a late fix must find this screen gone.
     */
    private boolean destroyed;

    @Override
    protected IAmayaPresenter setIAmayaPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_makers);
        showBackIcon();
        setTitle(R.string.title_map_makers);
        mapView = (MapView) findViewById(R.id.map_makers_map);
        // The map view's onCreate must run before getMap and receives the saved state, so the map
        // can restore itself.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnMapClickListener(this);

        ListView listView = (ListView) findViewById(R.id.map_makers_list);
        adapter = new PoiAdapter();
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.map_makers_empty));
        listView.setOnItemClickListener(this);

        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);

        AmayaPoi poi = (AmayaPoi) getIntent().getSerializableExtra("poi");
        // An extra with an empty address is ignored completely: no row, no camera move and no
        // search.
        if (poi != null && !TextUtils.isEmpty(poi.gpsAddress)) {
            // EditActivity fills the fields without the distance.
            poi.updateDistance(poi.latitude, poi.longitude);
            addPoi(poi);
            moveTo(poi.latitude, poi.longitude);
            // The answer arrives in onRegeocodeSearched; if it gives the same address as the
            // extra, addPoi drops it.
            searchAddress(poi.latitude, poi.longitude);
        }
        // The listener is added before the update is asked for, so an early fix still reaches this
        // screen.
        AmayaGPSUtil.addCallbackListener(this);
        AmayaGPSUtil.updateGPS(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before the map is torn down, so the callbacks that check it never touch a destroyed
        // map.
        destroyed = true;
        mapView.onDestroy();
    }

    private void moveTo(double latitude, double longitude) {
        // Zoom 16, with no tilt and no rotation.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), 16, 0, 0)));
    }

    private void searchAddress(double latitude, double longitude) {
        // Looks for an address within 200 around the point; the answer comes back in
        // onRegeocodeSearched.
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200, "autonavi"));
    }

    /**
     * Adds a place with a marker, unless its address is empty or already listed; nearest first.
     */
    private void addPoi(AmayaPoi poi) {
        if (TextUtils.isEmpty(poi.gpsAddress)) {
            return;
        }
        // Duplicates are found by address text alone, so of two points with the same address only
        // the first is kept.
        for (AmayaPoi p : pois) {
            if (p.gpsAddress.equals(poi.gpsAddress)) {
                return;
            }
        }
        pois.add(poi);
        aMap.addMarker(new MarkerOptions().position(new LatLng(poi.latitude, poi.longitude)).title(poi.gpsAddress));
        // Sorting happens after the add, so a new nearer place moves to the top row.
        Collections.sort(pois);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Posts the AmayaPoi the user tapped to EventBus, then closes the screen.
        EventBus.getDefault().post(adapter.getItem(position));
        finish();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        searchAddress(latLng.latitude, latLng.longitude);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Answers with a non-zero code, no result or no address add nothing, and neither does any
        // answer after the screen is gone.
        if (destroyed || rCode != 0 || result == null || result.getRegeocodeAddress() == null) {
            return;
        }
        // The row uses the point that was searched, not a point taken from the returned address.
        addPoi(new AmayaPoi(result.getRegeocodeAddress().getFormatAddress(), result.getRegeocodeQuery().getPoint()));
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    /**
     * The current position; AmayaGPSUtil has put it in XApplication.user, so the distances are
     * counted again from it.
     */
    @Override
    public void gpsupdateCallback(AMapLocation aMapLocation) {
        if (destroyed) {
            return;
        }
        // Distances are counted again from the new position, so the order may change.
        for (AmayaPoi p : pois) {
            p.updateDistance(p.latitude, p.longitude);
        }
        Collections.sort(pois);
        adapter.notifyDataSetChanged();
        // This check runs before the fix's own place is added. With an empty list the camera goes
        // to the fix; if the extra already added a place, the camera stays on it.
        if (pois.isEmpty()) {
            moveTo(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        }
        LatLonPoint point = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        addPoi(new AmayaPoi(aMapLocation.getCity() + aMapLocation.getDistrict(), point));
    }

    @Override
    public boolean requestAddress() {
        return true;
    }

    @Override
    public void gpsRegeocodeSearched(RegeocodeResult result, int rCode) {
        // GPS reverse-geocode answers go through the same checks and the same addPoi as this
        // screen's own searches.
        onRegeocodeSearched(result, rCode);
    }

    @Override
    public void gpsGeocodeSearched(GeocodeResult result, int rCode) {
    }

    @Override
    public Double getKeyLatitude() {
        return null;
    }

    private class PoiAdapter extends AmayaAdapter<AmayaPoi> {

        PoiAdapter() {
            // Passes the pois ArrayList itself, so the adapter keeps using that list rather than a
            // copy.
            super(pois);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A built-in layout with two text lines: the address, then the distance.
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            AmayaPoi poi = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(poi.gpsAddress);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(poi.distance);
            return convertView;
        }
    }
}
