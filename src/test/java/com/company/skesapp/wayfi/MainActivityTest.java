/*
 * Drives MainActivity under Robolectric with a stored list of the add card followed by one named
 * place. The tests check the cards shown, the click and long-press rules, the service and settings
 * controls, and how a scrolled card is styled. Each test builds a fresh activity after storePlaces
 * has written the list, so onCreate reads that list.
 */
package com.company.skesapp.wayfi;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.location.Location;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.company.skesapp.wayfi.objects.LocationObject;
import com.company.skesapp.wayfi.service.WifiService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LocationObject home;

    @Before
    public void storePlaces() {
        // With the location permission already granted, onCreate makes no permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home = new LocationObject();
        home.setBezeichnung("Home");
        Location location = new Location("");
        location.setLatitude(52.52);
        location.setLongitude(13.405);
        home.setLocation(location);
        home.setRange(100);
        home.setLocationImageId(R.drawable.master_wifi);
        // The add card comes first, so position 0 is the add card and position 1 is Home in every
        // test.
        MapsActivity.saveLocation(app, new ArrayList<>(Arrays.asList(SplashActivity.initialListObject(), home)));
    }

    private RecyclerView cards(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.cardsRecyclerView);
    }

    /**
     * Children are added in adapter order, so while both cards are on screen the child index
     * equals the position.
     */
    private String name(RecyclerView cards, int child) {
        return ((TextView) cards.getChildAt(child).findViewById(R.id.cardName)).getText().toString();
    }

    @Test
    public void showsOneCardPerStoredPlaceAndTheAddCardOpensTheMap() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = cards(activity);

        assertEquals(2, cards.getChildCount());
        assertEquals("ADD CARD", name(cards, 0));
        assertEquals("Home", name(cards, 1));

        // Home is not the add card, so its click starts nothing and no started activity is
        // recorded.
        cards.getChildAt(1).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        cards.getChildAt(0).performClick();
        assertEquals(MapsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressRemovesThePlaceButNotTheAddCard() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = cards(activity);

        // performLongClick returns the listener's result, which is false for the add card, so the
        // add card is not removed.
        assertFalse(cards.getChildAt(0).performLongClick());
        cards.getChildAt(1).performLongClick();
        // Lets the pending layout after the removal run before the remaining child is read.
        ShadowLooper.idleMainLooper();

        // The removal is also written back to storage, leaving only the add card.
        assertEquals(Arrays.asList(SplashActivity.initialListObject()), MapsActivity.getLocations(app));
        assertEquals(1, cards.getAdapter().getItemCount());
        assertEquals("ADD CARD", name(cards, 0));
    }

    @Test
    public void controlsStartAndStopTheServiceOnItsChannel() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The channel exists once onCreate has run, before any service is started.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("wifiServiceChannel"));
        activity.findViewById(R.id.startServiceButton).performClick();
        assertEquals(WifiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        activity.findViewById(R.id.stopServiceButton).performClick();
        assertEquals(WifiService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        activity.findViewById(R.id.settingsButton).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardLeftOfTheActiveOneIsDimmedByItsProgress() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = cards(activity);
        int cardWidth = (int) (240 * activity.getResources().getDisplayMetrics().density);

        // Worked example: scrollX becomes 0.6 card widths, below the maximum of 1 width for two
        // cards, so card 0 sits 0.6 widths left of the active position (offset -0.6) and card 1
        // sits 0.4 widths right of it.
        cards.scrollBy((int) (cardWidth * 0.6f), 0);

        CardView left = (CardView) cards.getChildAt(0);
        CardView active = (CardView) cards.getChildAt(1);
        // At offset -0.6 the card view stays opaque while its overlay (child 1) and image (child
        // 0) carry the dimming, so these values come from the CardsUpdater that MainActivity
        // passes, not from the card alpha of 0.4 that DefaultViewUpdater.updateView would set.
        assertEquals(1f, left.getAlpha(), 0.01f);
        assertEquals(0.5f, left.getChildAt(1).getAlpha(), 0.01f);
        assertEquals(0.7f, left.getChildAt(0).getAlpha(), 0.01f);
        assertEquals(0f, active.getChildAt(1).getAlpha(), 0.01f);
        assertEquals(1f, active.getChildAt(0).getAlpha(), 0.01f);
    }
}
