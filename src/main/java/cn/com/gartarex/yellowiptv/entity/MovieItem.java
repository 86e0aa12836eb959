/*
 * Holds one movie's fields as plain strings, each with a getter and a setter. DBManager copies
 * every one of these fields into a favourite-movie row and reads them all back, so a field added
 * here is kept in favourites only if it is also stored and read there.
 */
package cn.com.gartarex.yellowiptv.entity;

import java.io.Serializable;

/**
 * One movie of the movie list. Serializable, as it travels to the player in an intent.
 */
public class MovieItem implements Serializable {

	/**
	 * Fixed at 1 so the serialized form does not depend on a value the JVM would otherwise derive
	 * from the class's shape, which changes whenever fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String caption;
	private String poster_url;
	private String v_url;
	private String vod_category_id;
	/**
	 * Only the first entry of the movie's details is kept.
	 */
	private String detail_caption;
	/**
	 * The value of that same first detail entry, paired with detail_caption.
	 */
	private String detail_value;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getPoster_url() {
		return poster_url;
	}

	public void setPoster_url(String poster_url) {
		this.poster_url = poster_url;
	}

	public String getV_url() {
		return v_url;
	}

	public void setV_url(String v_url) {
		this.v_url = v_url;
	}

	public String getVod_category_id() {
		return vod_category_id;
	}

	public void setVod_category_id(String vod_category_id) {
		this.vod_category_id = vod_category_id;
	}

	public String getDetail_caption() {
		return detail_caption;
	}

	public void setDetail_caption(String detail_caption) {
		this.detail_caption = detail_caption;
	}

	public String getDetail_value() {
		return detail_value;
	}

	public void setDetail_value(String detail_value) {
		this.detail_value = detail_value;
	}
}
