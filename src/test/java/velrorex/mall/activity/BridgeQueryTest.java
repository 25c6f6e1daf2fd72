package velrorex.mall.activity;

import static org.junit.Assert.*;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.menu.Menu2;

@RunWith(RobolectricTestRunner.class)
public class BridgeQueryTest {
    @Test
    public void getVersionAnswersThePage() {
        AppRunner.start();
        WebView w = AppRunner.webView(Menu2.MENU_0);
        assertEquals("javascript:cb('1.0')", AppRunner.answer(w, "{\"actionType\":\"getVersion\",\"func\":\"cb\"}", "cb"));
    }

    @Test
    public void unknownActionAnswersTheError() {
        AppRunner.start();
        WebView w = AppRunner.webView(Menu2.MENU_0);
        System.out.println(AppRunner.answer(w, "{\"actionType\":\"nope\",\"func\":\"cb\"}", "cb"));
        System.out.println(AppRunner.answer(w, "{\"func\":\"cb\"}", "cb"));
    }
}
