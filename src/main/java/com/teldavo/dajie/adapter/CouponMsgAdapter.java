/*
 * Raw-typed AmayaAdapter whose getView returns null for every position and builds no row.
 */
package com.teldavo.dajie.adapter;

import android.view.View;
import android.view.ViewGroup;

public class CouponMsgAdapter extends AmayaAdapter {

    public CouponMsgAdapter() {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

}
