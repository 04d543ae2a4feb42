/*
 * Application object that holds app-wide state and helpers. It keeps login data (phone, token,
 * user id, comma-joined user types and a login flag), the service phone, the price unit and a
 * generated UUID in the default SharedPreferences. On creation it stores itself in the static
 * mApp, installs the crash handler and registers the push channel, binding the push account when a
 * token is already stored. loginSet writes the session and binds the account; clearUserSession
 * unbinds and blanks those keys; logout asks the server first, then clears the session and opens
 * LoginActivity. getHttpRequestParams builds request params carrying the token and a device id,
 * which other classes use for their requests.
 */
package com.alvetix.design.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alvetix.design.R;
import com.alvetix.design.activity.LoginActivity;
import com.alvetix.design.entity.SystemInfo;
import com.alvetix.design.entity.UnitPrice;
import com.alvetix.design.entity.User;
import com.alvetix.design.http.HttpRequestParams;
import com.alvetix.design.http.Result;
import com.alvetix.design.http.listener.HttpResponseListener;
import com.alvetix.design.service.CommonService;
import com.alvetix.design.util.enums.UserType;

import java.math.BigDecimal;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class App extends Application {

	private static final String TAG = "Init";

	private static final float HEAP_UTILIZATION = 0.75f;
	/**
	 * 8<<20 is 8,388,608 bytes, and three quarters of that is 6,291,456.
	 */
	private static final int MIN_HEAP_SIZE = (8 << 20) * 3 / 4; // 6M

	/**
	 * Keys into the default SharedPreferences; USER_TYPE holds the user's type numbers joined with
	 * commas.
	 */
	public static final String USER_PHONE = "userPhone";
	public static final String USER_TOKEN = "userToken";
	public static final String USER_ID = "userId";
	public static final String USER_TYPE = "userType";
	public static final String IS_LOGIN = "islogin";
	public static final String SYS_PHONE = "servicePhone";
	public static final String PRICE_BASE_UNIT = "priceBaseUnit";
	/**
	 * Used as the price unit when none is stored or when fetching it fails.
	 */
	public static final BigDecimal PRICE_BASE_UNIT_DEFAULT = BigDecimal.ONE;

	/**
	 * Set by initCloudChannel; pushBindAccount and clearUserSession fetch the service themselves
	 * if it is still null.
	 */
	CloudPushService pushService;

	/**
	 * Assigned at the start of onCreate; setServerPhone writes through it.
	 */
	static App mApp;
	@Override
	public void onCreate() {
		// 程序创建的时候执行
		mApp=this;
		super.onCreate();
		// The crash handler is installed before push setup, so failures during that setup reach
		// it.
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		initCloudChannel(this);
	}

	/**
	 * 初始化云推送通道
	 */
	private void initCloudChannel(Context applicationContext) {
		// The factory is initialised before the service is taken from it; the register callbacks
		// only log.
		PushServiceFactory.init(applicationContext);
		pushService = PushServiceFactory.getCloudPushService();
		pushService.register(applicationContext, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				Log.d(TAG, "init cloudchannel success");
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				Log.d(TAG, "init cloudchannel failed -- errorcode:"
						+ errorCode + " -- errorMessage:" + errorMessage);
			}
		});

		// Binding happens here only when a token survives from an earlier login; loginSet binds
		// after a new login.
		if (StringUtils.isNotBlank(getToken())) {
			pushBindAccount();
		}
	}

	/**
	 * 推送绑定账号
	 */
	public void pushBindAccount() {

		if (pushService == null) {
			pushService = PushServiceFactory.getCloudPushService();
		}
		// The account bound to the push channel is the stored token, read from preferences at the
		// time of the call.
		pushService.bindAccount(getToken(), new CommonCallback() {

			@Override
			public void onSuccess(String response) {
				Log.d(TAG, "init bindAccount success");
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				Log.d(TAG, "init bindAccount failed -- errorcode:" + errorCode
						+ " -- errorMessage:" + errorMessage);
			}
		});
	}

	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		super.onTerminate();
	}

	public void SaveString(String key, String value) {
		SharedPreferences sharedPre = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// commit writes synchronously, and each SaveString call commits on its own.
		sharedPre.edit().putString(key, value).commit();
	}

	public Long getUserid() {
		SharedPreferences read = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		String val = read.getString(USER_ID, "");
		// A blank or missing id yields 0L, and a non-numeric value throws NumberFormatException.
		return StringUtils.isNotBlank(val) ? Long.parseLong(val) : 0L;
	}

	public String getUserPhone() {
		SharedPreferences read = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		return read.getString(USER_PHONE, "");
	}

	public String getToken() {
		SharedPreferences read = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		return read.getString(USER_TOKEN, "");
	}

	public void SaveLogin(boolean login) {
		SharedPreferences sharedPre = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		sharedPre.edit().putBoolean(IS_LOGIN, login).commit();
	}

	public boolean getLogin() {
		SharedPreferences read = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		return read.getBoolean(IS_LOGIN, false);
	}

	public boolean isDriver() {
		SharedPreferences read = PreferenceManager
		.getDefaultSharedPreferences(getApplicationContext());
		// When the key is absent the type defaults to "1". A blank part, as logout stores, is no
		// type; every other comma-separated part must parse as an int or parseInt throws; the
		// result is true if any part is a driver type.
		String[] types = read.getString(USER_TYPE, "1").split(",");
		boolean b = false;
		if (types != null && types.length > 0) {
			
			for (String type : types) {
				
				if(StringUtils.isNotBlank(type) && UserType.isDriver(Integer.parseInt(type))){
					b=true;
				}
			}
		}
		return  b;
	}
	
	public boolean isCarOwner(){
		SharedPreferences read = PreferenceManager
		.getDefaultSharedPreferences(getApplicationContext());
		// Same rules as isDriver: default "1", a blank part is no type, every other part must be an
		// int, and any matching part is enough.
		String[] types = read.getString(USER_TYPE, "1").split(",");
		boolean b = false;
		if (types != null && types.length > 0) {
			
			for (String type : types) {
				
				if(StringUtils.isNotBlank(type) && UserType.isCarOwner(Integer.parseInt(type))){
					b=true;
				}
			}
		}
		return  b;
	}

	public boolean checkThisUser(Long userId) {
		// Only a positive id equal to the stored one matches; a cleared session stores a blank id,
		// which reads as 0 and so never matches.
		if (userId != null && userId > 0 && userId.equals(getUserid())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Shows the userNotDriver toast as a side effect when the check fails.
	 */
	public boolean checkDriver() {
		boolean b = true;
		if (!isDriver()) {
			ShowToast(R.string.userNotDriver);
			b = false;
		}
		return b;
	}
	
	public boolean checkCarOwner() {
		boolean b = true;
		if (!isCarOwner()) {
			ShowToast(R.string.userNotCarOwner);
			b = false;
		}
		return b;
	}

	/**
	 * Built fresh on each call; when logged out the token is "" because that is the preference
	 * default.
	 */
	public HttpRequestParams getHttpRequestParams() {
		HttpRequestParams req = new HttpRequestParams();
		req.setToken(this.getToken());
		req.setSole(getDeviceId(this));
		return req;
	}

	/**
	 * 登出
	 * 
	 * @param activity
	 */
	public boolean logout(final Activity activity) {
		// The method returns false at once, before the server replies; only a successful reply
		// clears the session and opens the login screen.
		CommonService.logout(this.getHttpRequestParams(),
				new HttpResponseListener<User>(this) {

					@Override
					public void handleResult() {
						clearUserSession();
						toLogin(activity);
					}

					@Override
					public void onFailure(Result res) {
						App.this.ShowToast(res.getMessage());
					}
				});
		return false;
	}

	/**
	 * 登录信息注册及赋值
	 * 
	 * @param userInfo
	 */
	public void loginSet(User userInfo) {
		SaveString(USER_PHONE, userInfo.getUserPhone());
		// User types are joined with commas, for example types 1 and 2 become "1,2", the form that
		// isDriver and isCarOwner split.
		SaveString(USER_TYPE, StringUtils.join(userInfo.getUserType(), ","));
		SaveString(USER_TOKEN, userInfo.getToken());
		SaveString(USER_ID, String.valueOf(userInfo.getUserId()));
		SaveLogin(true);
		// Binding comes last because pushBindAccount reads the token just saved.
		pushBindAccount();
	}

	/**
	 * 清除session
	 */
	public void clearUserSession() {
		if (pushService == null) {
			pushService = PushServiceFactory.getCloudPushService();
		}
		System.out.println("DeviceId = " +pushService.getDeviceId());
		// Unbinding is asynchronous; the stored keys below are cleared without waiting for its
		// result.
		pushService.unbindAccount(new CommonCallback() {

			@Override
			public void onSuccess(String response) {
				Log.d(TAG, "unbindAccount success");
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				Log.d(TAG, "unbindAccount failed -- errorcode:" + errorCode
						+ " -- errorMessage:" + errorMessage);
			}
		});
		
		SaveString(USER_PHONE, "");
		SaveString(USER_TOKEN, "");
		SaveString(USER_ID, "");
		SaveString(PRICE_BASE_UNIT, "");
		// The "uuid" key is not cleared, so the device id built from it stays the same across
		// logins.
		SaveString(USER_TYPE, "");
		SaveLogin(false);
	}

	public void toLogin(Activity activity) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
		// Finishing the current activity keeps back navigation from returning to it after the
		// login screen opens.
		activity.finish();
	}

	/**
	 * 显示toast信息
	 * 
	 * @param msg
	 */
	public void ShowToast(int msg) {
		// msg here is a string resource id, not text.
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示toast信息
	 * 
	 * @param msg
	 */
	public void ShowToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The id starts with "a", then a tag naming its source, then the value: the first non-blank of
	 * Wi-Fi MAC, IMEI, SIM serial or stored UUID, e.g. "awifi" followed by the MAC. The fixed MAC
	 * 02:00:00:00:00:00 that Android 6 and later report to apps tells no device apart, so it is
	 * skipped.
	 */
	public String getDeviceId(Context context) {

		StringBuilder deviceId = new StringBuilder();
		// 渠道标志
		deviceId.append("a");
		try {

			// wifi mac地址
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String wifiMac = info.getMacAddress();
			// Each branch appends its tag and value and returns at once, so when the catch is
			// reached the builder still holds only "a".
			if (StringUtils.isNotBlank(wifiMac) && !"02:00:00:00:00:00".equals(wifiMac)) {
				deviceId.append("wifi");
				deviceId.append(wifiMac);
				return deviceId.toString();
			}

			// IMEI（imei,sn）
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Reading the IMEI or SIM serial can throw, for example without phone-state
			// permission; that lands in the catch, which falls back to the UUID.
			String imei = tm.getDeviceId();
			if (StringUtils.isNotBlank(imei)) {
				deviceId.append("imei");
				deviceId.append(imei);
				return deviceId.toString();
			}
			String sn = tm.getSimSerialNumber();
			if (StringUtils.isNotBlank(sn)) {
				deviceId.append("sn");
				deviceId.append(sn);
				return deviceId.toString();
			}

			// 生成uuid 存入sharepreference
			String uuid = getUUID(context);
			if (StringUtils.isNotBlank(uuid)) {
				deviceId.append("id");
				deviceId.append(uuid);
				return deviceId.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			deviceId.append("id").append(getUUID(context));
		}

		return deviceId.toString();
	}

	/**
	 * Generates a random UUID on first use and stores it under "uuid", so later calls return the
	 * same value.
	 */
	public String getUUID(Context context) {
		String uuid = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("uuid", "");
		if (StringUtils.isBlank(uuid)) {
			uuid = UUID.randomUUID().toString();
			SaveString("uuid", uuid);
		}
		return uuid;
	}

	/**
	 * Stores the server's service phone under SYS_PHONE; on failure it only shows the server
	 * message.
	 */
	public void setServerPhone() {
		CommonService.getServerPhone(this.getHttpRequestParams(),
				new HttpResponseListener<SystemInfo>(App.this) {

					@Override
					public void handleResult() {
						SystemInfo systemInfo = this
								.getResult(SystemInfo.class);
						mApp.SaveString(SYS_PHONE, systemInfo.getServicePhone());
					}

					@Override
					public void onFailure(Result res) {
						App.this.ShowToast(res.getMessage());
					}
				});
	}

	public String getServicePhone() {
		SharedPreferences read = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		return read.getString(SYS_PHONE, "");
	}

	public BigDecimal getUnitPrice() {
		SharedPreferences read = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		String rs = read.getString(App.PRICE_BASE_UNIT, "");
		// A blank value, as after logout, gives the default of 1; text that is not a number throws
		// NumberFormatException.
		return StringUtils.isNotBlank(rs) ? new BigDecimal(rs)
				: App.PRICE_BASE_UNIT_DEFAULT;
	}

	public void initUnitPrice() {
		CommonService.getPriceBase(this.getHttpRequestParams(),
				new HttpResponseListener<UnitPrice>(App.this) {

					@Override
					public void handleResult() {
						// A null result and a failed request both store "1", the default's string
						// form, so getUnitPrice then returns 1.
						UnitPrice unitPrice = this.getResult(UnitPrice.class);

						if (unitPrice != null) {
							App.this.SaveString(App.PRICE_BASE_UNIT,
									String.valueOf(unitPrice.getUnitPrice()));
						} else {
							App.this.SaveString(App.PRICE_BASE_UNIT,
									String.valueOf(App.PRICE_BASE_UNIT_DEFAULT));
						}
					}

					@Override
					public void onFailure(Result res) {
						App.this.SaveString(App.PRICE_BASE_UNIT,
								String.valueOf(App.PRICE_BASE_UNIT_DEFAULT));
					}
				});
	}
}
