package com.rennemex.jfpalpay_v2_dl.bean;

/**
 * One plugin named by the .bin config: a card reader type ("swipe") or the NFC reader ("nfc"). A line
 * of the config gives, in this order, the reader type name (the prefix of the Bluetooth names it
 * matches), the plugin file in app_opp and the plugin class.
 */
public class DLBean {
    private final String deviceTypeName;
    private final String fileName;
    private final String className;
    private final String kind;
    private String[] description = new String[0];

    public DLBean(String deviceTypeName, String fileName, String className, String kind) {
        this.deviceTypeName = deviceTypeName;
        this.fileName = fileName;
        this.className = className;
        this.kind = kind;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getClassName() {
        return className;
    }

    /**
     * The device picked for this type: its Bluetooth name, then its address.
     */
    public void setDescription(String... description) {
        this.description = description;
    }

    public String[] getDescription() {
        return description;
    }
}
