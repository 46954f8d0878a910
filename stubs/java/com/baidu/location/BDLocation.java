// Stand-in for Baidu's location SDK (com.baidu.location): a fix with its address, from Android's Location and
// Geocoder's Address (either may be missing: then its fields are 0 or null).
package com.baidu.location;

import android.location.Address;
import android.location.Location;

/**
 * Each getter reads the wrapped Location or Address, and the address string is its first address
 * line. The package-private constructor lets only LocationClient create one.
 */
public class BDLocation {
    private final Location fix;
    private final Address address;

    BDLocation(Location fix, Address address) {
        this.fix = fix;
        this.address = address;
    }

    public double getLatitude() {
        return fix == null ? 0 : fix.getLatitude();
    }

    public double getLongitude() {
        return fix == null ? 0 : fix.getLongitude();
    }

    /** The country. */
    public String getCountry() {
        return address == null ? null : address.getCountryName();
    }

    public String getProvince() {
        return address == null ? null : address.getAdminArea();
    }

    public String getCity() {
        return address == null ? null : address.getLocality();
    }

    public String getDistrict() {
        return address == null ? null : address.getSubLocality();
    }

    public String getStreet() {
        return address == null ? null : address.getThoroughfare();
    }

    public String getStreetNumber() {
        return address == null ? null : address.getSubThoroughfare();
    }

    public String getAddrStr() {
        return address == null || address.getMaxAddressLineIndex() < 0 ? null : address.getAddressLine(0);
    }

    @Override
    public String toString() {
        return "BDLocation{" + getLatitude() + "," + getLongitude() + " " + getAddrStr() + "}";
    }
}
