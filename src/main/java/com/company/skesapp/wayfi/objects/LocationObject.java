package com.company.skesapp.wayfi.objects;

import android.graphics.Bitmap;
import android.location.Location;

/**
 * Holds one saved place; the setters accept any value, including null.
 */
public class LocationObject {
    private String bezeichnung;
    private Location location;
    private int locationImageId;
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

    /**
     * WifiService compares this radius against Location.distanceTo, so it is read as meters. The
     * service adds a 75 or 145 m margin when choosing a place.
     */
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
}
