/*
 * Shows the home screen: a CircleMenuLayout filled with six parallel text and icon entries, whose
 * click position decides where to go. Positions that open GuideActivity first store a keyword in
 * the static IPFoxConstant.HOME_CLICK, which GuideActivity reads in onCreate to pick its starting
 * tab; the settings entry opens the system settings screen instead. The background comes from the
 * drawable id in SharedKit and is reloaded when the background broadcast arrives, with the
 * receiver registered in onCreate and removed in onDestroy.
 */
package cn.com.gartarex.yellowiptv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.gartarex.common.utils.BitmapTools;
import cn.com.gartarex.common.utils.view.FragmentTabBar;
import cn.com.gartarex.yellowiptv.data.IPFoxConstant;
import cn.com.gartarex.yellowiptv.data.SharedKit;
import cn.com.gartarex.yellowiptv.view.CircleMenuLayout;

import com.socks.library.KLog;

public class HomeViewActivity extends Activity {

	/**
	 * Labels and icons are parallel arrays: index i of each forms menu item i, and that index is
	 * the pos passed to itemClick.
	 */
	private String[] mItemTexts;
	private int[] mItemImgs;
	private String home_live,home_movies,home_setting,home_app,home_tv_plus,home_about;
	
	public static FragmentTabBar tabBar;
	
	public RelativeLayout layout;
	private CircleMenuLayout mCircleMenuLayout;
	
	private BroadcastReceiver receiver;
	private Context context;
	public FrameLayout layout2;
	public Intent intentfl;
	
