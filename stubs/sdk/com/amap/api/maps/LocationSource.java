// Stand-in for the AMap SDK's LocationSource: what feeds the map its own position.
package com.amap.api.maps;

import android.location.Location;

/**
 * Set on the map with AMap.setLocationSource; the map activates it when its own position is switched on.
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
