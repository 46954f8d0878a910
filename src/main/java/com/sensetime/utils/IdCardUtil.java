/*
 * Turns an IdCardSource value from an ID card OCR result into a label read from the app's string
 * resources, for display.
 */
package com.sensetime.utils;

import android.content.Context;

import com.sensetime.R;
import com.sensetime.senseid.sdk.ocr.id.IdCardSource;

public class IdCardUtil {

    public static String getIdCardType(Context context, IdCardSource cardSource) {
        String type;
        // Each listed source maps to its own string, and any value without its own case gets the
        // unknown label; a null cardSource throws NullPointerException at the switch.
        switch (cardSource) {
            case NORMAL:
                type = context.getResources().getString(R.string.source_normal);
                break;
            case PHOTOCOPY:
                type = context.getResources().getString(R.string.source_photocopy);
                break;
            case PS:
                type = context.getResources().getString(R.string.source_ps);
                break;
            case REVERSION:
                type = context.getResources().getString(R.string.source_reversion);
                break;
            case OTHER:
                type = context.getResources().getString(R.string.source_other);
                break;
            default:
                type = context.getResources().getString(R.string.source_unknown);
                break;
        }

        return type;
    }

}
