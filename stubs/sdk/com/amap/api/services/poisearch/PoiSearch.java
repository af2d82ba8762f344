// Stand-in for the AMap search SDK's PoiSearch: only its listener, which the map route screen implements.
// No point-of-interest search is made here.
package com.amap.api.services.poisearch;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }
}
