// Stand-in for the AMap search SDK's PoiResult: a type in PoiSearch.OnPoiSearchListener; nothing makes one.
package com.amap.api.services.poisearch;

public class PoiResult {
}
