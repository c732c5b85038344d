/*
 * Rotates banner ads from three sources, an in-house WebView banner and two SDK ad views, inside
 * one RelativeLayout pinned to a chosen screen corner. The constructor sizes and positions the
 * shared layout params. startAd starts a Timer: until a network is up, its ticks call initAdViews,
 * which parses ORDER.DEFAULT and creates each view on the UI thread; after that, ticks call
 * showAdView to pick the next slot. Each source's "received" callback sets its slot's mLeftCount
 * to 2 and each showing spends one, so a slot is shown only after a successful load, at most twice
 * per load. mAdViews, mLeftCount and the ORDER indexes are shared between the timer thread and
 * UI-thread callbacks.
 */
package com.cymefen.pool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adchina.android.ads.AdEngine;
import com.adchina.android.ads.AdManager;
import com.vpon.adon.android.AdListener;
import com.vpon.adon.android.AdOnPlatform;
import com.vpon.adon.android.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class LuckyStar {
	public static final int LEFT_TOP 	 = 0;
	public static final int LEFT_BOTTOM  = 1;
	public static final int RIGHT_TOP    = 2;
	public static final int RIGHT_BOTTOM = 3;

	private Activity mActivity;
	private RelativeLayout mLayout;

	/**
	 * View picked by the last showAdView(int); the UI-thread runnable reads it later, so it must
	 * be set before that runnable is posted.
	 */
	private View mCurrentAd;
	private HouseAdListener mHouseListener;
	private AdListener mVponListener;

	private boolean mIsInit    = false;	//初始化标记
	private int     mAdW       = 320;	//AdView宽度
	private int     mAdH       = 48;	//AdView高度
	/**
	 * Multiplied by 500 to get milliseconds in both startAd and showAdView; it is also the default
	 * HouseAd refresh period in seconds when the config gives none.
	 */
	private int 	mInterval  = 40;	//默认刷新频率
	private int 	mPosition  = 0; 	//默认左上角
	private int 	mScreenW;			//屏幕宽度
	private int 	mScreenH;			//屏幕高度
	private boolean mLandscape = false; //横竖屏

	// 广告控件
	private HouseAd mHouseAd  = null;
	private AdView  mVponAd = null;
	private com.adchina.android.ads.views.AdView mAdchinaAd = null;
	private com.adchina.android.ads.AdListener mAdchinaListener = null;

	private RelativeLayout.LayoutParams mParams; //按照 mAdW mAdH left top right bottom

	private Timer mTimer = null;
	private int[] mLeftCount; //剩余展示次数
	/**
	 * Indexed by the ORDER slot values; a slot stays null until its source has been created on the
	 * UI thread, and every loop over it skips nulls.
	 */
	private View[] mAdViews;
	private TimerTask mTimerTask;
	/**
	 * Slot shown last; the rotation search starts one slot past it.
	 */
	private int mCurrentShow = 0;
	private long mLastTime = 0;

	public LuckyStar(Activity activity, int position, boolean isLandscape, RelativeLayout layout) {
		mActivity = activity;
		mLeftCount = new int[ORDER.COUNT];
		mAdViews = new View[ORDER.COUNT];

		for (int i = 0; i < ORDER.COUNT; ++i) {
			mLeftCount[i] = 0;
			mAdViews[i] = null;
		}

		// Any value outside 0..3 falls back to RIGHT_BOTTOM.
		if (position >= LEFT_TOP && position <= RIGHT_BOTTOM) {
			mPosition = position;
		} else {
			mPosition = RIGHT_BOTTOM; //默认右下角
		}
		
		mScreenW = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		mScreenH = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		
		// With no caller layout, a transparent RelativeLayout is laid over the whole window with
		// addContentView, so the banner floats above the activity's own content.
		if (layout != null) {
			mLayout = layout;
		} else {
			mLayout = new RelativeLayout(mActivity);
			mLayout.setEnabled(false);

			mLayout.setBackgroundColor(Color.TRANSPARENT);
			mActivity.addContentView(mLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}

		mLandscape = isLandscape;
		// Landscape uses the shorter screen side as banner width, e.g. 800x480 gives mAdW 480 and
		// mAdH 72, while 320 wide keeps 48.
		if (mLandscape) {
			mAdW = (mScreenH < mScreenW) ? mScreenH : mScreenW;
			if (mAdW >= 480) {
				mAdH = 72;
			}
			mParams = new RelativeLayout.LayoutParams(mAdW, mAdH);
		}
		else {
			// Portrait fills the width and picks the height from the longer side, e.g. 480x854
			// gives 72 and 320x480 gives 48; mAdW stays 320.
			mAdH = (mScreenH > mScreenW) ? mScreenH : mScreenW;
			if (mAdH >= 800) {
				mAdH = 72;
			} else {
				mAdH = 48;
			}
			mParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, mAdH);
		}

		mParams.setMargins(0, 0, 0 ,0);

		// Both rules of the chosen corner go on the single mParams object that every ad view is
		// added with, so all views overlap in the same spot.
		switch (mPosition) {
		case LEFT_TOP:
			mParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			break;
		case LEFT_BOTTOM:
			mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			break;
		case RIGHT_TOP:
			mParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		case RIGHT_BOTTOM:
			mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		}
	}

	// 设置广告刷新频率
	public void setRefreshInterval(int interval) {
		mInterval = interval;
	}

	// 开始广告
	public void startAd() {
		if (mTimer == null) {
			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Ticks keep trying initAdViews until it finds a network; only then do they
					// switch to rotation.
					if (mIsInit) {
						if (mLastTime == 0) {
							mLastTime = System.currentTimeMillis();
						}

						showAdView();
					} else {
						initAdViews();
					}
				}
			};

			// Period is mInterval*500 ms, but never less than 38000 ms, e.g. the default 40 gives
			// 76*500 = 38000 ms and 80 gives 40000 ms.
			int delta = 500;
			if (mInterval >= 70) {
				delta  = mInterval * 500;
			}
			else {
				delta = 76 * 500;
			}
			// First tick comes after 1000 ms.
			mTimer.schedule(mTimerTask, 1000, delta);
		}
	}

	// 停止广告
	public void stopAd() {
		// Cancelling the Timer also ends mTimerTask; a later startAd builds new ones because
		// mTimer is reset to null.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mHouseAd != null) {
			mHouseAd.mTimer.cancel();
		}
	}

	private void initAdViews() {
		// Without a network nothing is created and mIsInit stays false, so the next tick retries.
		if (!mIsInit && isConnected()) {
			String[] items = ORDER.DEFAULT.split(";");

			for (int i = 0; i < items.length; ++i) {
				String[] item = items[i].split(":");
				initSingleAd(item);
			}
			
			// Set before the posted UI runnables have run, so early rotation ticks may find null
			// slots in mAdViews, which showAdView skips.
			mIsInit = true;
		}
	}

	/**
	 * params[0]: Ad名称
	 * params[1]: Ad展示优先级 0 - n
	 * params[2]: Ad参数
	 * params[...]: 参数
	 */
	private void initSingleAd(final String[] params) {
		// Entries have the form NAME:slot[:param]; a non-numeric slot makes Integer.parseInt throw
		// on the timer thread.
		final String name = params[0];
		final int order   = Integer.parseInt(params[1]);
		
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (name.equalsIgnoreCase("HOUSEAD")) {
					// Each source writes its configured slot into the static ORDER index that its
					// listener and mAdViews use later.
					ORDER.HOUSEAD = order;
					int interval = mInterval;
					// For "HOUSEAD:0:30" the third field, 30, becomes the refresh period in
					// seconds; without it mInterval is used.
					if (params.length > 2) {
						interval = Integer.parseInt(params[2]);
					}
					
					initHouseAd(interval);
				} else if (name.equalsIgnoreCase("VPON")) {
					ORDER.VPON = order;
					initVpon(params[2]);
				} else if (name.equalsIgnoreCase("ADCHINA")) {
					ORDER.ADCHINA = order;
					initAdchina(params[2]);
				}
			}
		};
		
		// Views must be created and added to mLayout on the UI thread, while this method runs on
		// the Timer thread.
		mActivity.runOnUiThread(r);
	}
	
	private void initHouseAd(int interval) {
		mHouseAd  = new HouseAd(mActivity);
		mHouseListener = new HouseAdListener() {
			@Override
			public void onGetAdError(HouseAd view) {
				Log.d("AD","HouseAd:Fail To ReceiveAd");
			}

			@Override
			public void onGetAdFinish(HouseAd view) {
				Log.d("AD","HouseAd:Success To ReceiveAd");
				// Every finished page re-arms the slot for two showings.
				mLeftCount[ORDER.HOUSEAD] = 2; //总是设置
			}

		};

		mHouseAd.setListener(mHouseListener);
		mLayout.addView(mHouseAd, mParams);
		mAdViews[ORDER.HOUSEAD] = mHouseAd;
		// Starts hidden; it becomes visible from its own onGetAdFinish or when the rotation picks
		// it.
		mHouseAd.setVisibility(View.INVISIBLE);
		mHouseAd.setRefreshInterval(interval);
	}
	
	private void initVpon(String appID) {
		if (appID != null) {
			// Sized explicitly to the computed banner width and height instead of taking mParams'
			// fill-parent width.
			mVponAd = new AdView(mActivity, mAdW, mAdH);
			mVponAd.setLicenseKey(appID, AdOnPlatform.CN, true);
			mVponListener = new AdListener() {
				@Override
				public void onFailedToRecevieAd(AdView v) {
					Log.d("AD","Vpon:Fail To ReceiveAd");
				}
				@Override
				public void onRecevieAd(AdView v) {
					Log.d("AD","Vpon:Success To ReceiveAd");
					mLeftCount[ORDER.VPON] = 2;
				}
			};
	
			// Hidden until the rotation selects its slot.
			mVponAd.setVisibility(View.GONE);
			mVponAd.setAdListener(mVponListener);
			mLayout.addView(mVponAd, mParams);
			mAdViews[ORDER.VPON] = mVponAd;
		}
	}
	
	private void initAdchina(String appID) {
		Log.d("AD", "AdChinaAd:Start to init AdChina");
		mAdchinaAd = new com.adchina.android.ads.views.AdView(mActivity, appID, true, true);			
		// The SDK's own refresh period is set from mInterval as it stands at init time; later
		// setRefreshInterval calls do not reach it.
		AdManager.setRefershinterval(mInterval);
		AdManager.setAppName("驾考通");

		mAdchinaListener = new com.adchina.android.ads.AdListener() {

			@Override
			public boolean OnRecvSms(com.adchina.android.ads.views.AdView arg0,
					String arg1) {
				return false;
			}

			@Override
			public void onDisplayFullScreenAd() {
			}

			@Override
			public void onFailedToPlayVideoAd() {
			}

			@Override
			public void onFailedToReceiveAd(com.adchina.android.ads.views.AdView arg0) {
				Log.d("AD", "AdChina: Failed To ReceiveAd");
			}

			@Override
			public void onFailedToReceiveFullScreenAd() {
			}

			@Override
			public void onFailedToReceiveVideoAd() {
			}

			@Override
			public void onFailedToRefreshAd(com.adchina.android.ads.views.AdView arg0) {
			}

			@Override
			public void onPlayVideoAd() {
			}

			@Override
			public void onReceiveAd(com.adchina.android.ads.views.AdView arg0) {
				Log.d("AD", "AdChina:Success To ReceiveAd");
				// A first receive and each later refresh both re-arm the slot with two showings.
				mLeftCount[ORDER.ADCHINA] = 2;
			}

			@Override
			public void onReceiveFullScreenAd() {
			}

			@Override
			public void onReceiveVideoAd() {
			}

			@Override
			public void onRefreshAd(com.adchina.android.ads.views.AdView arg0) {
				Log.d("AD", "AdChina:Success To ReceiveAd");
				mLeftCount[ORDER.ADCHINA] = 2;
			}

			@Override
			public void onEndFullScreenLandpage() {
			}

			@Override
			public void onStartFullScreenLandPage() {
			}
		};

		AdEngine.setAdListener(mAdchinaListener);
		mLayout.addView(mAdchinaAd, mParams);
		mAdchinaAd.setVisibility(View.GONE);
		mAdViews[ORDER.ADCHINA] = mAdchinaAd;
	}

	/**
	 * Static, so slot indexes are shared by every LuckyStar instance; COUNT fixes the array sizes
	 * at 3.
	 */
	private static class ORDER {
		public static final int COUNT = 3; 
		/**
		 * Each ';'-separated entry is one source in NAME:slot:param form, parsed by initAdViews
		 * and initSingleAd.
		 */
		private static final String DEFAULT = "HOUSEAD:0:30;VPON:1:YOUR_VPON_LICENSE_KEY;ADCHINA:2:YOUR_ADCHINA_APP_ID";
		public static int HOUSEAD = 0;
		public static int VPON    = 1;
		public static int ADCHINA = 2;
	}
	
	public void showAdView() {
		// Rotates only while mLastTime plus mInterval*500 is at least
		// SystemClock.elapsedRealtime(); otherwise the tick does nothing.
		if (mLastTime + mInterval * 500 >= SystemClock.elapsedRealtime()) {
			int j;
			// j walks the slots after mCurrentShow and wraps with % COUNT; with COUNT 3 the
			// current slot is tried last at i = 3. E.g. mCurrentShow 0 and counts {0,2,0} show
			// slot 1; if every count is 0 nothing changes.
			for (int i = 1; i < 8; ++i) {
				j = (mCurrentShow + i) % ORDER.COUNT;

				if (mAdViews[j] != null && mLeftCount[j] > 0) {
					showAdView(j);
					return;
				}
			}
		}
	}
	
	public void hideAds() {
		for (int i = 0; i < ORDER.COUNT; ++i) {
			if (mAdViews[i] != null) {
				mAdViews[i].setVisibility(View.GONE);
			}
		}
	}
	
	public void showAds() {
		for (int i = 0; i < ORDER.COUNT; ++i) {
			if (mAdViews[i] != null) {
				mAdViews[i].setVisibility(View.VISIBLE);
			}
		}
	}

	public void showAdView(int index) {
		Log.d("AD","show ad " + index);
		// Spends one showing; the slot is skipped once this reaches 0, until its source reports a
		// new ad.
		mLeftCount[index] = mLeftCount[index] - 1;
		mLastTime = System.currentTimeMillis();
		mCurrentShow = index;
		mCurrentAd = mAdViews[index];

		// Visibility changes run on the UI thread: every ad is hidden first, then only the chosen
		// one is shown and brought to the front, and only while a network is up.
		final Runnable r = new Runnable() {
			@Override
			public void run() {
				hideAds();
				if (isConnected()) {
					mLayout.bringToFront();
					if (mCurrentAd != null) {
						mCurrentAd.setVisibility(View.VISIBLE);
						mCurrentAd.bringToFront();
					}
				}
			}
		};

		mActivity.runOnUiThread(r);
	}

	/**
	 * True if either the Wi-Fi or the mobile network is connected; any other network type counts
	 * as offline.
	 */
	private boolean isConnected() {
		ConnectivityManager cmd = (ConnectivityManager) mActivity
		.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo info_wifi = cmd.getNetworkInfo(ConnectivityManager.TYPE_WIFI);      
        if(info_wifi != null && info_wifi.isConnected()){        	
            return true;
        }
        
        NetworkInfo info_mobile = cmd.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(info_mobile != null && info_mobile.isConnected()){      	
            return true;
        }
        
        return false;
	}

	/**
	 * In-house banner: a WebView that polls a server for HTML from its own Timer and reports the
	 * outcome through HouseAdListener.
	 */
	class HouseAd extends WebView {
		private Activity mContext;
		private HouseAdListener mListener = null;
		private TimerTask mTask;
		/**
		 * Tick counter against mActionTicket: a fetch happens when the counter reaches it, then
		 * the counter restarts at 0. The first tick goes from 1 to 2 and fetches at once; after
		 * that, with 2, every second tick fetches.
		 */
		private int mTicket = 1;
		private int mActionTicket = 2;
		private Timer mTimer  = null;

		public HouseAd(Activity context) {
			super(context);
			mContext = context;
			mTask = new TimerTask() {
				@Override
				public void run() {
					++mTicket;
					if (mTicket >= mActionTicket) {
						mTicket = 0;
						tryGetHouseAd();
					}
				}
			};
			
			initWebView();
		}

		// Ad加载完毕
		private void onGetAdFinish() {
			// Called from the WebViewClient page callback; visibility is posted to the UI thread,
			// and the listener then re-arms this slot in the rotation.
			Runnable r = new Runnable() {
				@Override
				public void run() {
					setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
					setVisibility(View.VISIBLE);
				}
			};

			mContext.runOnUiThread(r);

			if (mListener != null) {
				mListener.onGetAdFinish(this);
			}
		}

		// Ad加载失败
		private void onGetAdError() {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					setVisibility(View.GONE);
				}
			};

			mContext.runOnUiThread(r);

			if (mListener != null) {
				mListener.onGetAdError(this);
			}
		}

		// 初始化WebView
		private void initWebView() {
			// Scripts and file access are off, zoom is off and the scale is fixed at 100, so the
			// page renders as a static banner.
			WebSettings ws = getSettings();
			ws.setAllowFileAccess(false);
			ws.setJavaScriptEnabled(false);
			ws.setSupportZoom(false);
			setInitialScale(100);
			setHorizontalScrollBarEnabled(false);
			setVerticalScrollBarEnabled(false);
			setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					final Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					mActivity.startActivity(intent);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					onGetAdFinish();
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					onGetAdError();
				}
			});
		}

		// 获取广告
		private void tryGetHouseAd() {
			// Runs on the Timer thread, so the blocking HTTP call stays off the UI thread; with no
			// network the tick is skipped.
			if (!isConnected()) {
				return;
			}

			TelephonyManager tel = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tel.getDeviceId();
			String model = Build.BRAND + " " + Build.MODEL;
			String ver   = Build.VERSION.RELEASE;

			String netType = null;
			String extra   = null;
			ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);  
			// Without an active network both fields are sent as "UNKNOWN".
			if (conn != null && conn.getActiveNetworkInfo() != null) {
				netType = conn.getActiveNetworkInfo().getTypeName();
				extra   = conn.getActiveNetworkInfo().getExtraInfo();
			} else {
				netType = "UNKNOWN";
				extra   = "UNKNOWN";
			}

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("pkg", mActivity.getPackageName()));
			params.add(new BasicNameValuePair("imei", imei));
			params.add(new BasicNameValuePair("model", model));
			params.add(new BasicNameValuePair("ver", ver));
			params.add(new BasicNameValuePair("net", netType));
			params.add(new BasicNameValuePair("extra", extra));
			// The view's real size is used once it has been laid out; before that the computed
			// mAdW and mAdH are sent.
			if (getWidth() > 0) {
				params.add(new BasicNameValuePair("w", Integer.toString(getWidth())));
			} else {
				params.add(new BasicNameValuePair("w", Integer.toString(mAdW)));
			}

			if (getHeight() > 0) {
				params.add(new BasicNameValuePair("h", Integer.toString(getHeight())));
			} else {
				params.add(new BasicNameValuePair("h", Integer.toString(mAdH)));
			}

			// Location is optional: lat and lng are added only when a last known fix exists, and
			// any failure (no provider, missing permission) is swallowed so the request still goes
			// out.
			try {
				LocationManager locManager = (LocationManager)mActivity.getSystemService(Context.LOCATION_SERVICE);
				// 查找到服务信息
				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_FINE); // 高精度
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setCostAllowed(true);
				criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗

				String provider = locManager.getBestProvider(criteria, true); // 获取定位源
				Location location = locManager.getLastKnownLocation(provider);
				if (location != null) {
					double lat = location.getLatitude();
					double lng = location.getLongitude();
					params.add(new BasicNameValuePair("lat", Double.toString(lat)));
					params.add(new BasicNameValuePair("lng", Double.toString(lng)));
				}
			} catch (Exception e) {
			}

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(HOUSEAD_URL);
			try {
				httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
				HttpResponse response = httpclient.execute(httppost);
				final String data = EntityUtils.toString(response.getEntity(), "utf-8");
				
				// A body starting with "NONE" means no ad; anything else is HTML loaded with
				// BASE_URL as base so relative links resolve, and the fetch cadence goes back to
				// every second tick.
				if (!data.startsWith("NONE")) {
					Runnable r = new Runnable() {
						@Override
						public void run() {
							clearView();
							loadDataWithBaseURL(BASE_URL, data, "text/html", "utf-8", null);
						}
					};

					mContext.runOnUiThread(r);
					mActionTicket = 2;
				} else {
					String items[] = data.split(":");
					if (items.length > 1) {
						// "NONE:5", for example, sets mActionTicket to 5, so the next fetch waits
						// five ticks; a non-numeric value throws and lands in the catch below.
						mActionTicket = Integer.parseInt(items[1]);
					}

					onGetAdError(); //隐藏webview
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A network or parse failure hides the banner exactly like a "NONE" reply.
				onGetAdError();
			}
		}

		public void setRefreshInterval(int second) {
			try {
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
			} catch (Exception e) {
			}

			mTimer = new Timer();
			// The first tick comes after second*200 ms and then every second*1000 ms, e.g. 30
			// gives 6000 ms, then every 30000 ms, so with the default cadence a fetch happens
			// every 60 s.
			mTimer.schedule(mTask, second * 200, second * 1000);
		}

		public void setListener(HouseAdListener listener) {
			mListener = listener;
		}

		private static final String BASE_URL 		= "http://ads.example:7500/ad/";
		private static final String HOUSEAD_URL     = "http://ads.example:7500/ad/gethousead_new.php";
	};


	/**
	 * Both callbacks run on the thread that delivered the WebViewClient callback or the failed
	 * fetch, not necessarily the UI thread.
	 */
	interface HouseAdListener {
		public void onGetAdFinish(HouseAd view);	// 广告加载完成
		public void onGetAdError(HouseAd view);		// 广告加载失败
	}
}
