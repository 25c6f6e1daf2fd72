/*
 * Starts the app with AppRunner and prints the init settings, each tab's label with the selected
 * one marked, and the URL the selected tab's web view loaded. It asserts nothing beyond what
 * AppRunner.start checks.
 */
package velrorex.mall.activity;

import com.google.android.material.tabs.TabLayout;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.menu.Menu2;
import velrorex.mall.postteam.R;
import velrorex.parser.JsonParser;

/** The README's start command: opens the app under Robolectric and prints what a user would see. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppRunner.start();
        System.out.println("init settings: " + JsonParser.getJsonInitialize().toString(2));
        TabLayout tabs = MainActivity.tabLayout;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView label = tabs.getTabAt(i).getCustomView().findViewById(R.id.nav_label);
            System.out.println("tab " + i + ": " + label.getText() + (tabs.getSelectedTabPosition() == i ? "  (selected)" : ""));
        }
        // Menu2 values are indexed by tab position here, so the selected position picks the
        // matching menu and its web view.
        Menu2 selected = Menu2.values()[tabs.getSelectedTabPosition()];
        System.out.println("web view of " + selected.keyname + " loaded: " + AppRunner.url(AppRunner.webView(selected)));
    }
}
