/*
 * Static bitmap helpers: render a view onto a white RGB_565 bitmap, decode a byte array at reduced
 * size, and write a bitmap as a low-quality JPEG into a SalesSlip folder on external storage.
 */
package com.rennemex.jfpalpay_v2_ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Environment;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

public final class BitmapUtils {

    public static Bitmap captureView(View v, Point offset, int width, int height) {
        // A negative width or height means use the view's current size, which is 0 before the view
        // has been laid out.
        if (width < 0) width = v.getWidth();
        if (height < 0) height = v.getHeight();
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        if (offset != null) c.translate(offset.x, offset.y);
        // RGB_565 has no alpha, so the white fill gives transparent parts of the view a white
        // background instead of black.
        c.drawColor(Color.WHITE);
        v.draw(c);
        return b;
    }

    public static Bitmap decodeBitmap(byte[] bits){
        if (bits != null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Decodes at a quarter of each side, e.g. an 800x600 image becomes 200x150, a
            // sixteenth of the pixels.
            opt.inSampleSize = 4;
            InputStream in = new ByteArrayInputStream(bits);
            SoftReference<Bitmap> softRefBitmap = new SoftReference<Bitmap>(BitmapFactory.decodeStream(in, null, opt));
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The soft reference is read straight away, so the caller gets a strong reference, or
            // null if the bytes could not be decoded.
            return softRefBitmap.get();
        }
        return null;
    }

    public static String saveBitmap(Bitmap bitmap,String name) {
        String picturePath = null;
        try {
            String sdStatus = Environment.getExternalStorageState();
            if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {

                String filepath = Environment.getExternalStorageDirectory() + File.separator + "SalesSlip";
                File path = new File(filepath);
                if (!path.exists()) {
                    path.mkdirs();
                }

                File file = new File(path, name+".jpg");

                // An existing file is not overwritten: the method then returns null, as it does
                // when storage is not mounted; I/O failures return "" instead.
                if (!file.exists()) {
                    picturePath = file.getAbsolutePath();
                    try (FileOutputStream fos = new FileOutputStream(picturePath)) {

                        bitmap.compress(Bitmap.CompressFormat.JPEG, 25, fos);

                        fos.flush();
                    }
                }

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return picturePath;
    }

}
