/*
 * Stand-in for the Chartboost ad service wrapper. No ad SDK is linked, so this only follows the
 * activity lifecycle that NxLifecycle passes on, logs each step and shows no ad.
 */
package com.tortetro.anysdk.third;

import android.app.Activity;

import com.tortetro.anysdk.utils.log.Logger;
import com.tortetro.anysdk.utils.log.LoggerFactory;

public class NxChartboost {
	private static final Logger _LOGGER = LoggerFactory.getLogger(NxChartboost.class);

	public static NxChartboost getInstance(){
		return NxChartboostSelf.INSTANCE;
	}

	public void onCreate(Activity activity) {
		_LOGGER.debug("NxChartboost", "onCreate");
	}

	public void onStart(Activity activity) {
		_LOGGER.debug("NxChartboost", "onStart");
	}

	public void onResume(Activity activity) {
		_LOGGER.debug("NxChartboost", "onResume");
	}

	public void onPause(Activity activity) {
		_LOGGER.debug("NxChartboost", "onPause");
	}

	public void onStop(Activity activity) {
		_LOGGER.debug("NxChartboost", "onStop");
	}

	public void onDestroy(Activity activity) {
		_LOGGER.debug("NxChartboost", "onDestroy");
	}

	/**
	 * Returns whether an ad on screen took the back press; no ad is ever shown here, so false.
	 */
	public boolean onBackPressed() {
		_LOGGER.debug("NxChartboost", "onBackPressed");
		return false;
	}

	private static class NxChartboostSelf{
		private static final NxChartboost INSTANCE = new NxChartboost();
	}
}
