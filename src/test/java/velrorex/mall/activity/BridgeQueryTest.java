/*
 * Asks the app through the web bridge for its version, build, device ID, model, OS, language,
 * installed apps, init settings, current tab, registration token and ad ID, and checks the
 * clipboard, language and parser-error answers. Each question is built by json and sent through
 * AppRunner.answer; ask strips the javascript:cb( wrapper, so the asserts compare only the
 * argument list with its quotes.
 */
package velrorex.mall.activity;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.menu.Menu2;
import velrorex.mall.postteam.R;
import velrorex.utility.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class BridgeQueryTest {
    /**
     * more is appended raw after actionType, so it must begin with a comma; json("installed",
     * ",\"packageName\":\"x\"") gives {"func":"cb","actionType":"installed","packageName":"x"}.
     */
    static String json(String type, String more) {
        return "{\"func\":\"cb\",\"actionType\":\"" + type + "\"" + more + "}";
    }

    /** The arguments the app passed to the page's cb. */
    static String ask(WebView w, String type, String more) {
        String a = AppRunner.answer(w, json(type, more), "cb");
        // For javascript:cb('1.0') this returns '1.0', quotes included.
        return a.substring("javascript:cb(".length(), a.length() - 1);
    }

    @Test
    public void queriesAnswerThePage() throws Exception {
        MainActivity a = AppRunner.start();
        // Set after start and before getDeviceInfo is asked, so the answer is this ID.
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        WebView w = AppRunner.webView(Menu2.MENU_0);
        assertEquals("'1.0'", ask(w, "getVersion", ""));
        assertEquals("'1'", ask(w, "getBuildVersion", ""));
        assertEquals("'dev1'", ask(w, "getDeviceInfo", ""));
        assertEquals("'" + Build.MODEL + "'", ask(w, "getDeviceModel", ""));
        assertEquals("'Android " + Build.VERSION.RELEASE + "(35)'", ask(w, "getDeviceOS", ""));
        assertEquals("'ko'", ask(w, "getLanguage", ""));
        assertEquals("'Y'", ask(w, "installed", ",\"packageName\":\"" + a.getPackageName() + "\""));
        assertEquals("'N'", ask(w, "installed", ",\"packageName\":\"no.such.app\""));
        String sys = ask(w, "getSystemInfo", "");
        // The settings JSON comes back as a quoted string with doubled backslashes; dropping the
        // quotes and undoing one level of escaping gives parseable JSON.
        JSONObject init = new JSONObject(sys.substring(1, sys.length() - 1).replace("\\\\", "\\"));
        assertEquals("https://app.example/page/order", init.getJSONObject("activity").getJSONObject("order").getString("init-url"));
        assertEquals("'main'", ask(w, "getCurrentTabName", ""));
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Selecting the third tab changes the current tab name to order.
        assertEquals("'order'", ask(w, "getCurrentTabName", ""));
        String reg = "'" + FirebaseInstanceId.getInstance().getToken(FirebaseApp.getInstance().getOptions().getGcmSenderId(), "FCM") + "'";
        // The token and the ad ID may still be fetched off the main thread, so each question is
        // repeated until the answer matches.
        AppRunner.waitUntil(() -> reg.equals(ask(w, "getRegid", "")));
        String ad = "'" + AdvertisingIdClient.getAdvertisingIdInfo(a).getId() + "'";
        AppRunner.waitUntil(() -> ad.equals(ask(w, "getAdId", "")));
        // JsonParser: no actionType / a wrong one
        assertEquals("'error - There is NO ActionType.'", ask(w, "", ""));
        assertEquals("'error - The ActionType is Wrong. (nope)'", ask(w, "nope", ""));
    }

    @Test
    public void clipboardAndLanguage() {
        MainActivity a = AppRunner.start();
        WebView w = AppRunner.webView(Menu2.MENU_0);
        AppRunner.answer(w, json("setClipboard", ",\"text\":\"it's\""), "cb");
        assertEquals(a.getString(R.string.setclipboard), ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("it's", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // The single quote comes back escaped so that it doesn't end the JavaScript string
        // literal.
        assertEquals("'it\\'s'", ask(w, "getClipboard", ""));

        // setLanguage: one language only, so any lang gives the first; tab labels are set again
        String home = a.getString(R.string.ui_menu_0);
        TextView label = ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(0).getCustomView().findViewById(R.id.nav_label);
        // An unsupported stored lang and a blanked label make the change visible once setLanguage
        // sets the tab labels again.
        PreferenceStore.Set("lang", "xx", false);
        label.setText("x");
        AppRunner.call(w, json("setLanguage", ",\"lang\":\"en\""));
        AppRunner.waitUntil(() -> home.equals(label.getText().toString()));
        assertEquals("'ko'", ask(w, "getLanguage", ""));

        label.setText("x");
        // Cleared so that the later wait matches the reply to changeLanguage, not an older cb
        // answer.
        w.loadUrl("about:blank");
        AppRunner.call(w, json("changeLanguage", ""));
        AppRunner.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog title adds the current language's name in parentheses.
        assertEquals(a.getString(R.string.set_language) + " (한국어)", org.robolectric.Shadows.shadowOf(d).getTitle().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(() -> "javascript:cb('ko')".equals(AppRunner.url(w)));
        assertEquals(home, label.getText().toString());
    }
}
