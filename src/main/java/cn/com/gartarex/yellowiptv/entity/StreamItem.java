/*
 * Holds one live channel's fields, all as strings, even the channel number and the day counts, so
 * any caller that needs a number parses it itself. DBManager.addFavorite stores every field except
 * password, and queryStreams restores the same set. A channel read back from favourites therefore
 * has a null password.
 */
package cn.com.gartarex.yellowiptv.entity;

import java.io.Serializable;

/**
 * One live channel of the channel list. Serializable, as it travels to the player in an intent.
 */
public class StreamItem implements Serializable {

	/**
	 * Fixed at 1 so the serialized form does not depend on a value the JVM would otherwise derive
	 * from the class's shape, which changes whenever fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Neither written nor read by DBManager, so this stays null on items built from the favourite
	 * table.
	 */
	private String password;
	private String number;
	private String caption;
	private String icon_url;
	/**
	 * Held as text, like the count below; DBManager stores both counts and reads them back
	 * unchanged.
	 */
	private String num_past_epg_days;
	private String num_future_epg_days;
	private String streaming_url;
	/**
	 * The id of the category the channel belongs to.
	 */
	private String tv_categories;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public String getNum_past_epg_days() {
		return num_past_epg_days;
	}

	public void setNum_past_epg_days(String num_past_epg_days) {
		this.num_past_epg_days = num_past_epg_days;
	}

	public String getNum_future_epg_days() {
		return num_future_epg_days;
	}

	public void setNum_future_epg_days(String num_future_epg_days) {
		this.num_future_epg_days = num_future_epg_days;
	}

	public String getStreaming_url() {
		return streaming_url;
	}

	public void setStreaming_url(String streaming_url) {
		this.streaming_url = streaming_url;
	}

	public String getTv_categories() {
		return tv_categories;
	}

	public void setTv_categories(String tv_categories) {
		this.tv_categories = tv_categories;
	}
}
