/*
 * Hands intents to a running MainActivity as onNewIntent followed by pause and resume, and checks
 * which web view loads what: a tab page chosen by mode, a replace script on the current page,
 * dialog windows for new windows, a hidden request, and query-string and dynamic-link URIs. Dialog
 * web views come from DialogWebviewManager's shared instance, which is emptied after each read and
 * after each test.
 */
package velrorex.mall.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import java.io.IOException;
import java.net.*;
import java.util.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import androidx.test.platform.app.InstrumentationRegistry;

import app.menu.Menu2;
import velrorex.webview.DialogWebviewManager;

@RunWith(RobolectricTestRunner.class)
public class IntentTest {
    private final DialogWebviewManager dialogs = DialogWebviewManager.getInstance();

    @After
    public void closeDialogs() {
        dialogs.clear();
    }

    /**
     * Pausing and resuming after onNewIntent brings the activity back to the front with the new
     * intent, as when the user returns to the app.
     */
    private static void resume(MainActivity a, Intent i) {
        Instrumentation ins = InstrumentationRegistry.getInstrumentation();
        ins.callActivityOnNewIntent(a, i);
        ins.callActivityOnPause(a);
        ins.callActivityOnResume(a);
    }

    private static Intent extras(String... kv) {
        Intent i = new Intent();
        for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
        return i;
    }

    /**
     * Waits for a dialog web view with a loaded URL, returns that URL and clears the dialogs so
     * the next check starts empty.
     */
    private String dialogUrl() {
        AppRunner.waitUntil(() -> dialogs.peek() != null && AppRunner.url(dialogs.peek().getWebView()) != null);
        String u = AppRunner.url(dialogs.peek().getWebView());
        dialogs.clear();
        return u;
    }

    @Test
    public void extrasOnResume() throws Exception {
        MainActivity a = AppRunner.start();
        WebView order = AppRunner.webView(Menu2.MENU_2);
        // mode order sends the URL to the order tab's web view.
        resume(a, extras("actionType", "movePage", "url", "https://app.example/o", "mode", "order"));
        AppRunner.waitUntil(() -> "https://app.example/o".equals(AppRunner.url(order)));
        // only the app's own pages are taken from another app's intent
        resume(a, extras("actionType", "notifyUrl", "url", "https://other.example/o", "mode", "order"));
        // There is no change to wait for here, so one idle lets any handling run before the URL is
        // checked to be unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://app.example/o", AppRunner.url(order));
        // Without a mode the URL goes to the current page as a top.location.replace script.
        resume(a, extras("actionType", "movePage", "url", "https://app.example/p"));
        AppRunner.waitUntil(() -> AppRunner.url(order).startsWith("javascript:"));
        assertEquals("javascript:top.location.replace('https://app.example/p')", AppRunner.url(order));
        // newWindow Y opens the URL in a dialog web view instead of a tab.
        resume(a, extras("actionType", "notifyUrl", "url", "https://app.example/n", "newWindow", "Y"));
        assertEquals("https://app.example/n", dialogUrl());
        resume(a, extras("actionType", "windowOpen", "actionUrl", "https://app.example/w"));
        assertEquals("https://app.example/w", dialogUrl());
        List<String> sent = new ArrayList<>();
        // A CookieManager subclass records each URI while still keeping cookies; the default is
        // reset in finally.
        CookieHandler.setDefault(new CookieManager() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> h) throws IOException {
                sent.add(uri.toString());
                return super.get(uri, h);
            }
        });
        try {
            resume(a, extras("actionType", "urlRequestHidden", "url", "https://app.example/hidden", "userData", "u"));
            AppRunner.waitUntil(() -> sent.contains("https://app.example/hidden"));
        } finally {
            CookieHandler.setDefault(null);
        }
    }

    @Test
    public void queryStringAndDynamicLink() {
        MainActivity a = AppRunner.start();
        // The query string's parameters act as intent extras: mode search puts the URL into the
        // second tab.
        resume(a, new Intent(Intent.ACTION_VIEW, Uri.parse("shop://open?actionType=movePage&mode=search&url=https://app.example/q")));
        AppRunner.waitUntil(() -> "https://app.example/q".equals(AppRunner.url(AppRunner.webView(Menu2.MENU_1))));
        // The dynamic link's decoded link parameter gets the remaining parameters appended and
        // opens in a dialog.
        resume(a, new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/dl?link=https%3A%2F%2Fapp.example%2Fitem&actionItem=7")));
        assertEquals("https://app.example/item?actionItem=7", dialogUrl());
    }
}
