/*
 * Accepts printf-style calls, but log has an empty body, so nothing is written.
 */
package com.rennemex.jfpalpay_v2_ui.util;

public class Logger {
    private static String unknownTag = "<unknown>";
    private static String tag = "RENNEMEX-DEBUG";

    public static void log(String format, Object... args) {
    }
}
