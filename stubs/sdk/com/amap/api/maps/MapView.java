// Stand-in for the AMap SDK's MapView: a plain View that draws the map's background, its lines,
// its markers as dots and its own position, in a Web Mercator projection around the camera.
// It has no map tiles. A tap on a marker or on the map reaches the map's listeners.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws lines, its own position and markers as dots with a Web Mercator projection around the
 * map's camera, over a plain background with no map tiles, and routes taps to the map's marker or
 * map click listener; unlike the SDK's map view, it pans and zooms by no gesture.
 */
public class MapView extends View {
    private static final int BACKGROUND = Color.rgb(0xF2, 0xEF, 0xE9);
    private static final int LINE = Color.rgb(0x2E, 0x7D, 0xF6);
    private static final int MARKER = Color.rgb(0xE5, 0x39, 0x35);
    private static final int MY_LOCATION = Color.rgb(0x1E, 0x88, 0xE5);

    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Empty in this stub, unlike the SDK's MapView, which needs these lifecycle calls to create,
     * run and save its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Drops a pending camera callback and stops the map's location source. */
    public void onDestroy() {
        map.destroy();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        CameraPosition camera = currentCamera();
        if (camera == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(5 * density);
        paint.setColor(LINE);
        for (Polyline polyline : map.polylines) {
            Path path = new Path();
            List<LatLng> points = polyline.getPoints();
            for (int i = 0; i < points.size(); i++) {
                float[] p = toScreen(points.get(i), camera);
                if (i == 0) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
            }
            canvas.drawPath(path, paint);
        }
        if (map.myLocation != null) {
            float[] p = toScreen(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()), camera);
            drawDot(canvas, p, MY_LOCATION);
        }
        paint.setTextSize(14 * density);
        for (Marker marker : map.markers) {
            float[] p = toScreen(marker.getPosition(), camera);
            drawDot(canvas, p, MARKER);
            if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.BLACK);
                canvas.drawText(marker.getTitle(), p[0] + 10 * density, p[1] - 10 * density, paint);
            }
        }
    }

    private void drawDot(Canvas canvas, float[] p, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(p[0], p[1], 7 * density, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(p[0], p[1], 7 * density, paint);
    }

    /**
     * A tap on a marker goes to the marker click listener (the info window shows when there is
     * none or it returns false); a tap elsewhere goes to the map click listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift counts, as a tap; drags and pinches move nothing here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            tap(event.getX(), event.getY());
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void tap(float x, float y) {
        CameraPosition camera = currentCamera();
        if (camera == null) {
            return;
        }
        List<Marker> markers = new ArrayList<>(map.markers);
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            float[] p = toScreen(marker.getPosition(), camera);
            if (Math.hypot(p[0] - x, p[1] - y) <= 16 * density) {
                if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(fromScreen(x, y, camera));
        }
    }

    /** The map's camera; before the first move, the first marker or line point at zoom 15. */
    private CameraPosition currentCamera() {
        if (map.camera != null) {
            return map.camera;
        }
        if (!map.markers.isEmpty()) {
            return new CameraPosition(map.markers.get(0).getPosition(), 15, 0, 0);
        }
        if (!map.polylines.isEmpty() && !map.polylines.get(0).getPoints().isEmpty()) {
            return new CameraPosition(map.polylines.get(0).getPoints().get(0), 15, 0, 0);
        }
        return null;
    }

    /**
     * Uses only the camera's target and zoom, so tilt and bearing change nothing on screen, unlike
     * the SDK's map, which tilts and rotates the view.
     */
    private float[] toScreen(LatLng latLng, CameraPosition camera) {
        double x = worldX(latLng.longitude, camera.zoom) - worldX(camera.target.longitude, camera.zoom);
        double y = worldY(latLng.latitude, camera.zoom) - worldY(camera.target.latitude, camera.zoom);
        return new float[]{(float) (getWidth() / 2.0 + x), (float) (getHeight() / 2.0 + y)};
    }

    private LatLng fromScreen(float x, float y, CameraPosition camera) {
        double size = worldSize(camera.zoom);
        double wx = worldX(camera.target.longitude, camera.zoom) + x - getWidth() / 2.0;
        double wy = worldY(camera.target.latitude, camera.zoom) + y - getHeight() / 2.0;
        double longitude = wx / size * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(latitude, longitude);
    }

    private static double worldSize(double zoom) {
        return 256 * Math.pow(2, zoom);
    }

    /** Pixels from the world's west edge at this zoom. */
    static double worldX(double longitude, double zoom) {
        return (longitude + 180) / 360 * worldSize(zoom);
    }

    /** Pixels from the world's north edge at this zoom (Web Mercator). */
    static double worldY(double latitude, double zoom) {
        double sin = Math.sin(Math.toRadians(latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom);
    }
}
