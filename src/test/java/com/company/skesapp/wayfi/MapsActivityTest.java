/*
 * Exercises MapsActivity's search, map tap and save dialog, with the platform Geocoder replaced by
 * a shadow that answers from a static list. Each test starts with one address in that list and
 * with the map captured from the fragment. search submits a query, save fills in and confirms the
 * dialog, and the results are read back through MapsActivity.getLocations.
 */
package com.company.skesapp.wayfi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.widget.SearchView;
import android.widget.EditText;

import com.company.skesapp.wayfi.objects.LocationObject;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Config annotation installs HostGeocoder for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapsActivityTest.HostGeocoder.class)
public class MapsActivityTest {

    /** The platform's geocoder, which the host provides: answers a name with the places given. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Static, so every Geocoder the activity creates shares it; forgetPlaces clears it, so
         * each openTheMap leaves exactly one entry.
         */
        static final List<Address> places = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // Returns a copy of at most maxResults leading entries; an empty list gives an empty
            // result, which the no-result test relies on.
            return new ArrayList<>(places.subList(0, Math.min(maxResults, places.size())));
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private MapsActivity activity;
    private GoogleMap map;

    @Before
    public void openTheMap() {
        Address berlin = new Address(Locale.GERMANY);
        berlin.setLatitude(52.52);
        berlin.setLongitude(13.405);
        HostGeocoder.places.add(berlin);
        activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Kept so that the tests can read markers and tap the map.
                map = googleMap;
            }
        });
    }

    @After
    public void forgetPlaces() {
        HostGeocoder.places.clear();
    }

    /**
     * Passing true submits the query, as if the user had pressed search.
     */
    private void search(String query) {
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery(query, true);
    }

    private void save(String name, String meters) {
        activity.findViewById(R.id.setLocationButton).performClick();
        // The dialog opened by the button is taken as the latest one shown.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userInputDialog)).setText(name);
        ((EditText) dialog.findViewById(R.id.userInputDialogMeters)).setText(meters);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the positive button posted to the main looper before the test checks
        // storage.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void searchedPlaceIsSavedWithNameRangeAndImageThenMainOpens() {
        search("Berlin");
        List<Marker> markers = map.getMarkers();
        // The single address gives exactly one marker, at its latitude.
        assertEquals(1, markers.size());
        assertEquals(52.52, markers.get(0).getPosition().latitude, 1e-9);

        save("Office", "120");

        // Nothing is stored before this save, so the new place is at index 0.
        LocationObject saved = MapsActivity.getLocations(context).get(0);
        assertEquals("Office", saved.getBezeichnung());
        assertEquals(120, saved.getRange());
        assertEquals(R.drawable.master_wifi, saved.getLocationImageId());
        assertEquals(52.52, saved.getLocation().getLatitude(), 1e-9);
        assertEquals(13.405, saved.getLocation().getLongitude(), 1e-9);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After a valid save the activity opens the main screen and finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mapTapAfterSearchWinsAndAnEmptyNameSavesAsUnnamed() {
        search("Berlin");
        // A tap after the search replaces the marker instead of adding a second one, and the
        // tapped point is the one that gets saved.
        map.click(new LatLng(48.137, 11.575));
        assertEquals(1, map.getMarkers().size());

        // An empty name is accepted and saved under the unnnamed string, unlike an empty range.
        save("", "80");

        LocationObject saved = MapsActivity.getLocations(context).get(0);
        assertEquals(48.137, saved.getLocation().getLatitude(), 1e-9);
        assertEquals(11.575, saved.getLocation().getLongitude(), 1e-9);
        assertEquals(context.getString(R.string.unnnamed), saved.getBezeichnung());
    }

    @Test
    public void emptyOrTooLargeRangeShowsTheRequiredFieldsToastAndStoresNothing() {
        search("Berlin");
        // An empty range is rejected: the required_fields toast shows, getLocations still returns
        // null and the activity stays open.
        save("Office", "");

        assertEquals(context.getString(R.string.required_fields), ShadowToast.getTextOfLatestToast());
        assertNull(MapsActivity.getLocations(context));
        assertFalse(activity.isFinishing());

        // Clears the recorded toasts so that the next check sees only the toast from the second
        // save.
        ShadowToast.reset();
        // 99999999999 exceeds the int maximum of 2147483647 and is rejected in the same way as an
        // empty range.
        save("Office", "99999999999");

        assertEquals(context.getString(R.string.required_fields), ShadowToast.getTextOfLatestToast());
        assertNull(MapsActivity.getLocations(context));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void searchWithoutResultShowsTheNoLocationToast() {
        // With no addresses the geocoder returns an empty list.
        HostGeocoder.places.clear();
        search("Nowhere");

        // The toast text is the no_location_found string with the query appended directly.
        assertEquals(context.getString(R.string.no_location_found) + "Nowhere", ShadowToast.getTextOfLatestToast());
        assertTrue(map.getMarkers().isEmpty());
    }
}
