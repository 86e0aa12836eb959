package cn.com.gartarex.yellowiptv.player;

/**
 * What VLCPlayer reports of its playback, on the main thread.
 */
public interface VLCplyStaBack {

	/**
	 * Playback runs; time is the position in milliseconds.
	 */
	void playing(long time);

	void error();

	void stopped();

	/**
	 * buff is the buffer fill in percent.
	 */
	void buffering(int buff);

	void pause();

	/**
	 * The source played to its end; this is reported separately from stopped.
	 */
	void end();
}
