/*
 * Holds one shared instance that reads the install channel into platform once and builds a
 * bracketed description of the device, system and app on every buildUserAgent call. The
 * constructor takes its context from AppContextHolder, so that holder must be ready before init
 * runs. init must run before getInstance, and getInstance throws until then. The user-agent text
 * is rebuilt on each call rather than stored, so it always shows the current network type and
 * Wi-Fi sleep setting.
 */
package com.talvotro.welove.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.tools.DeviceInfoUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.RomUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * APP的信息类 内部有一个单例
 *
 */
public class AppInfo {
	/**
	 * Null until init runs, and set only there; getInstance and isInitialized both read it.
	 */
	private static AppInfo instance;

	private static final String TAG = AppInfo.class.getSimpleName();

	/**
	 * Channel name from WalleChannelReader or the raw "platforms" properties. It stays null when
	 * both lookups fail, and the user agent then shows "platform:null", because StringBuilder
	 * appends null as that text.
	 */
	private String platform;
	
	private Context context;

	private static Map<String, String> infoCache = new LinkedHashMap<String, String>();

    public String getUserAgent() {
        // Delegates with no caching, so each call rebuilds the whole string.
        return buildUserAgent();
    }

    public String buildUserAgent() {

        // Segments are appended in a fixed order, as "[Key:value]", for example
        // "[Device:AB12x][RomName:...]...[WWAN:0][en_US][platform:...][WSP:-1]".
        StringBuilder userAgent = new StringBuilder();

        // If any lookup throws, the segments already built are kept and the marker is appended.
        // Callers then get a partial string rather than an exception.
        try {
            String deviceModel = getDeviceModel() ;

            userAgent.append("[");
            userAgent.append("Device");
            userAgent.append(":");
            userAgent.append(deviceModel);
            userAgent.append("]");

            userAgent.append("[");
            userAgent.append("RomName");
            userAgent.append(":");
            userAgent.append(RomUtil.getName());
            userAgent.append("]");

            userAgent.append("[");
            userAgent.append("RomVersion");
            userAgent.append(":");
            userAgent.append(RomUtil.getVersion());
            userAgent.append("]");

            userAgent.append("[");
            userAgent.append("OSV");
            userAgent.append(":");
            userAgent.append(DeviceInfoUtil.getSystemVersion());
            userAgent.append("]");

            userAgent.append("[");
            userAgent.append("CV");
            userAgent.append(":");
            userAgent.append("Android");
            userAgent.append(ResourceUtil.getAppVersionName());
            userAgent.append("]");

            userAgent.append("[");
            userAgent.append("WWAN");
            userAgent.append(":");
            userAgent.append(getNetworkType());
            userAgent.append("]");

            userAgent.append("[");
            // The locale segment has no key, only the value, such as "[en_US]".
            userAgent.append(Locale.getDefault().toString());
            userAgent.append("]");
            // add the platform value
            userAgent.append("[");
            userAgent.append("platform");
            userAgent.append(":");
            userAgent.append(platform);
            userAgent.append("]");

            // Reads the system setting directly and uses -1 when it is absent. This step and
            // getNetworkType both need the context set in the constructor.
            int wifi_sleep_policy = Settings.System.getInt(
                    context.getContentResolver(),
                    "wifi_sleep_policy", -1);
            userAgent.append("[");
            userAgent.append("WSP");
            userAgent.append(":");
            userAgent.append(wifi_sleep_policy);
            userAgent.append("]");

            WeloveLog.debug("UserAgentInfo", "UserAgentInfo : " + userAgent.toString() + "\n");
        } catch (Exception e) {
            e.printStackTrace();
            userAgent.append("no device info 0x01");
        }

        return userAgent.toString();
    }

    /**
     * 获取设备的MODEL号
     * @return
     */
    public static String getDeviceModel() {

        // Static, so it works before init; "unknown" covers a failed lookup, an empty model and a
        // model that becomes empty after filtering.
        String deviceModel = "unknown";

        try {
            deviceModel = DeviceInfoUtil.getSystemModel();
            if (!TextUtils.isEmpty(deviceModel)) {
                // Removes every character that is not an ASCII letter or digit, so "AB-12 x"
                // becomes "AB12x". A model made only of other characters becomes empty and falls
                // through to "unknown" below.
                deviceModel = deviceModel.replaceAll("[^a-zA-Z0-9]", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            deviceModel = "unknown";
        }

        if (TextUtils.isEmpty(deviceModel)) {
            return "unknown";
        } else {
            return deviceModel;
        }
    }

	private AppInfo() {

		context =  AppContextHolder.getInstance().getContext();
		Properties props = new Properties();
		try {
			// WalleChannelReader takes precedence, with the "platform" key of the raw resource
			// "platforms" as the fallback. If both fail, the platform stays null.
			String platformStr = WalleChannelReader.getChannel(context);
			if (!TextUtils.isEmpty(platformStr)){
				this.platform = platformStr;
			}else{
				// getIdentifier returns 0 when no such raw resource exists, and openRawResource(0)
				// then throws. The catch below logs it and leaves platform null.
				int platformId = context.getResources().getIdentifier("platforms", "raw", context.getPackageName());
				props.load(context.getResources().openRawResource(platformId));
				this.platform = props.getProperty("platform");
			}
		} catch (Exception e) {
			WeloveLog.e("load platform value failed", e);
		}

	}

	public String getPlatform() {
		return platform;
	}

	/**
	 * Creates the single instance; throws if called more than once.
	 */
	public static void init() {
		// A second call throws instead of replacing the instance, so the platform value read first
		// stays in use.
		if (instance != null) {
			throw new RuntimeException(UserSpaceData.class.getSimpleName() + " can not be initialized multiple times!");
		}

		instance = new AppInfo();
	}

	public static boolean isInitialized() {
		return instance != null;
	}

	public static AppInfo getInstance() {
		if (instance == null) {
			throw new RuntimeException(UserLocalSettings.class.getSimpleName() + " has not been initialized!");
		}
		return instance;
	}

	/**
	 * Maps the active network to text: "0" for Wi-Fi, "1" for any other active type such as mobile
	 * or ethernet.
	 */
	private String getNetworkType() {

		ConnectivityManager connectionManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = connectionManager.getActiveNetworkInfo();

		if (netInfo != null) {

			int type = 1;
			if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				type = 0;

			} else {
				type = 1;
			}

			return String.valueOf(type);
		} else {
			// No active network also gives "0", the same value as Wi-Fi.
			return "0";
		}


	}

	public String getOsName() {
		return "Android";
	}

}
