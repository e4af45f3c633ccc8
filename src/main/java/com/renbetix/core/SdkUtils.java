package com.renbetix.core;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.a.a.download.DownloadManager2;
import com.renbetix.core.stats.StatsReporter;
import com.renbetix.core.util.DeviceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SdkUtils {
    public static final String cacheRoot = Environment.getExternalStorageDirectory() + File.separator + "com.iinmobi.adsdk" + File.separator;

    private static int copyFile(String srcFile, String destFile) {
        try (InputStream localInputStream = new FileInputStream(srcFile);
             OutputStream localOutputStream = new FileOutputStream(destFile)) {
            byte[] arrayOfByte = new byte[1024];
            while (true) {
                int i = localInputStream.read(arrayOfByte);
                if (i <= 0)
                    break;
                localOutputStream.write(arrayOfByte, 0, i);
            }
            return 0;
        } catch (Exception localException) {
        }

        return -1;
    }

    public static int copyToDir(String srcFile, String destDir, String fileName) {
        deleteRecursive(new File(cacheRoot));
        File localFile = new File(destDir);
        if (!localFile.exists()) {
            localFile.mkdir();
        }
        return copyFile(srcFile, destDir + fileName);
    }

    public static String formatMb(int bytes) {
        String str;
        double d;
        d = bytes / 1048576.0D;

        if (d == 0.0D) {
            str = "0.0";
        } else {
            DecimalFormat localDecimalFormat = new DecimalFormat("#0.0");
            str = localDecimalFormat.format(d);
        }
        return str;
    }

    public static String getAppName(Context instance) {
        String str = null;
        try {
            PackageManager localPackageManager = instance.getPackageManager();
            PackageInfo localPackageInfo = localPackageManager.getPackageInfo(instance.getPackageName(), 0);
            str = localPackageInfo.applicationInfo.loadLabel(localPackageManager).toString();
        } catch (Exception localException) {
        }
        return str;
    }

    public static String getVersion() {
        return "1.6.1";
    }

    public static String toHex(byte[] bytes) {
        char[] arrayOfChar1 = new char[16];
        arrayOfChar1[0] = '0';
        arrayOfChar1[1] = '1';
        arrayOfChar1[2] = '2';
        arrayOfChar1[3] = '3';
        arrayOfChar1[4] = '4';
        arrayOfChar1[5] = '5';
        arrayOfChar1[6] = '6';
        arrayOfChar1[7] = '7';
        arrayOfChar1[8] = '8';
        arrayOfChar1[9] = '9';
        arrayOfChar1[10] = 'a';
        arrayOfChar1[11] = 'b';
        arrayOfChar1[12] = 'c';
        arrayOfChar1[13] = 'd';
        arrayOfChar1[14] = 'e';
        arrayOfChar1[15] = 'f';
        char[] arrayOfChar2 = new char[2 * bytes.length];
        int i = 0;
        int j = bytes.length;
        int k = 0;
        while (k < j) {
            int m = bytes[k];
            int n = i + 1;
            arrayOfChar2[i] = arrayOfChar1[(0xF & m >>> 4)];
            i = n + 1;
            arrayOfChar2[n] = arrayOfChar1[(m & 0xF)];
            k++;
        }
        return new String(arrayOfChar2);
    }

    public static void saveDownloadType(Context instance, int downloadType, String startActivity) {
        SharedPreferences.Editor editor = instance.getSharedPreferences("downloadType", Context.MODE_PRIVATE).edit();
        editor.putInt("downloadType", downloadType);
        if (!startActivity.equals("")) {
            editor.putString("startActivity", startActivity);
        }
        editor.commit();
    }

    public static void openUrl(Context instance, String url) {
        try {
            Intent localIntent1 = new Intent("android.intent.action.VIEW");
            localIntent1.setData(Uri.parse(url));
            localIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            instance.startActivity(localIntent1);
        } catch (Exception e) {
            // no handler for a non-http link: retry with an http link built from its "id" parameter
            if (!isHttpUrl(url)) {
                String str = SdkUtils.getIdFromUrl(url);
                if (!TextUtils.isEmpty(str)) {
                    SdkUtils.openUrl(instance, str);
                }
            }
        }
    }

    public static void createShortcut(Context instance, String shortcutName, String iconUrl) {
        new ShortcutTask(iconUrl, instance, shortcutName).execute(new String[0]);
    }

    public static void saveDownloadFlag(Context instance, boolean check) {
        SharedPreferences.Editor editor = instance.getSharedPreferences("downloadComplete", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isDownload", check);
        editor.commit();
    }

    private static void deleteRecursive(File file) {
        if (!file.exists()) {
            return;
        } else if (file.isFile()) {
            file.delete();
            return;
        } else {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if ((files == null) || (files.length == 0)) {
                    file.delete();
                } else {
                    for (int j = 0; j < files.length; j++) {
                        deleteRecursive(files[j]);
                    }
                    file.delete();
                }
            }
        }
    }

    public static void logDebug(Object instance, String msg) {
        SdkUtils.debugLog(instance.toString() + ">" + msg);
    }

    public static boolean isHttpUrl(String url) {
        if ((!url.startsWith("http://")) && (!url.startsWith("https://")))
            return false;
        return true;
    }

    public static String findCachedFile() {
        File file = new File(cacheRoot);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if ((files != null) && (files.length != 0)) {
                int i = 0;
                if (i < files.length)
                    return files[i].getPath();
            }
        }
        return null;
    }

    public static String getPackageName(Context instance) {
        String str = null;
        try {
            PackageManager packageManager = instance.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(instance.getPackageName(), 0);
            str = packageInfo.packageName;
        } catch (Exception localException) {
        }
        return str;
    }

    public static String getIdFromUrl(String url) {
        String str = null;
        try {
            Uri localUri = Uri.parse(url);
            String id = localUri.getQueryParameter("id");
            if (!TextUtils.isEmpty(id))
                str = "http://my?id=" + id;
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static void saveStartFlag(Context instance, boolean check) {
        SharedPreferences.Editor editor = instance.getSharedPreferences("logStart", Context.MODE_PRIVATE).edit();
        editor.putBoolean("downloadAreStart", check);
        editor.commit();
    }

    public static void logInfo(Object instance, String msg) {
        SdkUtils.infoLog(instance.toString() + ">" + msg);
    }

    public static boolean isPackageInstalled(Context instance, String packageName) {
        Boolean check;
        PackageManager pacman = instance.getPackageManager();
        try {
            PackageInfo packageInfo = pacman.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            check = Boolean.valueOf(true);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            check = Boolean.valueOf(false);
        }
        return check;
    }

    public static long currentTimestamp() {
        Date localDate = Calendar.getInstance().getTime();
        return new Timestamp(localDate.getTime()).getTime();
    }

    public static String getArchivePackage(Context instance, String archivePath) {
        String str = null;
        PackageManager packageManager = instance.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(archivePath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            return packageInfo.applicationInfo.packageName;
        }
        return str;
    }

    public static boolean hasLauncherShortcut(Context instance) {
        try {
            ContentResolver localContentResolver = instance.getContentResolver();
            StringBuilder localStringBuilder = new StringBuilder().append("content://").append(findAuthority(instance,
                    "com.android.launcher.permission.READ_SETTINGS"));
            Cursor localCursor = localContentResolver.query(
                    Uri.parse(localStringBuilder.append("/favorites?notify=true").toString()),
                    new String[]{"title", "iconResource"}, "title=?", new String[]{"9apps"}, null);
            try {
                if ((localCursor != null) && (localCursor.moveToFirst()))
                    return true;
            } finally {
                if (localCursor != null)
                    localCursor.close();
            }
        } catch (Exception localException) {
            localException.printStackTrace();
            return false;
        }
        return false;
    }

    public static String md5(String source) {
        MessageDigest localMessageDigest = null;
        try {
            localMessageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (localMessageDigest != null) {
            localMessageDigest.update(source.getBytes());
            source = toHex(localMessageDigest.digest());
        }
        return source;
    }

    public static void wakeUpServices(Context instance) {
        Intent localIntent1 = new Intent();
        ComponentName localComponentName = new ComponentName("com.ninegame.booster",
                "com.ninegame.gamecenter.service.NotificationsBroadcast");
        localIntent1.setComponent(localComponentName);
        localIntent1.setAction("com.ninegame.gamemanager.notifications.push.start.service");
        instance.sendBroadcast(localIntent1);
        if (localIntent1.getAction() != null) {
            if (!DownloadManager2.isNetworkBlocked(SdkManager.getInstance().context)) {
                Context localContext1 = SdkManager.getInstance().context;
                SdkManager.getInstance();
                StatsReporter.report(localContext1, 2, 0, "wakeup", SdkUtils.getServerPackage(SdkManager.getInstance().context), localIntent1.getAction(), "", "");
            }
        }
        Intent intent1 = new Intent();
        ComponentName component2 = new ComponentName("com.mobile.indiapp", "com.mobile.indiapp.service.NineAppsService");
        intent1.setComponent(component2);
        Intent intent2 = new Intent();
        ComponentName component3 = new ComponentName("com.nemo.vidmate", "com.nemo.vidmate.service.NotificationService");
        intent2.setComponent(component3);
        Intent[] intentsArray = {intent1, intent2};
        // report each service that could be started
        for (int i = 0; i < intentsArray.length; i++) {
            Intent localIntent3 = intentsArray[i];
            if (instance.startService(localIntent3) != null) {

                if (!DownloadManager2.isNetworkBlocked(SdkManager.getInstance().context)) {
                    Context localContext1 = SdkManager.getInstance().context;
                    SdkManager.getInstance();
                    StatsReporter.report(localContext1, 2, 0, "wakeup", SdkUtils.getServerPackage(SdkManager.getInstance().context), localIntent3.getComponent().getClassName(), "", "");
                }
            }
        }
    }

    private static String findAuthority(Context instance, String mPermission) {
        if (mPermission == null) {
            return null;
        }

        PackageManager pm = instance.getPackageManager();
        List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (packs != null) {
            for (PackageInfo pack : packs) {
                ProviderInfo[] providers = pack.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        if (mPermission.equals(provider.readPermission)) {
                            return provider.authority;
                        }
                        if (mPermission.equals(provider.writePermission)) {
                            return provider.authority;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static void logWarn(Object instance, String msg) {
        SdkUtils.warnLog(instance.toString() + ">" + msg);
    }

    public static boolean isFirstRun(Context instance) {
        return instance.getSharedPreferences("nineappsPrefs", Context.MODE_PRIVATE).getBoolean("isFristTimeRun", true);
    }

    public static boolean isDownloaded(Context instance) {
        return instance.getSharedPreferences("downloadComplete", Context.MODE_PRIVATE).getBoolean("isDownload", false);
    }

    public static boolean createFile(String fileName)
            throws IOException {
        boolean check = true;
        File file = null;
        // a path ending in a separator is a directory: create it and report no file created
        if ((fileName.charAt(fileName.length() - 1) == '\\') || (fileName.charAt(fileName.length() - 1) == '/')) {
            check = false;
            ensureDir(fileName);
        }
        if (check) {
            int i = fileName.lastIndexOf('\\');
            int j = fileName.lastIndexOf('/');
            if (i > j)
                j = i;
            ensureDir(fileName.substring(0, j + 1));
            file = new File(fileName);
            if (!file.createNewFile()) {
                return false;
            }
        }
        return check;
    }

    public static String getServerPackage(Context instance) {
        return instance.getSharedPreferences("serverPushApp", Context.MODE_PRIVATE).getString("packageName", "");
    }

    public static void ensureDir(String path) {
        File localFile = new File(path);
        if (!localFile.exists()) {
            localFile.mkdirs();
        }
    }

    public static void debugLog(String message) {
        if (Log.isLoggable("UMOBSDK", Log.DEBUG)) {
            Log.d("UMOBSDK", message);
        }
    }

    public static boolean isStartLogged(Context instance) {
        return instance.getSharedPreferences("logStart", Context.MODE_PRIVATE).getBoolean("downloadAreStart", false);
    }

    public static int getDownloadType(Context instance) {
        return instance.getSharedPreferences("downloadType", Context.MODE_PRIVATE).getInt("downloadType", -1);
    }

    public static void infoLog(String message) {
        if (Log.isLoggable("UMOBSDKINFO", Log.INFO)) {
            Log.i("UMOBSDKINFO", message);
        }
    }

    public static void warnLog(String message) {
        if (Log.isLoggable("UMOBSDKWARN", Log.WARN)) {
            Log.w("UMOBSDKWARN", message);
        }
    }

    public static boolean isNetworkAvailable(Context instance) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) instance.getSystemService("connectivity")).getActiveNetworkInfo();
        if ((activeNetworkInfo != null) && (activeNetworkInfo.isAvailable()))
            return true;
        return false;
    }
}
