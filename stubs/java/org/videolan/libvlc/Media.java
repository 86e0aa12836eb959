/*
 * Stand-in for libVLC (org.videolan.android:libvlc-all 3.6.0), whose engine is native Android
 * code that cannot load here: the members the app calls, with the served library's names and
 * signatures, so that the real aar replaces this folder on a device.
 */
package org.videolan.libvlc;

import android.net.Uri;

import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.IMedia;

/**
 * A source to play, given by its location.
 */
public class Media implements IMedia {

	private final Uri uri;

	public Media(ILibVLC libVLC, Uri uri) {
		this.uri = uri;
	}

	public Uri getUri() {
		return uri;
	}

	public void release() {
	}
}
