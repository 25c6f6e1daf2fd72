/*
 * Logs in through the bridge's loginEx action with type kakao after Session.setStandInAccount, and
 * checks the JSON handed back to cb: code 100, the account's id, email and name, and the page's
 * userData echoed back. It then sends logoutEx, waits for the session to close, clears the account
 * and expects a failed login.
 */
package velrorex.loginapi;

import static org.junit.Assert.*;

import android.webkit.WebView;

import com.kakao.auth.Session;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.menu.Menu2;
import velrorex.mall.activity.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class KakaoLoginTest {
    private static final String LOGIN = "{\"actionType\":\"loginEx\",\"type\":\"kakao\",\"func\":\"cb\",\"userData\":\"u1\"}";

    private static JSONObject login(WebView w) throws Exception {
        String a = AppRunner.answer(w, LOGIN, "cb");
        // Strips the javascript:cb(' prefix and the closing '), so javascript:cb('{"code":"100"}')
        // yields the parseable {"code":"100"}.
        return new JSONObject(a.substring("javascript:cb('".length(), a.length() - 2));
    }

    @Test
    public void loginAndLogoutByKakao() throws Exception {
        AppRunner.start();
        WebView w = AppRunner.webView(Menu2.MENU_0);
        Session.setStandInAccount(7, "Kim", "kim@app.example");
        JSONObject j = login(w);
        assertEquals("100", j.getString("code"));
        assertEquals("7", j.getString("id"));
        assertEquals("kim@app.example", j.getString("email"));
        assertEquals("Kim", j.getString("name"));
        assertEquals("u1", j.getString("userData"));
        assertTrue(Session.getCurrentSession().isOpened());
        AppRunner.call(w, "{\"actionType\":\"logoutEx\",\"type\":\"kakao\"}");
        AppRunner.waitUntil(() -> !Session.getCurrentSession().isOpened());
        Session.clearStandInAccount();
        // With no account set, the login answers code 400 and a message saying there is no account
        // to sign in.
        j = login(w);
        assertEquals("400", j.getString("code"));
        assertTrue(j.getString("message"), j.getString("message").contains("no account to sign in"));
    }
}
