/*
 * Runs as a sticky foreground service that switches Wi-Fi by the device's distance from saved
 * places. onCreate loads the places and starts a background HandlerThread. onStartCommand reads
 * the provider settings and schedules a repeating runnable there, which asks the chosen provider
 * for a single fix and reschedules itself after a delay from getTimeOutTime. Each fix reaches a
 * listener that picks a matching place and turns Wi-Fi on inside its range or off outside it. The
 * listener also updates the connected and massiveOutOfRange flags that shape the next delay.
 */
package com.company.skesapp.wayfi.service;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.company.skesapp.wayfi.MainActivity;
import com.company.skesapp.wayfi.MapsActivity;
import com.company.skesapp.wayfi.R;
import com.company.skesapp.wayfi.SplashActivity;
import com.company.skesapp.wayfi.objects.LocationObject;

import java.util.ArrayList;
import java.util.List;

public class WifiService extends Service implements Handler.Callback {

    private static final String TAG = "MyLocationService";
    /**
     * Delay in ms before the first tick after each start command.
     */
    private static final int LOCATION_INTERVAL = 10000;
    private static final float LOCATION_DISTANCE = 1;
    /**
     * Starting value of the timeOut backoff, restored on every create and start command.
     */
    protected static final int DEFAULT_TIMEOUT = 8500;
    protected static final int EXTENDED_TIMEOUT = 10000;
    /**
     * Flipped on each tick when both providers are used, and set true in network-only mode. It
     * widens the match margin in the listener and fixes the delay in getTimeOutTime.
     */
    boolean networkTurn = false;
    /**
     * Shared by all listeners. Each listener constructor replaces it, so after field setup it is
     * the instance made for the passive provider, and every fix is copied into it.
     */
    Location mLastLocation;
    private HandlerThread mBgThread;
    private Handler mBgHandler;
    private MyTimerRunnable mRunnable;
    private LocationManager mLocationManager = null;
    /**
     * Saved places checked on every fix; onCreate replaces a null result with an empty list.
     */
    List<LocationObject> locations = new ArrayList<>();
    /**
     * Set true when this service switches Wi-Fi on and false when it switches it off. While true,
     * the backoff climbs to a higher ceiling.
     */
    boolean connected = false;
    public int timeOut = 0;
    /**
     * Set by a fix more than 5 km from every place while Wi-Fi is already off. It is cleared only
     * by a fix inside a place's range.
     */
    boolean massiveOutOfRange = false;
    boolean useGPS = false;
    boolean useNetwork = false;
    boolean gpsRequestPending = false;
    SharedPreferences prefGPS;
    SharedPreferences prefNetwork;

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Toast.makeText(this, R.string.service_started, Toast.LENGTH_SHORT).show();
        timeOut = DEFAULT_TIMEOUT;
        networkTurn = false;

        // Settings are read again on every start command, so a new start picks up changed provider
        // choices without recreating the service.
        prefGPS = getApplicationContext().getSharedPreferences("SettingsGPS", MODE_PRIVATE);
        useGPS = prefGPS.getBoolean(SplashActivity.USE_GPS, false);
        prefNetwork = getApplicationContext().getSharedPreferences("SettingsNetwork", MODE_PRIVATE);
        useNetwork = prefNetwork.getBoolean(SplashActivity.USE_NETWORK, false);

        // Removing first keeps repeated start commands from running two tick chains. mBgHandler
        // already exists here because onCreate runs before the first start command.
        mBgHandler.removeCallbacks(mRunnable);
        mBgHandler.postDelayed(mRunnable, LOCATION_INTERVAL);


        //Notification

        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Notification notification =
                new NotificationCompat.Builder(this, MainActivity.CHANNEL_ID)
                        .setContentTitle(getString(R.string.wifi_service_running))
                        .setSmallIcon(R.drawable.wayfi_main_icon)
                        .setContentIntent(pendingIntent)
                        .build();

