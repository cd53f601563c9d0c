/*
 * Robolectric tests for ExtendedUnityPlayerActivity that watch what it tells Unity by reading back
 * the log lines UnityPlayer.UnitySendMessage writes under the tag "Unity". Each test builds the
 * activity with setup(), which runs it through create, start and resume, then drives lifecycle
 * steps, new intents or GL callbacks and compares the recorded messages or counters with what is
 * expected.
 */
package com.galnenia.avabel;

import static org.junit.Assert.assertEquals;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.stream.Collectors;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class ExtendedUnityPlayerActivityTest {

    /** The messages sent to Unity so far, as the Unity stand-in logs them. */
    static List<String> sentToUnity() {
        // Each entry's msg is the text "gameObject.method(message)", so the list compares directly
        // with expected calls in the order they were sent.
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void startCreatesChannelAndEachResumeTellsUnity() {
        ActivityController<ExtendedUnityPlayerActivity> controller =
                Robolectric.buildActivity(ExtendedUnityPlayerActivity.class).setup();
        NotificationManager manager = controller.get().getSystemService(NotificationManager.class);
        // The channel must exist with low importance once setup() has run; if it were missing,
        // getNotificationChannel would give null and this line would fail.
        assertEquals(NotificationManager.IMPORTANCE_LOW,
                manager.getNotificationChannel("asbPushNotificationChannelID").getImportance());

        controller.pause().resume();
        // Two messages: one from the resume inside setup() and one from the explicit pause and
        // resume, so ReturnMainActivity is expected on every resume, not only the first.
        assertEquals(List.of("NativeWebview.ReturnMainActivity()", "NativeWebview.ReturnMainActivity()"), sentToUnity());
    }

    @Test
    public void onlyLinksWithUriReachUnity() {
        ActivityController<ExtendedUnityPlayerActivity> controller =
                Robolectric.buildActivity(ExtendedUnityPlayerActivity.class).setup();
        // Drops what setup() logged, so only the two new intents are judged.
        ShadowLog.clear();

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("galnenia://event?id=7")));
        // An intent with no data must send nothing; only the ACTION_VIEW intent with a URI yields
        // URLSchemaHandle, carrying the URI's text unchanged.
        controller.newIntent(new Intent());
        assertEquals(List.of("NativeWebview.URLSchemaHandle(galnenia://event?id=7)"), sentToUnity());
    }

    @Test
    public void newSurfaceGeneratesTextureAgain() {
        ExtendedUnityPlayerActivity activity = Robolectric.buildActivity(ExtendedUnityPlayerActivity.class).setup().get();
        int[] generated = {0};
        // A GL10 proxy that acts only on glGenTextures, writing 1, 2, 3 and so on into the
        // requested slot so each call hands out a fresh nonzero name and the counter shows how
        // many were made.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glGenTextures")) {
                        ((int[]) args[1])[(int) args[2]] = ++generated[0];
                    }
                    return null;
                });

        activity.onSurfaceCreated(gl, null);
        activity.onDrawFrame(gl);
        activity.onDrawFrame(gl);
        // Two frames on one surface generate one texture: once the name is nonzero it is reused.
        assertEquals(1, generated[0]);

        // A surface change makes the activity drop the old name, so the next frame generates
        // texture 2.
        activity.onSurfaceChanged(gl, 640, 480);
        activity.onDrawFrame(gl);
        assertEquals(2, generated[0]);
    }
}
