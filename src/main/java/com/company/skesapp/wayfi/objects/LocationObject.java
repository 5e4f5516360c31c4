/*
 * Holds one saved place: a name, a Location, an image resource id, an image URI, a cached bitmap
 * and a range that the Wi-Fi service compares against distances in metres. Equality and hashing
 * work by value, so instances can be compared and looked up in hash-based collections.
 */
package com.company.skesapp.wayfi.objects;

import android.graphics.Bitmap;
import android.location.Location;

import java.util.Objects;

public class LocationObject {
    private String bezeichnung;
    private Location location;
    private int locationImageId;
    /**
     * Radius in metres around the location inside which the service turns Wi-Fi on. It is 0 until
     * set, so an unset range never counts as in range.
     */
    private int range;
    private String imageUri;
    private Bitmap bitmap;

    public String getBezeichnung() {
        return bezeichnung;
    }

    public void setBezeichnung(String bezeichnung) {
        this.bezeichnung = bezeichnung;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public int getLocationImageId() {
        return locationImageId;
    }

    public void setLocationImageId(int locationImageId) {
        this.locationImageId = locationImageId;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Two places are equal when their fields match, the location by latitude and longitude, so a
     * place read back from storage equals the one that was saved. The bitmap is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocationObject)) return false;
        LocationObject other = (LocationObject) o;
        // A null location equals only another null location. Otherwise just latitude and longitude
        // are compared, so altitude, time, accuracy and provider make no difference.
        return locationImageId == other.locationImageId && range == other.range
                && Objects.equals(bezeichnung, other.bezeichnung) && Objects.equals(imageUri, other.imageUri)
                && (location == null ? other.location == null : other.location != null
                && location.getLatitude() == other.location.getLatitude()
                && location.getLongitude() == other.location.getLongitude());
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, with latitude and longitude boxed and null
        // when there is no location, so equal objects get equal hash codes.
        return Objects.hash(bezeichnung, locationImageId, range, imageUri,
                location == null ? null : location.getLatitude(), location == null ? null : location.getLongitude());
    }
}
