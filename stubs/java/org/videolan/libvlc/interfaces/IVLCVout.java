/*
 * Stand-in for libVLC (org.videolan.android:libvlc-all 3.6.0), whose engine is native Android
 * code that cannot load here: the members the app calls, with the served library's names and
 * signatures, so that the real aar replaces this folder on a device.
 */
package org.videolan.libvlc.interfaces;

import android.view.SurfaceView;

/**
 * The video output. The stand-in decodes no picture, so it does nothing with the view it is given.
 */
public interface IVLCVout {

	/**
	 * libVLC's IVLCVout declares more, such as setWindowSize and callbacks, which this stub omits.
	 */
	void setVideoView(SurfaceView videoSurfaceView);

	void attachViews();

	void detachViews();
}
