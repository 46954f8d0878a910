// Stand-in for the Weex SDK (a JavaScript engine and renderer); it runs no JavaScript.
package com.taobao.weex.utils;

import android.graphics.Color;

public class WXResourceUtils {

    /** A colour given as #rgb, #rrggbb, #aarrggbb, rgb(r,g,b), rgba(r,g,b,a) or a colour name; Integer.MIN_VALUE if invalid. */
    public static int getColor(String color) {
        if (color == null) {
            return Integer.MIN_VALUE;
        }
        String text = color.trim().toLowerCase();
        try {
            if (text.matches("#[0-9a-f]{3}")) {
                text = "#" + text.charAt(1) + text.charAt(1) + text.charAt(2) + text.charAt(2) + text.charAt(3) + text.charAt(3);
            } else if (text.matches("rgba?\\(.*\\)")) {
                String[] parts = text.substring(text.indexOf('(') + 1, text.length() - 1).split(",");
                int alpha = parts.length == 4 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                if (parts.length != (text.startsWith("rgba") ? 4 : 3)) {
                    return Integer.MIN_VALUE;
                }
                return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            }
            return Color.parseColor(text);
        } catch (IllegalArgumentException e) {
            return Integer.MIN_VALUE;
        }
    }
}
