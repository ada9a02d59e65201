/*
 * Robolectric tests for MainActivity and SensorsView. The first feeds fake sensor events through
 * the shadow SensorManager and checks that they reach the view only while the activity is resumed.
 * The second clicks the maps menu item and reads back the started intent. The third measures
 * SensorsView with unbounded and bounded specs.
 */
package com.zendelin.compassview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void sensorEventsReachTheViewWhileResumed() {
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensors are added before setup() so that getDefaultSensor finds them when onResume
        // registers the listener.
        sensors.addSensor(magnetic);
        sensors.addSensor(accelerometer);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        SensorsView view = (SensorsView) controller.get().findViewById(R.id.sensors_view);
        // Laying out the view during setup() may already have invalidated it; clearing the flag
        // ties the later check to the sensor events.
        shadowOf(view).clearWasInvalidated();

        sensors.sendSensorEventToListeners(event(magnetic, 1, 2, 3));
        sensors.sendSensorEventToListeners(event(accelerometer, 4, 5, 6));

        assertTrue(shadowOf(view).wasInvalidated());
        // A delta of 0 works because the values are passed through unchanged.
        assertEquals(1f, view.getX_magnetic(), 0);
        assertEquals(2f, view.getY_magnetic(), 0);
        assertEquals(3f, view.getZ_magnetic(), 0);
        assertEquals(4f, view.getX_accelerometer(), 0);
        assertEquals(5f, view.getY_accelerometer(), 0);
        assertEquals(6f, view.getZ_accelerometer(), 0);

        // pause() runs onPause, which unregisters the listener, so the 7, 8, 9 event is not
        // delivered and X stays 1.
        controller.pause();
        sensors.sendSensorEventToListeners(event(magnetic, 7, 8, 9));
        assertEquals(1f, view.getX_magnetic(), 0);
    }

    private static SensorEvent event(Sensor sensor, float x, float y, float z) {
        // Three values match the indices 0 to 2 that onSensorChanged reads.
        return SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{x, y, z})
                .setTimestamp(1).build();
    }

    @Test
    public void menuItemOpensMapsActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(activity).clickMenuItem(R.id.main_maps);

        // getNextStartedActivity returns the oldest intent the shadow recorded from startActivity.
        assertEquals(MapsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sensorsViewIs400x600WithoutLimitsAndTakesTheGivenSizeOtherwise() {
        SensorsView view = new SensorsView(RuntimeEnvironment.getApplication());

        // A size of 0 with UNSPECIFIED imposes no limit, so the view falls back to 400 by 600.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(400, view.getMeasuredWidth());
        assertEquals(600, view.getMeasuredHeight());

        // EXACTLY forces the width to 300; AT_MOST 500 is below the 600 default, so the height is
        // capped at 500.
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(500, view.getMeasuredHeight());
    }
}
