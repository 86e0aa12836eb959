package cn.com.gartarex.yellowiptv.entity;

import java.util.List;

/**
 * A category of the live or movie list, with its channels or its movies. The favourite category
 * has the id "-1".
 */
public class ColumnRoot {

	private String caption;
	private String icon_url;
	private String id;
	/**
	 * The channels of a live category; movieItems holds the movies of a movie category. Both stay
	 * null until set, so callers check before iterating.
	 */
	private List<StreamItem> list;
	private List<MovieItem> movieItems;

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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<StreamItem> getList() {
		return list;
	}

	public void setList(List<StreamItem> list) {
		this.list = list;
	}

	public List<MovieItem> getMovieItems() {
		return movieItems;
	}

	public void setMovieItems(List<MovieItem> movieItems) {
		this.movieItems = movieItems;
	}
}
