/*
 * Mirrors live magnetic-field and accelerometer readings into a SensorsView. onCreate finds the
 * view and the sensor service. onResume registers one shared listener for both sensors and onPause
 * removes it, so readings arrive only while the activity is in the foreground. Each event is
 * routed by sensor type to the matching three axis setters, and then the view is invalidated so it
 * redraws.
 */
package com.zendelin.compassview;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Shows the magnetic-field and accelerometer values in a SensorsView, and opens MapsActivity from
 * its menu.
 */
public class MainActivity extends ActionBarActivity {
    /**
     * Set in onCreate and used by onResume and onPause, which the lifecycle always runs after it.
     */
    private SensorManager SM;
    private SensorsView sensorsView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sensorsView = (SensorsView) findViewById(R.id.sensors_view);
        SM = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both sensors share the listener SEL, so onSensorChanged tells them apart by sensor type.
        SM.registerListener(SEL, SM.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
        SM.registerListener(SEL, SM.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        // One call removes SEL from every sensor it was registered for, and after it no readings
        // reach the view.
        SM.unregisterListener(SEL);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.main_maps:
                startActivity(new Intent(this, MapsActivity.class));
                break;
        }
        // Returns true for any item, so unknown items are also reported as handled.
        return true;
    }

    private final SensorEventListener SEL = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // values[0], [1] and [2] hold the x, y and z axes; other sensor types skip the setters
            // but still invalidate.
            switch (event.sensor.getType()) {
                case Sensor.TYPE_MAGNETIC_FIELD:
                    sensorsView.setX_magnetic(event.values[0]);
                    sensorsView.setY_magnetic(event.values[1]);
                    sensorsView.setZ_magnetic(event.values[2]);
                    break;
                case Sensor.TYPE_ACCELEROMETER:
                    sensorsView.setX_accelerometer(event.values[0]);
                    sensorsView.setY_accelerometer(event.values[1]);
                    sensorsView.setZ_accelerometer(event.values[2]);
                    break;
            }
            // The setters don't redraw the view.
            sensorsView.invalidate();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
}
