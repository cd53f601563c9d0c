/*
 * Robolectric tests for PlatformUtil: the in-app review call, the kept screen brightness and the
 * DRM device id. Two shadow classes, switched on only for the last test, make MediaCrypto report
 * the scheme as supported and MediaDrm return a fixed two-byte id, so the hex formatting can be
 * checked.
 */
package com.galnenia.avabel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaCrypto;
import android.media.MediaDrm;
import android.os.Looper;

import com.galnenia.avabel.ExtendedUnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PlatformUtilTest {

    /** Stands in for a device whose DRM supports Widevine. */
    @Implements(MediaCrypto.class)
    public static class ShadowWidevineCrypto {
        /**
         * Answers yes for any UUID, so the code goes on to open a MediaDrm.
         */
        @Implementation
        protected static boolean isCryptoSchemeSupported(UUID uuid) {
            return true;
        }
    }

    /** Stands in for the device's Widevine DRM, whose unique id is the bytes 0x0A and 0xAF. */
    @Implements(MediaDrm.class)
    public static class ShadowWidevineDrm {
        /**
         * The empty constructor opens no real DRM session, so the property and release calls below
         * need no native state.
         */
        @Implementation
        protected void __constructor__(UUID uuid) {
        }

        @Implementation
        protected byte[] getPropertyByteArray(String propertyName) {
            // Returned for any property name, so the test does not depend on which property is
            // read.
            return new byte[] {0x0A, (byte) 0xAF};
        }

        @Implementation
        protected void release() {
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ExtendedUnityPlayerActivity.class).setup().get();
    }

    @Test
    public void reviewWithoutPlayStoreLaunchesNoFlow() {
        // Under Robolectric no review flow starts an activity, even after idling the main looper
        // to run any posted work.
        PlatformUtil.OpenAppInReview(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void brightnessIsKeptOrDefaults() {
        // With nothing stored, 255 comes back; after setting 120, that value is read back.
        assertEquals(255, PlatformUtil.SystemScreenBrightness(activity));
        PlatformUtil.SystemScreenBrightness(activity, 120);
        assertEquals(120, PlatformUtil.SystemScreenBrightness(activity));
    }

    @Test
    public void widevineIdIsEmptyWithoutScheme() {
        // Without the shadows the scheme counts as unsupported, and the answer is "" rather than
        // null.
        assertEquals("", PlatformUtil.WidevideUUID());
    }

    @Test
    @Config(shadows = {ShadowWidevineCrypto.class, ShadowWidevineDrm.class})
    public void widevineIdIsUpperCaseHex() {
        // Bytes 0x0A and 0xAF become "0A" and "AF": two upper-case hex digits per byte, with the
        // leading zero kept.
        assertEquals("0AAF", PlatformUtil.WidevideUUID());
    }
}
