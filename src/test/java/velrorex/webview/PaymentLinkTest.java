/*
 * Checks that the main web view's client passes payment and store links to other apps. Two fake
 * apps are registered for the market and ispmobile schemes. URLs are then fed to
 * shouldOverrideUrlLoading, and the activity each one started is read back as "package data". A
 * plain scheme URL opens with no package, and an intent: URL targets its named package. An intent
 * naming an absent app falls back to a market details link for that package, while https and
 * unknown schemes stay in the web view.
 */
package velrorex.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.menu.Menu2;
import velrorex.mall.activity.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentLinkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers an activity of pkg that accepts VIEW intents with the given scheme, so
     * Robolectric's package manager can resolve such links to it.
     */
    private void installApp(String pkg, String scheme) {
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
    }

    /**
     * Requires the client to take over the URL, then reports the intent it started as "package
     * data"; a package that was not set prints as null.
     */
    private String opened(WebView w, String url) {
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url));
        Intent i = shadowOf(app).getNextStartedActivity();
        return i.getPackage() + " " + i.getDataString();
    }

    @Test
    public void paymentLinksOpenTheirApps() {
        AppRunner.start();
        WebView w = AppRunner.webView(Menu2.MENU_0);
        installApp("store.app", "market");
        installApp("pay.app", "ispmobile");
        // With checkActivities on, starting an intent that no registered activity resolves throws,
        // so each expected launch proves that a matching app was found.
        shadowOf(app).checkActivities(true);
        assertEquals("null ispmobile://pay?o=1", opened(w, "ispmobile://pay?o=1"));
        assertEquals("pay.app ispmobile://pay?o=2", opened(w, "intent://pay?o=2#Intent;scheme=ispmobile;package=pay.app;end"));
        assertEquals("null market://details?id=absent.app", opened(w, "intent://x#Intent;scheme=absent;package=absent.app;end"));
        assertFalse(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "https://app.example/p"));
        assertFalse(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "other://x"));
        // The two refused URLs started nothing, so the queue of started activities is empty.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
