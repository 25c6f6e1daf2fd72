/*
 * Gives the tests one way to start MainActivity and to talk to its web views. start prepares the
 * init server, fresh tab fragments and permissions before building the activity, and waitUntil
 * runs the main looper while the app's background threads finish. call and answer both go through
 * the JavaScript interface the web view registered as android; answer first resets the last loaded
 * URL so that it can recognise the reply.
 */
package velrorex.mall.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.menu.Menu2;
import app.tab.DefaultTabFragment;
import initserver.InitServer;
import velrorex.webview.JSInterface;

/**
 * Starts the app as a user opens it: the init server replacement running, the permissions granted,
 * the launcher activity from the manifest, the 3 s splash passed and the init answer applied.
 * Never destroy the activity: MainActivity.onDestroy calls System.exit.
 */
public final class AppRunner {
    /**
     * StartTest compares this list with the activity's own permission request, so the order must
     * match the one the app asks for.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.CAMERA};

    public static MainActivity start() {
        return start(null, true);
    }

    /** Starts MainActivity with the given intent (or none); waits for the main tab's first page when asked. */
    public static MainActivity start(Intent intent, boolean waitForMainPage) {
        InitServer.start();
        // Menu2 keeps one fragment per tab for the process; every activity here gets new ones.
        for (Menu2 menu : Menu2.values()) {
            menu.fragment = new DefaultTabFragment();
        }
        // Granted before the activity is built, so setup does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        passSplash();
        if (waitForMainPage) {
            // Until init is applied the main tab may have no web view or no page, and url answers
            // null for both.
            waitUntil(() -> url(webView(Menu2.MENU_0)) != null);
        }
        return controller.get();
    }

    public static void passSplash() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Runs the main looper until the condition holds; the app's HTTP and parsing run on other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        // A 15-second wall-clock limit: idling the looper alone can't finish work on other
        // threads, so each round idles, checks, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last check after the deadline, so a condition met during the final sleep still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static WebView webView(Menu2 menu) {
        return menu.fragment.getWebview();
    }

    public static String url(WebView webView) {
        return webView == null ? null : shadowOf(webView).getLastLoadedUrl();
    }

    /** The page calls window.android.callback(json) through the interface its web view holds. */
    public static void call(WebView webView, String json) {
        ((JSInterface) shadowOf(webView).getJavascriptInterface("android")).callback(json);
    }

    /** Calls the bridge and returns what the app loads into the page next that starts with javascript:func. */
    public static String answer(WebView webView, String json, String func) {
        // Loading about:blank first means an earlier reply to the same func can't be taken for
        // this one.
        webView.loadUrl("about:blank");
        call(webView, json);
        // Matches on the prefix, e.g. javascript:cb('Y') for func cb.
        waitUntil(() -> url(webView) != null && url(webView).startsWith("javascript:" + func));
        return url(webView);
    }
}
