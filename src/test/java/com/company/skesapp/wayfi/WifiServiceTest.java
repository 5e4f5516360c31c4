/*
 * Runs WifiService under Robolectric with one stored place, Home, that has a range of 100 m, and
 * drives its polling thread by hand. start builds the service and takes the looper of its
 * background thread, poll moves that looper's clock, and deliver feeds in a location fix and runs
 * what it queued. The tests cover Wi-Fi switching by distance, the order in which places count,
 * the warning when no provider is chosen, the foreground notification and stop, and the boot
 * receiver.
 */
package com.company.skesapp.wayfi;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.HandlerThread;
import android.os.Looper;

import com.company.skesapp.wayfi.objects.LocationObject;
import com.company.skesapp.wayfi.service.WifiService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

    @Before
    public void storeHome() {
        // Robolectric resets shared preferences between tests, so each test starts with only Home
        // stored.
        MapsActivity.saveLocation(app, new ArrayList<>(Collections.singletonList(place("Home", 52.52))));
    }

    /** A place with a range of 100 m on the meridian of the tests' fixes. */
    private static LocationObject place(String name, double latitude) {
        LocationObject place = new LocationObject();
        place.setBezeichnung(name);
        place.setLocation(fix("", latitude, 13.405));
        place.setRange(100);
        return place;
    }

    private static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private Looper polling;

    /** Starts the service as Android does and keeps the looper of its polling thread. */
    private ServiceController<WifiService> start() throws Exception {
        // create and then startCommand with flags 0 and start id 1, the way the system starts a
        // service.
        ServiceController<WifiService> controller = Robolectric.buildService(WifiService.class).create().startCommand(0, 1);
        // The thread field is private, so it is read by reflection; renaming mBgThread breaks
        // every test here.
        Field thread = WifiService.class.getDeclaredField("mBgThread");
        thread.setAccessible(true);
        polling = ((HandlerThread) thread.get(controller.get())).getLooper();
        return controller;
    }

    private void poll(long seconds) {
        // Idling the main looper does not run tasks on the polling thread, so the tests move that
        // looper's own clock.
        shadowOf(polling).idleFor(Duration.ofSeconds(seconds));
    }

    private void deliver(Location fix) {
        locationManager.simulateLocation(fix);
        // Runs the handling of the fix on the polling thread at once, without moving its clock.
        shadowOf(polling).idle();
    }

    @Test
    public void fixInsideTheRangeTurnsWifiOnAndFarOutsideTurnsItOff() throws Exception {
        SplashActivity.setGPS_ON(app, true);
        SplashActivity.setNetwork_ON(app, true);
        // Only the network provider is enabled in the location manager, although both provider
        // settings are on.
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        wifi.setWifiEnabled(false);
        start();

        poll(10);
        // Worked example: 52.5203 is 0.0003 degrees north of Home on the same meridian, about 33
        // m, which is inside the 100 m range, so Wi-Fi turns on.
        deliver(fix(LocationManager.NETWORK_PROVIDER, 52.5203, 13.405));
        assertTrue(wifi.isWifiEnabled());
        assertEquals(app.getString(R.string.in_range), ShadowToast.getTextOfLatestToast());

        poll(11);
        // This fix is more than 4 degrees of latitude from Home, hundreds of kilometres and far
        // outside its range, so Wi-Fi turns off and the out_range toast shows.
        deliver(fix(LocationManager.GPS_PROVIDER, 48.137, 11.575));
        assertFalse(wifi.isWifiEnabled());
        assertEquals(app.getString(R.string.out_range), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void insideAnEarlierPlaceWifiStaysOnThoughALaterPlaceIsNearBy() throws Exception {
        // Cafe is stored after Home, 0.0015 degrees north of it, about 167 m away, so a fix at
        // Home is inside Home's range but outside Cafe's.
        MapsActivity.addLocation(app, place("Cafe", 52.5215));
        SplashActivity.setNetwork_ON(app, true);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        wifi.setWifiEnabled(false);
        start();

        poll(10);
        deliver(fix(LocationManager.NETWORK_PROVIDER, 52.52, 13.405));
        // Wi-Fi stays on, so being outside a later place does not undo the match with an earlier
        // one.
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void withNoProviderChosenAPollWarnsAndRequestsNoLocation() throws Exception {
        // Neither provider setting is switched on in this test.
        start();

        poll(10);

        assertEquals("Please enable at least one provider in your settings", ShadowToast.getTextOfLatestToast());
        // After the warning, the poll requests nothing from either provider.
        assertTrue(locationManager.getLegacyLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(locationManager.getLegacyLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    @Test
    public void runsInTheForegroundUntilStopped() throws Exception {
        SplashActivity.setGPS_ON(app, true);
        ServiceController<WifiService> controller = start();

        // The foreground notification opens MainActivity and is posted on the channel that
        // MainActivity creates.
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("wifiServiceChannel", notification.getChannelId());

        Thread thread = polling.getThread();
        // Destroying the service ends its polling thread within the 5 s join and shows the
        // shutdown toast.
        controller.destroy();
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertEquals(app.getString(R.string.shutdown_service), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bootStartsTheServiceOnlyWhenTheSettingIsOn() {
        // With the setting off, BootReceiver starts nothing; with it on, the same broadcast starts
        // WifiService.
        SplashActivity.setStartOnBoot(app, false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());

        SplashActivity.setStartOnBoot(app, true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(WifiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
