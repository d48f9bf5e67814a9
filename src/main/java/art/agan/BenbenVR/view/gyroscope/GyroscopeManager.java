/*
 * A singleton SensorEventListener that integrates gyroscope angular speed into the bound view's
 * pitch and yaw. It clamps both to plus or minus maxAngle, then sends them to the view as ratios
 * between -1 and 1. Callers pass the view to setImageView and then call register; unregister stops
 * events and drops the SensorManager. A lastTimestamp of 0 marks the first event after register,
 * which only records a time baseline.
 */
package art.agan.BenbenVR.view.gyroscope;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class GyroscopeManager implements SensorEventListener {
     /**
      * Sensor event timestamps are in nanoseconds; this scales time deltas to seconds.
      */
     private static final float NANOS_TO_SECONDS = 1e-9F;
     private static final String TAG = GyroscopeManager.class.getSimpleName();
     private SensorManager sensorManager;
     private GyroscopeImageView imageView;
     private long lastTimestamp;

     public static GyroscopeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    private static class InstanceHolder {
        /**
         * The holder class is initialized on the first getInstance call, and the JVM's class
         * initialization makes that creation happen once.
         */
        private static final GyroscopeManager INSTANCE = new GyroscopeManager();
    }

    public void setImageView(GyroscopeImageView imageView) {
        this.imageView = imageView;
    }

    public void register(Context context) {
        // The SensorManager is fetched once and reused until unregister clears it.
        if (null == sensorManager) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        if (null != sensorManager) {
            final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            // SENSOR_DELAY_GAME asks for a fairly high event rate, which keeps each integration
            // step short.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            // Resetting to 0 makes the first event after registering set the baseline instead of
            // integrating over a stale gap.
            lastTimestamp = 0;
        }
    }

    public void unregister() {
        if (null != sensorManager) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The listener can receive other sensor types; only gyroscope readings are integrated.
        if (Sensor.TYPE_GYROSCOPE == event.sensor.getType()) {
            if (0 != lastTimestamp && null != imageView) {
                // 角速度 × 时间间隔（纳秒转秒）× 2，累加到转角
                imageView.pitch += event.values[0] * (event.timestamp - lastTimestamp) * NANOS_TO_SECONDS * 2;
                // values[0] and values[1] are angular speed in rad/s around the x and y axes; at
                // 0.5 rad/s over 20 ms, 0.5 × 0.02 × 2 adds 0.02 rad.
                imageView.yaw += event.values[1] * (event.timestamp - lastTimestamp) * NANOS_TO_SECONDS * 2;

                // Clamping keeps the normalized ratios within -1 to 1 and stops drift from
                // accumulating past the limit.
                if (imageView.pitch > maxAngle) {
                    imageView.pitch = maxAngle;
                }

                if (imageView.pitch < -maxAngle) {
                    imageView.pitch = -maxAngle;
                }

                if (imageView.yaw > maxAngle) {
                    imageView.yaw = maxAngle;
                }

                if (imageView.yaw < -maxAngle) {
                    imageView.yaw = -maxAngle;
                }

                // 按最大转角归一化为 -1 ~ 1 的比例
                imageView.setTilt((imageView.yaw / maxAngle) , (imageView.pitch / maxAngle));
            }
            // The timestamp updates even when no view is bound, so binding later does not
            // integrate over a long gap.
            lastTimestamp = event.timestamp;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    // 转角上限（弧度）
    private double maxAngle = Math.PI/2;

    private GyroscopeManager() {
        Log.e("GyroscopeManager", "GyroscopeManager: " );
    }

    public void release() {
    }
}
