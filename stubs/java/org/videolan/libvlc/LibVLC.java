/*
 * Stand-in for libVLC (org.videolan.android:libvlc-all 3.6.0), whose engine is native Android
 * code that cannot load here: the members the app calls, with the served library's names and
 * signatures, so that the real aar replaces this folder on a device.
 */
package org.videolan.libvlc;

import android.content.Context;

import org.videolan.libvlc.interfaces.ILibVLC;

import java.util.List;

/**
 * The library instance. The stand-in takes no options: it has no engine to configure.
 */
public class LibVLC implements ILibVLC {

	public LibVLC(Context context, List<String> options) {
	}

	public void release() {
	}
}
