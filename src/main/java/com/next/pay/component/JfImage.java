/*
 * Weex image component that shows base64 data URIs directly: the payload after the first comma is
 * decoded into a bitmap and set on the ImageView. Any other source, null included, goes to the
 * stock loader.
 */
package com.next.pay.component;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dd.engine.utils.BitmapUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXImage;
import com.taobao.weex.ui.component.WXVContainer;

public class JfImage extends WXImage {

    public JfImage(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @WXComponentProp(name = "src")
    @Override
    public void setSrc(String src){
        if(src != null) {
            // Any data URI containing "base64" returns here even without a comma, leaving the
            // image unchanged; text after a second comma is dropped.
            if (src.startsWith("data:image") && src.contains("base64")) {
                String[] base64ImageArr = src.split(",");
                if (base64ImageArr.length > 1 && base64ImageArr[1] != null) {
                    // 处理base64
                    base64ToBitmap(base64ImageArr[1]);
                }
                return;
            }
        }
        super.setSrc(src);
    }
    /**
     * base64转为bitmap
     *
     * @param base64Data
     */
    private void base64ToBitmap(String base64Data) {
        // 将base64编码的字符串解码成Bitmap图片
        if (base64Data != null) {
            Bitmap bitmap = BitmapUtil.base64ToBitmap(base64Data);
            // A failed decode or a missing view leaves the current image in place.
            if (bitmap != null) {
                final ImageView imgView = getHostView();
                if (imgView != null) {
                    imgView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
