// Stand-in for the AMap search SDK's BusRouteResult: a type in RouteSearch.OnRouteSearchListener; nothing makes one.
package com.amap.api.services.route;

public class BusRouteResult {
}