        // Runs the service in the foreground under notification id 1. START_STICKY below asks the
        // system to recreate the service after killing it.
        startForeground(1, notification);

        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }


    @Override
    public void onCreate() {
        initializeLocationManager();
        locations = MapsActivity.getLocations(this);
        timeOut = DEFAULT_TIMEOUT;
        if (locations == null)
            locations = new ArrayList<>();

        // Ticks run on this thread's looper. Because the requests pass a null Looper, location
        // callbacks arrive here too, so they don't race with the ticks.
        mBgThread = new HandlerThread("MyBgThread");
        mBgThread.start();
        mBgHandler = new Handler(mBgThread.getLooper(), this);
        mRunnable = new MyTimerRunnable();
    }


    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        Toast.makeText(this, R.string.shutdown_service, Toast.LENGTH_SHORT).show();
        // Stopping ticks before quitting the thread means no new location request is issued once
        // shutdown begins.
        mBgHandler.removeCallbacks(mRunnable);
        mBgThread.quit();
        super.onDestroy();

        if (mLocationManager != null) {
            for (int i = 0; i < mLocationListeners.length; i++) {
                try {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mLocationManager.removeUpdates(mLocationListeners[i]);
                } catch (Exception ex) {
                    Log.i(TAG, "fail to remove location listener, ignore", ex);
                }
            }
        }
    }


    private class MyTimerRunnable implements Runnable {

        @Override
        public void run() {

            // Computed before this tick toggles networkTurn, so the delay follows the previous
            // tick's provider choice.
            int finalTimeOut =getTimeOutTime();

            try {
                // Drops any GPS request from an earlier tick that has not delivered yet, so at
                // most one GPS request is outstanding.
                mLocationManager.removeUpdates(mLocationListeners[1]);
                // Example: starting from false, the first tick sets networkTurn true and asks the
                // network provider, and the next tick asks GPS. If the network provider is
                // disabled, every tick uses GPS.
                if (useGPS && useNetwork) {
                    // With both providers, ticks alternate. Network is used when networkTurn turns
                    // true and that provider is enabled; otherwise GPS is used.
                    if (networkTurn) {
                        networkTurn = false;
                    } else {
                        networkTurn = true;
                    }
                    if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && networkTurn) {
                        mLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, mLocationListeners[0], null);
                    } else {
                        mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, mLocationListeners[1], null);
                    }
                }
                if (useGPS && !useNetwork) {
                    // With GPS alone, a request goes out every other tick. A fix resets
                    // gpsRequestPending, so the next tick requests again.
                    if (gpsRequestPending) {
                        gpsRequestPending = false;
                    } else {
                        gpsRequestPending = true;
                    }
                    networkTurn = false;
                    if (gpsRequestPending)
                        mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, mLocationListeners[1], null);
                }
                if (useNetwork && !useGPS) {
                    networkTurn = true;
                    mLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, mLocationListeners[0], null);
                }
                if (!useNetwork && !useGPS) {
                    Toast.makeText(WifiService.this, "Please enable at least one provider in your settings", Toast.LENGTH_LONG).show();
                }


            } catch (SecurityException e) {
                e.printStackTrace();
            }
            // The delay was fixed before the request was made. A SecurityException from missing
            // permission is only printed, so the tick chain keeps running.
            mBgHandler.postDelayed(this, finalTimeOut);
        }
    }

    private class LocationListener implements android.location.LocationListener {

        public LocationListener(String provider) {
            Log.e(TAG, "LocationListener " + provider);
            mLastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            mLastLocation.set(location);

            WifiManager wifi = (WifiManager) WifiService.this.getSystemService(Context.WIFI_SERVICE);

            Location currentDestinationLoc = new Location("");
            int calculatedRange;

            LocationObject currentLO = new LocationObject();

            // Any fix ends a pending GPS-only request, so the next GPS-only tick asks again.
            gpsRequestPending = false;
            float distanceToNearestPoint = Float.MAX_VALUE;

            // Example: with an empty list no place matches, the destination stays an empty
            // Location and currentLO keeps range 0. The fix then counts as out of range, and the
            // nearest distance stays Float.MAX_VALUE.
            for (LocationObject loc : locations) {
                float distance = location.distanceTo(loc.getLocation());
                distanceToNearestPoint = Math.min(distanceToNearestPoint, distance);
                // The margin is wider while networkTurn is set: a range of 50 m matches within 195
                // m, otherwise within 125 m. The last matching place in the list wins, unless an
                // earlier one holds the user within its bare range.
                if (networkTurn) calculatedRange = loc.getRange() + 145;
                else calculatedRange = loc.getRange() + 75;

                // The margin only selects a candidate; Wi-Fi goes on below only inside the bare
                // range. Example: range 50, distance 100, networkTurn false gives 100 < 125, so
                // the place is chosen, but 100 is not below 50, so Wi-Fi is turned off.
                if (distance < calculatedRange) {
                    currentDestinationLoc = loc.getLocation();
                    currentLO = loc;
                    if (distance < loc.getRange()) break;
                }
            }
            float distanceToConnectedPoint = location.distanceTo(currentDestinationLoc);

            // Wi-Fi is switched on only when it is currently off, so connected stays unchanged if
            // Wi-Fi was already on.
            if (distanceToConnectedPoint < currentLO.getRange()) {
                if (wifi != null) {
                    if (!wifi.isWifiEnabled()) {
                        wifi.setWifiEnabled(true);
                        Toast.makeText(WifiService.this, R.string.in_range, Toast.LENGTH_SHORT).show();
                        connected = true;
                    }
                    massiveOutOfRange = false;
                }
            } else {
                if (wifi != null && wifi.isWifiEnabled()) {
                    wifi.setWifiEnabled(false);
                    connected = false;
                    Toast.makeText(WifiService.this, R.string.out_range, Toast.LENGTH_SHORT).show();
                } else if (wifi != null && !wifi.isWifiEnabled()) {
                    // When far from every saved place with Wi-Fi already off, getTimeOutTime
                    // steps its backoff faster.
                    if (distanceToNearestPoint > 5000) massiveOutOfRange = true;
                }
            }
            // Clears the GPS listener after any fix, including one from the network provider, so a
            // late GPS fix is not delivered.
            mLocationManager.removeUpdates(mLocationListeners[1]);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    LocationListener[] mLocationListeners = new LocationListener[]{
            new LocationListener(LocationManager.NETWORK_PROVIDER),
            new LocationListener(LocationManager.GPS_PROVIDER),
            new LocationListener(LocationManager.PASSIVE_PROVIDER)
    };

    /**
     * Returns the next delay in ms and advances the timeOut backoff each time, even when
     * networkTurn fixes the returned value. Example: not connected from 8500, steps of 2500 reach
     * 31000 on the ninth call, which exceeds 30000 and wraps to 7500. Connected, it wraps to 30000
     * past 120000. Far away, it steps by 10000 and wraps to 30000 past 90000.
     */
    private int getTimeOutTime(){
        int returnValue;
        if (connected) {
            timeOut += 2500;
            if (timeOut > 120000)
                timeOut = 30000;
        } else if (massiveOutOfRange) {
            timeOut += 10000;
            if (timeOut > 90000)
                timeOut = 30000;
        } else {
            timeOut += 2500;
            if (timeOut > 30000)
                timeOut = 7500;
        }

        // While networkTurn is set, the delay is fixed: 15 s connected, 5 s otherwise.
        if (networkTurn) {
            if (connected)
                returnValue = 15000;
            else
                returnValue = 5000;
        } else returnValue = timeOut;

        return returnValue;
    }

    private void initializeLocationManager() {
        // Fetches the system service once. onCreate calls this before any tick can use the
        // manager.
        if (mLocationManager == null)
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);

    }
}
