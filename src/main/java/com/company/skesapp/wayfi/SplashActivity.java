package com.company.skesapp.wayfi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.company.skesapp.wayfi.objects.LocationObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry screen. On first launch it seeds the stored data, then opens MainActivity after 1250 ms.
 */
public class SplashActivity extends AppCompatActivity {

    //INITIALIZE STRING CONSTANT VARIABLES FOR SHAred pref purposes,
    // so they can be accessed globally in the whole view
    //NAME OF SHARED PREF ENTRY
    public static String START_ON_BOOT = "bootBoolean";
    /**
     * These keys must stay in step with the reads in SettingsActivity; each lives in its own
     * preference file.
     */
    public static String USE_GPS = "usegps";
    public static String USE_NETWORK= "usenetwork";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        //CHECK IF THERE IS ANY LOCATION SAVED IN THE DEVICE, IF NOT ADD THE DEFEAULT ONE
        List<LocationObject> locations = MapsActivity.getLocations(this);
        //IF IT RETURNS NULL ADD DEFAULT ONE
        if(locations == null){
            // First launch, detected by the absence of any saved list: store one placeholder card
            // and turn all three settings on.
            List<LocationObject> initialLocations = new ArrayList<>();
            initialLocations.add(initialListObject());
            MapsActivity.saveLocation(this, initialLocations);
            //SET SHARED PREFERENCES
            setStartOnBoot(this, true);
            // Seeded true here, although a missing key reads as false in SettingsActivity.
            setGPS_ON(this, true);
            setNetwork_ON(this, true);
        }
        //DECLARE INTENT, SO OTHER VIEWSS CAN BE ACCESSED
        final Intent intent = new Intent(this, MainActivity.class);
        //WITH DELAY MAKE INTENT START THE ACTIVITY
        new Handler().postDelayed(new Runnable() {
            // finish() after startActivity removes the splash from the back stack.
            @Override
            public void run() {
                //OPEN ACTIVITY
                startActivity(intent);
                //FINISH SPLASHACTIVITY
                finish();
            }
        }, 1000+250);

    }

    //*************************************************************
    //*************************************************************
    //          METHOD TO CREATE INIAL LOCATION DUMMY
    //*************************************************************
    //*************************************************************
    public static LocationObject initialListObject() {
        // Placeholder at 0,0 with no range set. It is shown as the "ADD CARD" entry rather than a
        // real place.
        Location location = new Location("");
        location.setLatitude(0.0);
        location.setLongitude(0.0);
        LocationObject locationObject = new LocationObject();
        locationObject.setBezeichnung("ADD CARD");
        locationObject.setLocation(location);
        locationObject.setLocationImageId(R.drawable.addnew);
        return locationObject;
    }

    //*************************************************************
    //*************************************************************
    //                METHOD TO SET SHARED PREFS
    //*************************************************************
    //*************************************************************
    public static void setStartOnBoot(Context context, boolean onBoot){
        //GET SHARED PREF
        SharedPreferences pref = context.getSharedPreferences("SettingsBoot", Context.MODE_PRIVATE);
        //EDIT SHared pref
        SharedPreferences.Editor editor = pref.edit();
        //PUT APPLIED BOOL INTO SHARED PREF
        editor.putBoolean(START_ON_BOOT, onBoot);
        //APPLY CHANGES
        editor.commit();
    }
    /**
     * Same pattern as setStartOnBoot: one boolean in the file "SettingsGPS", written synchronously
     * with commit().
     */
    public static void setGPS_ON(Context context, boolean useGps){
        //GET SHARED PREF
        SharedPreferences pref = context.getSharedPreferences("SettingsGPS", Context.MODE_PRIVATE);
        //EDIT SHared pref
        SharedPreferences.Editor editor = pref.edit();
        //PUT APPLIED BOOL INTO SHARED PREF
        editor.putBoolean(USE_GPS, useGps);
        //APPLY CHANGES
        editor.commit();
    }
    /**
     * Same pattern: one boolean in the file "SettingsNetwork", written synchronously with
     * commit().
     */
    public static void setNetwork_ON(Context context, boolean useNetwork){
        //GET SHARED PREF
        SharedPreferences pref = context.getSharedPreferences("SettingsNetwork", Context.MODE_PRIVATE);
        //EDIT SHared pref
        SharedPreferences.Editor editor = pref.edit();
        //PUT APPLIED BOOL INTO SHARED PREF
        editor.putBoolean(USE_NETWORK, useNetwork);
        //APPLY CHANGES
        editor.commit();
    }

}