	/**
	 * Request code used for every activity started for a result from the menu.
	 */
	private final int GUIDE_CODE=1002;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homeview2);
		IPFoxApplication.getInstance().addActivity(this);
		initView();
		// The background goes on this frame layout, the same view the broadcast receiver updates.
		layout2=(FrameLayout) findViewById(R.id.fl_bg);
		layout2.setBackgroundDrawable(BitmapTools.getBitMap(getResources(), SharedKit.getBackground(this)));
		
		//直接跳转TV Plus
		intentfl = getJumpIntent();
		registerBG();
	}

	/**
	 * Returns the fixed package's launch intent, or null when it has none; both return paths yield
	 * the same value.
	 */
	public Intent getJumpIntent() {
		PackageManager packageManager = getPackageManager();    
		Intent intentfml = new Intent(); 
		try {
			intentfml =packageManager.getLaunchIntentForPackage("com.elinkway.tvlive2"); 
		} catch (Exception e) {
			return intentfml;
		}
		return intentfml;
	}
	
	
	/**
	 * Draws only the text onto a transparent bitmap sized like the decoded resource; the
	 * resource's pixels are not copied. The text starts at half the width with its baseline 15 px
	 * above the bottom, e.g. x 100 and y 85 for a 200 by 100 image, in white bold at size 40.
	 */
	private void RightDrawText(ImageView iv_id, int image_id, String txt_id){
		Bitmap bmp  = BitmapFactory.decodeResource(getResources(), image_id);
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		//按照原始bitmap创建新的bitmap并且设置自定义大小
		Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(newb);
		canvasTemp.drawColor(Color.TRANSPARENT);
		Paint p = new Paint();
		String familyName = "宋体";
		Typeface font = Typeface.create(familyName,Typeface.BOLD);
		p.setColor(Color.WHITE);
		p.setTypeface(font);
		p.setTextSize(40);
		canvasTemp.drawText(txt_id, width/2, height-15, p);
		canvasTemp.save(Canvas.ALL_SAVE_FLAG);
		iv_id.setImageBitmap(newb);
		canvasTemp.restore();
	}
	
	/**
	 * Same as RightDrawText except the text starts at a tenth of the width, x 20 for a
	 * 200-pixel-wide image.
	 */
	private void DrawText(ImageView iv_id, int image_id, String txt_id){
		Bitmap bmp  = BitmapFactory.decodeResource(getResources(), image_id);
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		//按照原始bitmap创建新的bitmap并且设置自定义大小
		Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(newb);
		canvasTemp.drawColor(Color.TRANSPARENT);
		Paint p = new Paint();
		String familyName = "宋体";
		Typeface font = Typeface.create(familyName,Typeface.BOLD);
		p.setColor(Color.WHITE);
		p.setTypeface(font);
		p.setTextSize(40);
		canvasTemp.drawText(txt_id, width/10, height-15, p);
		canvasTemp.save(Canvas.ALL_SAVE_FLAG);
		iv_id.setImageBitmap(newb);
		canvasTemp.restore();
	}
	
	public void initView() {
		//第一步添加文字
		mItemTexts = new String[] {
				getString(R.string.live),
				getString(R.string.movies),
				getString(R.string.setting),
				getString(R.string.app),
				getString(R.string.tv_plus),
				getString(R.string.about)
		};
		//第二步添加图片
		mItemImgs = new int[] { 
				R.drawable.home_live, R.drawable.home_movies,
				R.drawable.home_setting,R.drawable.home_app,
				R.drawable.home_tv_plus,R.drawable.home_about
		};
		mCircleMenuLayout = (CircleMenuLayout) findViewById(R.id.id_menulayout);
		//第三步本地传入
		mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, mItemTexts);
		
		//第四步 监听传入
		mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener()
		{
			
			@Override
			public void itemClick(View view, int pos)
			{
				// Positions 0 live, 1 movies, 3 app and 4 tv_plus all open GuideActivity with a
				// different HOME_CLICK; the keyword must be set before startActivityForResult
				// because GuideActivity reads it in onCreate.
				switch (pos) {

				case 0:
					IPFoxConstant.HOME_CLICK ="live";
					Intent intent2 = new Intent(HomeViewActivity.this, GuideActivity.class);
					startActivityForResult(intent2, GUIDE_CODE);		
					break;
				case 1://影视库
					IPFoxConstant.HOME_CLICK ="movies";
					Intent intent = new Intent(HomeViewActivity.this,GuideActivity.class);
					startActivityForResult(intent, GUIDE_CODE);	
					break;
				case 2://设置项
					// Opens the system settings screen and leaves HOME_CLICK unchanged.
					Intent intent3 = new Intent("android.settings.SETTINGS"); 
					startActivity(intent3);
					break;
				case 3://应用
					IPFoxConstant.HOME_CLICK ="app";
					Intent intent4 = new Intent(HomeViewActivity.this, GuideActivity.class);
					startActivityForResult(intent4, GUIDE_CODE);	
					break;
				case 4://TV Plus
					IPFoxConstant.HOME_CLICK ="tv_plus";
					Intent intent5 = new Intent(HomeViewActivity.this, GuideActivity.class);
					startActivityForResult(intent5, GUIDE_CODE);	
					
					break;
				case 5://关于
					// Sets HOME_CLICK but starts AboutActivity, not GuideActivity.
					IPFoxConstant.HOME_CLICK ="about";
					Intent intent6 = new Intent(HomeViewActivity.this, AboutActivity.class);
					startActivityForResult(intent6, GUIDE_CODE);		
					break;
				}
			}

			@Override
			public void itemCenterClick(View view)
			{
			}
		});
		
		// A throwaway WebView is created only to read the default user agent string for the log
		// and is destroyed right away.
		WebView mWebView = new WebView(HomeViewActivity.this);
		String mUserAgent = mWebView.getSettings().getUserAgentString();
		mWebView.destroy();
		
		Log.i("UaProbe","mUserAgent=="+mUserAgent);
		
	}

	private void registerBG() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.forcetech.android.BG");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A failed reload is logged and the previous background stays.
				if (intent.getAction().equals("com.forcetech.android.BG")) {
					try {
						layout2.setBackgroundDrawable(BitmapTools.getBitMap(
						getResources(),
						SharedKit.getBackground(HomeViewActivity.this)));
					} catch (Exception e) {
						KLog.e(e.getMessage());
					}
				}
			}
		};
		registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The receiver is removed before the activity leaves the application's list and finishes.
		unregisterReceiver(receiver);
		IPFoxApplication.getInstance().finishActivity(this);
		super.onDestroy();
	}
}
