package com.lorvatix.mobile.siputil;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Helper class for the screen size and the size of the SIP keyboard.
 */
public class ScreenMetrics {

	/**
	 * Get the size of SIP keyboard from the screen size and orientation.
	 * 
	 * @return Width and height.
	 */
	public static int[] getSipSize(Context c) {
		int[] screenSize = getScreenSize(c);
		int width = screenSize[0];
		int[] retval = new int[2];
		retval[0]=width;
		int  orientation = c.getResources().getConfiguration().orientation;
		if((Configuration.ORIENTATION_PORTRAIT == orientation)){
			// Portrait height is 0.736 of the width, truncated, so a 1080-wide screen gives 794.
			// Landscape uses half the screen height.
			retval[1] = (int) (width * 0.736f);
		}else{
			retval[1] = screenSize[1]/2;
		}

		return retval;
	}

	public static int[] getScreenSize(Context c) {
		return new int[] { DisplayUtils.getScreenWidth(c), DisplayUtils.getScreenHeight(c) };
	}
}
