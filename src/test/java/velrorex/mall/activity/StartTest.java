/*
 * Covers app start-up: the main page and its script, denied permissions, the message-box actions
 * from the init answer, a non-JSON init answer, and starting with no network. Tests that change
 * the init answer do so through InitServer.setSettings before starting, and the @After hook sets
 * it back to null. The denied-permission and message-box helpers stop before the main page loads,
 * so each test presses one dialog button and then checks whether the activity finishes, opens the
 * store or settings, or carries on.
 */
package velrorex.mall.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static velrorex.mall.activity.AppRunner.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import app.menu.Menu2;
import app.tab.DefaultTabFragment;
import initserver.InitServer;
import velrorex.mall.postteam.R;
import velrorex.webview.WebLoadingClient;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The main tab's init-url in the init answer.
     */
    static final String MAIN = "https://app.example/page/main";

    @After
    public void defaultSettings() {
        // Null brings back the default init answer, so a changed answer can't leak into the next
        // test.
        InitServer.setSettings(null);
    }

    @Test
    public void startLoadsTheMainInitUrlWithItsScript() {
        MainActivity a = AppRunner.start();
        WebView w = webView(Menu2.MENU_0);
        assertEquals(MAIN, url(w));
        // The page is loaded with a Referer header built from the referer path.
        assertEquals("https://app.example/referer/main", shadowOf(w).getLastAdditionalHttpHeaders().get("Referer"));
        assertEquals(4, MainActivity.tabLayout.getTabCount());
        WebLoadingClient client = Menu2.MENU_0.fragment.getWebviewClient();
        // The splash is still showing right after start.
        assertEquals(View.VISIBLE, a.splashView.getVisibility());
        // onInitSuccess shows the tab twice; the page may load from the first fetch of the script
        waitUntil(client::copyIsEnableCustomJavascript);
        assertEquals("https://app.example/custom.js", client.copyCustomJavascriptURL());

        // The script goes only into pages whose URL holds a keyword (script_include_keyword "/page/main").
        client.onPageFinished(w, "https://app.example/page/search");
        // A URL without the keyword gets no script, so nothing has been evaluated.
        assertNull(shadowOf(w).getLastEvaluatedJavascript());
        client.onPageFinished(w, MAIN + "?x=1");
        assertTrue(shadowOf(w).getLastEvaluatedJavascript().contains("window.customScriptLoaded = true"));
        // The splash is hidden only later, so this waits for it.
        waitUntil(() -> a.splashView.getVisibility() == View.GONE);
    }

    /** Starts as AppRunner does, but answers the permission request with denied results. */
    private MainActivity denied() {
        InitServer.start();
        for (Menu2 menu : Menu2.values()) {
            menu.fragment = new DefaultTabFragment();
        }
        // Permissions are not granted here, so setup ends with a permission request.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        passSplash();
        PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
        int[] results = new int[PERMISSIONS.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // Emptied so the assertNull checks after the click see only starts the dialog causes.
        shadowOf(a).clearNextStartedActivities();
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.permission_warning), shadowOf(d).getMessage());
        // The warning is shown without finishing; the button pressed decides what happens next.
        assertFalse(a.isFinishing());
        return a;
    }

    @Test
    public void deniedPermissionsCancelFinishes() {
        MainActivity a = denied();
        // Cancel finishes without starting anything.
        click(DialogInterface.BUTTON_POSITIVE, R.string.cancel);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionsSettingOpensTheAppSettings() {
        MainActivity a = denied();
        // The setting button opens this package's app-details settings and also finishes.
        click(DialogInterface.BUTTON_NEGATIVE, R.string.setting);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:velrorex.mall.postteam", settings.getDataString());
        assertTrue(a.isFinishing());
    }

    private static void click(int button, int label) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The label is checked before clicking, so a swapped button fails here rather than later.
        assertEquals(d.getContext().getString(label), d.getButton(button).getText().toString());
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts with a message-box of the given action in the init answer and presses the button. */
    private MainActivity messageBox(String action, int button, int label) throws Exception {
        // Splices a message-box entry in after the first brace of the stored settings, e.g.
        // {"a":1} becomes {"message-box":{...},"a":1}.
        String settings = new String(Files.readAllBytes(Paths.get("stubs/initserver/settings.json")), "UTF-8");
        InitServer.setSettings("{\"message-box\":{\"title\":\"New version\",\"content\":\"C\",\"action\":\""
                + action + "\"}," + settings.substring(settings.indexOf('{') + 1));
        // The main page is not awaited, since the dialog comes first and the main tab has no URL
        // until a button is pressed.
        MainActivity a = AppRunner.start(null, false);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "New version".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertNull(url(webView(Menu2.MENU_0)));
        click(button, label);
        return a;
    }

    private static void assertStoreOpened(MainActivity a) {
        assertEquals("market://details?id=velrorex.mall.postteam", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateOpensTheStoreAndGoesOn() throws Exception {
        MainActivity a = messageBox("update", DialogInterface.BUTTON_POSITIVE, R.string.confirm_button_text);
        assertStoreOpened(a);
        // update opens the store and then goes on to load the main page.
        waitUntil(() -> MAIN.equals(url(webView(Menu2.MENU_0))));
        assertFalse(a.isFinishing());
    }

    @Test
    public void updateRequiredOpensTheStoreAndFinishes() throws Exception {
        MainActivity a = messageBox("updateRequired", DialogInterface.BUTTON_POSITIVE, R.string.confirm_button_text);
        assertStoreOpened(a);
        // updateRequired opens the store and finishes.
        assertTrue(a.isFinishing());
    }

    @Test
    public void updateRequiredCancelFinishes() throws Exception {
        MainActivity a = messageBox("updateRequired", DialogInterface.BUTTON_NEGATIVE, R.string.cancel_button_text);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void exitFinishes() throws Exception {
        MainActivity a = messageBox("exit", DialogInterface.BUTTON_POSITIVE, R.string.confirm_button_text);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // exit finishes before the main page is ever loaded.
        assertNull(url(webView(Menu2.MENU_0)));
    }

    @Test
    public void initAnswerThatIsNoJsonShowsTheErrorView() {
        // An answer that is not JSON shows the network error view.
        InitServer.setSettings("busy");
        MainActivity a = AppRunner.start(null, false);
        waitUntil(() -> a.networkErrorView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void noNetworkShowsTheErrorViewAndRefreshRetries() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so connectivity can be restored before the refresh.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity a = AppRunner.start(null, false);
        // With no network the error view shows at once and the splash is already hidden.
        assertEquals(View.VISIBLE, a.networkErrorView.getVisibility());
        assertEquals(View.GONE, a.splashView.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(connected);
        // The refresh button retries start-up; with the network back the main page loads and the
        // error view hides.
        a.findViewById(R.id.imageBtnNetworkRefresh).performClick();
        waitUntil(() -> MAIN.equals(url(webView(Menu2.MENU_0))));
        assertEquals(View.GONE, a.networkErrorView.getVisibility());
    }
}
