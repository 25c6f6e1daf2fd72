/*
 * Drives web-control actions through the main web view's JSON bridge (AppRunner.call and answer)
 * and checks their effects on Robolectric's shadow web view. The checked effects are the Referer
 * header sent on the next navigation, the custom script URL that is stored, reported and injected
 * after a page load, the user agent shared by every menu's web view, and cache and cookie clearing
 * gated by a version number. Each test starts the app afresh with AppRunner.start. The referer
 * target is set through the static WebLoadingClient.setRefererTarget, so the test that changes it
 * resets it in a finally block to keep it out of other tests.
 */
package velrorex.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.menu.Menu2;
import velrorex.mall.activity.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class WebControlTest {
    private static final String P = "https://app.example/page/";

    /**
     * Sends the action, then a changeMode navigation to P + page, waits until the web view reports
     * that URL, and returns the Referer of that last load. An action's effect is therefore read
     * from the navigation that follows it.
     */
    private static String referer(WebView w, String json, String page) {
        AppRunner.call(w, json);
        AppRunner.call(w, "{\"actionType\":\"changeMode\",\"mode\":\"main\",\"actionUrl\":\"" + P + page + "\"}");
        AppRunner.waitUntil(() -> (P + page).equals(AppRunner.url(w)));
        return shadowOf(w).getLastAdditionalHttpHeaders().get("Referer");
    }

    @Test
    public void refererAndTarget() {
        AppRunner.start();
        WebView w = AppRunner.webView(Menu2.MENU_0);
        // A Referer is sent from the very first load. Its /referer/ path ends with the mode or
        // target type: main here, search further down.
        assertEquals("https://app.example/referer/main", shadowOf(w).getLastAdditionalHttpHeaders().get("Referer"));
        assertEquals("https://r.example/", referer(w, "{\"actionType\":\"setReferer\",\"referer\":\"https://r.example/\"}", "a"));
        try {
            // A target of type search overrides the explicit referer for later loads.
            assertEquals("https://app.example/referer/search", referer(w,
                "{\"actionType\":\"setRefererTarget\",\"type\":\"search\",\"refererKeyname\":\"referer\"}", "b"));
            // setRefererTarget with no type drops the target, so the explicit referer set earlier
            // applies again.
            assertEquals("https://r.example/", referer(w, "{\"actionType\":\"setRefererTarget\"}", "c"));
        } finally {
            WebLoadingClient.setRefererTarget(null, null);
        }
    }

    @Test
    public void customJavascriptIsFetchedReportedAndRun() {
        AppRunner.start();
        WebView w = AppRunner.webView(Menu2.MENU_0);
        String url = "https://app.example/echo.js";
        // Without a scriptUrl the action answers N, and with one it answers Y.
        assertEquals("javascript:cb('N')", AppRunner.answer(w, "{\"actionType\":\"setCustomJavascript\",\"func\":\"cb\"}", "cb"));
        assertEquals("javascript:cb('Y')", AppRunner.answer(w,
            "{\"actionType\":\"setCustomJavascript\",\"scriptUrl\":\"" + url + "\",\"func\":\"cb\"}", "cb"));
        // getCustomJavascript answers with the stored script URL itself.
        assertEquals("javascript:cb('" + url + "')", AppRunner.answer(w, "{\"actionType\":\"getCustomJavascript\",\"func\":\"cb\"}", "cb"));
        // Runs the client's page-start and page-finish callbacks once. After the load of P + x,
        // the stored script URL must show up in the last script handed to evaluateJavascript.
        shadowOf(w).performSuccessfulPageLoadClientCallbacks();
        w.loadUrl(P + "x");
        AppRunner.waitUntil(() -> shadowOf(w).getLastEvaluatedJavascript() != null);
        assertTrue(shadowOf(w).getLastEvaluatedJavascript().contains("/echo.js"));
        // runJavascript loads the script as a javascript: URL rather than evaluating it, which is
        // why the check reads the URL.
        AppRunner.call(w, "{\"actionType\":\"runJavascript\",\"script\":\"go(1)\"}");
        AppRunner.waitUntil(() -> "javascript:go(1)".equals(AppRunner.url(w)));
    }

    @Test
    public void webviewAgentSetAddAndReplace() {
        AppRunner.start();
        WebView w = AppRunner.webView(Menu2.MENU_0);
        // Each row holds the action, agentKey, agentName and the user agent expected afterwards.
        // set replaces the whole string and add appends a name. Adding B/1 a second time changes
        // nothing. The key B/ replaces the part that starts with B/ (B/1 becomes B/2), and the
        // unmatched key C/ appends.
        String[][] steps = {{"setWebviewAgent", "", "A/1", "A/1"}, {"addWebviewAgent", "", "B/1", "A/1 B/1"},
            {"addWebviewAgent", "", "B/1", "A/1 B/1"}, {"addWebviewAgent", "B/", "B/2", "A/1 B/2"},
            {"addWebviewAgent", "C/", "C/1", "A/1 B/2 C/1"}};
        for (String[] s : steps) {
            assertEquals("javascript:cb('')", AppRunner.answer(w, "{\"actionType\":\"" + s[0] + "\",\"agentKey\":\"" + s[1]
                + "\",\"agentName\":\"" + s[2] + "\",\"func\":\"cb\"}", "cb"));
            // The agent applies to the web view of every Menu2 entry, not only the one that
            // received the action.
            for (Menu2 m : Menu2.values()) {
                assertEquals(s[3], AppRunner.webView(m).getSettings().getUserAgentString());
            }
        }
    }

    /**
     * Sends a version-gated clear action and returns once cb has been answered, so its effect can
     * be checked right away.
     */
    private static void clear(WebView w, String action, String version) {
        AppRunner.answer(w, "{\"actionType\":\"" + action + "\",\"version\":\"" + version + "\",\"func\":\"cb\"}", "cb");
    }

    @Test
    public void clearCacheAndCookieOnlyForAHigherVersion() {
        AppRunner.start();
        WebView w = AppRunner.webView(Menu2.MENU_0);
        // The first clearCache, at version 5, clears every menu's web view.
        clear(w, "clearCache", "5");
        for (Menu2 m : Menu2.values()) {
            assertTrue(shadowOf(AppRunner.webView(m)).wasClearCacheCalled());
        }
        // A new start gives new web views, whose clear flag starts false. Version 5 is still
        // remembered, so 5 and 4 clear nothing and only 6 clears.
        AppRunner.start();
        WebView w2 = AppRunner.webView(Menu2.MENU_0);
        clear(w2, "clearCache", "5");
        clear(w2, "clearCache", "4");
        assertFalse(shadowOf(w2).wasClearCacheCalled());
        clear(w2, "clearCache", "6");
        assertTrue(shadowOf(w2).wasClearCacheCalled());

        CookieManager c = CookieManager.getInstance();
        // Cookies are set again before each try. Version 2 clears the first time, 2 again does
        // not, 1 (lower) does not, and 3 clears.
        String[] versions = {"2", "2", "1", "3"};
        boolean[] cleared = {true, false, false, true};
        for (int i = 0; i < 4; i++) {
            c.setCookie("https://app.example", "k=v");
            clear(w2, "clearCookie", versions[i]);
            assertEquals(cleared[i], c.getCookie("https://app.example") == null);
        }
    }
}
