package com.renbetix.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;

import com.ads.admaster.AdMaster;
import com.ads.admaster.ConfigException;
import com.a.a.download.DownloadManager2;
import com.renbetix.core.listener.AdListener;
import com.renbetix.core.model.AppInfo;
import com.ads.download.DownloadStore;
import com.renbetix.core.ui.NotificationHandler;
import com.renbetix.core.util.StringUtil;
import com.evvalia.templebubbleshoot.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class SdkManager {
    public static ValueHolder appInfo;
    public static int enterAnim = R.anim.move_in_top;
    public static Context context;
    public static String appKey = "";
    public static String bid = "";
    public static AppInfo appEntry = null;
    static final String TAG = SdkManager.class.getSimpleName();
    public static PackageInfo packageInfo = null;
    private static AdMaster adMaster;
    private static SdkManager instance;
    public NotificationHandler pushManager;
    float flingThreshold = 1.0f;
    private GestureDetector gestureDetector;
    private String appLabel;
    private boolean initialized;
    private Map settingsMap = null;
    public List itemList = null;
    private ArrayList pendingA = new ArrayList();
    private ArrayList pendingB = new ArrayList();
    public AdListener adListener = null;
    public boolean adShown = false;
    public boolean dialogShown = false;
    private Timer timer = null;
    public String lastValue = "";
    public String lastError = null;
    public int lastCode = -1;
    public boolean hasWakeup = false;
    private Handler messageHandler = new MessageHandler(this);
    Handler startupHandler = new StartupHandler(this);
    private final Handler adHandler = new AdHandler(this);
    private Handler downloadHandler = new DownloadHandler(this);

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public static String readBid(Context context) {
        String str1 = null;
        if (context != null) {
            AssetManager localAssetManager = context.getAssets();
            InputStream localInputStream = null;
            InputStreamReader localInputStreamReader = null;
            BufferedReader localBufferedReader = null;
            try {
                localInputStream = localAssetManager.open("bid.txt");
                localInputStreamReader = new InputStreamReader(localInputStream);
                localBufferedReader = new BufferedReader(localInputStreamReader, 64);
                str1 = localBufferedReader.readLine();
                localInputStream.close();
                return str1;
            } catch (IOException localIOException1) {
                // on a read failure, close whatever was opened and ignore further errors
                if (localBufferedReader != null) {
                    try {
                        localBufferedReader.close();
                    } catch (IOException localIOException2) {
                    }
                }
                if (localInputStreamReader != null) {
                    try {
                        localInputStreamReader.close();
                    } catch (IOException localIOException2) {
                    }
                }
                if (localInputStream != null) {
                    try {
                        localInputStream.close();
                    } catch (IOException localIOException2) {
                    }
                }
            }
        }

        return str1;
    }

    private void wakeUpServices() {
        try {
            SdkUtils.wakeUpServices(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initConfigLoader() {
        if ((context != null) && (appKey != null) && (!StringUtil.isBlank(appKey)) && (adMaster == null)) {
            adMaster = AdMaster.getInstance(context);
            try {
                adMaster.start(appInfo);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ConfigException e) {
                e.printStackTrace();
            }
        }
    }

    final void onStartupDone() {
    }

    private void loadBid() {
        String str = readBid(context);
        if ((!TextUtils.isEmpty(str)) && (!str.startsWith("$"))) {
            bid = str;
        }
    }

    public void init(Context paramContext) {
        context = paramContext.getApplicationContext();
        DownloadStore.getInstance(context);
        DownloadManager2.getInstance(context);
        initialized = true;
        appLabel = SdkUtils.getAppName(context);
        gestureDetector = new GestureDetector(context, new SwipeListener(this));
        AppContextHolder.getInstance().setContext(context);
        IntentFilter pkgChangedFilter = new IntentFilter();
        pkgChangedFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        pkgChangedFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        pkgChangedFilter.addDataScheme("package");
        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        pushManager = new NotificationHandler(context);
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction("com.nineapps.android.db.notification.update");
        updateFilter.addAction("ADMASTER_CONFIG_LOADED");
        PackageManager localPackageManager = paramContext.getPackageManager();
        try {
            this.packageInfo = localPackageManager.getPackageInfo(paramContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        loadBid();
        startupHandler.sendEmptyMessageDelayed(0, 3000L);
        if (this.hasWakeup) {
            wakeUpServices();
        }
        initConfigLoader();
    }
}
