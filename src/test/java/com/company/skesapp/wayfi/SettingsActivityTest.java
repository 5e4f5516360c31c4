/*
 * Checks that SettingsActivity shows and writes each of its three switches in a separate
 * preference file. It also checks that the profile button opens either the web page or the app's
 * package, depending on which viewers are installed, and that back finishes the screen.
 */
package com.company.skesapp.wayfi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private boolean stored(String file, String key) {
        // Mode 0 is MODE_PRIVATE; a missing key reads as false.
        return context.getSharedPreferences(file, 0).getBoolean(key, false);
    }

    @Test
    public void eachSwitchShowsAndWritesItsOwnPreferenceFile() {
        // Boot and network are set on first; GPS is never written, so it reads false.
        SplashActivity.setStartOnBoot(context, true);
        SplashActivity.setNetwork_ON(context, true);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch boot = (Switch) activity.findViewById(R.id.switchBoot);
        Switch gps = (Switch) activity.findViewById(R.id.swtichGPS);
        Switch network = (Switch) activity.findViewById(R.id.switchNetwork);

        assertTrue(boot.isChecked());
        assertFalse(gps.isChecked());
        assertTrue(network.isChecked());

        // Each click flips its switch once, so every stored value is the opposite of what the
        // switch showed.
        boot.performClick();
        gps.performClick();
        network.performClick();

        // Each setting lands in its own file: SettingsBoot, SettingsGPS and SettingsNetwork.
        assertFalse(stored("SettingsBoot", SplashActivity.START_ON_BOOT));
        assertTrue(stored("SettingsGPS", SplashActivity.USE_GPS));
        assertFalse(stored("SettingsNetwork", SplashActivity.USE_NETWORK));
    }

    /**
     * Registers an activity in the given package with a VIEW filter for that scheme and host, so
     * the package manager resolves matching intents to it.
     */
    private void addViewer(String packageName, String scheme, String host) {
        ComponentName viewer = new ComponentName(packageName, packageName + ".Viewer");
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        packageManager.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        filter.addDataAuthority(host, null);
        packageManager.addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void instagramOpensTheAppWhenInstalledElseTheWebPage() throws Exception {
        // With only a browser-like viewer for the https web host, the click opens the profile's
        // web page.
        addViewer("org.example.browser", "https", "www.instagram.com");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        activity.findViewById(R.id.instagramButton).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.instagram.com/exampleprofile", web.getDataString());

        // Once the service's own package can view the http host, the click targets that package
        // with the _u profile URL.
        addViewer("com.instagram.android", "http", "instagram.com");
        activity.findViewById(R.id.instagramButton).performClick();
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.android", app.getPackage());
        assertEquals("http://instagram.com/_u/exampleprofile", app.getDataString());
    }

    @Test
    public void backFinishesTheScreen() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        activity.findViewById(R.id.backButton).performClick();

        assertTrue(activity.isFinishing());
    }
}
