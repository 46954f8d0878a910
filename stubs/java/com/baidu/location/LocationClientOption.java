// Stand-in for Baidu's location SDK (com.baidu.location): the options of a LocationClient, with the names the
// project calls (the three boolean settings by one-letter names).
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;
    String coorType;

    /** GPS on: the stand-in uses every enabled provider anyway. */
    public void a(boolean openGps) {
    }

    /** Address wanted: the stand-in always looks it up. */
    public void b(boolean needAddress) {
    }

    /** Further details wanted: nothing more to give here. */
    public void c(boolean needDetails) {
    }

    /** The coordinate type; the stand-in hands on the provider's coordinates as they are. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; under 1000, one fix per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
