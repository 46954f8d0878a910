/*
 * Carries the result of a photo operation in three forms: a Bitmap, a Base64 string of a scaled
 * bitmap, and an image path. Nothing is set at construction, so each getter returns null until its
 * setter runs.
 */
package com.dd.engine.bean;

import android.graphics.Bitmap;

public class PhotoBackBean {
    private Bitmap bitmap;
    private String scaleBitmapBase64;
    private String urlImagePath;

    public String getScaleBitmapBase64() {
        return scaleBitmapBase64;
    }

    public void setScaleBitmapBase64(String scaleBitmapBase64) {
        this.scaleBitmapBase64 = scaleBitmapBase64;
    }

    public String getUrlImagePath() {
        return urlImagePath;
    }

    public void setUrlImagePath(String urlImagePath) {
        this.urlImagePath = urlImagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
