/*
 * Static helpers that gather device and network details and perform a few device actions: network
 * type names, a browser-style user agent, telephony ids, a Wi-Fi MAC address, MD5 hex digests, a
 * locally stored uid, publisher meta-data, installed-package checks, launching the package
 * installer or the Play Store, and toasts. Installed packages are read once into a static list
 * that later checks reuse. Most methods need a valid Context.
 */
package com.renbetix.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.renbetix.core.SdkManager;
import com.renbetix.core.SdkUtils;
import com.renbetix.core.ValueHolder;
import com.renbetix.core.model.AppInfo;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

@SuppressLint({ "DefaultLocale", "WorldReadableFiles", "WorldWriteableFiles" })
public class DeviceInfo {

    // Built from File.separator, so on Android it is "/system/bin/su".
    public static final String SU_PATH = File.separator
        + "system" + File.separator + "bin" + File.separator + "su";

    // Filled by the first isPackageInstalled call and not refreshed there, so packages installed
    // or removed later are not seen until this is set back to null.
    public static List installedPackages = null;

    public static String getNetworkType(final Context ctx) {
	String netType;
	ConnectivityManager cm = (ConnectivityManager) ctx
		.getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo netInfo = cm.getActiveNetworkInfo();
	// With no connected network, type stays 0, which is the value of
	// ConnectivityManager.TYPE_MOBILE, so the result is then "MOBILE".
	int type = 0;
	if (null != netInfo && netInfo.isConnectedOrConnecting()) {
	    type = netInfo.getType();
	}
	switch (type) {
	case ConnectivityManager.TYPE_MOBILE:
	    netType = "MOBILE";
	    break;
	case ConnectivityManager.TYPE_WIFI:
	    netType = "WIFI";
	    break;
	default:
	    // Any other type is returned as its number, e.g. TYPE_ETHERNET (9) gives "9".
	    netType = Integer.toString(type);
	    break;
	}
	return netType;
    }

