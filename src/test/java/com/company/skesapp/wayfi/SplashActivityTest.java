/*
 * Checks that a first launch of SplashActivity seeds the add card and the three settings and then
 * hands off to MainActivity on a timer. Also checks that a launch with a list already stored
 * changes neither the list nor the settings.
 */
package com.company.skesapp.wayfi;

import android.content.Context;
import android.location.Location;

import com.company.skesapp.wayfi.objects.LocationObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchSeedsTheAddCardAndSettingsThenOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // With nothing stored, building the activity is enough to write a list of exactly one add
        // card.
        List<LocationObject> stored = MapsActivity.getLocations(context);
        assertEquals(1, stored.size());
        assertEquals("ADD CARD", stored.get(0).getBezeichnung());
        assertEquals(R.drawable.addnew, stored.get(0).getLocationImageId());
        assertTrue(context.getSharedPreferences("SettingsBoot", 0).getBoolean(SplashActivity.START_ON_BOOT, false));
        assertTrue(context.getSharedPreferences("SettingsGPS", 0).getBoolean(SplashActivity.USE_GPS, false));
        assertTrue(context.getSharedPreferences("SettingsNetwork", 0).getBoolean(SplashActivity.USE_NETWORK, false));

        // No activity has started at 1200 ms, but one has 50 ms later, so the splash delay lies
        // between 1200 and 1250 ms.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash screen finishes itself when it hands off.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchLeavesTheStoredListAsItIs() {
        LocationObject home = new LocationObject();
        home.setBezeichnung("Home");
        home.setLocation(new Location(""));
        home.setRange(50);
        // The stored list lacks the add card and is still kept as it is, neither re-seeded nor
        // prepended.
        MapsActivity.saveLocation(context, new ArrayList<>(Collections.singletonList(home)));

        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(Collections.singletonList(home), MapsActivity.getLocations(context));
        // GPS is still unwritten, so the first-launch defaults are written only when no list was
        // stored.
        assertFalse(context.getSharedPreferences("SettingsGPS", 0).getBoolean(SplashActivity.USE_GPS, false));
    }
}
