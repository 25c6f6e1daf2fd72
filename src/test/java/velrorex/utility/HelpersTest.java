/*
 * Tests the shared helpers: SharedPrefs' typed put and get, PreferenceStore's memory and saved
 * layers with its local-storage key list, and Utils' formatting, parsing, unit conversion,
 * version, signing hash and image resizing. It also covers BackgroundEventThread's queueing and
 * restart, and the loading, image and app-finish dialogs. Everything runs under Robolectric
 * against the test application context. Work on other threads is awaited with the polling waitFor,
 * which fails the test if its condition doesn't hold within ten seconds.
 */
package velrorex.utility;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import velrorex.parser.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import app.core.AppHelper;
import velrorex.mall.postteam.R;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    final Context ctx = RuntimeEnvironment.getApplication();

    static void waitFor(BooleanSupplier c) throws InterruptedException {
        // Polls every 5 ms until the condition holds or 10000 ms pass; the final assertion
        // rechecks, so a timeout fails the test instead of passing quietly.
        for (long end = System.currentTimeMillis() + 10000; !c.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
        }
        assertTrue(c.getAsBoolean());
    }

    @Test
    public void sharedPrefsSavesEachTypeAtOnce() {
        SharedPrefs p = new SharedPrefs(ctx, 0);
        p.put("i", 3);
        p.put("l", 4L);
        p.put("f", 1.5f);
        p.put("b", true);
        p.put("s", "x");
        p.put("set", Collections.singleton("y"));
        // Q is opened by package name yet reads what p wrote, so the two-argument constructor uses
        // the package-named file, and each put is visible at once.
        SharedPrefs q = new SharedPrefs(ctx, ctx.getPackageName(), 0);
        assertEquals(3, q.get("i", 0));
        assertEquals(4L, q.get("l", 0L));
        assertEquals(1.5f, q.get("f", 0f), 0);
        assertTrue(q.get("b", false));
        assertEquals(Collections.singleton("y"), q.get("set", (Set<String>) null));
        p.remove("s");
        // After remove, get falls back to the given default.
        assertEquals("d", q.get("s", "d"));
        p.clear();
        assertTrue(q.getInterface().getAll().isEmpty());
    }

    @Test
    public void preferenceStoreTypedMemoryAndLocalStorageKeyList() {
        SharedPrefs p = new SharedPrefs(ctx, 0);
        PreferenceStore.Attach(p);
        // One key holds independent values per type and layer: int 5 in memory, a string and a
        // Bundle saved; assertSame shows the saved Bundle is the very object passed in.
        PreferenceStore.Set("k", 5, false);
        PreferenceStore.Set("k", "t", true);
        Bundle bundle = new Bundle();
        PreferenceStore.Set("k", bundle, true);
        assertEquals(5, (int) PreferenceStore.GetInt("k"));
        assertEquals("t", PreferenceStore.GetStringSaved("k"));
        assertSame(bundle, PreferenceStore.GetBundleSaved("k"));
        // Remove with true clears every type in both layers: the int reads 0, both strings "", and
        // the Bundle null.
        PreferenceStore.Remove("k", true);
        assertEquals(0, (int) PreferenceStore.GetInt("k"));
        assertEquals("", PreferenceStore.GetString("k") + PreferenceStore.GetStringSaved("k"));
        assertNull(PreferenceStore.GetBundle("k"));

        PreferenceStore.setLocalStorage("a", "1", true);
        PreferenceStore.setLocalStorage("b", "2", true);
        PreferenceStore.removeLocalStorage("a", true);
        // A is already off the key list, so this direct write is unlisted and survives
        // removeAllLocalStorage, while listed b is dropped.
        p.put("a", "kept");
        PreferenceStore.removeAllLocalStorage(true);
        assertEquals("", PreferenceStore.getLocalStorage("b", true));
        assertEquals("kept", PreferenceStore.getLocalStorage("a", true));

        PreferenceStore.setLocalStorage("m", "1", false);
        assertEquals("1", PreferenceStore.getLocalStorage("m", false));
        // Attaching again empties the memory layer, so m reads "".
        PreferenceStore.Attach(p);
        assertEquals("", PreferenceStore.getLocalStorage("m", false));
    }

    @Test
    public void utilsFormatsDatesAndVersions() {
        // The currency code comes first, digits are grouped by commas, and the minus sign sits
        // before the digits.
        assertEquals("KRW -1,234,567", Utils.getMoneyFormat_W(-1234567, "KRW"));
        assertEquals("24-05", Utils.getDateYYMMByDash("24", "05"));
        assertEquals(7, Utils.getDateDD(Utils.getDateYYMMDDByDash("24", "05", "07")));
        assertTrue(Utils.isNumeric("-12"));
        assertFalse(Utils.isNumeric("1.5"));
        // Parameter b has no '=' and is dropped; c splits at its first '=', giving "2=3".
        Bundle q = Utils.parseQueryString(new Bundle(), "https://h/p?a=1&b&c=2=3");
        assertEquals("[a, c]", new java.util.TreeSet<>(q.keySet()).toString());
        assertEquals("2=3", q.getString("c"));
        // A relative path gets the host prefixed; an absolute URL comes back unchanged.
        assertEquals("https://h/p", Utils.convertURLParam("/p", "https://h"));
        assertEquals("https://o/p", Utils.convertURLParam("https://o/p", "https://h"));
        // At the test screen's density 30 px equal 20 dp, a factor of 1.5, in both directions.
        assertEquals(20, Utils.DPFromPixel(ctx, 30));
        assertEquals(30, Utils.PixelFromDP(ctx, 20));

        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
        String before = f.format(new Date());
        String now = Utils.getDateYear() + Utils.getDateMonth() + Utils.getDateDay() + Utils.getDateHour() + Utils.getDateMinute();
        // The minute can roll over between the reads, so the time is accepted if it matches the
        // moment before or after.
        assertTrue(now, now.equals(before) || now.equals(f.format(new Date())));

        assertEquals("1.0", Utils.getVersionName(ctx));
        assertEquals(1, Utils.getVersionCode(ctx));

        // Android 9 and later give the signers in signingInfo
        SigningInfo signing = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signing).setSignatures(new Signature[] {new Signature(new byte[] {1, 2, 3})});
        // The shadow's package info is changed in place so getKeyHash finds the signer in
        // signingInfo; the expected hash is compared as a plain string.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).signingInfo = signing;
        assertEquals("cDeAcZjCKn0rCAc3HXY3eahP388=", Utils.getKeyHash(ctx));
    }

    @Test
    public void utilsResizesImagesKeepingAspect() throws Exception {
        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        // The longer side is scaled to the limit: 400x200 with limit 100 gives factor 0.25, so
        // 100x50; 200x400 gives 50x100.
        Bitmap r = Utils.getImageResize(wide, 100);
        assertEquals("100x50", r.getWidth() + "x" + r.getHeight());
        r = Utils.getImageResize(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888), 100);
        assertEquals("50x100", r.getWidth() + "x" + r.getHeight());

        // the resize options as a page's uploadFile request gives them
        Bundle o = new JsonParser().Parsing("{\"actionType\":\"uploadFile\",\"imageResizeWith\":\"100\",\"imageResizeHeight\":\"100\"}",
            Message.obtain(), null).getData();
        // The options parsed from the request carry the keys a page sends; bounds of 100 by 100
        // shrink 400x200 to 100x50, keeping the aspect.
        File saved = Utils.BitmapSaveToFileCach(ctx, Utils.createCacheFile(ctx, "s.jpg"), wide, o);
        r = BitmapFactory.decodeFile(saved.getPath());
        assertEquals("100x50", r.getWidth() + "x" + r.getHeight());

        File jpg = new File(ctx.getCacheDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            wide.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Factors of 0.5 halve 400x200 to 200x100, written under the external files dir in
        // up/resize with the same name; a missing source file yields null.
        String path = Utils.getImageResize(ctx, jpg.getPath(), 0.5f, 0.5f, "up");
        assertEquals(ctx.getExternalFilesDir(null) + "/up/resize/p.jpg", path);
        r = BitmapFactory.decodeFile(path);
        assertEquals("200x100", r.getWidth() + "x" + r.getHeight());
        assertNull(Utils.getImageResize(ctx, "/x/p.png", 0.5f, 0.5f, "up"));
    }

    @Test
    public void backgroundEventThreadRunsInOrderAndRespawns() throws Exception {
        List<Object> seen = Collections.synchronizedList(new ArrayList<>());
        BackgroundEventThread.exec(() -> {
            seen.add(Thread.currentThread());
            BackgroundEventThread.exec(() -> seen.add("nested"));
            seen.add("1");
        });
        BackgroundEventThread.exec(() -> seen.add("2"));
        waitFor(() -> seen.size() == 4);
        Thread first = (Thread) seen.get(0);
        assertEquals("EventThread", first.getName());
        // Nested was recorded before "1", so exec called on the event thread itself runs the task
        // at once; tasks from other threads run one after another in order.
        assertEquals("[nested, 1, 2]", seen.subList(1, 4).toString());
        // The thread ends once its queue is empty; nextTick then starts a new one, neither the old
        // thread nor the caller's.
        waitFor(() -> !first.isAlive());
        BackgroundEventThread.nextTick(() -> seen.add(Thread.currentThread()));
        waitFor(() -> seen.size() == 5);
        assertNotSame(first, seen.get(4));
        assertNotSame(Thread.currentThread(), seen.get(4));
    }

    @Test
    public void loadingDialogsShowAndHide() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog d = new LoadingDialog("t", "m");
        d.start(a);
        ProgressDialog first = d.getDialog();
        // Starting again with true dismisses the first dialog and shows a new one; isShowing
        // follows the current dialog, and stop hides it.
        d.start(a, true);
        assertFalse(first.isShowing());
        assertTrue(d.isShowing());
        d.stop();
        assertFalse(d.isShowing());

        AppHelper.loadingDialogStart(a);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // Finishing hides the dialog AppHelper showed; a start on another activity then creates a
        // dialog owned by that activity.
        AppHelper.loadingDialogFinish();
        assertFalse(shown.isShowing());
        // a later activity gets a dialog of its own window
        Activity b = Robolectric.buildActivity(Activity.class).setup().get();
        AppHelper.loadingDialogStart(b);
        assertSame(b, ShadowDialog.getLatestDialog().getOwnerActivity());
        AppHelper.loadingDialogFinish();
    }

    @Test
    public void imageConfirmAndAppFinishDialogs() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setContentView(R.layout.custom_image_dialog);
        // The message box shows at once even with a null listener and an image URL.
        Utils.messageBoxWithImage(a, 0, "t", "m", null, "file:///x.png");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // no token, session id or logout URL: yes finishes at once
        PreferenceStore.Attach(new SharedPrefs(ctx, 0));
        Utils.alertAppFinish(a, 0, null, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so work posted by the click has run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
