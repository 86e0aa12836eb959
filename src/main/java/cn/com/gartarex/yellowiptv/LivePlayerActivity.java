/*
 * Plays a live stream in a VLCPlayer view and lets the user change channel by touch, remote keys
 * or a sliding popup. onCreate binds the views, then initData picks the category and item from the
 * launching intent, starts playback through play() and builds the popup, whose RadioGroup lists
 * the categories of the "live" column map and whose ListView shows the checked category's items.
 * Each play request goes through play(), which posts PLAY_VIDEO to myHandler; the handler restarts
 * the player and, for a category captioned "POPCORN", first asks for a code. The fields tempRoot,
 * tempPacPos, tempChaSel and streamItems hold the current category, its position and the selected
 * item, and the key, touch and dismiss handlers read and move them. Callbacks in mCallBack toggle
 * isPlaying and drive the buffering indicator through delayed handler messages.
 */
package cn.com.gartarex.yellowiptv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.gartarex.common.utils.ToastTools;
import cn.com.gartarex.common.utils.Tools;
import cn.com.gartarex.yellowiptv.adapter.ProgramChannelAdapter;
import cn.com.gartarex.yellowiptv.data.IPFoxConstant;
import cn.com.gartarex.yellowiptv.entity.ColumnRoot;
import cn.com.gartarex.yellowiptv.entity.StreamItem;
import cn.com.gartarex.yellowiptv.player.VLCPlayer;
import cn.com.gartarex.yellowiptv.player.VLCplyStaBack;
import cn.com.gartarex.yellowiptv.sql.DBManager;

import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：直播播放器
 */
