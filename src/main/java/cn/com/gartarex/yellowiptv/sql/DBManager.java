/*
 * Opens one writable SQLite database through the application context and keeps it in a
 * process-wide singleton. There are two tables, favourite channels and favourite movies. Each has
 * an autoincrement key, and rows are matched by the item's own id in CN_CHN_ID. Adds insert a row,
 * deletes remove matching rows, and queries map each row back into a fresh StreamItem or
 * MovieItem.
 */
package cn.com.gartarex.yellowiptv.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.gartarex.yellowiptv.data.IPFoxConstant;
import cn.com.gartarex.yellowiptv.entity.MovieItem;
import cn.com.gartarex.yellowiptv.entity.StreamItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite live channels and movies, kept in SQLite. One instance for the process.
 */
public class DBManager {

	private static final String DB_NAME = "ipfox.db";
	/**
	 * onCreate builds the tables only when the database file is first made; raising this number
	 * calls onUpgrade instead.
	 */
	private static final int DB_VERSION = 1;

	private static DBManager instance;
	private SQLiteDatabase db;

	private DBManager(Context context) {
		// The application context keeps the singleton from holding on to an activity;
		// getWritableDatabase creates the file and runs onCreate on first use.
		db = new DBHelper(context.getApplicationContext()).getWritableDatabase();
	}

	/**
	 * Synchronized so two threads calling at once cannot each build a manager and open the
	 * database twice.
	 */
	public static synchronized DBManager getInstance(Context context) {
		if (instance == null) {
			instance = new DBManager(context);
		}
		return instance;
	}

	/**
	 * Stores the channel with the caption of the category it was chosen from.
	 */
	public void addFavorite(StreamItem item, String parentCaption) {
		// Nothing checks for an existing row, so adding the same channel twice stores two rows;
		// isFavorite then still answers true and delFavorite removes both.
		ContentValues values = new ContentValues();
		values.put(IPFoxConstant.CN_CHN_ID, item.getId());
		values.put(IPFoxConstant.CN_CHN_NUM, item.getNumber());
		values.put(IPFoxConstant.CN_CAPTION, item.getCaption());
		values.put(IPFoxConstant.CN_ICON_URL, item.getIcon_url());
		values.put(IPFoxConstant.CN_STREAM_URL, item.getStreaming_url());
		values.put(IPFoxConstant.CN_CATEGORY_ID, item.getTv_categories());
		values.put(IPFoxConstant.CN_PAST_EPG_DAY, item.getNum_past_epg_days());
		values.put(IPFoxConstant.CN_FUTURE_EPG_DAY, item.getNum_future_epg_days());
		values.put(IPFoxConstant.CN_PARENT_CAPTION, parentCaption);
		db.insert(IPFoxConstant.DB_FAVORITE, null, values);
	}

	public void delFavorite(String id) {
		// Deletes every row with that channel id; a null id throws, as Android does not accept
		// null selection arguments.
		db.delete(IPFoxConstant.DB_FAVORITE, IPFoxConstant.CN_CHN_ID + "=?", new String[] { id });
	}

	public boolean isFavorite(String id) {
		return exists(IPFoxConstant.DB_FAVORITE, id);
	}

