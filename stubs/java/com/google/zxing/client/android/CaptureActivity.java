// Stand-in for the camera QR scanner (com.google.zxing.client.android.CaptureActivity): it takes a picture through
// the camera intent (the picture a run supplies), decodes it with zxing core, and returns the text in the Bundle
// extra "barcodeBundle" under "barcodeContentsText". A picture with no code, or no picture, ends it cancelled.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivity extends Activity {
    private static final int REQUEST_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap picture = data == null ? null : (Bitmap) data.getParcelableExtra("data");
        String text = picture == null ? null : decode(picture);
        if (text != null) {
            Bundle bundle = new Bundle();
            bundle.putString("barcodeContentsText", text);
            setResult(RESULT_OK, new Intent().putExtra("barcodeBundle", bundle));
        }
        finish();
    }

    private static String decode(Bitmap picture) {
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
