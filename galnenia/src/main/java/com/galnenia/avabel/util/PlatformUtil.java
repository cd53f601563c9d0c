/*
 * Wraps a few Android platform calls for an Activity: reading and writing the system screen
 * brightness, starting the Play in-app review flow, and reading the Widevine device ID as an
 * uppercase hex string. The methods are static and independent, sharing no state, and most
 * failures are swallowed so callers get a default value instead of an exception.
 */
package com.galnenia.avabel.util;

import android.app.Activity;
import android.media.MediaCrypto;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.provider.Settings;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.UUID;

public class PlatformUtil
{

	//****************************************************************************
	// システムのを取得,制御する
	//****************************************************************************
	// 画面輝度を取得（読めない場合は 255）
	public static int SystemScreenBrightness(Activity a) {
		int brightness = 255;
		try {
			// Any failure to read, such as a missing setting, is caught, so the default 255 is
			// returned.
			brightness = Settings.System.getInt(a.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		}
		catch (Throwable th) {
		}
		return brightness;
	}
	// 設定の画面輝度を設定する
	public static void SystemScreenBrightness(Activity a, int brightness) {
		try {
			// Any exception, for example when the app may not write system settings, is swallowed
			// and nothing is reported to the caller.
			Settings.System.putInt(a.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
		}
		catch (Throwable th) {
		}
	}

	// アプリのレビュー画面を開く
	public static void OpenAppInReview(Activity a)
	{
		ReviewManager manager = ReviewManagerFactory.create(a);
		Task<ReviewInfo> request = manager.requestReviewFlow();
		// The request completes asynchronously; if it fails no review is shown, and the launch
		// result below is ignored.
		request.addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				ReviewInfo reviewInfo = task.getResult();
				Task<Void> flow = manager.launchReviewFlow(a, reviewInfo);
				flow.addOnCompleteListener(task2 -> {

				});
			}
		});
	}

	/*
	 * Widevine の deviceUniqueId を hex 文字列で取得する
	 *
	 * Widevine UUID を使用できるかをチェックし、
	 * 使用できない場合は空文字を返す。
	 */
	public static String WidevideUUID()
	{
		UUID widevine_uuid = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed");
		String deviceUniqueId = "";
		if (MediaCrypto.isCryptoSchemeSupported(widevine_uuid)) {
			try {
				MediaDrm mediaDrm = new MediaDrm(widevine_uuid);
				byte[] deviceUniqueBytes = mediaDrm.getPropertyByteArray("deviceUniqueId");
				// The session is released right after the property is read; only when the whole
				// try block succeeds does the result become non-empty.
				mediaDrm.release();
				deviceUniqueId = ArrayToHexString(deviceUniqueBytes);
			}
			catch (UnsupportedSchemeException e) {
				e.printStackTrace();
			}
		}
		return deviceUniqueId;
	}


	// byte 配列を hex 文字列に変換
	private static String ArrayToHexString(byte[] bytes) {
		final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();
		char[] hex_chars = new char[bytes.length * 2];
		for ( int j = 0; j < bytes.length; j++ ) {
			// Masking with 0xFF turns a negative byte into 0..255 so the table index is valid; for
			// example byte -1 becomes 255, written "FF", and 0x0A becomes "0A".
			int v = bytes[j] & 0xFF;
			hex_chars[j * 2    ] = HEX_ARRAY[v >>> 4];
			hex_chars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
	    }
		return new String( hex_chars );
	}

}
