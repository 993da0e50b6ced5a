// Stand-in for aurasmasdkobfuscated.PitchSensor, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): reads the accelerometer while the SDK's view is resumed and
// tells which way up the device is held (0, 90, 180 or 270 degrees), or -1 while that is unknown (no reading yet, or the
// device lies flat).
package aurasmasdkobfuscated;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class PitchSensor implements SensorEventListener {
    private final SensorManager sensorManager;
    private volatile int rotation = -1;

    private PitchSensor(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
    }

    public static PitchSensor create(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        PitchSensor sensor = new PitchSensor(manager);
        Sensor accelerometer = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            manager.registerListener(sensor, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
        return sensor;
    }

    public static void release(PitchSensor sensor) {
        if (sensor != null && sensor.sensorManager != null) {
            sensor.sensorManager.unregisterListener(sensor);
        }
    }

    public int getRotation() {
        return rotation;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (Math.abs(z) > Math.hypot(x, y) * 2) {
            rotation = -1;
            return;
        }
        int degrees = (int) Math.round(Math.toDegrees(Math.atan2(x, y)));
        rotation = ((Math.round((degrees + 360) / 90f) * 90) % 360);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