	/**
	 * The favourite channels, in the order they were added.
	 */
	public List<StreamItem> queryStreams() {
		List<StreamItem> items = new ArrayList<StreamItem>();
		// Ordering by the autoincrement key gives the insert order, since later rows always get
		// larger keys.
		Cursor cursor = db.query(IPFoxConstant.DB_FAVORITE, null, null, null, null, null, IPFoxConstant.CN_ID);
		try {
			while (cursor.moveToNext()) {
				StreamItem item = new StreamItem();
				item.setId(string(cursor, IPFoxConstant.CN_CHN_ID));
				item.setNumber(string(cursor, IPFoxConstant.CN_CHN_NUM));
				item.setCaption(string(cursor, IPFoxConstant.CN_CAPTION));
				item.setIcon_url(string(cursor, IPFoxConstant.CN_ICON_URL));
				item.setStreaming_url(string(cursor, IPFoxConstant.CN_STREAM_URL));
				item.setTv_categories(string(cursor, IPFoxConstant.CN_CATEGORY_ID));
				item.setNum_past_epg_days(string(cursor, IPFoxConstant.CN_PAST_EPG_DAY));
				item.setNum_future_epg_days(string(cursor, IPFoxConstant.CN_FUTURE_EPG_DAY));
				items.add(item);
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	public void addFavoriteMovie(MovieItem item) {
		ContentValues values = new ContentValues();
		values.put(IPFoxConstant.CN_CHN_ID, item.getId());
		values.put(IPFoxConstant.CN_CAPTION, item.getCaption());
		values.put(IPFoxConstant.CN_POSTER_URL, item.getPoster_url());
		values.put(IPFoxConstant.CN_V_URL, item.getV_url());
		values.put(IPFoxConstant.CN_VOD_CATEGORY_ID, item.getVod_category_id());
		values.put(IPFoxConstant.CN_DETAIL_CAP, item.getDetail_caption());
		values.put(IPFoxConstant.CN_DETAIL_VALUE, item.getDetail_value());
		db.insert(IPFoxConstant.DB_FAVORITE_MOVIE, null, values);
	}

	public void delFavoriteMovie(String id) {
		// Removes every favourite-movie row with that id, duplicates included.
		db.delete(IPFoxConstant.DB_FAVORITE_MOVIE, IPFoxConstant.CN_CHN_ID + "=?", new String[] { id });
	}

	public boolean isFavoriteMoive(String id) {
		return exists(IPFoxConstant.DB_FAVORITE_MOVIE, id);
	}

	/**
	 * The favourite movies, in the order they were added.
	 */
	public List<MovieItem> queryMovies() {
		List<MovieItem> items = new ArrayList<MovieItem>();
		Cursor cursor = db.query(IPFoxConstant.DB_FAVORITE_MOVIE, null, null, null, null, null, IPFoxConstant.CN_ID);
		try {
			while (cursor.moveToNext()) {
				MovieItem item = new MovieItem();
				item.setId(string(cursor, IPFoxConstant.CN_CHN_ID));
				item.setCaption(string(cursor, IPFoxConstant.CN_CAPTION));
				item.setPoster_url(string(cursor, IPFoxConstant.CN_POSTER_URL));
				item.setV_url(string(cursor, IPFoxConstant.CN_V_URL));
				item.setVod_category_id(string(cursor, IPFoxConstant.CN_VOD_CATEGORY_ID));
				item.setDetail_caption(string(cursor, IPFoxConstant.CN_DETAIL_CAP));
				item.setDetail_value(string(cursor, IPFoxConstant.CN_DETAIL_VALUE));
				items.add(item);
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	private boolean exists(String table, String id) {
		// Only the key column is fetched, because the number of matching rows is all that is
		// needed.
		Cursor cursor = db.query(table, new String[] { IPFoxConstant.CN_ID }, IPFoxConstant.CN_CHN_ID + "=?",
				new String[] { id }, null, null, null);
		try {
			// True for one or more matching rows, e.g. after a duplicate add the count is 2 and
			// the answer is still true.
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	private static String string(Cursor cursor, String column) {
		// getColumnIndexOrThrow throws if the column is absent; a NULL stored value comes back as
		// a null string.
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Every column besides the key is TEXT and has no unique constraint on CN_CHN_ID,
			// which is why duplicates are possible.
			db.execSQL("CREATE TABLE " + IPFoxConstant.DB_FAVORITE + " ("
					+ IPFoxConstant.CN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ IPFoxConstant.CN_CHN_ID + " TEXT, "
					+ IPFoxConstant.CN_CHN_NUM + " TEXT, "
					+ IPFoxConstant.CN_CAPTION + " TEXT, "
					+ IPFoxConstant.CN_ICON_URL + " TEXT, "
					+ IPFoxConstant.CN_STREAM_URL + " TEXT, "
					+ IPFoxConstant.CN_CATEGORY_ID + " TEXT, "
					+ IPFoxConstant.CN_PAST_EPG_DAY + " TEXT, "
					+ IPFoxConstant.CN_FUTURE_EPG_DAY + " TEXT, "
					+ IPFoxConstant.CN_PARENT_CAPTION + " TEXT)");
			db.execSQL("CREATE TABLE " + IPFoxConstant.DB_FAVORITE_MOVIE + " ("
					+ IPFoxConstant.CN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ IPFoxConstant.CN_CHN_ID + " TEXT, "
					+ IPFoxConstant.CN_CAPTION + " TEXT, "
					+ IPFoxConstant.CN_POSTER_URL + " TEXT, "
					+ IPFoxConstant.CN_V_URL + " TEXT, "
					+ IPFoxConstant.CN_VOD_CATEGORY_ID + " TEXT, "
					+ IPFoxConstant.CN_DETAIL_CAP + " TEXT, "
					+ IPFoxConstant.CN_DETAIL_VALUE + " TEXT)");
		}

		/**
		 * Left empty, so raising DB_VERSION would keep the existing tables exactly as they are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
