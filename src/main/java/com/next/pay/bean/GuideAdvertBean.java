/*
 * Holds the start-page configuration as nested objects: a guide with a version, a style and a list
 * of page images, and an advert with a version, a countdown and one image. Every getter can be
 * chained from the top without null checks as long as no setter has been given null. Numeric
 * values such as the countdown and page index are kept as strings, so the caller parses them.
 */
package com.next.pay.bean;

import java.util.ArrayList;

/**
 * 启动页配置 (getAppStartPageConfig.Req 的 data): 引导页和广告. Like AppVersionBean, every field starts
 * as "" or an empty object, so a missing part reads as empty rather than null.
 */
public class GuideAdvertBean {
    /**
     * Both parts start as empty objects, so getGuide().getPlatform().getConfig() yields an empty
     * list when nothing was set.
     */
    private GuideBean guide = new GuideBean();
    private AdvertBean advert = new AdvertBean();

    public GuideBean getGuide() {
        return guide;
    }

    /**
     * The value is stored as given; a null here replaces the empty default and ends the non-null
     * guarantee for that part.
     */
    public void setGuide(GuideBean guide) {
        this.guide = guide;
    }

    public AdvertBean getAdvert() {
        return advert;
    }

    public void setAdvert(AdvertBean advert) {
        this.advert = advert;
    }

    /**
     * 引导页: 版本, 样式 ("1" 为竖向翻页), 各页图片
     */
    public static class GuideBean {
        private String version = "";
        /**
         * Kept as text; only the value "1" is documented, as vertical paging.
         */
        private String style = "";
        private Platform platform = new Platform();

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public Platform getPlatform() {
            return platform;
        }

        public void setPlatform(Platform platform) {
            this.platform = platform;
        }

        public static class Platform {
            /**
             * Starts empty rather than null, so the guide pages can be iterated directly.
             */
            private ArrayList<DataBean> config = new ArrayList<>();

            public ArrayList<DataBean> getConfig() {
                return config;
            }

            public void setConfig(ArrayList<DataBean> config) {
                this.config = config;
            }

            /**
             * 一页: 图片地址和页码 (从1开始)
             */
            public static class DataBean {
                /**
                 * The image of this page; index, the field below, is its 1-based position as a
                 * string.
                 */
                private String page = "";
                private String index = "";

                public String getPage() {
                    return page;
                }

                public void setPage(String page) {
                    this.page = page;
                }

                public String getIndex() {
                    return index;
                }

                public void setIndex(String index) {
                    this.index = index;
                }
            }
        }
    }

    /**
     * 广告: 版本, 倒计时秒数, 图片
     */
    public static class AdvertBean {
        private String version = "";
        /**
         * Seconds as a string, "" when unset; the caller has to parse it before counting down.
         */
        private String countDown = "";
        private Platform platform = new Platform();

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getCountDown() {
            return countDown;
        }

        public void setCountDown(String countDown) {
            this.countDown = countDown;
        }

        public Platform getPlatform() {
            return platform;
        }

        public void setPlatform(Platform platform) {
            this.platform = platform;
        }

        public static class Platform {
            /**
             * One image for the whole advert, unlike the guide's list of pages.
             */
            private String page = "";

            public String getPage() {
                return page;
            }

            public void setPage(String page) {
                this.page = page;
            }
        }
    }
}
