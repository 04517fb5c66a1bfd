/*
 * A plain mutable bean: every field has a getter and setter and nothing is checked, so any mix of
 * ZIP code, address and point may be set before it is sent.
 */
package coop.nisc.android.core.pojo.paybycash;

/**
 * A search for pay-by-cash places: around a ZIP code, an address or a point, within a radius in
 * miles.
 */
public class NearbyLocationRequest {
    private String zipCode;
    private String address;
    /**
     * Boxed, so an unset coordinate stays null rather than 0.0, which is a real position.
     */
    private Double latitude;
    private Double longitude;
    /**
     * A primitive int, so a radius that was never set reads as 0, not null.
     */
    private int mileRadius;

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public int getMileRadius() {
        return mileRadius;
    }

    public void setMileRadius(int mileRadius) {
        this.mileRadius = mileRadius;
    }
}
