package app.http;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import initserver.InitServer;
import velrorex.mall.activity.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    static String[] post(HttpRequest http, String url) {
        String[] got = new String[2];
        http.setUrl(url);
        http.POST((code, body) -> {
            got[1] = body;
            got[0] = code;
        });
        AppRunner.waitUntil(() -> got[0] != null);
        return got;
    }

    @Test
    public void multipartBodyCarriesTextsAndFiles() throws Exception {
        InitServer.start();
        File a = File.createTempFile("aaa", ".txt"), b = File.createTempFile("bbb", ".txt");
        Files.write(a.toPath(), new byte[3]);
        Files.write(b.toPath(), new byte[1500]);
        HttpRequest http = new HttpRequest();
        http.addDataText("t", "가 b");
        http.addDataText("e", "");
        http.addDataFile("a.txt", a.getPath());
        http.addDataFile("b.bin", b.getPath());
        http.setFileInfo("up", "text/plain");
        String[] got = post(http, "https://app.example/m");
        assertEquals("200", got[0]);
        assertTrue(got[1], got[1].contains("\"t\":\"가 b\"") && got[1].contains("\"e\":\"\""));
        assertTrue(got[1], got[1].contains("{\"field\":\"up\",\"name\":\"a.txt\",\"size\":3}"));
        assertTrue(got[1], got[1].contains("{\"field\":\"up\",\"name\":\"b.bin\",\"size\":1500}"));
    }

    @Test
    public void failuresAnswerCode999WithTheErrorText() {
        InitServer.start();
        String[] bad = post(new HttpRequest(), "https://app.example/a^b");
        assertEquals("999", bad[0]);
        assertTrue(bad[1], bad[1].startsWith("{\"code\":\"999\",\"message\":\"java.io.IOException: Server returned HTTP response code: 400"));
        String[] down = post(new HttpRequest(), "https://nohost.invalid/x");
        assertEquals("{\"code\":\"999\",\"message\":\"java.net.UnknownHostException: nohost.invalid\"}", down[1]);
    }
}
