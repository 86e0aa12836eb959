package cn.com.gartarex.yellowiptv.interfaces;

import android.view.View;

/**
 * Click and long click on an item of a list adapter, with the item's position.
 */
public interface ClickInterface {

	void onClick(View v, int position);

	/**
	 * position is the item's index in the adapter that reported the long click.
	 */
	void onLongClick(View v, int position);
}
