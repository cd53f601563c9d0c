/*
 * Robolectric tests for UnityAndroidUtil's static queries, each run after an
 * ExtendedUnityPlayerActivity has been started, since the queries take no Context of their own.
 * Device state is set through Robolectric shadows, settings or broadcasts before a query, and each
 * answer is compared with a known value.
 */
package com.galnenia.avabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.LocaleList;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class UnityAndroidUtilTest {

    private ExtendedUnityPlayerActivity start(Intent intent) {
        // setup() takes the activity through resume; a null intent leaves Robolectric to build its
        // default launch intent.
        return Robolectric.buildActivity(ExtendedUnityPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void installIdIsKept() {
        start(null);
        String id = UnityAndroidUtil.getGalneniaUUID();
        // Parsing and printing the id again checks that it is a canonical lower-case UUID string;
        // the second call must give the same id, not a new one.
        assertEquals(id, UUID.fromString(id).toString());
        assertEquals(id, UnityAndroidUtil.getGalneniaUUID());
    }

    @Test
    public void appInfoComesFromManifest() {
        start(null);
        // The expected values are the package and version that the test build declares.
        assertEquals("com.galnenia.torerowa", UnityAndroidUtil.getPackageName());
        assertEquals("1.0", UnityAndroidUtil.getVersionName());
        assertEquals(1, UnityAndroidUtil.getVersionCode());
    }

    @Test
    public void deviceState() {
        ExtendedUnityPlayerActivity activity = start(null);
        LocaleList.setDefault(new LocaleList(Locale.JAPAN, Locale.US));
        // Only the first locale of the list counts, written as language_COUNTRY.
        assertEquals("ja_JP", UnityAndroidUtil.getDefaultLocale());

        // Reading the clock before and after brackets the answer: if a minute turns over during
        // the call, either side matches, so the check holds at minute edges.
        String before = new SimpleDateFormat("HH:mm").format(new Date());
        String time = UnityAndroidUtil.getTimeString();
        String after = new SimpleDateFormat("HH:mm").format(new Date());
        assertTrue(time, time.equals(before) || time.equals(after));

        // The query's value comes from the sticky ACTION_BATTERY_CHANGED intent: level 45 over
        // scale 100 gives 45 / 100 = 0.45.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        assertEquals(0.45f, UnityAndroidUtil.getBatteryPar(), 0.0001f);

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.availMem = 123456789L;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memoryInfo);
        // The answer is MemoryInfo.availMem exactly as set, with no unit conversion.
        assertEquals(123456789L, UnityAndroidUtil.GetLinuxHeapAvailableSize());
    }

    @Test
    public void mockLocationOnlyWhenSettingIsOne() {
        ExtendedUnityPlayerActivity activity = start(null);
        assertFalse(UnityAndroidUtil.isLocationMockModeEnable());
        // The query reads the Settings.Secure key "mock_location"; with the key absent it reads as
        // off, and 1 turns it on.
        Settings.Secure.putInt(activity.getContentResolver(), "mock_location", 1);
        assertTrue(UnityAndroidUtil.isLocationMockModeEnable());
    }

    @Test
    public void leanbackOnlyWhenLaunchedWithIt() {
        // A plain launcher category reads as false; the second check relies on the later start,
        // launched with the leanback category, being the one the query sees.
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertFalse(UnityAndroidUtil.hasLeanbackLauncherCategory());
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER));
        assertTrue(UnityAndroidUtil.hasLeanbackLauncherCategory());
    }
}
