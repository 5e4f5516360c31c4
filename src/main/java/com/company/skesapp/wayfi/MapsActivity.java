package com.company.skesapp.wayfi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.company.skesapp.wayfi.objects.LocationObject;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screen for picking a place by search or map tap and saving it as a LocationObject. The same
 * class holds the static helpers that store the saved list in SharedPreferences.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    //STRING CONST VARS FOR SHARED PREF
    public static final String PREFS_NAME = "LOCATION_NAME";
    /**
     * Key under which the whole saved list is stored as one JSON array string, in the preference
     * file named by PREFS_NAME.
     */
    public static final String FAVORITES = "LOCATION_LIST";
    //DECLARE GMAP OBJECT
    private GoogleMap mMap;
    //DECLARE FONTS
    Typeface normal;
    Typeface headline;
    //DECLARE UI ELEMENTS
    FloatingActionButton buttonSetLocation;
    SearchView searchView;
    private View rootView;
    /**
     * Holds the last searched or tapped point and starts at latitude 0, longitude 0. Saving before
     * any search or tap stores 0,0.
     */
    Location location = new Location("");
    EditText locationNameTf;
    Activity context;
    EditText locationRange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        //INITIALISE CONTEXT OBJECT
        context = this;
        //GET VIEW ONCE MAP IS READY
        mapFragment.getMapAsync(this);
        //GET ROOT VIEW TO FOCUS ON FOR SEARCH PURPOSES
        rootView = findViewById(R.id.rootView);
        //INITIALISE SEARCHVIEW OBJECT
        searchView = (SearchView) findViewById(R.id.searchView);
        // VIEW USED TO CHANGE BG COLOR OF SEARCH VIEW
        View v = searchView.findViewById(R.id.search_plate);
        v.setBackgroundColor(Color.parseColor("#ffffff"));
        //INITIALISE SET LOCATION BUTTON
        buttonSetLocation = (FloatingActionButton) findViewById(R.id.setLocationButton);
        buttonSetLocation.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
        //CREATE FONT OBJECTS
        normal = Typeface.createFromAsset(getAssets(), "asap.ttf");
        headline = Typeface.createFromAsset(getAssets(), "newton.ttf");
        //TRIGGERED WHEN SUBMIT BUTTON HIT
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Geocodes the query, using only the first match, then moves the marker and the
            // pending location there.
            @Override
            public boolean onQueryTextSubmit(String s) {
                //CREATE NEW LIST FOR LOCATIONS
                List<Address> addresses = new ArrayList<>();
                //IF QUERY IS NOT NULL OR EQUALS EMPTY STRING PROCEED
                if (s != null || !s.equals("")) {
                    //INITIALISE GEOCODER OBJECT
                    Geocoder geocoder = new Geocoder(MapsActivity.this);
                    // On IOException, addresses stays the empty list, so the "no location found"
                    // toast is shown instead.
                    try {
                        //REDRAW ADDRESS LIST WITH QUERY
                        addresses = geocoder.getFromLocationName(s, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //IF A LOCATION FOR GIVEN NAME WAS FOUND PROCEED
                    if (addresses.size() > 0) {
                        //GET LAT AND LNG ADDRESSES
                        Address address = addresses.get(0);
                        // Clearing the map first keeps exactly one marker, the one matching the
                        // pending location.
                        LatLng receivedLocation = new LatLng(address.getLatitude(), address.getLongitude());
                        //CLEAR MAP
                        mMap.clear();
                        //SET MARKER WITH SEARCHED LOCATION
                        mMap.addMarker(new MarkerOptions().position(receivedLocation).title(getString(R.string.your_searched_location)));
                        //ZOOM OP ON SEARCHED LOCATION
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(receivedLocation, 15));
                        //SET SEARCHED LOCATION TO LOCATION OBJECT
                        location.setLatitude(receivedLocation.latitude);
                        location.setLongitude(receivedLocation.longitude);
                    } else {
                        //TELL USER WHERE NOTHING WAS FOUND FOR GIVEN NAME
                        Toast.makeText(MapsActivity.this, getString(R.string.no_location_found) + s, Toast.LENGTH_LONG).show();
                    }
                }
                // Returning false lets the SearchView also run its default submit handling.
                return false;
            }
            //DO NOTHING ON TEXT CHANGE
            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves text-change handling to the SearchView.
                return false;
            }
        });
        //DEFINES WHAT TO DO IF SET LOCATION BUTTON WAS CLICKED
        buttonSetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //CREATE NEW DIALOG OBJECT
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                //SET TITLE
                builder.setTitle(R.string.location);
                //INITIALIZE CUSTOM VIEW FOR OWN UI ELEMENTS
                View dialogView = LayoutInflater.from(context).inflate(R.layout.user_input_dialog_box, null);
                //SET VIEW
                builder.setView(dialogView);
                //SET MESSAGE
                builder.setMessage(R.string.dialog_manual_text);
                //GET UI ELEMENTS OF CUSTOM VIEW
                locationNameTf = (EditText) dialogView.findViewById(R.id.userInputDialog);
                // These fields are rebound each time the dialog opens, so the save handler reads
                // the fields of the dialog currently shown.
                locationRange = (EditText) dialogView.findViewById(R.id.userInputDialogMeters);
                //SET POSITIVE BUTTON
                builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    // Range is required as a whole number; an empty name falls back to the
                    // "unnamed" string. On success the list gains one entry and the user is sent
                    // to MainActivity.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //APPLY NEW LOCATION OBJECT
                        final LocationObject locationObject = new LocationObject();
                        //IF REQUIRED FIELDS ARE NULL OR EMPTY SHOW A TOAST
                        if(locationRange.getText() == null || locationRange.getText().toString().equals("")){
                            // Nothing is saved and the dialog closes; the pending location is kept
                            // for another try.
                            Toast.makeText(MapsActivity.this, R.string.required_fields, Toast.LENGTH_LONG).show();
                        }else{
                            //SET LOCATION
                            locationObject.setLocation(location);
                            //SET DEFAULT IMAGE ID
                            locationObject.setLocationImageId(R.drawable.master_wifi);
                            //SET THE BEZEICHNUNG OF THE LOCATION
                            if(locationNameTf.getText().toString().equals("")){
                                locationObject.setBezeichnung(getString(R.string.unnnamed));
                            }else{
                                locationObject.setBezeichnung(locationNameTf.getText().toString());
                            }
                            //SET THE RANGE OF THE LOCATION
                            try {
                                locationObject.setRange(Integer.valueOf(locationRange.getText().toString()));
                            } catch (NumberFormatException e) {
                                Toast.makeText(MapsActivity.this, R.string.required_fields, Toast.LENGTH_LONG).show();
                                return;
                            }
                            //ADD NEW OBJECT
                            addLocation(context,locationObject);
                            //TELL USER THAT IT WAS SAVED
                            Toast.makeText(context, R.string.saved, Toast.LENGTH_LONG).show();
                            //BRING USER BACK TO MAIN
                            Intent intentMain = new Intent(getApplicationContext(),MainActivity.class);
                            // Finishing here keeps back navigation from returning to this screen
                            // after a save.
                            startActivity(intentMain);
                            finish();
                        }
                    }
                });
                //SET NEGATIVE BUTTON
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    		// Cancel discards the dialog input only; the pending location and the
                    		// saved list are untouched.
                    		dialog.cancel();
                    }
                });
                //SHOW DIALOG
                builder.show();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Map taps replace the pending location, the same as a search does. The minimum zoom of 6
        // limits how far the user can zoom out.
        mMap = googleMap;
        //POSITION THE MAP TO SHOW GERMANY
        LatLng germany = new LatLng(51.228400069742314, 10.273775495588781);
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                //CLEAR MAP OF ALL MARKERS
                mMap.clear();
                //ADD MARKER TO MAP AT CLICKED POSITION
                mMap.addMarker(new MarkerOptions().position(latLng).title(getString(R.string.selecedted_location)));
                //SET SELECTED LOCATION TO LOCATION OBJECT TO SAVE IT LATER
                location.setLatitude(latLng.latitude);
                // A tap overwrites any earlier searched point, so the last search or tap wins.
                location.setLongitude(latLng.longitude);
            }
        });
        //USER ONLY CAN ZOOM OUT TO MIN
        mMap.setMinZoomPreference(6);
        //MOVE THE CAMERA TO GERMANY
        mMap.moveCamera(CameraUpdateFactory.newLatLng(germany));
    }




    //*************************************************************
    //*************************************************************
    //      SHARED PREF METHODS FOR SAVING LOCATION OBJECTS
    //*************************************************************
    //*************************************************************
    public static void saveLocation(Context context, List<LocationObject> locations) {
        // Replaces the whole stored list with the given one. commit() writes synchronously, so a
        // getLocations call right after sees the new list.
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        editor = settings.edit();

        Gson gson = new Gson();
        String jsonLocations = gson.toJson(locations);

        editor.putString(FAVORITES, jsonLocations);

        editor.commit();
    }

    /**
     * Read-modify-write of the whole list. A missing list starts empty, so the first call stores a
     * one-item list.
     */
    public static void addLocation(Context context, LocationObject locationObject) {
        List<LocationObject> favorites = getLocations(context);
        if (favorites == null)
            favorites = new ArrayList<LocationObject>();
        favorites.add(locationObject);
        saveLocation(context, favorites);
    }

    /**
     * Removes the first element equal to locationObject under LocationObject.equals. If the list is
     * missing, nothing is written; if nothing matches, the unchanged list is written back.
     */
    public static void removeLocation(Context context, LocationObject locationObject) {
        ArrayList<LocationObject> favorites = getLocations(context);
        if (favorites != null) {
            favorites.remove(locationObject);
            saveLocation(context, favorites);
        }
    }

    /**
     * Returns null when nothing has ever been saved, not an empty list. SplashActivity relies on
     * that null to detect first launch.
     */
    public static ArrayList<LocationObject> getLocations(Context context) {
        SharedPreferences settings;
        List<LocationObject> favorites =null;

        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        if (settings.contains(FAVORITES)) {
            String jsonFavorites = settings.getString(FAVORITES, null);
            Gson gson = new Gson();
            LocationObject[] favoriteItems = gson.fromJson(jsonFavorites,
                    LocationObject[].class);

            // Arrays.asList gives a fixed-size list, so add or remove would throw; the copy below
            // makes it resizable.
            favorites = Arrays.asList(favoriteItems);
            favorites = new ArrayList<LocationObject>(favorites);
        } else
            return null;

        // This cast always holds, since favorites was just built as an ArrayList.
        return (ArrayList<LocationObject>) favorites;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clears any previous query and moves focus off the search field when the screen comes
        // back.
        searchView.setQuery("", false);
        rootView.requestFocus();
    }
}
