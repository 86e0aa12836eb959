/*
 * Shows a video-on-demand screen: a list of columns on the left and a grid of movies on the right.
 * Once the host activity exists, it builds request parameters, fetches the movie list over HTTP
 * under the tag "vod", and parses the JSON reply into columns. Each column holds the movies filed
 * under it, and a favorites column always comes last; its movies come from the local database.
 * Choosing a column refills the shared movieItems list that the grid adapter reads, and then
 * notifies the adapter. Clicking a movie opens the player activity, and a long press toggles the
 * movie as a favorite.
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
import cn.com.gartarex.yellowiptv.R;
import cn.com.gartarex.yellowiptv.VodPlayActivity;
import cn.com.gartarex.yellowiptv.WelcomeActivity;
import cn.com.gartarex.yellowiptv.adapter.MovieAdapter;
import cn.com.gartarex.yellowiptv.adapter.MovieRootColumnAdapter;
import cn.com.gartarex.yellowiptv.data.HttpURLConstant;
import cn.com.gartarex.yellowiptv.data.IPFoxConstant;
import cn.com.gartarex.yellowiptv.data.SharedKit;
import cn.com.gartarex.yellowiptv.entity.ColumnRoot;
import cn.com.gartarex.yellowiptv.entity.MovieItem;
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

//点播列表

public class VodColumnFragment extends Fragment {

    private RadioGroup group;
    private MovieRootColumnAdapter movierootcolumnAdapter;
    private MovieAdapter channelAdapter;
    private ListView flaglist;
    private GridView gridView;
    /**
     * The host activity, cast in onCreate. Every adapter, toast, database call and intent uses it,
     * so a host that is not a GuideActivity fails there with ClassCastException.
     */
    private GuideActivity context;
    /**
     * Set in onAttach. It receives the id of a movie whenever that movie is clicked or
     * long-pressed.
     */
    private TipCallBack changeCallBack;
    private View rootView;
    private Intent intent;
    /**
     * Filled by MD5VodListLink and handed to MD5appendParams in onActivityCreated. getVodList
     * builds its own map and does not read this one.
     */
    private Map<String, String> paramsVod;
    private View leftview;
    /**
     * Null until a reply is parsed. After a parse that has categories, its last entry is the
     * favorites column with id "-1", so the list is never empty once set.
     */
    private List<ColumnRoot> list;//点播根栏目
    /**
     * The one list object the grid adapter is built on. It is cleared and refilled in place rather
     * than replaced, so the adapter keeps reading it after every column change.
     */
    private List<MovieItem> movieItems = new ArrayList<>();//电影录像
    /**
     * The column chosen most recently. Both long-press handlers check its caption to decide
     * whether to reload favorites after one is removed.
     */
    private ColumnRoot tempRoot;
    private TextView empty;
    private LinearLayout progressBar;
    /**
     * Added to a column index to give the column list its id. With two categories plus favorites,
     * the loop in addFilmSortView leaves the id at 64 + 2 = 66, which the grid then uses as its
     * left focus target.
     */
    public final int BASIC_MOIVE_PAC_ID = 64;

    /**
     * Throws IllegalStateException unless the activity implements TipCallBack, so the fragment
     * cannot attach to a host that cannot take tip changes.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        KLog.i("onAttach");
        if (activity instanceof TipCallBack) {
            changeCallBack = (TipCallBack) activity;
        } else {
            throw new IllegalStateException("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.i("onCreate");
        context = (GuideActivity) getActivity();
    }

    /**
     * Looks up the views and sets focus moves: up from either list goes to
     * IPFoxConstant.TOP_BAR_VOD, and right from the column list goes to R.id.chanel_list. The
     * grid's click listener is not set here; onCheckedChanged sets it.
     */
    private void initView(View view) {

        flaglist = (ListView) view.findViewById(R.id.flag_list);
        flaglist.setNextFocusUpId(IPFoxConstant.TOP_BAR_VOD);
        flaglist.setNextFocusRightId(R.id.chanel_list);

        gridView = (GridView) view.findViewById(R.id.movie_list);

        gridView.setNextFocusUpId(IPFoxConstant.TOP_BAR_VOD);
        gridView.setNextFocusRightId(IPFoxConstant.TOP_BAR_VOD);
        //长按图标设置最喜爱
        gridView.setOnItemLongClickListener(myOnItemLongClickListener);
        //选中
        gridView.setOnItemSelectedListener(myOnItemSelectedListener);
        //如果频道没有数据时显示,empty
        empty = (TextView) view.findViewById(R.id.package_empty_tv);
        progressBar = (LinearLayout) view.findViewById(R.id.loading);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.i("Fragment1","OnCreateView");
        // Inflated with no parent, so the root layout parameters from the XML are not resolved
        // against the container.
        rootView = inflater.inflate(R.layout.fragment_vod_column_mobile, null);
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

    /**
     * Cancels any list request still running under the "vod" tag, so its callback does not touch
     * views of the layout being torn down.
     */
    @Override
    public void onDestroyView() {
        KLog.i("onDestroyView");
        super.onDestroyView();

        OkHttpClientManager.getInstance().cancelTag("vod");
        // The adapters belong to the views that are gone; a new view gets new ones.
        movierootcolumnAdapter = null;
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


    /**
     * Runs after the host exists, so context is already set when the parameter maps read device
     * data and the activation code. MD5VodListLink must come before MD5appendParams, because it
     * creates paramsVod; getVodList then starts the request.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        KLog.i("onActivityCreated");

        super.onActivityCreated(savedInstanceState);
        WelcomeActivity welvod = new WelcomeActivity();
        MD5VodListLink();
        welvod.MD5appendParams("http://www.tvportal.example/api/Run2.php", paramsVod);
        getVodList();
    }

    /**
     * Fills paramsVod in insertion order. When the serial reads "UNKNOWN", the box MAC fills both
     * "m" and "s"; otherwise the serial fills both. Unlike getVodList, it adds no "k" entry.
     */
    private void MD5VodListLink() {
        paramsVod = new LinkedHashMap<>();
        if (PhoneInfoTools.getSerial().equals("UNKNOWN")) {
            paramsVod.put("m", PhoneInfoTools.getBoxMac(context));
            paramsVod.put("s", PhoneInfoTools.getBoxMac(context));
        } else {
            paramsVod.put("m", PhoneInfoTools.getSerial());
            paramsVod.put("s", PhoneInfoTools.getSerial());
        }

        paramsVod.put("a", SharedKit.getActivateCode(context));
        paramsVod.put("p", "vodMovieList");
        paramsVod.put("pv", "2");
        paramsVod.put("tm", IPFoxConstant.TM);
    }

    /**
     * Builds the same fields as MD5VodListLink plus "k", then sends a GET to
     * HttpURLConstant.getVodList() tagged "vod". The loading view is hidden on error, on success
     * and on a parse failure alike.
     */
    private void getVodList() {
        KLog.i("getVodList");
        Map<String, String> params = new LinkedHashMap<>();

        if (PhoneInfoTools.getSerial().equals("UNKNOWN")) {
            params.put("m", PhoneInfoTools.getBoxMac(context));
            params.put("s", PhoneInfoTools.getBoxMac(context));
        } else {
            params.put("m", PhoneInfoTools.getSerial());
            params.put("s", PhoneInfoTools.getSerial());
        }
        params.put("a", SharedKit.getActivateCode(context));
        params.put("p", "vodMovieList");
        params.put("pv", "2");
        params.put("tm", IPFoxConstant.TM);
        params.put("k", IPFoxConstant.KEY);

        new OkHttpRequest.Builder().url(HttpURLConstant.getVodList()).params(params)
                .addHeader("User-Agent", "okhttp/2.5.0")
                .tag("vod")
                .get(new ResultCallback<String>() {

                    // Only logs and hides the loading view. The list keeps its earlier value, so
                    // on a first load no columns appear.
                    @Override
                    public void onError(Request request, Exception e) {
                        KLog.i("getChannelsList failed == " + e.getMessage());
                        progressBar.setVisibility(View.GONE);

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);

                            JSONObject categories = object.optJSONObject("vod_categories");
                            if (categories != null) {
                                JSONArray categoriesArray = categories.optJSONArray("vod_category");
                                JSONArray channelArray = object.optJSONArray("movies");
                                // A missing array lists no categories or no movies.
                                if (categoriesArray == null)
                                    categoriesArray = new JSONArray();
                                if (channelArray == null)
                                    channelArray = new JSONArray();
                                // This local list hides the field of the same name. It holds every
                                // parsed movie and is used only to split movies among columns, so
                                // the field bound to the grid adapter is untouched here.
                                List<MovieItem> movieItems = new ArrayList<>();
                                for (int i = 0; i < channelArray.length(); i++) {

                                    JSONObject objectLiveItem = channelArray.optJSONObject(i);

                                    MovieItem item = new MovieItem();
                                    item.setId(objectLiveItem.optString("id"));
                                    item.setCaption(objectLiveItem.optString("caption"));
                                    item.setPoster_url(objectLiveItem.optString("poster_url"));
                                    item.setV_url(objectLiveItem.optString("v_url"));
                                    // A movie is filed under only the first entry of its
                                    // "vod_category" array. It appears in no other column.
                                    // A movie without a category is filed under none.
                                    JSONArray itemCategories = objectLiveItem.optJSONArray("vod_category");
                                    JSONObject itemCategory = itemCategories == null ? null : itemCategories.optJSONObject(0);
                                    item.setVod_category_id(itemCategory == null ? "" : itemCategory.optString("vod_category_id"));
                                    //电影详情
                                    JSONArray jsonArray = objectLiveItem.optJSONArray("details");

                                    // Only the first "details" entry is kept, as caption and
                                    // value; without one both are empty.
                                    if (jsonArray == null || jsonArray.optJSONObject(0) == null)
                                        jsonArray = new JSONArray().put(new JSONObject());
                                    item.setDetail_caption(jsonArray.optJSONObject(0).optString("caption"));
                                    item.setDetail_value(jsonArray.optJSONObject(0).optString("value"));

                                    movieItems.add(item);

                                }
                                // Each category becomes a column holding, in reply order, the
                                // movies whose category id equals the category's "id" string. For
                                // example, with categories A and B and movies filed under A, A and
                                // B, column A gets two movies and column B gets one.
                                list = new ArrayList<>();
                                for (int i = 0; i < categoriesArray.length(); i++) {
                                    ColumnRoot root = new ColumnRoot();
                                    JSONObject objectLiveRoot = categoriesArray.optJSONObject(i);
                                    root.setCaption(objectLiveRoot.optString("caption"));
                                    root.setIcon_url(objectLiveRoot.optString("icon_url"));
                                    root.setId(objectLiveRoot.optString("id"));
                                    //把属于该栏目的电影作为栏目的参数
                                    List<MovieItem> tempLiveItems = new ArrayList<>();
                                    for (int j = 0; j < movieItems.size(); j++) {
                                        if (objectLiveRoot.optString("id").equals(movieItems.get(j).getVod_category_id())) {
                                            tempLiveItems.add(movieItems.get(j));
                                        }
                                    }

                                    root.setMovieItems(tempLiveItems);

                                    list.add(root);
                                }
                                // The favorites column gets id "-1" and an empty list.
                                // onCheckedChanged recognizes it by that id and loads its movies
                                // from the database each time instead.
                                ColumnRoot root = new ColumnRoot();
                                root.setCaption("FAVORITE");//我的收藏
                                root.setIcon_url("");
                                root.setId("-1");
                                root.setMovieItems(new ArrayList<MovieItem>());
                                list.add(root);
                            } else {
                                KLog.i("category null");
                                ToastTools.showToast(context, getString(R.string.get_data_failed));
                            }

                            addFilmSortView();
                        } catch (JSONException e) {
                            KLog.e(e.getMessage());
                            ToastTools.showToast(context, getString(R.string.get_data_failed));
                        }
                        progressBar.setVisibility(View.GONE);
                    }

                });
    }

    /**
     * Returns at once if no reply has been parsed yet. Otherwise it binds the column adapter to
     * the list, gives the list focus on its first row, and selects column 0 so the grid is filled.
     * Index 0 always exists here because a parsed list ends with favorites.
     */
    private void addFilmSortView() {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            leftview = LayoutInflater.from(context).inflate(R.layout.package_item, flaglist, false);

            leftview.setFocusableInTouchMode(true);

            flaglist.setId(i + BASIC_MOIVE_PAC_ID);

            // Created only on the first pass while the view lives; later passes reuse it. Clicking
            // a column calls onCheckedChanged with that column's position.
            if (movierootcolumnAdapter == null) {
                movierootcolumnAdapter = new MovieRootColumnAdapter(context, list, new ClickInterface() {

                    @Override
                    public void onClick(View view, int position) {
                        onCheckedChanged(position);
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                });
            }

            flaglist.setAdapter(movierootcolumnAdapter);

        }
        flaglist.setFocusable(true);
        flaglist.requestFocus();
        flaglist.setSelection(0);
        flaglist.setItemsCanFocus(false);
        flaglist.setClickable(true);
        onCheckedChanged(0);
    }


    /**
     * Both callbacks are empty, so selecting a movie changes no state.
     */
    public AdapterView.OnItemSelectedListener myOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    //长按图标设置收藏和取消
    public AdapterView.OnItemLongClickListener myOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        // Flips the movie's favorite flag in the database and shows or hides its fav icon to
        // match. If the favorites column is showing and a movie is removed, movieItems is reloaded
        // from the database so the movie leaves the grid. Returning true consumes the press, so no
        // item click follows it.
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            MovieItem movieItem = movieItems.get(position);
            boolean isChecked = DBManager.getInstance(context).isFavoriteMoive(movieItem.getId());
            ImageView fav = (ImageView) view.findViewById(R.id.fav);

            if (changeCallBack != null && movieItems != null && movieItems.size() != 0) {
                // Reports the id before the toggle, while the position is certain to exist in the
                // list.
                changeCallBack.changeTipsVod(movieItems.get(position).getId());
            }
            if (isChecked) {
                DBManager.getInstance(context).delFavoriteMovie(movieItem.getId());
                fav.setVisibility(View.INVISIBLE);
                if (tempRoot.getCaption().equals("FAVORITE")) {//我的收藏
                    movieItems.clear();
                    movieItems.addAll(addFavMovList());
                    channelAdapter.notifyDataSetChanged();
                }
            } else {
                DBManager.getInstance(context).addFavoriteMovie(movieItem);
                fav.setVisibility(View.VISIBLE);
            }

            // Checked against the size again because a favorites reload can shorten the list. For
            // example, removing the only favorite leaves it empty, and index 0 no longer exists.
            if (changeCallBack != null && movieItems != null && position < movieItems.size()) {
                changeCallBack.changeTipsVod(movieItems.get(position).getId());
            }
            return true;
        }
    };

    private List<MovieItem> addFavMovList() {
        return DBManager.getInstance(context).queryMovies();
    }

    /**
     * Makes the column at position current; list must already be set and the position must be in
     * range. A normal column copies its parsed movies into movieItems. Favorites (id "-1") query
     * the database each time, so they include any added since. The method then creates or notifies
     * the grid adapter, resets the click listener, and moves focus and scrolling to the first
     * movie.
     */
    public void onCheckedChanged(int position) {
        KLog.i("套餐 == " + ((position - BASIC_MOIVE_PAC_ID)));
        tempRoot = list.get(position);
        if (!tempRoot.getId().equals("-1")) {//不是我的收藏
            movieItems.clear();
            movieItems.addAll(tempRoot.getMovieItems());
        } else {
            movieItems.clear();
            movieItems.addAll(addFavMovList());

        }

        // The empty-state text shows only when the chosen column has no movies.
        if (movieItems.isEmpty() || movieItems.size() == 0) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
        }
        // The grid adapter is created once per view, over the movieItems field. Later calls only
        // notify it, which works because the field is refilled in place.
        if (channelAdapter == null) {
            // The adapter's click handler opens the player with the chosen movie under the extra
            // "movie_item". Its long-press handler works like myOnItemLongClickListener, then
            // always notifies the adapter so the icons it draws are refreshed.
            channelAdapter = new MovieAdapter(context, movieItems, new ClickInterface() {
                @Override
                public void onClick(View view, int position) {
                    gridView.requestFocus();
                    if (changeCallBack != null && movieItems != null && movieItems.size() != 0) {
                        changeCallBack.changeTipsVod(movieItems.get(position).getId());
                    }
                    intent = new Intent();
                    intent.setClass(context, VodPlayActivity.class);
                    intent.putExtra("movie_item", movieItems.get(position));
                    context.startActivity(intent);
                }

                @Override
                public void onLongClick(View view, int position) {
                    // Taken before the toggle, so the item added or removed is the one that was
                    // pressed, even if a favorites reload then changes the list.
                    MovieItem movieItem = movieItems.get(position);
                    boolean isChecked = DBManager.getInstance(context).isFavoriteMoive(movieItem.getId());
                    ImageView fav = (ImageView) view.findViewById(R.id.fav);

                    if (changeCallBack != null && movieItems != null && movieItems.size() != 0) {
                        changeCallBack.changeTipsVod(movieItems.get(position).getId());
                    }
                    if (isChecked) {
                        DBManager.getInstance(context).delFavoriteMovie(movieItem.getId());
                        fav.setVisibility(View.INVISIBLE);
                        if (tempRoot.getCaption().equals("FAVORITE")) {//我的收藏
                            movieItems.clear();
                            movieItems.addAll(addFavMovList());
                            channelAdapter.notifyDataSetChanged();
                        }
                    } else {
                        DBManager.getInstance(context).addFavoriteMovie(movieItem);
                        fav.setVisibility(View.VISIBLE);
                    }

                    if (changeCallBack != null && movieItems != null && position < movieItems.size()) {
                        changeCallBack.changeTipsVod(movieItems.get(position).getId());
                    }
                    channelAdapter.notifyDataSetChanged();
                }
            });

            gridView.setAdapter(channelAdapter);
        } else {
            channelAdapter.notifyDataSetChanged();
        }
        // Set again on every column change. It reads movieItems at click time, so it opens
        // whatever movie is showing at that position now.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (changeCallBack != null && movieItems != null && movieItems.size() != 0) {
                    changeCallBack.changeTipsVod(movieItems.get(position).getId());
                }
                intent = new Intent();
                intent.setClass(context, VodPlayActivity.class);
                intent.putExtra("movie_item", movieItems.get(position));
                context.startActivity(intent);
            }
        });
        // Clearing focus and requesting it again puts focus on the grid after each column change.
        // setSelection and the scroll bring item 0 back to the top.
        gridView.clearFocus();
        gridView.requestFocusFromTouch();
        gridView.requestFocus();
        gridView.setSelection(0);
        gridView.smoothScrollToPositionFromTop(0, 0);

        // Set the NextFocus Item ID
        gridView.setNextFocusLeftId(flaglist.getId());
    }


}
