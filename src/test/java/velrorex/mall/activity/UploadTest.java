/*
 * Drives the uploadFile and imageSearchEx bridge requests end to end. The page's request makes
 * MainActivity start a chooser activity for a result; the test builds that chooser, plays the
 * user's choice on it and hands its result back. It then reads the javascript:cb(...) URL the app
 * loads with the answer. upload() holds this sequence, so each test supplies only the request
 * fields, the expected chooser class and the user's actions. The gallery test swaps in a
 * ContentResolver shadow so the picked image is read from a registered stream.
 */
package velrorex.mall.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.*;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.*;
import java.nio.file.Files;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import app.menu.Menu2;
import velrorex.mall.postteam.R;
import velrorex.utility.filebox.activity.FileBoxActivity;
import velrorex.utility.image.activity.ImageGridActivity;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /** Robolectric's ImageDecoder reads no file descriptor; without one it reads the stream. */
    @Implements(ContentResolver.class)
    public static class StreamOnlyResolver extends ShadowContentResolver {
        @Implementation
        protected AssetFileDescriptor openAssetFileDescriptor(Uri uri, String mode) throws FileNotFoundException {
            // Throwing for every URI and mode means all image reads in the test take the stream
            // path.
            throw new FileNotFoundException(uri.toString());
        }
    }

    static String upload(String json, Class<? extends Activity> chooser, Consumer<Activity> user) {
        MainActivity main = AppRunner.start();
        WebView w = AppRunner.webView(Menu2.MENU_0);
        w.loadUrl("about:blank");
        // Field func names the page callback cb that receives the result; the test's own request
        // fields are spliced in after it.
        AppRunner.call(w, "{\"func\":\"cb\"," + json + "}");
        // The chooser is started asynchronously, so the test waits until a start-for-result intent
        // has been recorded.
        AppRunner.waitUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(chooser.getName(), started.intent.getComponent().getClassName());
        // The chooser is built from the same intent the app sent, so it sees the request's extras.
        Activity c = Robolectric.buildActivity(chooser, started.intent).setup().get();
        user.accept(c);
        // The user's actions must end the chooser; otherwise it has no result to pass back.
        assertTrue(c.isFinishing());
        // Delivers the chooser's result code and data to MainActivity, as the system does when the
        // chooser returns.
        shadowOf(main).receiveResult(started.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        // The answer arrives as a loaded javascript: URL calling cb, so the test waits for that
        // URL and returns it whole.
        AppRunner.waitUntil(() -> AppRunner.url(w).startsWith("javascript:cb("));
        return AppRunner.url(w);
    }

    @Test
    @Config(shadows = StreamOnlyResolver.class)
    public void galleryImageIsUploadedWithAProgressDialog() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 40x30 PNG is encoded so the app can decode the picked image.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The supplier is asked for a fresh stream on each open, so repeated reads of the URI all
        // get the full bytes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        String a = upload("\"actionType\":\"uploadFile\",\"type\":\"image\",\"actionUrl\":\"/up\",\"sid\":\"s1\"",
                ImageGridActivity.class, grid -> {
                    // The dialog's second entry leads to a gallery pick, as the ACTION_PICK check
                    // confirms.
                    shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
                    Intent pick = shadowOf(grid).getNextStartedActivityForResult().intent;
                    assertEquals(Intent.ACTION_PICK, pick.getAction());
                    // Returning RESULT_OK with the content URI imitates the gallery handing back a
                    // picture.
                    shadowOf(grid).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
                });
        // ActionUrl becomes the upload path and sid is sent as a form field.
        assertTrue(a, a.contains("\"path\":\"/up\"") && a.contains("\"form\":{\"sid\":\"s1\"}"));
        // The picked image is uploaded in field "file" as temp.jpg; the pattern accepts any
        // positive size because the written file's byte count isn't fixed by the test.
        assertTrue(a, a.matches(".*\"files\":\\[\\{\"field\":\"file\",\"name\":\"temp.jpg\",\"size\":[1-9]\\d*}].*"));
        // The latest dialog is the progress dialog shown while uploading; waiting for it to close
        // lets the upload finish before the test ends.
        ProgressDialog p = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.file_uploading_message), shadowOf(p).getMessage().toString());
        AppRunner.waitUntil(() -> !p.isShowing());
    }

    @Test
    public void twoFilesFromTheFileBoxAreUploaded() throws Exception {
        // The file box lists the public Downloads directory, so two zero-filled files of 5 and 7
        // bytes are placed there.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        Files.write(new File(dir, "a.txt").toPath(), new byte[5]);
        Files.write(new File(dir, "b.txt").toPath(), new byte[7]);
        String a = upload("\"actionType\":\"uploadFile\",\"type\":\"file\",\"actionUrl\":\"https://app.example/up\"",
                FileBoxActivity.class, box -> {
                    ListView list = box.findViewById(R.id.filebox_list);
                    // Clicking rows 0 and 1 selects both files; the ok button confirms the choice.
                    shadowOf(list).performItemClick(0);
                    shadowOf(list).performItemClick(1);
                    box.findViewById(R.id.filebox_ok).performClick();
                });
        // Both files are listed in row order, with sizes taken from the files' lengths.
        assertTrue(a, a.contains("\"files\":[{\"field\":\"file\",\"name\":\"a.txt\",\"size\":5},{\"field\":\"file\",\"name\":\"b.txt\",\"size\":7}]"));
    }

    @Test
    public void imageSearchExAnswersTheClipboardImageUrl() {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("t", "https://app.example/i.png"));
        String a = upload("\"actionType\":\"imageSearchEx\"", ImageGridActivity.class,
                grid -> shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2));
        assertEquals("javascript:cb('https://app.example/i.png')", a);
    }
}
