/*
 * Extends the Unity player activity with native hooks for the game, and also acts as a GL renderer
 * whose callbacks drive a shared static TextBuffer. On creation it registers a low-importance
 * notification channel. Link URIs delivered to the running activity and each return to the
 * foreground are reported to the Unity object "NativeWebview". While rendering, the buffer is
 * updated every frame and fully invalidated whenever the GL surface is created or resized.
 */
package com.galnenia.avabel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;

import com.galnenia.avabel.plugin.TextBuffer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ExtendedUnityPlayerActivity extends UnityPlayerActivity implements GLSurfaceView.Renderer {

    /**
     * Static, so one buffer is shared by every instance of this activity and survives activity
     * recreation.
     */
    private static TextBuffer mTextBuffer = new TextBuffer();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createChannelIfNeeded();
    }

    private void createChannelIfNeeded() {
        // NotificationChannel exists only from API 26, so older devices skip channel creation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // アプリ起動時にチャンネル作成する
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("asbPushNotificationChannelID", "asbPushNotificationChannel", NotificationManager.IMPORTANCE_LOW)
            );
        }
    }

    // ユニバーサルリンクのURLはポストされたインテントからURIでもらえる
    // Custom URL Schemaの場合もURLはインテントからURIでもらえる
    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // onCreate does not forward the launch intent's data, so only intents that reach an
        // already running activity are passed on here.
        Uri uri = intent.getData();
        if (uri != null){
            UnityPlayer.UnitySendMessage("NativeWebview", "URLSchemaHandle" , uri.toString());
        }
    }

    // バックグラウンドからの復帰時に呼ばれる
    @Override
    protected void onResume() {
        super.onResume();
        //メインアクティビティに戻ったことを送る
        UnityPlayer.UnitySendMessage("NativeWebview", "ReturnMainActivity","");
    }

    @Override
    public void onSurfaceCreated(final GL10 gl, EGLConfig config) {
        // onSurfaceCreated also runs when the GL context has been lost and rebuilt, so anything
        // held in the old context must be redone.
        mTextBuffer.invalidateAll();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        mTextBuffer.update(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mTextBuffer.invalidateAll();
    }
}
