/*
 * Stand-in for libVLC (org.videolan.android:libvlc-all 3.6.0), whose engine is native Android
 * code that cannot load here: the members the app calls, with the served library's names and
 * signatures, so that the real aar replaces this folder on a device.
 */
package org.videolan.libvlc.interfaces;

public abstract class AbstractVLCEvent {

	public final int type;
	protected final long arg1;
	/**
	 * libVLC's own class also holds a second long and a string argument, which this stub leaves
	 * out.
	 */
	protected final float argf1;

	public AbstractVLCEvent(int type) {
		this(type, 0L);
	}

	public AbstractVLCEvent(int type, long arg1) {
		this.type = type;
		this.arg1 = arg1;
		this.argf1 = 0f;
	}

	public AbstractVLCEvent(int type, float argf1) {
		this.type = type;
		this.arg1 = 0L;
		this.argf1 = argf1;
	}

	public interface Listener<T extends AbstractVLCEvent> {
		void onEvent(T event);
	}
}
