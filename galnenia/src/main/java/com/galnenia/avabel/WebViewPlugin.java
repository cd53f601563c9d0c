/*
 * Hosts one Android WebView over the Unity view and lets Unity drive it through public methods,
 * most of which post their work to the UI thread with runOnUiThread, because the WebView must be
 * used there. Init must run first: it builds the WebView hidden, adds it to a full-screen
 * FrameLayout that all instances share statically, and installs clients that report page start,
 * finish and errors to the Unity object "WebViewObject" and send certain URL schemes to Unity or
 * to other apps. Posts from one thread run in order, so calls made after Init see the WebView it
 * created. Navigation state is reported back by message rather than by return value.
 */
package com.galnenia.avabel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class WebViewPlugin {

    /**
     * URLs starting with any of these three prefixes are never loaded by the WebView;
     * commonShouldOverrideUrlLoading hands them to Unity.
     */
    private static final String st_browser_id = "asobimobrowser://";
    private static final String st_mailto_id = "mailto:";
    private static final String st_google_canceling_id = "subscriptioncancel://";

    /**
     * Last URL intercepted with the browser prefix; it stays set until clearBrowserURLString, so
     * Unity can still read it after the message arrives.
     */
    private String browser_url_str = null;
    private WebView m_webView;
    /**
     * Shared by every WebViewPlugin: the first Init creates it and attaches it to the activity,
     * and each later Init adds its own WebView to it on top of earlier ones.
     */
    private static FrameLayout layout;
    private ProgressDialog mProgressDialog = null;
    private boolean mIsLoading = false;
    private long mDownTime;

    public void Init(final String gameObjectName) {
        final Activity activity = UnityPlayer.currentActivity;
        // Everything is posted, so Init returns before the WebView exists.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_webView = new WebView(activity);
                // Starts hidden; SetVisibility(true) shows it.
                m_webView.setVisibility(View.GONE);

                m_webView.setFocusable(true);
                m_webView.setFocusableInTouchMode(true);
                m_webView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        // Soft-keyboard events and the delete key return false so the WebView's
                        // own text input handles them; other key down and up events go to the
                        // WebView and then to the Unity activity, whose result decides whether the
                        // event is consumed.
                        if ((event.getFlags() & KeyEvent.FLAG_SOFT_KEYBOARD) == KeyEvent.FLAG_SOFT_KEYBOARD || event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                            return false;
                        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            m_webView.onKeyDown(keyCode, event);
                            return UnityPlayer.currentActivity.onKeyDown(keyCode, event);
                        } else if (event.getAction() == KeyEvent.ACTION_UP) {
                            m_webView.onKeyUp(keyCode, event);
                            return UnityPlayer.currentActivity.onKeyUp(keyCode, event);
                        }
                        return false;
                    }
                });

                mProgressDialog = new ProgressDialog(activity);
                // Only the first Init builds and attaches the layout; later ones reuse it.
                if (layout == null) {
                    layout = new FrameLayout(activity);
                    activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    layout.setFocusable(true);
                    layout.setFocusableInTouchMode(true);
                }
                layout.addView(
                m_webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.NO_GRAVITY));
                m_webView.setWebChromeClient(new WebChromeClient());
                // Both overloads (the string form for older API levels, the request form for API
                // 24 and up) share one routine, so the rules are the same on every version.
                m_webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return commonShouldOverrideUrlLoading(view,url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        return commonShouldOverrideUrlLoading(view,request.getUrl().toString());
                    }

                    // Returning true stops the WebView from loading url and false lets it load;
                    // the checks run in order and the first match decides.
                    private boolean commonShouldOverrideUrlLoading(WebView view, String url) {

                        /* 特定のURLだったら無条件にWebViewをキャンセル */

                        if (url.startsWith(st_browser_id)) {
                            // リンクを保持して後で利用し、Unity側に通知する
                            browser_url_str = url;
                            UnityPlayer.UnitySendMessage("WebViewObject", "UrlLoading_asobimobrowser", url);
                            return true;
                        }

                        // メールリンクはUnity側で処理する
                        if (url.startsWith(st_mailto_id)) {
                            UnityPlayer.UnitySendMessage("WebViewObject", "UrlLoading_mailto", url);
                            return true;
                        }

                        // Googleの課金キャンセル
                        if (url.startsWith(st_google_canceling_id)) {
                            UnityPlayer.UnitySendMessage("WebViewObject", "UrlLoading_GoogleCanceling", url);
                            return true;
                        }

                        // 外部アプリのスキームはIntentで開く
                        if (url.startsWith("control-auoneidsetting://") ||
                            url.startsWith("ast-servicestart://") || 
                            url.startsWith("auonemkt://") ) {
                            // If no app handles the scheme, the error is printed, and the URL is
                            // still consumed, so the WebView never tries to load it.
                            try
                            {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                view.getContext().startActivity(intent);
                            }
                            catch (Throwable e)
                            {
                                e.printStackTrace();
                            }
                            return true;
                        }

                        // Twitterのintentページから遷移する場合は外部で開く
                        if (m_webView != null && m_webView.getUrl() != null) {
                            String m_webView_url = m_webView.getUrl();
                            if (m_webView_url.indexOf("/intent/tweet/complete") >= 0 ||
                                ((m_webView_url.indexOf("twitter.com/intent/") > 0) &&
                                    (url.indexOf("/intent/tweet/") < 0))
                            ) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                view.getContext().startActivity(intent);
                                return true;
                            }
                        }

                        // 他全て有効としてWebView開く 上の指定しているタッグの以外のURLは、WebViewで開くようにする
                        return false;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        mIsLoading = true;
                        UnityPlayer.UnitySendMessage("WebViewObject", "OnPageStarted", url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        mIsLoading = false;
                        UnityPlayer.UnitySendMessage("WebViewObject", "OnPageFinished", url);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        mIsLoading = false;
                        // Errors reach Unity through CallFromJS with the fixed text
                        // "onReceivedError", without the error code or URL.
                        UnityPlayer.UnitySendMessage("WebViewObject", "CallFromJS", "onReceivedError");
                    }
                });
                WebSettings ws = m_webView.getSettings();
                ws.setSupportZoom(false);
                // JavaScript must be on for EvaluateJS, which runs scripts as javascript: URLs.
                ws.setJavaScriptEnabled(true);
            }
        });

    }

    public void Destroy() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both fields are set to null, so a second Destroy does nothing.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (m_webView != null) {
                    // Only the WebView is removed and destroyed. The shared layout stays attached for
                    // later Init calls.
                    layout.removeView(m_webView);
                    m_webView.destroy();
                    m_webView = null;
                }
            }
        });
    }

    public void LoadURL(final String url) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Needs a WebView from Init with no Destroy since; m_webView is dereferenced
                // without a null check, as in LoadData, PostURL, EvaluateJS, SetMargins and
                // SetVisibility.
                m_webView.loadUrl(url);
            }
        });
    }

    /**
     * This overload returns the current page URL rather than loading anything.
     */
    public String LoadData() {
        String currentURL = "";
        // The URL is read on the UI thread, as WebView requires, and this call waits for it. It is
        // "" while there is no WebView or no page.
        FutureTask<String> urlTask = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() {
                String url = (m_webView != null) ? m_webView.getUrl() : null;
                return (url != null) ? url : "";
            }
        });

        try{
            // Called on the UI thread, runOnUiThread runs the task at once; from any other thread,
            // get blocks until the UI thread reaches it, and any exception yields "".
            UnityPlayer.currentActivity.runOnUiThread(urlTask);
            currentURL = urlTask.get();
        } catch( Exception ex ){
            return currentURL;
        }

        return currentURL;
    }

    public void LoadData(final String html) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With a null base URL, relative links in the HTML have nothing to resolve
                // against; the content is read as UTF-8 text/html.
                m_webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8",null);
            }
        });
    }

    public String browserURLString() {
        // Null until a browser-prefixed link has been intercepted, and again after
        // clearBrowserURLString.
        return browser_url_str;
    }

    public void clearBrowserURLString() {
        browser_url_str = null;
    }

    public void PostURL(final String _url, final byte[] _postData) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // _postData is sent as the body of a POST request, encoded as
                // application/x-www-form-urlencoded.
                m_webView.postUrl(_url, _postData);
            }
        });
    }

    public void EvaluateJS(final String js) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example js "f(1)" loads "javascript:f(1)", which runs in the current page.
                m_webView.loadUrl("javascript:" + js);
            }
        });
    }

    public void SetMargins(int left, int top, int right, int bottom) {
        // Built on the calling thread and applied on the UI thread; these replace the params set
        // in Init. For example margins (0, 100, 0, 0) put the view 100 px below the top of the
        // layout, filling the rest.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.NO_GRAVITY);
        params.setMargins(left, top, right, bottom);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_webView.setLayoutParams(params);
            }
        });
    }

    public void SetVisibility(final boolean visibility) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visibility) {
                    m_webView.setVisibility(View.VISIBLE);

                    // Focusing the layout and then the WebView lets key events reach the onKey
                    // listener and text fields take input.
                    layout.requestFocus();
                    m_webView.requestFocus();

                } else {
                    m_webView.setVisibility(View.GONE);
                }
            }
        });
    }

    public void GoBackPage() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the load methods, the navigation methods do nothing when there is no
                // WebView.
                if (null == m_webView ) {
                    return;
                }
                // Without history the call does nothing.
                if (m_webView.canGoBack()) {
                    m_webView.goBack();
                }
            }
        });
    }

    public void GoForwardPage() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == m_webView ) {
                    return;
                }
                if (m_webView.canGoForward()) {
                    m_webView.goForward();
                }
            }
        });
    }

    public void ReloadPage() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == m_webView ) {
                    return;
                }

                m_webView.reload();
            }
        });
    }

    /**
     * Reads the WebView directly, so it must run on the UI thread, as CanGoBackPage arranges.
     */
    public boolean CanGoBackPageInternal() {
        if (null == m_webView ) {
            return false;
        }

        return m_webView.canGoBack();
    }

    public boolean CanGoForwardPageInternal() {
        if (null == m_webView ) {
            return false;
        }
			
        return m_webView.canGoForward();
    }

    //UnitySendMessageでUnitySide にあるコールバックするやつがあるので、ボタンの可否がすぐにできない


    public boolean CanGoBackPage() {
        // The check is posted, so the returned value is always false and means nothing; the real
        // state reaches Unity later as "true" or "false" in SetGoBackPageState.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CanGoBackPageInternal()) {
                    UnityPlayer.UnitySendMessage("WebViewObject", "SetGoBackPageState", "true");
                } else {
                    UnityPlayer.UnitySendMessage("WebViewObject", "SetGoBackPageState", "false");
                }
            }
        });

        return false;
    }
			
    public boolean CanGoForwardPage() {
        // Same pattern as CanGoBackPage: the return value is always false, and the answer arrives
        // in SetGoForwardPageState.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CanGoForwardPageInternal()) {
                    UnityPlayer.UnitySendMessage("WebViewObject", "SetGoForwardPageState", "true");
                } else {
                    UnityPlayer.UnitySendMessage("WebViewObject", "SetGoForwardPageState", "false");
                }
            }
        });

        return false;
    }
}
