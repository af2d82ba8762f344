// Stand-in for the AMap search SDK's PoiItemDetail: a type in PoiSearch.OnPoiSearchListener; nothing makes one.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
