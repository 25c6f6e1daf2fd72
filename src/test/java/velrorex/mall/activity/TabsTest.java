/*
 * Exercises MainActivity's bottom tab bar: selecting tabs, keeping or reloading their pages,
 * badges, the changeMode bridge request and the back-button sequence. Each test starts a fresh
 * activity in @Before and keeps the main tab's WebView in the field main. Tabs are reached through
 * the static MainActivity.tabLayout and the Menu2 entries, whose pos, fragment, icon and
 * typeReload fields tie a tab position to its page. Bridge requests and URL checks go through
 * AppRunner's call, answer, waitUntil and url helpers.
 */
package velrorex.mall.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static velrorex.mall.activity.AppRunner.*;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.menu.Menu2;
import app.tab.TabFragment;
import velrorex.mall.postteam.R;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * Base URL under which each tab's page is expected; Menu2 entries add their own path such as
     * order, search or mypage.
     */
    static final String PAGE = "https://app.example/page/";
    MainActivity a;
    WebView main;

    @Before
    public void start() {
        a = AppRunner.start();
        main = webView(Menu2.MENU_0);
    }

    private static void tap(Menu2 menu) {
        MainActivity.tabLayout.getTabAt(menu.pos).select();
        // Tab selection posts fragment work to the main looper; idling it runs that work, so
        // visibility, icons and URLs are settled before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View tab(Menu2 menu) {
        // Each tab uses a custom view holding its icon, label and badge, looked up by id.
        return MainActivity.tabLayout.getTabAt(menu.pos).getCustomView();
    }

    private static int selected() {
        return MainActivity.tabLayout.getSelectedTabPosition();
    }

    @Test
    public void tappingATabShowsItsPageAndRecoloursIcons() {
        tap(Menu2.MENU_2);
        assertEquals(PAGE + "order", url(webView(Menu2.MENU_2)));
        assertFalse(Menu2.MENU_2.fragment.isHidden());
        assertTrue(Menu2.MENU_0.fragment.isHidden());
        ImageView on = tab(Menu2.MENU_2).findViewById(R.id.nav_icon);
        ImageView off = tab(Menu2.MENU_0).findViewById(R.id.nav_icon);
        // getCreatedFromResId reports which resource built the drawable, proving the selected tab
        // switched to iconActive while the others kept iconDefault.
        assertEquals(Menu2.MENU_2.iconActive, shadowOf(on.getDrawable()).getCreatedFromResId());
        assertEquals(Menu2.MENU_0.iconDefault, shadowOf(off.getDrawable()).getCreatedFromResId());
        int red = a.getColor(R.color.tabbar_selected);
        assertEquals(red, ((TextView) tab(Menu2.MENU_2).findViewById(R.id.nav_label)).getCurrentTextColor());
        // The unselected label uses a fixed literal colour, while the selected one comes from the
        // tabbar_selected resource.
        assertEquals(0xff888888, ((TextView) tab(Menu2.MENU_0).findViewById(R.id.nav_label)).getCurrentTextColor());
    }

    @Test
    public void aTabShownAgainKeepsOrReloadsByTypeReload() {
        // MENU_1 keeps whatever page it showed, while MENU_3 returns to its start page each time
        // it is shown again.
        assertEquals(TabFragment.TYPE_URL_RELOAD_NONE, Menu2.MENU_1.typeReload);
        assertEquals(TabFragment.TYPE_URL_RELOAD_INIT, Menu2.MENU_3.typeReload);
        tap(Menu2.MENU_1);
        tap(Menu2.MENU_3);
        assertEquals(PAGE + "mypage", url(webView(Menu2.MENU_3)));
        // Both tabs are moved off their start pages so the next taps reveal which one resets.
        webView(Menu2.MENU_1).loadUrl(PAGE + "search/2");
        webView(Menu2.MENU_3).loadUrl(PAGE + "mypage/2");

        tap(Menu2.MENU_1);
        assertEquals(PAGE + "search/2", url(webView(Menu2.MENU_1)));
        tap(Menu2.MENU_3);
        assertEquals(PAGE + "mypage", url(webView(Menu2.MENU_3)));
        main.loadUrl(PAGE + "main/2");
        // A null URL with false leaves the main tab's current page in place, as the assertion
        // shows.
        Menu2.MENU_0.fragment.loadUrl(null, false);
        assertEquals(PAGE + "main/2", url(main));
    }

    @Test
    public void setMenuBadgeShowsTheCountOnTheTab() {
        View badge = tab(Menu2.MENU_2).findViewById(R.id.id_badge);
        assertEquals(View.GONE, badge.getVisibility());
        // Mode "order" addresses the MENU_2 tab's badge; the view changes asynchronously, hence
        // waitUntil, and a count of 0 hides the badge again.
        call(main, "{\"actionType\":\"setMenuBadge\",\"mode\":\"order\",\"count\":\"3\"}");
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", ((TextView) tab(Menu2.MENU_2).findViewById(R.id.text_bage)).getText().toString());
        call(main, "{\"actionType\":\"setMenuBadge\",\"mode\":\"order\",\"count\":\"0\"}");
        waitUntil(() -> badge.getVisibility() == View.GONE);
    }

    private String changeMode(String mode) {
        // Sends changeMode with callback cb and waits for the page's callback answer, so the tab
        // bar has reacted before the caller asserts.
        return answer(main, "{\"actionType\":\"changeMode\",\"mode\":\"" + mode + "\",\"func\":\"cb\"}", "cb");
    }

    @Test
    public void changeModeSelectsByKeynameBackOrBar() {
        changeMode("hideBottomBar");
        // Hiding the bar leaves the selected tab at position 0.
        assertEquals(0, selected());
        assertEquals(View.GONE, MainActivity.tabLayout.getVisibility());
        changeMode("showBottomBar");
        assertEquals(View.VISIBLE, MainActivity.tabLayout.getVisibility());

        // With history available, "back" calls goBack on the main WebView once and keeps tab 0
        // selected.
        shadowOf(main).setCanGoBack(true);
        changeMode("back");
        assertEquals(1, shadowOf(main).getGoBackInvocations());
        assertEquals(0, selected());

        // Any other mode is treated as a tab's key name: "search" selects position 1 and loads its
        // page.
        changeMode("search");
        assertEquals(1, selected());
        assertEquals(PAGE + "search", url(webView(Menu2.MENU_1)));
    }

    @Test
    public void backGoesBackThenToastsThenExits() {
        shadowOf(main).setCanGoBack(true);
        // With WebView history, back only navigates the page and shows no toast.
        a.onBackPressed();
        assertEquals(1, shadowOf(main).getGoBackInvocations());
        assertEquals(0, ShadowToast.shownToastCount());

        shadowOf(main).setCanGoBack(false);
        // Without history, the first press shows the terminate message but does not finish.
        a.onBackPressed();
        assertEquals(a.getString(R.string.app_terminate_message), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the toast is gone
        // Four seconds later the toast's window has passed, so this press counts as a first press
        // again and shows a second toast instead of exiting.
        a.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        a.onBackPressed(); // while the toast is up
        // A second press inside the toast's window finishes the activity.
        assertTrue(a.isFinishing());
    }
}
