package com.company.skesapp.wayfi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * Shows three switches, each backed by its own preference file with one boolean. Files and keys
 * must match those written by SplashActivity.
 */
public class SettingsActivity extends AppCompatActivity {

    boolean startOnBoot;
    Switch switchBoot;
    Switch switchGPS;
    Switch switchNetwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A key that is missing reads as false, so the switches show off until SplashActivity
        // seeds them on first launch.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        //INITIALIZE SWITCH
        switchBoot = (Switch) findViewById(R.id.switchBoot);
        // The layout id is spelled swtichGPS, so this reference must keep that spelling.
        switchGPS = (Switch) findViewById(R.id.swtichGPS);
        switchNetwork = (Switch) findViewById(R.id.switchNetwork);
        //GET SHARED PREFS
        SharedPreferences pref = getApplicationContext().getSharedPreferences("SettingsBoot", MODE_PRIVATE);
        //GET BOOLEAN FROM SHARED PREFS AND GIVE TO BOOLEAN WITHOOT
        startOnBoot = pref.getBoolean(SplashActivity.START_ON_BOOT, false);
        //SET SWITCH VALUE DEPENDING ON BOOLEAN TAKEN FROM SHARED PREFS
        switchBoot.setChecked(startOnBoot);
        //GET SHARED PREFS
        pref = getApplicationContext().getSharedPreferences("SettingsGPS", MODE_PRIVATE);
        //GET BOOLEAN FROM SHARED PREFS AND GIVE TO BOOLEAN WITHOOT
        startOnBoot = pref.getBoolean(SplashActivity.USE_GPS, false);
        //SET SWITCH VALUE DEPENDING ON BOOLEAN TAKEN FROM SHARED PREFS
        switchGPS.setChecked(startOnBoot);
        //GET SHARED PREFS
        pref = getApplicationContext().getSharedPreferences("SettingsNetwork", MODE_PRIVATE);
        //GET BOOLEAN FROM SHARED PREFS AND GIVE TO BOOLEAN WITHOOT
        startOnBoot = pref.getBoolean(SplashActivity.USE_NETWORK, false);
        //SET SWITCH VALUE DEPENDING ON BOOLEAN TAKEN FROM SHARED PREFS
        switchNetwork.setChecked(startOnBoot);
        //LISTENER THAT DEFINES WHAT TO DO WHEN SWITCH IS PRESSED
        switchBoot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Listeners are attached only after the setChecked calls above, so restoring the saved
            // state does not write it back.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes through SplashActivity so the same file and key are used as on first
                // launch.
                if (isChecked) {
                    //IF SWITCH IS SET TO ON APPLY NEW BOOLEAN TO SHARED PREFS -> TRUE
                    SplashActivity.setStartOnBoot(SettingsActivity.this, true);
                } else {
                    //IF SWITCH IS SET TO OFF APPLY NEW BOOLEAN TO SHARED PREFS -> FALSE
                    SplashActivity.setStartOnBoot(SettingsActivity.this, false);

                }
            }
        });
        //LISTENER THAT DEFINES WHAT TO DO WHEN SWITCH IS PRESSED
        switchNetwork.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //IF SWITCH IS SET TO ON APPLY NEW BOOLEAN TO SHARED PREFS -> TRUE
                    SplashActivity.setNetwork_ON(SettingsActivity.this, true);
                } else {
                    //IF SWITCH IS SET TO OFF APPLY NEW BOOLEAN TO SHARED PREFS -> FALSE
                    SplashActivity.setNetwork_ON(SettingsActivity.this, false);

                }
            }
        });
        //LISTENER THAT DEFINES WHAT TO DO WHEN SWITCH IS PRESSED
        switchGPS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //IF SWITCH IS SET TO ON APPLY NEW BOOLEAN TO SHARED PREFS -> TRUE
                    SplashActivity.setGPS_ON(SettingsActivity.this, true);
                } else {
                    //IF SWITCH IS SET TO OFF APPLY NEW BOOLEAN TO SHARED PREFS -> FALSE
                    SplashActivity.setGPS_ON(SettingsActivity.this, false);

                }
            }
        });
    }

    //*************************************************************
    //*************************************************************
    //                      CLOSE SETTINGS
    //*************************************************************
    //*************************************************************
    public void goBack(View view) {
        finish();
    }

    //*************************************************************
    //*************************************************************
    //                      PERFORM INSTAGRAM ACTION
    //*************************************************************
    //*************************************************************
    public void goToInsta(View view) {
        // Tries the Instagram app first, then the web page. If neither can handle the intent,
        // nothing starts, so no ActivityNotFoundException is raised.
        Intent intent;
        //ADDRESS OF INSTAGRAM PROFILE
        String pageId= "exampleprofile";
        // The /_u/ path combined with setPackage limits the intent to the Instagram app.
        try {
            //TRY TO OPEN THE PROFILE
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + pageId));
            //SET INSTAGRAM AS PACKAGE SO HE ONLY GOES DIRECLY TO INSTAGRAM
            intent.setPackage("com.instagram.android");
        } catch (Exception e) {
            //IF CREATING THE INTENT FAILS OPEN IT ON THE WEBPAGE
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/" + pageId));
        }
        //IF HE DOESNT HAVE INSTAGRAM INSTALLED OPEN IT ON THE WEBPAGE
        if (intent.resolveActivity(getPackageManager()) == null) {
            // resolveActivity returns null when the app is not installed, so the plain web URL is
            // used instead.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/" + pageId));
        }
        //IF APPLICATION HAS SOMETHING TO ACCEPTH INTENT DO THE ACTION
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Still checked, because a device with no browser cannot resolve the web URL either.
            startActivity(intent);
        }
    }
}
