/*
 * Checks the bridge actions that make HTTP calls or hand work to the system: urlRequest, sendData,
 * getServerData, getUrlCode, a hidden request from a launch intent, downloads, sharing, messages
 * and the badge. The server at app.example answers with the request it saw (method, path, query,
 * headers, form), so the asserts look for pieces of that JSON inside the cb call. The hidden
 * request sends nothing back to a page, so its test records the URIs the default CookieHandler is
 * asked about.
 */
package velrorex.mall.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import java.net.CookieHandler;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import app.menu.Menu2;
import velrorex.utility.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class HttpJobsTest {
    /**
     * Shared request fields: the target URL, one header and one data value; each test puts the
     * type in front.
     */
    static final String U = "\"func\":\"cb\",\"url\":\"https://app.example/r\",\"headers\":{\"X-A\":\"1\"},\"datas\":{\"q\":\"v\"}";

    static String ask(WebView w, String json) {
        return AppRunner.answer(w, "{\"func\":\"cb\"," + json + "}", "cb");
    }

    @Test
    public void urlRequestSendsGetAndPostAndAnswersErrors() {
        AppRunner.start();
        WebView w = AppRunner.webView(Menu2.MENU_0);
        String get = ask(w, "\"actionType\":\"urlRequest\",\"type\":\"GET\"," + U);
        // GET puts datas into the query string, and header names come back in lower case.
        assertTrue(get, get.startsWith("javascript:cb('{\"method\":\"GET\",\"path\":\"/r\",\"query\":\"q=v\"") && get.contains("\"x-a\":\"1\""));
        String post = ask(w, "\"actionType\":\"urlRequest\",\"type\":\"POST\"," + U);
        // POST sends datas as a form body.
        assertTrue(post, post.contains("\"method\":\"POST\"") && post.contains("\"x-a\":\"1\"") && post.contains("\"form\":{\"q\":\"v\"}"));
        // An unknown type and a missing type both answer code 999 with a message naming the
        // problem.
        assertEquals("javascript:cb('{\"code\":\"999\",\"message\":\"Error! PUT is Not defined.\"}')",
                ask(w, "\"actionType\":\"urlRequest\",\"type\":\"PUT\"," + U));
        assertEquals("javascript:cb('{\"code\":\"999\",\"message\":\"Error! Type is NULL.\"}')",
                ask(w, "\"actionType\":\"urlRequest\"," + U));
    }

    @Test
    public void sendDataGetServerDataAndGetUrlCodeAnswerThePage() {
        AppRunner.start();
        WebView w = AppRunner.webView(Menu2.MENU_0);
        // The stored sid is what getServerData posts as its form.
        PreferenceStore.Set("sid", "s9", true);
        String sent = ask(w, "\"actionType\":\"sendData\",\"actionUrl\":\"https://app.example/s\",\"data\":\"d1\"");
        assertTrue(sent, sent.contains("\"path\":\"/s\"") && sent.contains("\"form\":{\"data\":\"d1\"}"));
        // A relative actionUrl such as /g is posted to the same host, with the web view's user
        // agent.
        String server = ask(w, "\"actionType\":\"getServerData\",\"actionUrl\":\"/g\"");
        assertTrue(server, server.contains("\"method\":\"POST\",\"path\":\"/g\"") && server.contains("\"form\":{\"sid\":\"s9\"}"));
        assertTrue(server, server.contains("\"user-agent\":\"" + w.getSettings().getUserAgentString() + "\""));
        String code = ask(w, "\"actionType\":\"getUrlCode\",\"url\":\"https://app.example/c\"");
        assertTrue(code, code.startsWith("javascript:cb('200','{\"method\":\"GET\",\"path\":\"/c\""));
        // An unreachable host answers code 999 both as the status and inside the JSON, with the
        // exception text as message.
        assertEquals("javascript:cb('999','{\"code\":\"999\",\"message\":\"java.net.UnknownHostException: nohost.invalid\"}')",
                ask(w, "\"actionType\":\"getUrlCode\",\"url\":\"https://nohost.invalid/c\""));
    }

    @Test
    public void urlRequestHiddenIntentPostsToItsUrl() {
        List<URI> seen = new CopyOnWriteArrayList<>();
        // HttpURLConnection asks the default CookieHandler about each request URI, so recording
        // them shows whether the hidden request was made; no cookies are returned.
        CookieHandler.setDefault(new CookieHandler() {
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                seen.add(uri);
                return Map.of();
            }

            public void put(URI uri, Map<String, List<String>> headers) {
            }
        });
        try {
            AppRunner.start(new Intent().putExtra("actionType", "urlRequestHidden").putExtra("url", "https://app.example/hidden"), true);
            AppRunner.waitUntil(() -> seen.contains(URI.create("https://app.example/hidden")));
        } finally {
            // Reset in finally so later tests don't run with this handler.
            CookieHandler.setDefault(null);
        }
    }

    @Test
    public void downloadShareMessageAndBadge() {
        MainActivity a = AppRunner.start();
        WebView w = AppRunner.webView(Menu2.MENU_0);
        ShadowDownloadManager dm = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
        AppRunner.call(w, "{\"actionType\":\"downloadFile\",\"url\":\"https://app.example/f/a.pdf\"}");
        AppRunner.waitUntil(() -> dm.getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest r = shadowOf(dm.getRequest(0));
        assertEquals("https://app.example/f/a.pdf", r.getUri().toString());
        // The file goes under Download with ShopApp_ in front of its name.
        assertTrue(r.getDestination().getPath(), r.getDestination().getPath().endsWith("/Download/ShopApp_a.pdf"));
        // The completion broadcast makes the app show exactly one toast.
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        AppRunner.waitUntil(() -> ShadowToast.shownToastCount() == 1);

        AppRunner.call(w, "{\"actionType\":\"shareSns\",\"message\":\"m%20x\",\"url\":\"https://app.example/p\"}");
        AppRunner.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The started activity carries the send intent as its EXTRA_INTENT; the message is
        // URL-decoded and joined to the url by a newline.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("m x\nhttps://app.example/p", share.getStringExtra(Intent.EXTRA_TEXT));

        AppRunner.call(w, "{\"actionType\":\"showMessage\",\"type\":\"toast\",\"message\":\"hi\"}");
        AppRunner.waitUntil(() -> "hi".equals(ShadowToast.getTextOfLatestToast()));
        // type default shows the message in a dialog rather than a toast.
        AppRunner.call(w, "{\"actionType\":\"showMessage\",\"type\":\"default\",\"message\":\"box\"}");
        AppRunner.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "box".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

        AppRunner.call(w, "{\"actionType\":\"setBadge\",\"badge\":\"4\"}");
        // The badge is sent as a BADGE_COUNT_UPDATE broadcast whose badge_count is 4.
        AppRunner.waitUntil(() -> shadowOf(a.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction()) && i.getIntExtra("badge_count", -1) == 4));
    }
}
