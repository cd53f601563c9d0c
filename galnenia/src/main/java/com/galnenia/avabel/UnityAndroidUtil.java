/*
 * Static helpers that Unity calls to read app, device, memory, battery, time and launch details.
 * Most of them reach the system through UnityPlayer.currentActivity, so they need a live Unity
 * activity. Failures in the package lookups are printed and replaced by a default value rather
 * than thrown.
 */
package com.galnenia.avabel;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.LocaleList;

import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UnityAndroidUtil {

    public static String getGalneniaUUID() {
        return UUIDLib.readUUID();
    }

    public static String getDefaultLocale() {
        // Takes the first entry of the user's locale preference list; toString gives forms such as
        // "ja_JP".
        return LocaleList.getDefault().get(0).toString();
    }

    public static String getPackageName() {
        return UnityPlayer.currentActivity.getPackageName();
    }

    public static String getVersionName() {
        PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
        try {
            // Returns "" when the package lookup fails.
            PackageInfo info = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

	//This use for check the app version
    public static int getVersionCode() {
        PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
		try {
            PackageInfo info = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Returns 0 when the package lookup fails.
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long GetHeapFreeSize() {
        // Free bytes inside the currently allocated Java heap, not inside the maximum heap the VM
        // could grow to.
        return java.lang.Runtime.getRuntime().freeMemory();
    }

    public static long GetLinuxHeapAvailableSize() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is memory available to the whole system, not only to this process.
        return memoryInfo.availMem;
    }

    public static long GetHeapTotalSize() {
        // Used Java heap (total minus free) plus allocated native heap; for example 64 MB total,
        // 20 MB free and 30 MB native gives 74 MB.
        return java.lang.Runtime.getRuntime().totalMemory() - java.lang.Runtime.getRuntime().freeMemory() + android.os.Debug.getNativeHeapAllocatedSize();
    }

    public static int GetPssHeapTotalSize() {
        android.os.Debug.MemoryInfo memoryInfo = new android.os.Debug.MemoryInfo();
        android.os.Debug.getMemoryInfo(memoryInfo);
        // Total PSS of this process, in kilobytes.
        return memoryInfo.getTotalPss();
    }

    /**
     * @return 電池残量を0-1で返す
     */
    public static float getBatteryPar() {
        IntentFilter intentfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky battery broadcast just returns its last
        // intent without registering anything.
        Intent batteryStatus = UnityPlayer.currentActivity.registerReceiver(null, intentfilter);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        // For example level 45 on scale 100 gives 0.45.
        return (float) level / scale;
    }

    public static String getTimeString() {
        final Date date = new Date();
        // 24-hour hours and minutes in the default time zone, for example "09:05".
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }

    public static boolean isLocationMockModeEnable() {
        boolean isMock = false;
        try {
            // A missing "mock_location" setting throws SettingNotFoundException, which leaves the
            // result false.
            isMock = (android.provider.Settings.Secure.getInt(UnityPlayer.currentActivity.getContentResolver(), "mock_location") == 1);
        } catch (android.provider.Settings.SettingNotFoundException e) {

        }
        return isMock;
    }

    public static boolean hasLeanbackLauncherCategory() {
        // True when the launch intent carries the leanback (TV) launcher category.
        return UnityPlayer.currentActivity.getIntent().hasCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
    }
}
