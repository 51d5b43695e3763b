package com.superd.sdsdk;

/**
 * Told by SDDevice the raster status of the 3D display and whether it shows depth.
 */
public interface SDRasterListener {
	void onRasterStatus(int status, boolean depth_2D3D);
}
