/*
 * Checks bridge actions that act on the activity itself: update and appOpen start the store page
 * or the app, clearHistory and exit reach the web view and the activity, and the resume action's
 * callback runs only when the user comes back to the same page. Each action is sent with
 * AppRunner.call, and the test runs the main looper until its effect is seen.
 */
package velrorex.mall.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.menu.Menu2;

@RunWith(RobolectricTestRunner.class)
public class AppActionsTest {
    /**
     * Pops the started activity, so each call sees only the start caused by its own action.
     */
    private static Intent started(MainActivity a, WebView w, String json) {
        AppRunner.call(w, json);
        AppRunner.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void updateAndAppOpenStartStoreOrApp() {
        MainActivity a = AppRunner.start();
        WebView w = AppRunner.webView(Menu2.MENU_0);
        assertEquals("market://details?id=velrorex.mall.postteam", started(a, w, "{\"actionType\":\"update\"}").getDataString());
        // An app that isn't installed makes appOpen fall back to that package's store page.
        assertEquals("market://details?id=no.such.app",
            started(a, w, "{\"actionType\":\"appOpen\",\"packageName\":\"no.such.app\"}").getDataString());
        Intent open = started(a, w, "{\"actionType\":\"appOpen\",\"packageName\":\"velrorex.mall.postteam\"}");
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void clearHistoryThenExit() {
        MainActivity a = AppRunner.start();
        WebView w = AppRunner.webView(Menu2.MENU_0);
        assertFalse(shadowOf(w).wasClearHistoryCalled());
        AppRunner.call(w, "{\"actionType\":\"clearHistory\"}");
        AppRunner.waitUntil(() -> shadowOf(w).wasClearHistoryCalled());
        AppRunner.call(w, "{\"actionType\":\"exit\"}");
        AppRunner.waitUntil(a::isFinishing);
    }

    @Test
    public void resumeCallsBackOnlyOnTheSamePage() {
        MainActivity a = AppRunner.start();
        WebView w = AppRunner.webView(Menu2.MENU_0);
        w.loadUrl("https://app.example/page/p");
        AppRunner.call(w, "{\"actionType\":\"resume\",\"func\":\"back()\"}");
        AppRunner.call(w, "{\"actionType\":\"clearHistory\"}");
        AppRunner.waitUntil(() -> shadowOf(w).wasClearHistoryCalled());
        leaveAndReturn(a);
        // On return the app loads javascript:back() because the page is still the one loaded when
        // resume was sent; after moving to another page nothing new is loaded on resume.
        assertEquals("javascript:back()", AppRunner.url(w));
        w.loadUrl("https://app.example/page/other");
        leaveAndReturn(a);
        assertEquals("https://app.example/page/other", AppRunner.url(w));
    }

    /**
     * Pauses and resumes through instrumentation, then idles the looper so the work posted by
     * onResume has run before the caller checks the URL.
     */
    private static void leaveAndReturn(MainActivity a) {
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        i.callActivityOnPause(a);
        i.callActivityOnResume(a);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
