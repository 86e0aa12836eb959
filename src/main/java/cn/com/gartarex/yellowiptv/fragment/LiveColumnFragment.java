/*
 * Fragment that fetches the live channel list from the server, groups the channels under their
 * categories plus a trailing FAVORITE column, shows the categories in a ListView and the chosen
 * category's channels in a GridView. onActivityCreated starts the request, and its callback builds
 * list, publishes it in the application's columnMap, then calls addFilmSortView, which binds the
 * category adapter and selects entry 0 through onCheckedChanged. streamItems is the one list
 * behind the channel grid: it is cleared and refilled in place on every category change or
 * favorite removal. Clicking a channel opens LivePlayerActivity, and a long click toggles it as a
 * favorite in DBManager. The host must be a GuideActivity that also implements TipCallBack.
 */
package cn.com.gartarex.yellowiptv.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.gartarex.common.utils.PhoneInfoTools;
import cn.com.gartarex.common.utils.ToastTools;
import cn.com.gartarex.common.utils.callback.TipCallBack;
import cn.com.gartarex.yellowiptv.GuideActivity;
import cn.com.gartarex.yellowiptv.IPFoxApplication;
import cn.com.gartarex.yellowiptv.LivePlayerActivity;
import cn.com.gartarex.yellowiptv.R;
import cn.com.gartarex.yellowiptv.WelcomeActivity;
import cn.com.gartarex.yellowiptv.adapter.ChannelAdapter;
import cn.com.gartarex.yellowiptv.adapter.LiveRootColumnAdapter;
import cn.com.gartarex.yellowiptv.data.HttpURLConstant;
import cn.com.gartarex.yellowiptv.data.IPFoxConstant;
import cn.com.gartarex.yellowiptv.data.SharedKit;
import cn.com.gartarex.yellowiptv.entity.ColumnRoot;
import cn.com.gartarex.yellowiptv.entity.StreamItem;
import cn.com.gartarex.yellowiptv.interfaces.ClickInterface;
import cn.com.gartarex.yellowiptv.sql.DBManager;

