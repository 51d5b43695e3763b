package com.superd.sdsdk;

/**
 * Told by SDDevice whether the viewer is tracked, and where; the position is 0,0,0 while not tracked.
 */
public interface SDTrackingListener {
	void onTracking(boolean tracked, float x, float y, float z);
}