    // Returns the holder's value when it is not blank; otherwise it returns the "pubInfo" string
    // from the app's manifest meta-data. It stays "" when the lookup throws, including when there
    // is no meta-data, and is null when the key is absent.
    public static String getPubInfo(final ValueHolder value, Context context) {
	final PackageManager pm = context.getPackageManager();
	String verInfo = "";

	if (!StringUtil.isBlank(value.getValue())) {
	    verInfo = value.getValue();
	} else {

	    try {
		ApplicationInfo info = pm.getApplicationInfo(
			context.getPackageName(), PackageManager.GET_META_DATA);
		verInfo = info.metaData.getString("pubInfo");

	    } catch (PackageManager.NameNotFoundException e) {
		SdkUtils.warnLog("Application data is existed.");

	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}

	return verInfo;
    }

    // Returns the lowercase hex MD5 of data, or null when data is null or MD5 is unavailable.
    public static String md5Hex(byte[] data) {
	String md5Hex = null;
	try {
	    if (data != null) {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		digest.update(data);

		md5Hex = toHex(digest.digest());

	    }
	} catch (NoSuchAlgorithmException e) {
	}

	return md5Hex;
    }

    // Reads every installed package, asking for signature data with each.
    private static List getInstalledPackages2(final Context context) {
	context.getPackageManager();
	return context.getPackageManager().getInstalledPackages(
		PackageManager.GET_SIGNATURES);
    }

    // Opens the system package installer for an existing APK file as a new task; a null context,
    // null file or missing file does nothing.
    public static void installApk(final Context context, final File file, String pkgName) {
    	if (context == null || file == null)
    	    return;
    	if (file.exists()) {
    	    Log.d("AD_SDK", "install app");
    	    Intent intent = new Intent(Intent.ACTION_VIEW);
    	    intent.setDataAndType(Uri.fromFile(file),
    	    	"application/vnd.android.package-archive");
    	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    context.startActivity(intent);
    	}
        }

    // Compares pkgName exactly against the cached list, loading it on first use, logging each name
    // checked and stopping at the first match.
    public static boolean isPackageInstalled(final Context context, final String pkgName) {

	if (installedPackages == null) {
	    installedPackages = getInstalledPackages2(context);
	}

	boolean retValue = false;

	for (PackageInfo pInfo : (List<PackageInfo>) installedPackages) {
	    Log.d("Package Name:", pInfo.packageName);
	    if (pInfo.packageName.equals(pkgName)) {
		Log.d("Package Name matched >>", pkgName);
		retValue = true;
		break;
	    }
	}
	return retValue;
    }

    // Returns the display scale factor, e.g. 2.0 on a 320 dpi screen, since the baseline is 160
    // dpi.
    public static float getScreenDensity(final Context context) {
	final Resources res = context.getResources();
	final DisplayMetrics metrics = res.getDisplayMetrics();
	return metrics.density;
    }

    // Returns the Wi-Fi MAC address only while Wi-Fi is connected, and the empty string otherwise.
    public static String getMacAddress2(final Context context) {
	ConnectivityManager connectivityManager = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo network = connectivityManager
		.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	String mac = "";
	if (network.isConnected()) {
	    WifiManager wifiManager = (WifiManager) context
		    .getSystemService(Context.WIFI_SERVICE);
	    WifiInfo info = wifiManager.getConnectionInfo();
	    mac = info.getMacAddress();
	}
	return mac;
    }

    public static String getSubscriberId2(final Context context) {
	return ((TelephonyManager) context
		.getSystemService(Context.TELEPHONY_SERVICE))
		.getSubscriberId();
    }

    // Builds the user agent, turning commas in each inserted value into underscores. For release
    // "4.4", model "M1", SDK version v, operator "Op" and Wi-Fi the result is "Mozilla/5.0 (Linux;
    // U; Android 4.4 M1 ; Union AdSdk/v) AppleWebKit (KHTML, like Gecko) Version/4.0 Mobile
    // Safari; OpWIFI". Operator and network type have no separator between them.
    public static String getUserAgent(final Context context) {
	StringBuffer userAgent = new StringBuffer();
	userAgent.append("Mozilla/5.0 (Linux; U; Android");
	userAgent.append(" ");

	if (android.os.Build.VERSION.RELEASE.length() > 0) {
	    userAgent.append(android.os.Build.VERSION.RELEASE.replaceAll(",",
		    "_"));
	} else {
	    // An empty release string falls back to "1.5".
	    userAgent.append("1.5");
	}

	userAgent.append(" ");

	String model = android.os.Build.MODEL;
	if (model.length() > 0) {
	    userAgent.append(model.replaceAll(",", "_"));
	}

	userAgent.append(" ; Union AdSdk/" + DeviceUtils.getSdkVersion()
		+ ") AppleWebKit (KHTML, like Gecko) Version/4.0 Mobile Safari; ");

	TelephonyManager tm = (TelephonyManager) context
		.getSystemService(Context.TELEPHONY_SERVICE);
	String op = tm.getNetworkOperatorName();
	if (op != null) {
	    userAgent.append(op.replaceAll(",", "_"));
	}

	String net = DeviceInfo.getNetworkType(context);
	if (net != null) {
	    userAgent.append(net.replaceAll(",", "_"));
	}

	String toUserAgent = userAgent.toString();

	SdkUtils.debugLog("getUserAgent:" + toUserAgent);

	return toUserAgent;
    }

    // Returns the telephony device id, which getOrCreateUid puts into a new uid.
    public static String getDeviceId2(final Context context) {
	final TelephonyManager tm = (TelephonyManager) context
		.getSystemService(Context.TELEPHONY_SERVICE);
	return tm.getDeviceId();
    }
    
    // Returns the uid saved under "local_uid" in the default preferences. When it is blank, it
    // builds "0000" + device id + current milliseconds, saves it and returns it, so later calls
    // get the same value. A null device id is appended as the text "null".
    public static String getOrCreateUid(final Context context){
    	String uid = PreferenceManager.getDefaultSharedPreferences(context).getString("local_uid","");
	    if(StringUtil.isBlank(uid)){
	    	uid = "0000"+DeviceInfo.getDeviceId2(context)+System.currentTimeMillis();
	    	DeviceInfo.saveUid(context,uid);
	    }
	    return uid;
    }
    
    // commit writes synchronously, so the uid is stored before getOrCreateUid returns.
    public static void saveUid(Context context,String uid){
    	SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	edit.putString("local_uid",uid);
    	edit.commit();
    }

    // Uses the cached package list, so a Play Store installed after the first check is not seen.
    public static boolean isMarketInstalled(final Context context) {
	return isPackageInstalled(context, "com.android.vending");
    }

    // Opens the Play Store app at the ad's jump URL, or at its Google Play URL when the jump URL
    // is blank. Nothing happens when both are blank or the store is not installed. It uses
    // SdkManager.context, which must already be set.
    public static void openMarket(AppInfo app) {
	if (!StringUtil.isBlank(app.getGpUrl())
			|| !StringUtil.isBlank(app.getJumpUrl())) {
			if (isMarketInstalled(SdkManager.context)) {
			    Intent intent = new Intent(Intent.ACTION_VIEW);
			    if(StringUtil.isBlank(app.getJumpUrl())){
			    	intent.setData(Uri.parse(app.getGpUrl()));
			    }else{
			    	intent.setData(Uri.parse(app.getJumpUrl()));
			    }
			    
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// setPackage limits the intent to the Play Store app, so no other app offers to
				// handle the URL.
				intent.setPackage("com.android.vending");
				SdkManager.context.startActivity(intent);
			}
		}
    }
    
    // Reads "auto_install" from the private "settings" preferences and returns true when it was
    // never set.
    public static boolean isAutoInstall(final Context context){
    	return context.getSharedPreferences("settings",Context.MODE_PRIVATE ).getBoolean("auto_install", true);
    }
    
    // Shows a short toast only when hint is non-empty and context is non-null.
    public static void showToast(Context context,String hint){
    	if(!TextUtils.isEmpty(hint)){
    		if(context != null)
    		Toast.makeText(context,hint,Toast.LENGTH_SHORT).show();
    	}
    }

    private static String toHex(byte[] digest) {
	final StringBuffer buffer = new StringBuffer();
	for (int i = 0; i < digest.length; i++) {
	    // Bytes 0 to 15 get a leading zero because toHexString gives them one digit, e.g. 0x0a
	    // becomes "0a". Negative bytes are masked to 128..255 and always give two digits, e.g. -1
	    // becomes "ff".
	    if (digest[i] >= 0 && digest[i] < 16) {
		buffer.append("0");
	    }
	    buffer.append(Integer.toHexString(digest[i] & 0xff));
	}
	return buffer.toString();
    }

}
