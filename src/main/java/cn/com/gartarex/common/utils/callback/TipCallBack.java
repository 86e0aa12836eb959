package cn.com.gartarex.common.utils.callback;

/**
 * Implemented by the activity hosting the tabs, so that the tabs can update its tips line.
 */
public interface TipCallBack {

	/**
	 * The live item with this id got the focus.
	 */
	void changeTipsLive(String id);

	/**
	 * The VOD item with this id got the focus.
	 */
	void changeTipsVod(String id);

	/**
	 * The tab with this name was switched to.
	 */
	void switchTips(String tag);
}
