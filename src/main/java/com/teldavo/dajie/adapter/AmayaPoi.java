/*
 * Holds a place's address and coordinates along with a distance computed through LocationUtil,
 * both as a number and as display text. compareTo orders places by that number, so sorting puts
 * the nearest first.
 */
package com.teldavo.dajie.adapter;

import com.amap.api.services.core.LatLonPoint;
import com.teldavo.dajie.util.LocationUtil;

import java.io.Serializable;

public class AmayaPoi implements Comparable<AmayaPoi>, Serializable {
    public String gpsAddress;
    public String distance;
    public double latitude;
    public double longitude;
    public double dis;

    public AmayaPoi(String title, LatLonPoint latLonPoint) {
        this.gpsAddress = title;
        // An empty string replaces a null title, so toString on an instance built here never
        // returns null.
        if (gpsAddress == null) {
            gpsAddress = "";
        }
        this.latitude = latLonPoint.getLatitude();
        this.longitude = latLonPoint.getLongitude();

        // LocationUtil.getDistance takes longitude first, then latitude.
        dis = LocationUtil.getDistance(longitude, latitude);
        distance = LocationUtil.parseDistance(dis).toString();
    }

    public AmayaPoi() {
        // do nothing
    }

    /**
     * Replaces the coordinates and recomputes both distance fields so sort order and text stay in
     * step.
     */
    public void updateDistance(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        dis = LocationUtil.getDistance(this.longitude, this.latitude);
        distance = LocationUtil.parseDistance(dis).toString();
    }

    @Override
    public String toString() {
        return gpsAddress;
    }

    public String toFullString() {
        return "AmayaPoi{" +
                "gpsAddress='" + gpsAddress + '\'' +
                ", distance='" + distance + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }

    @Override
    public int compareTo(AmayaPoi another) {
        // Ascending by the numeric distance; the address plays no part.
        return Double.compare(dis, another.dis);
    }
}
