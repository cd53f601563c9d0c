/*
 * Robolectric tests for WebViewPlugin, which puts a WebView over the activity and reports its
 * events to a Unity game object. setUp starts a fresh activity, calls Init with the object name
 * "WebViewObject", then takes the overlay FrameLayout, its WebView and the WebViewClient out of
 * the view tree. Tests then call plugin methods, idle the main looper so posted UI work runs, and
 * check the WebView's shadow, started intents and the Unity messages read through sentToUnity.
 */
package com.galnenia.avabel;

import static com.galnenia.avabel.ExtendedUnityPlayerActivityTest.sentToUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.List;

/**
 * The custom shadow replaces Robolectric's WebView shadow for every test in this class, so postUrl
 * calls are recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewPluginTest.ShadowPostingWebView.class)
public class WebViewPluginTest {

    /** Robolectric's WebView, which also keeps the last posted URL. */
    @Implements(WebView.class)
    public static class ShadowPostingWebView extends ShadowWebView {
        /**
         * Last URL passed to postUrl; the post body is not kept.
         */
        String postedUrl;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
        }
    }

    private ExtendedUnityPlayerActivity activity;
    private WebViewPlugin plugin;
    private ViewGroup content;
    private FrameLayout layout;
    private WebView webView;
    private ShadowPostingWebView shadowWebView;
    private WebViewClient client;

    @Before
    public void setUp() {
        // The program keeps one activity for its life; each test starts a new one.
        ReflectionHelpers.setStaticField(WebViewPlugin.class, "layout", null);
        activity = Robolectric.buildActivity(ExtendedUnityPlayerActivity.class).setup().get();
        plugin = new WebViewPlugin();
        plugin.Init("WebViewObject");
        // Init's view work is posted to the main thread; idling runs it so the overlay exists
        // before it is looked up.
        idle();
        content = activity.findViewById(android.R.id.content);
        // The overlay is the last child of the content view, the one Init added most recently, and
        // the WebView is its first child.
        layout = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        webView = (WebView) layout.getChildAt(0);
        shadowWebView = Shadow.extract(webView);
        client = shadowWebView.getWebViewClient();
        // Clears what setup logged, so each test's sentToUnity list starts empty.
        ShadowLog.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void overlayShowsHidesAndGoes() {
        // A new WebView starts GONE, and SetVisibility(false) gives GONE again, not INVISIBLE.
        assertEquals(View.GONE, webView.getVisibility());
        plugin.SetVisibility(true);
        idle();
        assertEquals(View.VISIBLE, webView.getVisibility());
        plugin.SetVisibility(false);
        idle();
        assertEquals(View.GONE, webView.getVisibility());

        plugin.SetMargins(1, 2, 3, 4);
        idle();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
        // The four arguments map to left, top, right and bottom margins in that order.
        assertEquals(List.of(1, 2, 3, 4), List.of(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin));

        plugin.Destroy();
        idle();
        // Destroy empties the overlay but leaves it attached to the content view.
        assertEquals(0, layout.getChildCount());
        assertSame(content, layout.getParent());
    }

    @Test
    public void keysOtherThanTypingGoToActivity() {
        // The key listener has no public getter, so it is read through View's private
        // mListenerInfo.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
        // A back press from the soft keyboard and a DEL key both return false, so they stay with
        // the WebView for typing.
        KeyEvent softBack = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD);
        assertFalse(keys.onKey(webView, KeyEvent.KEYCODE_BACK, softBack));
        assertFalse(keys.onKey(webView, KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));

        // A hardware back down is consumed; the matching tracked up is consumed too and finishes
        // the activity.
        assertTrue(keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        KeyEvent backUp = new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING);
        assertTrue(keys.onKey(webView, KeyEvent.KEYCODE_BACK, backUp));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingReachesWebViewAndPageEventsReachUnity() {
        plugin.LoadURL("https://example.com/a");
        idle();
        assertEquals("https://example.com/a", shadowWebView.getLastLoadedUrl());
        // LoadData() with no argument returns the last URL given to LoadURL; a plugin that has
        // loaded nothing returns "" rather than null.
        assertEquals("https://example.com/a", plugin.LoadData());
        assertEquals("", new WebViewPlugin().LoadData());
        plugin.LoadData("<p>hi</p>");
        idle();
        // LoadData with a string shows up as loadDataWithBaseURL on the WebView.
        assertEquals("<p>hi</p>", shadowWebView.getLastLoadDataWithBaseURL().data);
        plugin.PostURL("https://example.com/post", new byte[] {1});
        idle();
        assertEquals("https://example.com/post", shadowWebView.postedUrl);
        plugin.EvaluateJS("go()");
        idle();
        // EvaluateJS prefixes "javascript:" and passes the result to loadUrl.
        assertEquals("javascript:go()", shadowWebView.getLastLoadedUrl());

        // The client callbacks are called without idling, so their messages must be sent right
        // away rather than posted.
        client.onPageStarted(webView, "https://example.com/b", null);
        client.onPageFinished(webView, "https://example.com/b");
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "lookup", "https://example.com/b");
        // An error is reported only as CallFromJS with the fixed text onReceivedError; the code,
        // description and URL are not passed on.
        assertEquals(List.of("WebViewObject.OnPageStarted(https://example.com/b)",
                "WebViewObject.OnPageFinished(https://example.com/b)",
                "WebViewObject.CallFromJS(onReceivedError)"), sentToUnity());
    }

    @Test
    public void gameLinksGoToUnity() {
        // The asobimobrowser URL is both kept for browserURLString and sent to Unity; clearing
        // sets the kept value back to null.
        assertTrue(client.shouldOverrideUrlLoading(webView, "asobimobrowser://shop"));
        assertEquals("asobimobrowser://shop", plugin.browserURLString());
        plugin.clearBrowserURLString();
        assertNull(plugin.browserURLString());

        // A WebResourceRequest proxy whose every method answers with the mailto Uri, so getUrl()
        // yields it; this exercises the overload that takes a request.
        WebResourceRequest mail = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse("mailto:help@example.com"));
        assertTrue(client.shouldOverrideUrlLoading(webView, mail));
        assertTrue(client.shouldOverrideUrlLoading(webView, "subscriptioncancel://item"));
        // Each game scheme goes to its own UrlLoading_ method with the full URL, and none of them
        // starts an activity.
        assertEquals(List.of("WebViewObject.UrlLoading_asobimobrowser(asobimobrowser://shop)",
                "WebViewObject.UrlLoading_mailto(mailto:help@example.com)",
                "WebViewObject.UrlLoading_GoogleCanceling(subscriptioncancel://item)"), sentToUnity());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void outsideLinksLeaveThroughIntents() {
        // An auonemkt link is handed to the system as an intent carrying the same URI.
        assertTrue(client.shouldOverrideUrlLoading(webView, "auonemkt://app"));
        assertEquals(Uri.parse("auonemkt://app"), shadowOf(activity).getNextStartedActivity().getData());

        plugin.LoadURL("https://example.com/page");
        idle();
        // On an ordinary page loaded by LoadURL, a normal link returns false, so the WebView loads
        // it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/next"));

        plugin.LoadURL("https://twitter.com/intent/tweet?text=hi");
        idle();
        // Once the loaded URL is the intent/tweet link, a URL under that path stays in the
        // WebView, while any other URL leaves through an ACTION_VIEW intent.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://twitter.com/intent/tweet/complete"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/next"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/next"), started.getData());

        // No app takes the scheme: the link is consumed all the same.
        shadowOf(activity.getApplication()).checkActivities(true);
        // checkActivities(true) makes Robolectric refuse intents that no app resolves; the Unity
        // log must also stay empty.
        assertTrue(client.shouldOverrideUrlLoading(webView, "ast-servicestart://app"));
        assertTrue(sentToUnity().isEmpty());
    }

    @Test
    public void navigationActsOnlyWherePossible() {
        // With no history, CanGoBackPage is false and GoBackPage makes no goBack call.
        assertFalse(plugin.CanGoBackPage());
        plugin.GoBackPage();
        idle();
        assertEquals(0, shadowWebView.getGoBackInvocations());

        shadowWebView.pushEntryToHistory("https://example.com/1");
        shadowWebView.pushEntryToHistory("https://example.com/2");
        // The return values lag the history: each Can call posts a check whose result reaches
        // Unity as a Set...PageState message only after idling, so this call still answers false
        // even though two entries now exist.
        assertFalse(plugin.CanGoBackPage());
        plugin.GoBackPage();
        assertFalse(plugin.CanGoForwardPage());
        plugin.GoForwardPage();
        plugin.ReloadPage();
        idle();
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertEquals(1, shadowWebView.getGoForwardInvocations());
        assertEquals(1, shadowWebView.getReloadInvocations());
        // The messages follow posting order: the first back check, the back check after the
        // pushes, then the forward check, which runs after goBack has already moved back one page,
        // so forward is true.
        assertEquals(List.of("WebViewObject.SetGoBackPageState(false)", "WebViewObject.SetGoBackPageState(true)",
                "WebViewObject.SetGoForwardPageState(true)"), sentToUnity());

        // After Destroy, navigation reaches no WebView: the reload count stays 1 and the forward
        // check reports false.
        plugin.Destroy();
        plugin.GoBackPage();
        plugin.ReloadPage();
        assertFalse(plugin.CanGoForwardPage());
        idle();
        assertEquals(1, shadowWebView.getReloadInvocations());
        // Index 3 is the first message after the three checked above.
        assertEquals("WebViewObject.SetGoForwardPageState(false)", sentToUnity().get(3));
    }
}
