package com.lorvatix.mobile.siputil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

public class ImageDecoder {
    /**
     * The ratio is taken on the shorter side, then rounded up to a power of two up to 8, or up to
     * a multiple of 8 above that. For example, 4000x3000 asked as 800x600 gives ratio 5 and a
     * sample size of 8, while ratio 10 gives 16.
     */
    private static int calculateSampleSize(BitmapFactory.Options options,
                                          int reqWidth, int reqHeight) {
        int inSampledSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        int ratio = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height)
                ratio = Math.round((float) height / reqHeight);
            else
                ratio = Math.round((float) width / reqWidth);
        } else
            ratio = 1;

        if (ratio <= 8)
            while (inSampledSize < ratio)
                inSampledSize <<= 1;
        else
            inSampledSize = (ratio + 7) / 8 * 8;
        return inSampledSize;
    }

    /**
     * The second colour is not used; the color alone decides the result.
     */
    public static Drawable createColorDrawable(int color, int unusedColor) {
        return createColorDrawable(color);
    }

    public static Drawable createColorDrawable(int color) {
        return new ColorDrawable(color);
    }

    public static Drawable createDrawable(String image) {
        return new BitmapDrawable(decodeBitmap(image));
    }

    public static Drawable createSampledDrawable(String image, int reqWidth,
                                                 int reqHeight) {
        return new BitmapDrawable(decodeSampledBitmap(image, reqWidth,
                reqHeight));
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and BitmapFactory returns
     * null when the bytes are not an image.
     */
    public static Bitmap decodeBitmap(String image) {
        byte[] decode = Base64.decode(image, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    public static Bitmap decodeSampledBitmap(String image, int reqWidth,
                                             int reqHeight) {
        byte[] decode = Base64.decode(image, Base64.DEFAULT);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options without allocating pixels. The
        // second pass decodes at the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(decode, 0, decode.length, options);
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(decode, 0, decode.length,
                options);
    }
}
