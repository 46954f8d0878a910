/*
 * Holds the settings for handing off to another app on each platform: the Android side carries a
 * package name and a list of app markets, the iOS side a URL scheme and an App Store address.
 * Every field starts as an empty string or an empty list, so the getters return non-null values
 * until a setter is given null.
 */
package com.dd.engine.bean;

import java.util.ArrayList;

public class ExternalAppBean {
    private Android android = new Android();
    private iOS ios = new iOS();

    public Android getAndroid() {
        return android;
    }

    public void setAndroid(Android android) {
        this.android = android;
    }

    public iOS getIos() {
        return ios;
    }

    public void setIos(iOS ios) {
        this.ios = ios;
    }

    /**
     * Non-static inner class, as is Android below, so creating either outside this file needs an
     * enclosing ExternalAppBean instance; getAppMarket hands back the stored list itself, so
     * changes made through it are kept.
     */
    public class iOS {
        private String appScheme = "";//	iOS外部应用scheme
        private String appstoreUrl = "";//	iOS应用商店下载地址

        public String getAppstoreUrl() {
            return appstoreUrl;
        }

        public void setAppstoreUrl(String appstoreUrl) {
            this.appstoreUrl = appstoreUrl;
        }

        public String getAppScheme() {
            return appScheme;
        }

        public void setAppScheme(String appScheme) {
            this.appScheme = appScheme;
        }
    }

    public class Android {
        private String appPackageName = "";//	Android外部应用包名
        private ArrayList<String> appMarket = new ArrayList<>();//	安卓应用商店列表

        public String getAppPackageName() {
            return appPackageName;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }

        public ArrayList<String> getAppMarket() {
            return appMarket;
        }

        public void setAppMarket(ArrayList<String> appMarket) {
            this.appMarket = appMarket;
        }
    }
}
