/*
 * Converts dp to whole pixels through the context's display metrics, rounding to nearest, so 10 dp
 * at density 1.5 gives 15.
 */
package com.teldavo.dajie.view;

import android.content.Context;
import android.util.TypedValue;

class Density {
	//dip to pix
	public static int dp2px(Context context,float dp){
		float px =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
		return Math.round(px);
	}
}