import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpClientManager;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveColumnFragment extends Fragment {

	private ListView flaglist_live;
	private GridView gridView;
	private TextView empty;
	private LinearLayout progressBar;
	private View rootView;
	/**
	 * Handed to ChannelAdapter once; afterwards it is only cleared, refilled and followed by
	 * notifyDataSetChanged, so this same instance must stay in use.
	 */
	private List<StreamItem> streamItems = new ArrayList<>();
	/**
	 * Categories from the latest response; its last entry is always the FAVORITE column with id
	 * "-1".
	 */
	private List<ColumnRoot> list;
	/**
	 * Category shown now; the long-click handlers read its caption to decide whether to reload
	 * favorites and to label a new favorite.
	 */
	private ColumnRoot tempRoot;
	private RadioGroup group;
	/**
	 * Offset for the ids of the category row views: row i gets id i + 0x0010, so row 2 gets id 18.
	 */
	public final int BASIC_CHANNEL_PAC_ID = 0x0010;

	private View leftview_live;
	private Intent intent;
	private TipCallBack changeCallBack;
	private GuideActivity context;

	private ChannelAdapter channelAdapter;
	private LiveRootColumnAdapter liverootcolumnadapter;
	private Map<String, String> paramsLive;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		KLog.i("onAttach");
		// Attaching to a host that does not implement TipCallBack fails at once, with an empty
		// message.
		if (!(activity instanceof TipCallBack)) {
			throw new IllegalStateException("");
		}
		changeCallBack = (TipCallBack) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KLog.i("onCreate");
		// A ClassCastException follows if the host is not a GuideActivity.
		context = (GuideActivity) getActivity();
	}

	private void initView(View v) {
		flaglist_live = (ListView) v.findViewById(R.id.flag_list_live);
		// D-pad navigation: up from the category list goes to push_msg_iv and right goes into the
		// channel grid.
		flaglist_live.setNextFocusUpId(R.id.push_msg_iv);
		flaglist_live.setNextFocusRightId(R.id.chanel_list);
		gridView = (GridView) v.findViewById(R.id.chanel_list);
		gridView.setNextFocusUpId(R.id.push_msg_tv);
		gridView.setNextFocusRightId(R.id.push_msg_tv);
		empty = (TextView) v.findViewById(R.id.package_empty_tv);
		progressBar = (LinearLayout) v.findViewById(R.id.loading);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		KLog.i("Fragment1", "OnCreateView");
		// With a null parent, any layout params on the layout's root element are not applied.
		rootView = inflater.inflate(R.layout.fragment_live_column_mobile, null);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		KLog.i("onViewCreated");
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		KLog.i("onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		KLog.i("onDetach");
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		KLog.i("onDestroyView");
		super.onDestroyView();
		// Cancels the in-flight request tagged "live", so its callback does not run against views
		// that are gone.
		OkHttpClientManager.getInstance().cancelTag("live");
		// The adapters belong to the views that are gone; a new view gets new ones.
		liverootcolumnadapter = null;
		channelAdapter = null;
	}

	@Override
	public void onStart() {
		KLog.i("onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		KLog.i("onStop");
		super.onStop();
	}

	@Override
	public void onResume() {
		KLog.i("onResume");
		super.onResume();
	}

	@Override
	public void onPause() {
		KLog.i("onPause");
		super.onPause();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		KLog.i("onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// MD5LiveChanellListLink must run before MD5appendParams, because it creates the
		// paramsLive map that call receives.
		WelcomeActivity wellive = new WelcomeActivity();
		MD5LiveChanellListLink();
		wellive.MD5appendParams("http://www.yellowiptv.com/api/Run2.php", paramsLive);
		// getChanellList builds its own parameter map and does not read paramsLive.
		getChanellList();
	}

	private void MD5LiveChanellListLink() {
		/**
		 * get channels completed list
		 */

		paramsLive = new LinkedHashMap<>();
		// With no usable serial, the box MAC serves as both "m" and "s".
		if (PhoneInfoTools.getSerial().equals("UNKNOWN")) {
			paramsLive.put("m", PhoneInfoTools.getBoxMac(context));
			paramsLive.put("s", PhoneInfoTools.getBoxMac(context));
		} else {
			paramsLive.put("m", PhoneInfoTools.getSerial());
			paramsLive.put("s", PhoneInfoTools.getSerial());
		}
		paramsLive.put("a", SharedKit.getActivateCode(context));
		paramsLive.put("p", "channelsList");
		paramsLive.put("pv", "2");
		paramsLive.put("tm", IPFoxConstant.TM);

	}

	private void getChanellList() {
		KLog.i("getChanellList");
		// A LinkedHashMap sends the parameters in insertion order: m, s, a, p, pv, tm, k.
		Map<String, String> params = new LinkedHashMap<>();
		if (PhoneInfoTools.getSerial().equals("UNKNOWN")) {
			params.put("m", PhoneInfoTools.getBoxMac(context));
			params.put("s", PhoneInfoTools.getBoxMac(context));
		} else {
			params.put("m", PhoneInfoTools.getSerial());
			params.put("s", PhoneInfoTools.getSerial());
		}
		params.put("a", SharedKit.getActivateCode(context));
		params.put("p", "channelsList");
		params.put("pv", "2");
		params.put("tm", IPFoxConstant.TM);
		// Only this map carries "k"; paramsLive has the other six keys.
		params.put("k", IPFoxConstant.KEY);
		// GET request with the map as query parameters, tagged "live" so that onDestroyView can
		// cancel it.
		new OkHttpRequest.Builder()
				.url(HttpURLConstant.getChannelsList())
				.params(params)
				.addHeader("User-Agent", "okhttp/2.5.0")
				.tag("live")
				.get(new ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						// On a network error the spinner is hidden, no toast is shown and list
						// keeps its previous content.
						KLog.e("getChannelsList failed == " + e.getMessage());
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onResponse(String response) {
						try {
							// Expected shape: an object holding "tv_categories" with a
							// "tv_category" array, plus a top-level "tv_channel" array; only
							// "tv_categories" is required.
							JSONObject object = new JSONObject(response);
							JSONObject categories = object.optJSONObject("tv_categories");
							if (categories != null) {
								JSONArray categoriesArray = categories.optJSONArray("tv_category");
								JSONArray channelArray = object.optJSONArray("tv_channel");
								// A missing array lists no categories or no channels.
								if (categoriesArray == null)
									categoriesArray = new JSONArray();
								if (channelArray == null)
									channelArray = new JSONArray();
								List<StreamItem> liveItems = new ArrayList<>();
								for (int i = 0; i < channelArray.length(); i++) {
									StreamItem item = new StreamItem();
									JSONObject objectLiveItem = channelArray.optJSONObject(i);// 获取直播台的tv_channel+data
									item.setId(objectLiveItem.optString("id"));// 获取直播台的tv_channel+id
									item.setPassword(objectLiveItem.optString("password"));// 获取直播台的tv_channel+password
									item.setNumber(objectLiveItem.optString("number"));// 获取直播台的tv_channel+number
									item.setCaption(objectLiveItem.optString("caption"));// 获取直播台的tv_channel+caption
									item.setIcon_url(objectLiveItem.optString("icon_url"));// 获取直播台的tv_channel+icon_url
									item.setNum_past_epg_days(objectLiveItem.optString("num_past_epg_days")); // 获取直播台的tv_channel+num_past_epg_days
									item.setNum_future_epg_days(objectLiveItem.optString("num_future_epg_days"));// 获取直播台的tv_channel+num_future_epg_days
									item.setStreaming_url(objectLiveItem.optString("streaming_url"));// 获取直播台的tv_channel+streaming_url
									// A channel without a category is filed under none.
									JSONArray itemCategories = objectLiveItem.optJSONArray("tv_categories");
									// Only the first category of a channel counts: with
									// tv_categories
									// [{"tv_category_id":"3"},{"tv_category_id":"5"}] the channel
									// is listed under "3" only.
									JSONObject itemCategory = itemCategories == null ? null : itemCategories.optJSONObject(0);
									item.setTv_categories(itemCategory == null ? "" : itemCategory.optString("tv_category_id"));// get the tv_category_id for live channel
									liveItems.add(item);
									// Each channel with a non-empty password overwrites the global
									// PASSWORD_CODE, so the last such channel in the array decides
									// it.
									if (item.getPassword().toString() != null && !item.getPassword().toString().equals("")) {
										IPFoxConstant.PASSWORD_CODE = item.getPassword().toString(); // 获取直播台的tv_channel+password
									}
								}
								// A new list instance is built on every successful response.
								list = new ArrayList<>();
								for (int i = 0; i < categoriesArray.length(); i++) {
									ColumnRoot root = new ColumnRoot();
									JSONObject objectLiveRoot = categoriesArray.optJSONObject(i);// 获取直播台的tv_category+data
									root.setCaption(objectLiveRoot.optString("caption"));// 获取直播台的tv_category+caption
									root.setIcon_url(objectLiveRoot.optString("icon_url"));// 获取直播台的tv_category+icon_url
									root.setId(objectLiveRoot.optString("id"));// 获取直播台的tv_category+id
									List<StreamItem> tempLiveItems = new ArrayList<>();
									// Matches each category id against every channel's category
									// id, so the work is categories × channels; a channel whose id
									// matches no category appears in no column.
									for (int j = 0; j < liveItems.size(); j++) {
										if (objectLiveRoot.optString("id").equals(liveItems.get(j).getTv_categories())) {
											tempLiveItems.add(liveItems.get(j));
										}
									}
									root.setList(tempLiveItems);
									list.add(root);
								}
								// The FAVORITE column is always appended last, with id "-1" and an
								// empty list; onCheckedChanged sees that id and loads the
								// favorites from the database instead.
								ColumnRoot root = new ColumnRoot();
								root.setCaption("FAVORITE");
								root.setIcon_url("");
								root.setId("-1");
								root.setList(new ArrayList<StreamItem>());
								list.add(root);
								// Published application-wide under the key "live".
								IPFoxApplication.getInstance().columnMap.put("live", list);
								addFilmSortView();
							} else {
								// Without "tv_categories" nothing is shown beyond the toast, and
								// list is not replaced.
								ToastTools.showToast(context, getString(R.string.get_data_failed));
							}
						} catch (JSONException e) {
							KLog.e(e.getMessage());
							ToastTools.showToast(context, getString(R.string.get_data_failed));
						}
						// Hides the spinner after both the parsed and the failed-parse paths.
						progressBar.setVisibility(View.GONE);
					}
				});
	}

	private void addFilmSortView() {
		// The category adapter is built only while it is null, which holds on the first pass and
		// again after onDestroyView has cleared it.
		for (int i = 0; i < list.size(); i++) {
			leftview_live = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.package_item2, flaglist_live, false);
			leftview_live.setFocusableInTouchMode(true);
			TextView radio_live = (TextView) leftview_live.findViewById(R.id.radio_live);
			radio_live.setTextSize(20);
			radio_live.setHeight(110);
			radio_live.setId(i + BASIC_CHANNEL_PAC_ID);
			if (liverootcolumnadapter == null) {
				liverootcolumnadapter = new LiveRootColumnAdapter(context, list, new ClickInterface() {
					@Override
					public void onClick(View v, int position) {
						onCheckedChanged(position);
					}

					@Override
					public void onLongClick(View v, int position) {

					}
				});
			}
			flaglist_live.setAdapter(liverootcolumnadapter);
		}

		flaglist_live.setFocusable(true);
		flaglist_live.requestFocus();
		flaglist_live.setSelection(0);
		flaglist_live.setItemsCanFocus(false);
		flaglist_live.setClickable(true);
		LinearLayout layout = ((LinearLayout) flaglist_live.findViewById(BASIC_CHANNEL_PAC_ID));
		// Shows the first category; list always holds at least the FAVORITE entry, so index 0
		// exists.
		onCheckedChanged(0);
	}

	/**
	 * Favorites come straight from the database on each call, so changes made by long clicks show
	 * up.
	 */
	private List<StreamItem> addFavList() {
		return DBManager.getInstance(context).queryStreams();
	}

	/**
	 * position is an index into list; both the category adapter's click and addFilmSortView call
	 * this.
	 */
	public void onCheckedChanged(int position) {
		KLog.i("套餐 == " + (position - BASIC_CHANNEL_PAC_ID));

		tempRoot = list.get(position);

		// Any id other than "-1" copies the category's own channels; "-1" queries the stored
		// favorites.
		if (!tempRoot.getId().equals("-1")) {
			streamItems.clear();
			streamItems.addAll(tempRoot.getList());
		} else {// fav
			streamItems.clear();
			streamItems.addAll(addFavList());
		}
		if (streamItems.isEmpty() || streamItems.size() == 0) {
			empty.setVisibility(View.VISIBLE);
		} else {
			empty.setVisibility(View.GONE);
		}

		// The first call creates the grid adapter over streamItems; later calls only notify it,
		// since the list was refilled in place.
		if (channelAdapter == null) {
			channelAdapter = new ChannelAdapter(context, streamItems, new ClickInterface() {
				@Override
				public void onClick(View v, int position) {
					// Tells the host which channel was picked before the player starts.
					if (changeCallBack != null && streamItems != null && streamItems.size() != 0) {
						changeCallBack.changeTipsLive(streamItems.get(position).getId());
					}
					intent = new Intent();
					intent.setClass(context, LivePlayerActivity.class);
					// The player receives the channel's category id and the StreamItem itself, so
					// StreamItem must be Parcelable or Serializable for this putExtra to compile.
					intent.putExtra("tv_category_id", streamItems.get(position).getTv_categories());
					intent.putExtra("stream_item", streamItems.get(position));
					context.startActivity(intent);
				}

				@Override
				public void onLongClick(View v, int position) {
					// Long click toggles the favorite: an existing favorite is deleted and its
					// star hidden, otherwise the channel is stored under the current column's
					// caption and the star shown.
					StreamItem streamItem = streamItems.get(position);
					boolean isChecked = DBManager.getInstance(context).isFavorite(streamItem.getId());
					ImageView fav = (ImageView) v.findViewById(R.id.fav);
					if (changeCallBack != null && streamItems != null && streamItems.size() != 0) {
						changeCallBack.changeTipsLive(streamItems.get(position).getId());
					}
					if (isChecked) {
						DBManager.getInstance(context).delFavorite(streamItem.getId());
						fav.setVisibility(View.INVISIBLE);

						// 如果是在收藏的栏目 刷新列表
						if (tempRoot.getCaption().equals("FAVORITE")) {
							streamItems.clear();
							streamItems.addAll(addFavList());
							channelAdapter.notifyDataSetChanged();
						}
					} else {
						DBManager.getInstance(context).addFavorite(streamItem, tempRoot.getCaption());
						fav.setVisibility(View.VISIBLE);
					}
					// Removing an item while the FAVORITE column is shown shrinks streamItems, so
					// position may now lie past its end; this check keeps get from failing.
					if (changeCallBack != null && streamItems != null && streamItems.size() != 0
							&& position < streamItems.size()) {
						changeCallBack.changeTipsLive(streamItems.get(position).getId());
					}
					channelAdapter.notifyDataSetChanged();
				}
			});
			gridView.setAdapter(channelAdapter);
		} else {
			channelAdapter.notifyDataSetChanged();
		}

		// Set again on each category change; these grid listeners repeat the click and long-click
		// actions passed to ChannelAdapter.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (changeCallBack != null && streamItems != null && streamItems.size() != 0) {
					changeCallBack.changeTipsLive(streamItems.get(position).getId());
				}
				intent = new Intent();
				intent.setClass(context, LivePlayerActivity.class);
				intent.putExtra("tv_category_id", streamItems.get(position).getTv_categories());
				intent.putExtra("stream_item", streamItems.get(position));
				context.startActivity(intent);
			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				StreamItem streamItem = streamItems.get(position);
				boolean isChecked = DBManager.getInstance(context).isFavorite(streamItem.getId());
				ImageView fav = (ImageView) view.findViewById(R.id.fav);
				if (isChecked) {
					DBManager.getInstance(context).delFavorite(streamItem.getId());
					fav.setVisibility(View.INVISIBLE);

					// 如果是在收藏的栏目 刷新列表
					if (tempRoot.getCaption().equals("FAVORITE")) {
						streamItems.clear();
						streamItems.addAll(addFavList());
						channelAdapter.notifyDataSetChanged();
					}
				} else {
					DBManager.getInstance(context).addFavorite(streamItem, tempRoot.getCaption());
					fav.setVisibility(View.VISIBLE);
				}
				if (changeCallBack != null && streamItems != null && streamItems.size() != 0
						&& position < streamItems.size()) {
					changeCallBack.changeTipsLive(streamItems.get(position).getId());
				}
				return true;
			}
		});

		// Moves D-pad focus into the grid and scrolls back to the first channel after every
		// category change.
		gridView.clearFocus();
		gridView.requestFocusFromTouch();
		gridView.requestFocus();
		gridView.setSelection(0);
		gridView.smoothScrollToPositionFromTop(0, 0);
		// Left from the grid returns to the category list.
		gridView.setNextFocusLeftId(flaglist_live.getId());
	}

	/**
	 * Both callbacks are empty, so selection changes have no effect.
	 */
	public AdapterView.OnItemSelectedListener myOnItemSelectedListener =
			new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				}


				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			};

	/**
	 * Same favorite toggle as the grid's long-click listener; it reads streamItems and tempRoot,
	 * so it works only after onCheckedChanged has run.
	 */
	public AdapterView.OnItemLongClickListener myOnItemLongClickListener =
			new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					StreamItem streamItem = streamItems.get(position);
					boolean isChecked = DBManager.getInstance(context).isFavorite(streamItem.getId());
					ImageView fav = (ImageView) view.findViewById(R.id.fav);
					if (isChecked) {
						DBManager.getInstance(context).delFavorite(streamItem.getId());
						fav.setVisibility(View.INVISIBLE);
						// 如果是在收藏的栏目 刷新列表
						if (tempRoot.getCaption().equals("FAVORITE")) {
							streamItems.clear();
							streamItems.addAll(addFavList());
							channelAdapter.notifyDataSetChanged();
						}
					} else {
						DBManager.getInstance(context).addFavorite(streamItem, tempRoot.getCaption());
						fav.setVisibility(View.VISIBLE);
					}
					if (changeCallBack != null && streamItems != null && streamItems.size() != 0
							&& position < streamItems.size()) {
						changeCallBack.changeTipsLive(streamItems.get(position).getId());
					}
					return true;
				}
			};
}
