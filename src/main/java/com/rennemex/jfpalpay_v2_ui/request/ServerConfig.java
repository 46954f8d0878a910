package com.rennemex.jfpalpay_v2_ui.request;

/**
 * Base URLs of the payment server and the upload server, set through RennemexEnvironment. Each ends
 * with "/".
 */
public final class ServerConfig {
    public static String payUrl = "";
    public static String uploadUrl = "";
}
