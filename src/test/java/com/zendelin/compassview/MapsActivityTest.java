/*
 * Robolectric tests for MapsActivity that drive it through the shadow LocationManager and the
 * shadow of its geocoder. They check the coordinate and address text in coord_maps, the geo intent
 * opened by btn_sm, the back menu item and the dialog shown on the back key. Location callbacks
 * and dialog clicks are run by idling the main looper before each assertion that depends on them.
 */
package com.zendelin.compassview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    /**
     * Shadow of the application's LocationManager; the tests rely on the activity seeing the fixes
     * and provider states set here.
     */
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
    }

    private static Location fix(double latitude, double longitude) {
        // GPS is the provider whose last-known fix and enabled state the tests change.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static String text(MapsActivity activity) {
        return ((TextView) activity.findViewById(R.id.coord_maps)).getText().toString();
    }

    /**
     * Feature, phone and admin area are left unset, so the expected text prints them as null.
     */
    private static Address address(String locality) {
        Address address = new Address(Locale.US);
        address.setLocality(locality);
        address.setCountryName("Ukraine");
        address.setCountryCode("UA");
        address.setAddressLine(0, locality + " street 1");
        address.setPostalCode("01001");
        return address;
    }

    @Test
    public void showsTheLastKnownFixOrUnavailable() {
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(50.45, 30.52));
        // Longitude comes first in the text, each value after a tab. Doubles print in Java's
        // default form, so 30.52 stays 30.52 and 91 later becomes 91.0.
        assertEquals("Longitude:\t30.52\nLatitude:\t50.45",
                text(Robolectric.buildActivity(MapsActivity.class).setup().get()));

        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        assertEquals("Location unavailable", text(Robolectric.buildActivity(MapsActivity.class).setup().get()));

        // With location off no provider qualifies.
        locations.setLocationEnabled(false);
        // Each check builds a new activity so that it reads the state set just before it.
        assertEquals("Location unavailable", text(Robolectric.buildActivity(MapsActivity.class).setup().get()));
    }

    @Test
    public void aNewLocationRewritesTheTextWithAddressesAndADisabledProviderShowsUnavailable() {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // setFromLocation makes the shadow geocoder answer lookups with these two addresses, in
        // this order.
        shadowOf(activity.geocoder).setFromLocation(Arrays.asList(address("Kyiv"), address("Lviv")));

        locations.simulateLocation(fix(49.84, 24.03));
        // Idling runs the queued location callback before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        String text = text(activity);
        // startsWith is used because the Lviv block goes on past the locality, and the text itself
        // serves as the failure message. Addresses are numbered from 0, and each field sits on a
        // tab-indented line.
        assertTrue(text, text.startsWith("Longitude:\t24.03\nLatitude:\t49.84\nAddress 0\n\tLocality: Kyiv"
                + "\n\tCountry: Ukraine-UA\n\tFeature: null\n\tAddress line: Kyiv street 1\n\tPhone: null"
                + "\n\tAdmin area: null\n\tPostal code: 01001\nAddress 1\n\tLocality: Lviv"));

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Once the provider is switched off, the earlier coordinates are dropped and the text
        // shows unavailable.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Location unavailable", text(activity));
    }

    @Test
    public void aFailingGeocoderLeavesTheCoordinatesWithoutAddresses() {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        shadowOf(activity.geocoder).setFromLocation(Arrays.asList(address("Kyiv")));

        // The geocoder refuses a latitude outside -90..90.
        locations.simulateLocation(fix(91, 24.03));
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup fails, so the coordinates print alone with no Address blocks, and 91 prints
        // as 91.0.
        assertEquals("Longitude:\t24.03\nLatitude:\t91.0", text(activity));
    }

    @Test
    public void showOnMapOpensTheNewestFixOrNothing() {
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(50.45, 30.52));
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // The fix changes after creation, so the click must read the last-known location at the
        // moment it happens: the intent holds 49.84,24.03, not 30.52.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(49.84, 24.03));

        activity.findViewById(R.id.btn_sm).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // A geo URI puts latitude before longitude, the reverse of the text.
        assertEquals("geo:49.84,24.03", intent.getDataString());

        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        activity.findViewById(R.id.btn_sm).performClick();
        // With no fix no activity is started, so nothing is recorded.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backItemStartsMainActivityAndFinishesAndStopsFollowing() {
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class).setup();
        MapsActivity activity = controller.get();

        shadowOf(activity).clickMenuItem(R.id.maps_back);

        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Running the rest of the lifecycle must leave no location update listener registered.
        controller.pause().stop().destroy();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void backKeyAsksBeforeFinishing() {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();

        pressBack(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Leave this screen?", shadowOf(dialog).getTitle().toString());
        // The negative button only closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A second press shows a fresh dialog, and its positive button finishes the activity.
        pressBack(activity);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private static void pressBack(MapsActivity activity) {
        // Both down and up are sent, as for a real press, and idling then lets the dialog appear.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
