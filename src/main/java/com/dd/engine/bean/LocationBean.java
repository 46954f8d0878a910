/*
 * Mutable holder of a location fix and its address parts. Every value, coordinates included, is a
 * String that stays null until set. No getter or setter checks, trims or converts anything, so any
 * number parsing is left to whoever reads it.
 */
package com.dd.engine.bean;

/**
 * 定位结果: 国家、经纬度和地址, 回给JS并缓存
 */
public class LocationBean {
    private String country;
    /**
     * Latitude and longitude are text rather than double, so an unset coordinate reads as null,
     * not as 0.
     */
    private String latitude;
    private String longitude;
    private String locality;
    private String subLocality;
    private String thoroughfare;
    private String subThoroughfare;
    private String province;
    private String city;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getSubLocality() {
        return subLocality;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public String getThoroughfare() {
        return thoroughfare;
    }

    public void setThoroughfare(String thoroughfare) {
        this.thoroughfare = thoroughfare;
    }

    public String getSubThoroughfare() {
        return subThoroughfare;
    }

    public void setSubThoroughfare(String subThoroughfare) {
        this.subThoroughfare = subThoroughfare;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
