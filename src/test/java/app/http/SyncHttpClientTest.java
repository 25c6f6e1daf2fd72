package app.http;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.webkit.CookieManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import initserver.InitServer;

@RunWith(RobolectricTestRunner.class)
public class SyncHttpClientTest {
    static SyncHttpClient send(String url, String form) {
        SyncHttpClient c = new SyncHttpClient();
        c.setUrl(url);
        c.setHeaders(Collections.singletonMap("X-H", "1"));
        c.setWriteBody("dropped");
        c.setWriteForm(form);
        c.setWriteForm("");
        c.connect();
        return c;
    }

    @Test
    public void postsFormOverHttps() throws Exception {
        InitServer.start();
        SyncHttpClient c = send("https://app.example/f?x=1",
            "[{\"name\":\"a b\",\"value\":\"1&2\"},{\"name\":\"c\",\"value\":\"한\"}]");
        assertEquals(200, c.getResponseCode());
        JSONObject echo = new JSONObject(c.getStreamToString());
        assertEquals("POST", echo.getString("method"));
        assertEquals("x=1", echo.getString("query"));
        assertEquals("1", echo.getJSONObject("headers").getString("x-h"));
        assertEquals("{\"a b\":\"1&2\",\"c\":\"한\"}", echo.getJSONObject("form").toString());
        // a form entry without "value" fails the request as a whole
        assertEquals(0, send("https://app.example/f", "[{\"name\":\"a\"}]").getResponseCode());
    }

    @Test
    public void redirectIsReportedNotFollowedAndCookiesAreShared() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.10", 0), 0);
        server.createContext("/r", x -> {
            x.getResponseHeaders().add("Location", "/c");
            x.getResponseHeaders().add("Set-Cookie", "k=v; Path=/");
            x.sendResponseHeaders(x.getRequestURI().getQuery() == null ? 302 : 307, -1);
            x.close();
        });
        server.createContext("/c", x -> {
            byte[] b = String.valueOf(x.getRequestHeaders().getFirst("Cookie")).getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.10:" + server.getAddress().getPort();
            SyncHttpClient c = send(base + "/r", null);
            assertEquals(302, c.getResponseCode());
            assertTrue(c.isRedirect());
            assertEquals("/c", c.getUrlRedirect());
            assertFalse(c.getResponseHeaders().toString().matches("(?s).*(k=v|/c).*"));
            assertEquals("k=v", CookieManager.getInstance().getCookie(base + "/c"));

            assertEquals("k=v\r", send(base + "/c", null).getStreamToString());

            c = send(base + "/r?t", null);
            assertEquals(307, c.getResponseCode());
            assertFalse(c.isRedirect());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void httpRequestGetSendsQueryDataAndHeaders() throws Exception {
        InitServer.start();
        HttpRequest r = new HttpRequest();
        r.setUrl("https://app.example/g?x=1");
        r.addDataText("a", "b");
        r.addHeaderWithJson("{\"X-H\":\"v\"}");
        AtomicReference<String> got = new AtomicReference<>();
        r.GET((code, body) -> got.set(code + " " + body));
        for (long end = System.currentTimeMillis() + 15000; got.get() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertTrue(got.get(), got.get().startsWith("200 "));
        JSONObject echo = new JSONObject(got.get().substring(4));
        assertEquals("GET", echo.getString("method"));
        assertEquals("x=1&a=b", echo.getString("query"));
        assertEquals("v", echo.getJSONObject("headers").getString("x-h"));
    }

    @Test
    public void downloadUtilsEnqueuesPrefixedFile() {
        Context ctx = RuntimeEnvironment.getApplication();
        DownloadUtils.downloadFile(ctx, "https://app.example/", "files/a.pdf", Environment.DIRECTORY_DOWNLOADS, "inv");
        DownloadUtils.downloadFile(ctx, "https://ignored/", "https://app.example/b.PNG", Environment.DIRECTORY_MUSIC, null);
        ShadowDownloadManager dm = shadowOf((DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(2, dm.getRequestCount());
        ShadowDownloadManager.ShadowRequest first = shadowOf(dm.getRequest(0)), second = shadowOf(dm.getRequest(1));
        assertEquals("https://app.example/files/a.pdf", first.getUri().toString());
        assertEquals("inv_a.pdf", first.getTitle().toString());
        assertEquals("application/pdf", first.getMimeType().toString());
        assertTrue(first.getDestination().toString().endsWith("/Download/inv_a.pdf"));
        assertEquals("b.PNG", second.getTitle().toString());
        assertEquals("image/png", second.getMimeType().toString());
    }
}
