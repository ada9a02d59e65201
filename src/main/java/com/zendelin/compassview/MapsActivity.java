/*
 * Shows the device's position as longitude and latitude text followed by reverse-geocoded
 * addresses, and can open that position in a map app through a geo: intent. onCreate runs
 * initMaps, which sets the location manager LM, picks a provider by fixed criteria, shows its last
 * known fix and registers LL for updates. LL then re-renders the text view through printLocation,
 * which appends the output of getListAddress. LM is set only in initMaps and is later used by
 * onClick, onDestroy and getBestProviderFromList, so initMaps must run first. Leaving the screen
 * either goes through a confirmation dialog or, from the menu, starts MainActivity.
 */
package com.zendelin.compassview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

public class MapsActivity extends ActionBarActivity {
    private LocationManager LM;
    /**
     * Holds the provider listing that getListProviders appends to; initMaps resets it to a header
     * line.
     */
    private String text = "";
    /**
     * Units follow requestLocationUpdates: t is in milliseconds and distance in metres.
     */
    private int t = 60000, distance = 5;
    private TextView tv_coord_maps;
    Geocoder geocoder;
    List<Address> list;
    Location loc;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // The IOException declared by initMaps is caught and printed, so the layout set above
        // still shows.
        try {
            initMaps();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters LL so updates stop reaching this activity once it is destroyed; this relies
        // on onCreate having set LM.
        LM.removeUpdates(LL);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_maps, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent backToMA;
        switch (item.getItemId()) {
            // The menu's back item starts MainActivity explicitly and finishes this activity,
            // without the confirmation dialog used by onBackPressed.
            case R.id.maps_back:
                backToMA = new Intent(this, MainActivity.class);
                startActivity(backToMA);
                finish();
                break;
        }
        // Returns true for every item, including ids that are not handled here.
        return true;
    }


    protected void initMaps() throws IOException {
        LM = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        String provider = getBestProviderFromList();
        // With a provider, loc is its last known fix, and LL then rewrites the text view at most
        // once a minute and after at least 5 m of movement. Without one, loc stays null.
        if (provider != null) {
            loc = LM.getLastKnownLocation(provider);
            LM.requestLocationUpdates(provider, t, distance, LL);
        }
        geocoder = new Geocoder(getApplicationContext());
        tv_coord_maps = (TextView) findViewById(R.id.coord_maps);
        tv_coord_maps.setText("Here will be coordinates");
        tv_coord_maps.setText(printLocation(loc));

        text = "List of Location providers \n";
    }

    /**
     * Looks up the best provider again on each click rather than reusing loc, so the map opens at
     * the newest last known fix.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_sm:
                String provider = getBestProviderFromList();
                loc = provider == null ? null : LM.getLastKnownLocation(provider);

                // No provider or no last known location: nothing to show on the map
                if (loc != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The URI puts latitude first; a fix at 48.85, 2.35 gives "geo:48.85,2.35",
                    // which ACTION_VIEW passes to whatever app handles geo URIs.
                    intent.setData(Uri.parse("geo:" + loc.getLatitude() + "," + loc.getLongitude()));
                    startActivity(intent);
                }

                break;
        }
    }

    /**
     * Builds the display text: a longitude line and a latitude line with localized labels, then
     * any address blocks. A null loc yields the loc_unavailable string instead, which is how
     * onProviderDisabled blanks the view.
     */
    private String printLocation(Location loc) throws IOException {
        String coordinates;
        if (loc != null) {
            coordinates = getApplication().getResources().getString(R.string.longitude) + "\t" + loc.getLongitude() + "\n" +
                    getApplication().getResources().getString(R.string.latitude) + "\t" + loc.getLatitude();
            coordinates += getListAddress(loc);
        } else {
            coordinates = getApplication().getResources().getString(R.string.loc_unavailable);
        }
        return coordinates;
    }

    protected void getListProviders() {
        List<String> providers = LM.getAllProviders();
        for (int i = 0; i < providers.size(); i++) {
            String provider = providers.get(i);
            text += "\nProvider: " + provider;
            text += "\nEnabled: " + LM.isProviderEnabled(provider) + "\n";
        }
    }

    protected String getListAddress(Location loc) throws IOException {
        String res = "";
        if (loc != null) {
            try {
                // Asks the geocoder for up to 10 addresses near the fix and keeps them in the list
                // field. Each address becomes a block headed by its zero-based index. If an
                // exception is thrown, res keeps whatever blocks were built before it, so the
                // caller shows the coordinates with fewer addresses or none.
                list = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 10);

                for (int i = 0; i < list.size(); i++) {
                    Address address = list.get(i);
                    res += "\n" + getApplication().getResources().getString(R.string.adress) + " " + i +
                            "\n\t" + getApplication().getResources().getString(R.string.locality) + " " + address.getLocality() +
                            "\n\t" + getApplication().getResources().getString(R.string.countryname) + " " + address.getCountryName() + "-" + address.getCountryCode() +
                            "\n\t" + getApplication().getResources().getString(R.string.featurename) + " " + address.getFeatureName() +
                            "\n\t" + getApplication().getResources().getString(R.string.addressline) + " " + address.getAddressLine(0) +
                            "\n\t" + getApplication().getResources().getString(R.string.phone) + " " + address.getPhone() +
                            "\n\t" + getApplication().getResources().getString(R.string.admin_area) + " " + address.getAdminArea() +
                            "\n\t" + getApplication().getResources().getString(R.string.postal_code) + " " + address.getPostalCode();
                }
            } catch (Exception e) {
            }
        }
        return res;
    }

    /**
     * Asks for a fine-accuracy, low-power provider with no cost that reports altitude, bearing and
     * speed. The true argument limits the choice to enabled providers. The result can be null, and
     * every caller checks for that.
     */
    protected String getBestProviderFromList() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(true);
        criteria.setBearingRequired(true);
        criteria.setCostAllowed(false);
        criteria.setSpeedRequired(true);
        return LM.getBestProvider(criteria, true);
    }

    /**
     * Registered in initMaps and removed in onDestroy. It writes to tv_coord_maps, so it depends
     * on initMaps having found that view.
     */
    private final LocationListener LL = new LocationListener() {


        @Override
        public void onLocationChanged(Location loc) {

            try {
                tv_coord_maps.setText(printLocation(loc));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        // When the provider is turned off, printLocation(null) replaces the coordinates with the
        // unavailable message.
        @Override
        public void onProviderDisabled(String provider) {
            try {
                tv_coord_maps.setText(printLocation(null));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * The back key asks for confirmation first: "yes" finishes the activity, and "no" only closes
     * the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.activity_quit));
        dialog.setPositiveButton(getString(R.string.answer_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int b) {
                finish();
            }
        });

        dialog.setNegativeButton(getString(R.string.answer_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int b) {
            }
        });
        dialog.show();


    }
}