public class LivePlayerActivity extends Activity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Built in initData and fed from onTouchEvent; its listener turns vertical drags at the screen
	 * edges into volume or brightness changes and a tap into the popup.
	 */
	private GestureDetector mGestureDetector;
	private AudioManager mAudioManager;
	private View mVolumeBrightnessLayout;
	private ImageView mOperationBg;
	private ImageView mOperationPercent;
	private int mMaxVolume;
	/**
	 * -1 means no brightness drag is in progress; the first slide event reads the window's value
	 * as the baseline, and endGesture sets it back to -1.
	 */
	private float mBrightness = -1f;

	/**
	 * Milliseconds a channel caption stays visible; typed digits start playback after two thirds
	 * of it (2000 ms).
	 */
	private static final int NUM_SHOW_TIME = 3000;

	private final int PROGRESS_CHANGED = 0;
	private final int HIDE_CONTROL = 1;
	private final int HIDE_CHANNEL_NUM = 10;
	private final int PLAY_VIDEO = 5;
	private final int BUFFERING_SHOW = 13;
	private final int BUFFERING_HIDE = 14;
	private final int SET_DISMISS = 15;
	private final int SET_PROGRAM_DISMISS = 16;
	/**
	 * Each category's radio button gets this plus its index as its id, so category 3 gets id 35;
	 * onCheckedChanged subtracts it and showPopup adds it back.
	 */
	public final int BASIC_CHANNEL_PAC_ID = 32;
	private final int NUM_PLAY = 17;
	private LinearLayout progressBar;
	private TextView channelNum;// 频道号

	private VLCPlayer vlcPlayer;

	/**
	 * URL last handed to the player; play() compares against it to resume instead of reopening,
	 * end() reopens it, and onDestroy resets it.
	 */
	private String tempUrl = "";// 临时播放地址
	/**
	 * Set true on each PLAY_VIDEO so the first digit pressed afterwards clears the caption and
	 * starts a new number instead of appending to the channel name.
	 */
	private boolean isEnterFirst = true;
	private boolean isFirstGetFocus = true;
	/**
	 * Reset by playUrl and set by the first playing() callback; buffering() only shows the
	 * indicator while it is true.
	 */
	private boolean isPlaying = false;
	/**
	 * -1 means no volume drag is in progress; onVolumeSlide reads the stream volume as the
	 * baseline the first time.
	 */
	private int mVolume = -1;

	private PopupWindow popupWindow;// 弹出菜单
	private RadioGroup group;
	/**
	 * Replaced in initData by the application's "live" list; the index into this list is the
	 * category position used by the radio ids, tempPacPos and tempPacCheckPos.
	 */
	private List<ColumnRoot> columnRoots = new ArrayList<>();
	private int tempChaSel = 0;// 临时选中频道位置
	private ProgramChannelAdapter adapter;
	private ListView listView;
	private ColumnRoot tempRoot;// 当前封装类
	/**
	 * Backs the adapter, so it is cleared and refilled in place rather than replaced; a new list
	 * object would leave the adapter showing the old one.
	 */
	private List<StreamItem> streamItems = new ArrayList<>();
	/**
	 * When true, the next play in the POPCORN category shows the code dialog. It turns false after
	 * such a request, so switching within that category skips the prompt, and is set true again by
	 * any play elsewhere, a wrong code or a cancel.
	 */
	private boolean isFirstPlayPopcorn = true;
	/**
	 * Category position of what is playing, while tempPacCheckPos is the one checked in the popup;
	 * they differ while the user browses another category without playing from it.
	 */
	private int tempPacPos = 0;
	private int tempPacCheckPos = 0;

	/**
	 * Created on the thread that builds the activity, so every view change and player restart
	 * posted here runs on that thread in message order.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				break;
			case PLAY_VIDEO:
				isEnterFirst = true;
				final StreamItem item = (StreamItem) msg.obj;
				final String url = item.getStreaming_url();
				// arg1 is 100 only when play() saw the POPCORN caption; arg2 carries the category
				// position that playUrl stores in tempPacPos.
				int arg1 = msg.arg1;
				final int i = msg.arg2;
				if (arg1 != 100) {
					playUrl(url, item.getCaption(), i);
					isFirstPlayPopcorn = true;
				} else {
					if (isFirstPlayPopcorn) {
						final EditText text = new EditText(LivePlayerActivity.this);
						text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == AlertDialog.BUTTON_POSITIVE) {
									String code = text.getText().toString().trim();
									// Only a non-empty entry equal to IPFoxConstant.PASSWORD_CODE
									// starts playback; anything else re-arms the prompt and shows
									// an error toast.
									if (code != null && !code.equals("") && code.equals(IPFoxConstant.PASSWORD_CODE)) {
										playUrl(url, item.getCaption(), i);
									} else {
										isFirstPlayPopcorn = true;
										myHandler.sendEmptyMessage(BUFFERING_HIDE);
										ToastTools.showToast(LivePlayerActivity.this,
												getString(R.string.pwd_error));
									}
								} else if (which == AlertDialog.BUTTON_NEGATIVE) {
									Log.i("MichaelLivePlayer", "输入密码取消报错");
									isFirstPlayPopcorn = true;
									dialog.cancel();
								}
							}
						};
						new AlertDialog.Builder(LivePlayerActivity.this).setTitle(R.string.pwd)
								.setIcon(android.R.drawable.ic_dialog_info).setView(text)
								.setPositiveButton(R.string.sure, listener)
								.setNegativeButton(R.string.cancel, listener)
								.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface arg0) {
										// Cancelling the dialog with nothing playing leaves a
										// black screen, so the activity is closed. If an earlier
										// channel is still playing, it keeps running, and the
										// prompt is re-armed for the next entry.
										isFirstPlayPopcorn = true;
										if (!vlcPlayer.isPlaying()) {
											finish();
										}
									}
								}).show();
					} else {
						playUrl(url, item.getCaption(), i);
					}
					// Runs as soon as show() returns, before the user answers; the button and
					// cancel handlers set the flag back to true if no code is accepted.
					isFirstPlayPopcorn = false;
				}
				break;
			case SET_DISMISS:
				mVolumeBrightnessLayout.setVisibility(View.GONE);
				break;
			case HIDE_CHANNEL_NUM:
				channelNum.setText("");
				break;
			case BUFFERING_SHOW:
				progressBar.setVisibility(View.VISIBLE);
				break;
			case BUFFERING_HIDE:
				progressBar.setVisibility(View.GONE);
				break;
			case SET_PROGRAM_DISMISS:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			// arg1 is the zero-based list position computed in onKeyUp; it plays within the
			// current category, so the typed number indexes streamItems.
			case NUM_PLAY:
				int num = msg.arg1;
				play(streamItems.get(num), tempRoot, tempPacPos);
				tempChaSel = num;
				break;
			}
			super.handleMessage(msg);
		};

		// Resets isPlaying so the next playing() callback hides the indicator again, records the
		// category, shows the caption for NUM_SHOW_TIME and reinitialises the player on the new
		// URL with mCallBack.
		private void playUrl(String url, String item, int pacPos) {
			isPlaying = false;
			tempPacPos = pacPos;
			showChannelNumDelay(item);
			myHandler.sendEmptyMessage(BUFFERING_SHOW);
			tempUrl = url;
			if (vlcPlayer != null) {
				vlcPlayer.stop();
			}
			vlcPlayer.initPlayer(LivePlayerActivity.this, mCallBack, Uri.parse(url));
			vlcPlayer.play();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_live);
		initView();
		initPlayer();
		initData();
	}

	/**
	 * The category defaults to the first entry, and the loop keeps the last one whose id matches
	 * the extra; with no match tempPacPos stays 0. For example, category "5" at index 3 gives
	 * tempPacPos 3 and radio id 35.
	 */
	private void initData() {
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mGestureDetector = new GestureDetector(this, new MyGestureListener());
		Intent intent = getIntent();
		if (intent != null) {
			String categoryId = intent.getStringExtra("tv_category_id");
			StreamItem item = (StreamItem) getIntent().getSerializableExtra("stream_item");

			columnRoots = IPFoxApplication.getInstance().columnMap.get("live");

			tempRoot = columnRoots.get(0);
			for (int i = 0; i < columnRoots.size(); i++) {
				if (columnRoots.get(i).getId().equals(categoryId)) {
					tempRoot = columnRoots.get(i);
					tempPacPos = i;
				}
			}
			// This local list only finds tempChaSel; the field streamItems is filled later, when
			// initPopupWindow checks a radio button and onCheckedChanged runs.
			List<StreamItem> streamItems = tempRoot.getList();
			for (int i = 0; i < streamItems.size(); i++) {
				if (streamItems.get(i).getId().equals(item.getId())) {
					tempChaSel = i;
				}
			}
			// Playback is requested before the popup exists; the handler processes the message on
			// a later turn.
			play(item, tempRoot, tempPacPos);
			initPopupWindow();
		} else {
			finish();
			ToastTools.showToast(this, "Data error!");
		}
	}

	/**
	 * A new URL goes through PLAY_VIDEO, with arg1 100 for the POPCORN caption and arg2 the
	 * category position. The same URL only pauses and plays the current stream and clears the
	 * caption.
	 */
	private void play(StreamItem item, ColumnRoot tempRoot, int i) {
		if (!item.getStreaming_url().equals(tempUrl)) {
			Message msg = new Message();
			msg.what = PLAY_VIDEO;
			msg.obj = item;
			if (tempRoot.getCaption().equals("POPCORN")) {
				msg.arg1 = 100;
			}
			msg.arg2 = i;
			myHandler.sendMessage(msg);
		} else {
			vlcPlayer.pause();
			vlcPlayer.play();
			myHandler.sendEmptyMessage(HIDE_CHANNEL_NUM);
		}
	}

	private void initView() {
		channelNum = (TextView) findViewById(R.id.channel_num);
		progressBar = (LinearLayout) findViewById(R.id.loading);
		mVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
		mOperationBg = (ImageView) findViewById(R.id.operation_bg);
		mOperationPercent = (ImageView) findViewById(R.id.operation_percent);
	}

	private void initPlayer() {
		// The player is a view in the layout, so it exists as soon as the content view is set.
		vlcPlayer = (VLCPlayer) findViewById(R.id.live_player);
	}

	/**
	 * 初始化侧滑菜单
	 */
	protected void initPopupWindow() {

		// 得到弹出窗体的布局
		View popupWindow_view = getLayoutInflater().inflate(R.layout.popupwindow, null, false);
		// Focusable, so the popup takes key events while shown; full height and content width,
		// placed at the left by showPopup.
		popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		// 空白背景
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		group = (RadioGroup) popupWindow_view.findViewById(R.id.pac_content);
		listView = (ListView) popupWindow_view.findViewById(R.id.chn_list);

		// Pointing up and down focus at the list itself keeps D-pad focus inside it at either end.
		listView.setNextFocusDownId(R.id.chn_list);
		listView.setNextFocusUpId(R.id.chn_list);

		// 左面套餐
		for (int i = 0; i < columnRoots.size(); i++) {
			RadioButton radio = (RadioButton) LayoutInflater.from(this).inflate(R.layout.package_item_pop, group,
					false);
			ColumnRoot currentRoot = columnRoots.get(i);
			radio.setText(currentRoot.getCaption());
			radio.setId(BASIC_CHANNEL_PAC_ID + i);
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(Tools.dip2px(this, 3f), Tools.dip2px(this, 3f), Tools.dip2px(this, 3f), 0);
			group.addView(radio, layoutParams);
		}

		// Set before the radio is checked below, so that check fires onCheckedChanged, which fills
		// streamItems and creates the adapter; in the other order the list and adapter would not
		// be created.
		group.setOnCheckedChangeListener(this);

		// With tempPacPos 2 this checks id 34.
		int id = BASIC_CHANNEL_PAC_ID;
		if (tempRoot != null) {
			id += tempPacPos;
		}
		((RadioButton) (group.findViewById(id))).setChecked(true);
		// If the user browsed another category and closed the popup without playing from it, the
		// playing category's items are loaded back so up/down and digit keys act on it.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (tempPacPos != tempPacCheckPos) {
					tempRoot = columnRoots.get(tempPacPos);
					// A category with id "-1" takes its items from DBManager.queryStreams instead
					// of its own list.
					if (!tempRoot.getId().equals("-1")) {
						streamItems.clear();
						streamItems.addAll(tempRoot.getList());
					} else {
						streamItems.clear();
						streamItems.addAll(addFavList());
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		KLog.i("套餐 == " + (checkedId - BASIC_CHANNEL_PAC_ID));
		int i = checkedId - BASIC_CHANNEL_PAC_ID;
		tempPacCheckPos = i;
		tempRoot = columnRoots.get(i);
		if (!tempRoot.getId().equals("-1")) {
			streamItems.clear();
			streamItems.addAll(tempRoot.getList());
		} else {
			streamItems.clear();
			streamItems.addAll(addFavList());
		}
		if (adapter == null) {
			adapter = new ProgramChannelAdapter(this, streamItems);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Plays with the browsed category's position, so once playUrl runs, tempPacPos
					// follows it and the dismiss listener keeps that list.
					play(streamItems.get(position), tempRoot, tempPacCheckPos);
					tempChaSel = position;
				}
			});
		} else {
			adapter.notifyDataSetChanged();
		}
		group.clearFocus();
		listView.clearFocus();
		listView.requestFocus();
		listView.requestFocusFromTouch();
		listView.setSelection(0);
		listView.setNextFocusLeftId(checkedId);
	}

	private List<StreamItem> addFavList() {
		List<StreamItem> items = DBManager.getInstance(this).queryStreams();
		return items;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the detector does not consume the event, ACTION_UP ends a volume or brightness
		// drag; onScroll returns the default result, so scrolls fall through to here.
		boolean result = mGestureDetector.onTouchEvent(event);
		if (!result) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				endGesture();
				break;
			}
			result = super.onTouchEvent(event);
		}
		return result;
	}

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// e1 is the down event, so each call measures the whole drag from its start; upward
			// movement gives a positive fraction, e.g. 540 px up on a 1080 px screen gives 0.5.
			float mOldX = e1.getX(), mOldY = e1.getY();
			int y = (int) e2.getRawY();
			Display disp = getWindowManager().getDefaultDisplay();
			int windowWidth = disp.getWidth();
			int windowHeight = disp.getHeight();

			// Only drags that start in the outer fifths act, e.g. on a 1920 px width x above 1536
			// or below 384; the middle does nothing.
			if (mOldX > windowWidth * 4.0 / 5.0)// 右边滑动
				onVolumeSlide((mOldY - y) / windowHeight);
			else if (mOldX < windowWidth / 5.0)// 左边滑动
				onBrightnessSlide((mOldY - y) / windowHeight);

			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (popupWindow != null && !popupWindow.isShowing()) {
				showPopup();
			}
			return true;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume, which restarts the player only when it is not already playing.
		vlcPlayer.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (vlcPlayer != null && !vlcPlayer.isPlaying()) {
			vlcPlayer.play();
		}
	}

	@Override
	protected void onDestroy() {
		// The player is released and pending messages of these codes dropped, so delayed
		// buffering, dismiss or play messages do not reach the player after destroy.
		if (vlcPlayer != null) {
			vlcPlayer.destroy();
		}
		myHandler.removeMessages(PROGRESS_CHANGED);
		myHandler.removeMessages(HIDE_CONTROL);
		myHandler.removeMessages(BUFFERING_HIDE);
		myHandler.removeMessages(BUFFERING_SHOW);
		myHandler.removeMessages(SET_DISMISS);
		myHandler.removeMessages(SET_PROGRAM_DISMISS);
		myHandler.removeMessages(NUM_PLAY);
		myHandler.removeMessages(PLAY_VIDEO);
		tempUrl = "";
		finish();
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				onBackPressed();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			if (popupWindow != null && !popupWindow.isShowing()) {
				showPopup();
			}
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (popupWindow != null && !popupWindow.isShowing()) {
				showPopup();
			}
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// The list wraps: with 10 items, down from position 9 goes to 0 and up from 0 goes to
			// 9.
			if (tempChaSel == streamItems.size() - 1) {
				tempChaSel = 0;
			} else {
				tempChaSel += 1;
			}
			play(streamItems.get(tempChaSel), tempRoot, tempPacPos);
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			if (tempChaSel == 0) {
				tempChaSel = streamItems.size() - 1;
			} else {
				tempChaSel -= 1;
			}
			play(streamItems.get(tempChaSel), tempRoot, tempPacPos);
			result = true;
		} else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			// Each digit cancels the pending NUM_PLAY, so playback waits until 2000 ms pass with
			// no new digit.
			try {
				myHandler.removeMessages(NUM_PLAY);
				int num = 0;
				KLog.i("isEnterFirst == " + isEnterFirst);
				if (isEnterFirst) {
					isEnterFirst = false;
					channelNum.setText("");
				}
				if (channelNum.getText().length() < 3) {
					channelNum.append((keyCode - KeyEvent.KEYCODE_0) + "");
				}
				// A digit beyond the third is not shown, and the shown number still plays.
				num = Integer.parseInt(channelNum.getText().toString());
				// The number is clamped to the list size and made zero-based; 0 stays 0. With 30
				// items, typing 4 then 2 gives 42, clamped to 30, position 29.
				if (num > streamItems.size()) {
					num = streamItems.size();
				}

				// 频道号从1开始，转换为列表位置
				if (num != 0) {
					num -= 1;
				}
				Message message = new Message();
				message.what = NUM_PLAY;
				message.arg1 = num;
				myHandler.sendMessageDelayed(message, NUM_SHOW_TIME * 2 / 3);
			} catch (Exception e) {
			}
		}
		return result;
	}

	/** 3秒后隐藏频道号 **/
	private void hideChannelNumDelay() {
		myHandler.sendEmptyMessageDelayed(HIDE_CHANNEL_NUM, NUM_SHOW_TIME);
	}

	/** 显示频道号 **/
	private void showChannelNumDelay(String name) {
		// Dropping the pending hide gives each new caption the full NUM_SHOW_TIME.
		myHandler.removeMessages(HIDE_CHANNEL_NUM);
		channelNum.setText(name);
		hideChannelNumDelay();
	}

	/**
	 * Clearing both baselines makes the next drag read the current values again; the overlay hides
	 * 500 ms later, and removing first leaves one pending hide.
	 */
	private void endGesture() {
		mVolume = -1;
		mBrightness = -1f;
		myHandler.removeMessages(SET_DISMISS);
		myHandler.sendEmptyMessageDelayed(SET_DISMISS, 500);
	}

	private void onVolumeSlide(float percent) {
		if (mVolume == -1) {
			mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (mVolume < 0)
				mVolume = 0;
			mOperationBg.setImageResource(R.drawable.video_volumn_bg);
			mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		}

		// The change is relative to the drag's start, not the previous event: max 15, start 5 and
		// a 0.4 drag give 6 + 5 = 11, clamped to 0..max.
		int index = (int) (percent * mMaxVolume) + mVolume;
		if (index > mMaxVolume) {
			index = mMaxVolume;
		} else if (index < 0) {
			index = 0;
		}

		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

		ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
		// The bar scales with the volume: a 200 px full bar at 11 of 15 gives 146 px.
		lp.width = findViewById(R.id.operation_full).getLayoutParams().width * index / mMaxVolume;
		mOperationPercent.setLayoutParams(lp);
	}

	private void onBrightnessSlide(float percent) {
		if (mBrightness < 0) {
			// The window's default brightness is negative, meaning no override, so a baseline of
			// 0.5 is used instead.
			mBrightness = getWindow().getAttributes().screenBrightness;
			if (mBrightness <= 0.00f)
				mBrightness = 0.50f;
			if (mBrightness < 0.01f)
				mBrightness = 0.01f;

			mOperationBg.setImageResource(R.drawable.video_brightness_bg);
			mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		}
		WindowManager.LayoutParams lpa = getWindow().getAttributes();
		// Starting from 0.5, a 0.3 drag gives 0.8, clamped to 0.01..1.0; only this window's
		// brightness changes, and the bar becomes 0.8 of the full width.
		lpa.screenBrightness = mBrightness + percent;
		if (lpa.screenBrightness > 1.0f) {
			lpa.screenBrightness = 1.0f;
		} else if (lpa.screenBrightness < 0.01f) {
			lpa.screenBrightness = 0.01f;
		}
		getWindow().setAttributes(lpa);

		ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
		lp.width = (int) (findViewById(R.id.operation_full).getLayoutParams().width * lpa.screenBrightness);
		mOperationPercent.setLayoutParams(lp);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		KLog.i("onWindowFocusChanged");
		// On first focus the popup is shown briefly and closed after one second; the flag is
		// cleared only once it has been shown.
		if (hasFocus && isFirstGetFocus) {
			if (popupWindow != null && !popupWindow.isShowing()) {
				showPopup();
				myHandler.sendEmptyMessageDelayed(SET_PROGRAM_DISMISS, 1000);
				isFirstGetFocus = false;
			}
		}
	}

	private void showPopup() {
		((RadioButton) (group.findViewById(tempPacPos + BASIC_CHANNEL_PAC_ID))).setChecked(true);
		group.clearFocus();
		popupWindow.showAtLocation(vlcPlayer, Gravity.LEFT, 0, 0);
		listView.clearFocus();
		listView.requestFocus();
		// Scrolls so the selected channel's row sits 400 px from the top of the list.
		listView.setSelectionFromTop(tempChaSel, 400);
	}

	/**
	 * Player events drive the indicator: buffering while playing shows it and pushes its hide one
	 * second out, so repeated buffering keeps it visible until events stop for a second. When a
	 * stream ends, end() reopens tempUrl with this same callback, restarting it.
	 */
	VLCplyStaBack mCallBack = new VLCplyStaBack() {

		@Override
		public void playing(long time) {
			if (!isPlaying) {
				isPlaying = true;
				myHandler.sendEmptyMessageDelayed(BUFFERING_HIDE, 1000);
			}
		}

		@Override
		public void error() {
			isPlaying = false;
			if (!isPlaying) {
				myHandler.sendEmptyMessageDelayed(BUFFERING_HIDE, 1000);
			}
			Toast toast = Toast.makeText(LivePlayerActivity.this, R.string.notplay, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		@Override
		public void stopped() {
			Log.i("Michael", "stopped");
			isPlaying = false;
		}

		@Override
		public void buffering(int buff) {
			if (isPlaying) {
				myHandler.sendEmptyMessage(BUFFERING_SHOW);
				myHandler.removeMessages(BUFFERING_HIDE);
				myHandler.sendEmptyMessageDelayed(BUFFERING_HIDE, 1000);
			}
		}

		@Override
		public void pause() {
			isPlaying = false;
		}

		@Override
		public void end() {
			isPlaying = false;
			vlcPlayer.initPlayer(LivePlayerActivity.this, this, Uri.parse(tempUrl));
			vlcPlayer.play();
		}

	};

}
