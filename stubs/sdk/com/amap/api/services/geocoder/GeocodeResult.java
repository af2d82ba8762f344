// Stand-in for the AMap search SDK's GeocodeResult: a type in GeocodeSearch.OnGeocodeSearchListener.
// The stand-in GeocodeSearch only reverse-geocodes, so nothing makes one.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
