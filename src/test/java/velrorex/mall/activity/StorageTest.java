/*
 * Checks how bridge requests from the web page keep login details and key/value storage, either in
 * a memory-only layer or in the app's preferences file named after the package. Most tests start
 * MainActivity and drive its main-tab WebView with the ask and json helpers from BridgeQueryTest.
 * They then compare the bridge's quoted answers with what the preferences hold. The last test
 * calls PreferenceStore directly to show its two layers: a memory map that Attach empties, and a
 * saved layer backed by SharedPrefs.
 */
package velrorex.mall.activity;

import static org.junit.Assert.*;
import static velrorex.mall.activity.BridgeQueryTest.ask;
import static velrorex.mall.activity.BridgeQueryTest.json;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.menu.Menu2;
import velrorex.utility.PreferenceStore;
import velrorex.utility.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    /**
     * Opens the same private preferences file the app writes, named after the package, so
     * assertions see exactly what the bridge stored.
     */
    static SharedPreferences saved(MainActivity a) {
        return a.getSharedPreferences(a.getPackageName(), 0);
    }

    static String ls(WebView w, String type, String key, String isFile) {
        // The value is always "v" plus the key, so setting key "a" stores "va" and a later get
        // expects 'va'; isFile "Y" picks the saved layer and "" the memory one.
        return ask(w, "localStorage", ",\"type\":\"" + type + "\",\"key\":\"" + key + "\",\"value\":\"v" + key + "\",\"isFile\":\"" + isFile + "\"");
    }

    @Test
    public void lastLoginInfoIsSavedAndLogoutClearsSid() {
        MainActivity a = AppRunner.start();
        WebView w = AppRunner.webView(Menu2.MENU_0);
        AppRunner.call(w, json("setLastLoginInfo", ",\"mode\":\"m\",\"sid\":\"s\",\"id\":\"i\",\"token\":\"t\""));
        // The answer lists mode, sid, id and token in that order, each single-quoted and
        // comma-separated.
        assertEquals("'m','s','i','t'", ask(w, "getLastLoginInfo", ""));
        assertEquals("s", saved(a).getString("sid", null));
        assertEquals("t", saved(a).getString("token", null));
        AppRunner.call(w, json("logout", ""));
        // Logout blanks only sid, storing an empty string rather than removing it, which is why
        // getString with a null default returns "" below while id and token survive.
        assertEquals("'m','','i','t'", ask(w, "getLastLoginInfo", ""));
        assertEquals("", saved(a).getString("sid", null));
        assertEquals("i", saved(a).getString("id", null));
    }

    @Test
    public void lastLoginInfoSavedInAnEarlierRunIsRestored() {
        // Writing the preferences before AppRunner.start imitates an earlier run, so the answer
        // proves the app reads these keys at startup.
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), 0).edit().putString("mode", "kakao")
            .putString("sid", "s").putString("id", "i").putString("token", "t").commit();
        AppRunner.start();
        assertEquals("'kakao','s','i','t'", ask(AppRunner.webView(Menu2.MENU_0), "getLastLoginInfo", ""));
    }

    /** The prefs file as written to disk, not the in-memory map. */
    static String onDisk(MainActivity a) throws IOException {
        // The path follows Android's layout for a preferences file named after the package, the
        // same file saved(a) opens.
        return new String(Files.readAllBytes(new File(a.getDataDir(), "shared_prefs/" + a.getPackageName() + ".xml").toPath()));
    }

    @Test
    public void localStorageInMemoryOrSaved() throws IOException {
        MainActivity a = AppRunner.start();
        WebView w = AppRunner.webView(Menu2.MENU_0);
        // Set answers 'Y'; a and b go to memory only, while f and g, sent with isFile "Y", go to
        // the saved layer.
        assertEquals("'Y'", ls(w, "set", "a", ""));
        assertEquals("'Y'", ls(w, "set", "b", ""));
        assertEquals("'Y'", ls(w, "set", "f", "Y"));
        assertEquals("'Y'", ls(w, "set", "g", "Y"));
        String disk = onDisk(a);
        // A bare string element is how a string-set entry is written, so the file also keeps a set
        // listing the saved local-storage keys besides each value.
        assertTrue(disk.contains("<string>f</string>"));
        assertTrue(disk.contains("<string>g</string>"));
        assertEquals("vf", saved(a).getString("f", null));
        assertNull(saved(a).getString("a", null));
        assertEquals("'va'", ls(w, "get", "a", ""));
        // The layers are separate: asking the saved layer for memory key a, or memory for saved
        // key f, answers ''.
        assertEquals("''", ls(w, "get", "a", "Y"));
        assertEquals("'vf'", ls(w, "get", "f", "Y"));
        assertEquals("''", ls(w, "get", "f", ""));
        // Remove drops only its own key; b is still answered afterwards.
        assertEquals("'Y'", ls(w, "remove", "a", ""));
        assertEquals("''", ls(w, "get", "a", ""));
        assertEquals("'vb'", ls(w, "get", "b", ""));
        assertEquals("'Y'", ls(w, "remove", "f", "Y"));
        // Removing f from the saved layer also drops it from the key set on disk, while g stays
        // listed.
        disk = onDisk(a);
        assertFalse(disk.contains("<string>f</string>"));
        assertTrue(disk.contains("<string>g</string>"));
        assertEquals("''", ls(w, "get", "f", "Y"));
        assertEquals("'vg'", ls(w, "get", "g", "Y"));
        // RemoveAll without isFile empties only memory, so saved g is still answered.
        assertEquals("'Y'", ls(w, "removeAll", "", ""));
        assertEquals("''", ls(w, "get", "b", ""));
        assertEquals("'vg'", ls(w, "get", "g", "Y"));
        // RemoveAll with "Y" deletes the saved keys' values from the preferences too, as the null
        // read of g shows.
        assertEquals("'Y'", ls(w, "removeAll", "", "Y"));
        assertEquals("''", ls(w, "get", "g", "Y"));
        assertNull(saved(a).getString("g", null));
        // Type "clear" answers 'N'.
        assertEquals("'N'", ls(w, "clear", "", ""));
    }

    @Test
    public void preferenceStoreKeepsTwoLayers() {
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication(), 0);
        PreferenceStore.Attach(prefs);
        // Passing false keeps the value in memory only, and a missing saved string reads as "".
        PreferenceStore.Set("m", "mem", false);
        assertEquals("mem", PreferenceStore.GetString("m"));
        assertEquals("", PreferenceStore.GetStringSaved("m"));
        PreferenceStore.Set("n", 5, true);
        assertEquals(5, (int) PreferenceStore.GetIntSaved("n"));
        // Remove with false clears only the memory copy, so GetInt falls back to 0 while the saved
        // 5 remains until Remove with true.
        PreferenceStore.Remove("n", false);
        assertEquals(0, (int) PreferenceStore.GetInt("n"));
        assertEquals(5, (int) PreferenceStore.GetIntSaved("n"));
        PreferenceStore.Remove("n", true);
        assertEquals(0, (int) PreferenceStore.GetIntSaved("n"));

        // local storage: Attach empties memory; removeAll saved drops only its own keys
        PreferenceStore.setLocalStorage("k", "v", false);
        PreferenceStore.setLocalStorage("f", "w", true);
        PreferenceStore.Set("sid", "s", true);
        PreferenceStore.Attach(prefs);
        assertEquals("", PreferenceStore.getLocalStorage("k", false));
        PreferenceStore.removeAllLocalStorage(true);
        assertEquals("", PreferenceStore.getLocalStorage("f", true));
        // Sid was written by Set, not setLocalStorage, so it is outside the local-storage key list
        // and survives removeAllLocalStorage(true).
        assertEquals("s", PreferenceStore.GetStringSaved("sid"));
    }
}
