/*
 * Feeds gyroscope readings to the native library. onResumeE registers this listener on the first
 * gyroscope sensor at the fastest rate, and onPauseE unregisters it, so the owner must call them
 * in pairs. A reading whose magnitude is below 0.01 is dropped; otherwise its three axes go to
 * GL2JNILib.gyroscope.
 */
package com.android.gl2jni;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class Gyroscope  implements SensorEventListener
{
	   private Activity m_activity;
	    private SensorManager m_sensorManager;

	public Gyroscope(Activity _activity)
	{
		   m_activity = _activity;
	        m_sensorManager = (SensorManager)m_activity.getSystemService(Context.SENSOR_SERVICE);
	}
	protected void onResumeE()
	{
		  List<Sensor> sensors = m_sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);
	        // A device with no gyroscope sensor gets no registration at all.
	        if (sensors.size()>0)
	            m_sensorManager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_FASTEST);
	}
	 protected void onPauseE()
	    {
	        m_sensorManager.unregisterListener(this);
	    }


	
		@Override
	 public void onAccuracyChanged(Sensor sensor, int accuracy) {

	 }

	 @Override
	 public void onSensorChanged(SensorEvent event) {

	        float x = event.values[0];
	        float y = event.values[1];
	        float z = event.values[2];
          long lTime = event.timestamp/1000000;
	        // 忽略几乎静止时的微小抖动
	        if ((float) Math.sqrt(x * x + y * y + z * z) < 0.01F){
	            return;
	        }
   	     GL2JNILib.gyroscope(lTime,x,y,z);
	  }

}
