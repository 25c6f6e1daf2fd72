/*
 * Tests the dialog web views that DialogWebviewManager keeps as a stack. It covers opening one
 * through windowOpen or a page's window.open, its title bar buttons, nesting an info page, and
 * closing by action, by back button or by close button. It also covers handing data back to the
 * page that opened the dialog. The chrome client's alert, confirm and full-screen custom view are
 * checked too. The manager is a shared singleton, so closeAll pops every dialog after each test,
 * and each test starts the app again through AppRunner.start.
 */
package velrorex.webview;

import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.menu.Menu2;
import velrorex.mall.postteam.R;
import velrorex.mall.activity.AppRunner;
import velrorex.mall.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class WebDialogTest {
    private static final String U = "https://app.example/page/";
    private final DialogWebviewManager m = DialogWebviewManager.getInstance();

    @After
    public void closeAll() {
        m.popAll();
    }

    /**
     * Asserts that every listed view of the dialog has the given visibility, such as View.GONE.
     */
    private static void seen(DialogWebview d, int visible, int... ids) {
        for (int id : ids) {
            assertEquals(visible, d.findViewById(id).getVisibility());
        }
    }

    private static String title(DialogWebview d) {
        return ((TextView) d.findViewById(R.id.id_title)).getText().toString();
    }

    @Test
    public void windowOpenTitleBarButtonsAndClose() {
        AppRunner.start();
        WebView w = AppRunner.webView(Menu2.MENU_0);
        // hideBackButton accepts yes as true, while N leaves the forward button shown. The title
        // image loads in the background, so its view becomes visible only later, hence the wait
        // below.
        assertEquals("javascript:cb('')", AppRunner.answer(w, "{\"actionType\":\"windowOpen\",\"actionUrl\":\"" + U
            + "w\",\"type\":\"titleBar\",\"title\":\"T\",\"titleImage\":\"https://app.example/i.png\",\"hideBackButton\":\"yes\","
            + "\"hideForwardButton\":\"N\",\"infoUrl\":\"" + U + "i\",\"func\":\"cb\"}", "cb"));
        DialogWebview d = m.peek();
        WebView dw = d.getWebView();
        assertEquals(U + "w", AppRunner.url(dw));
        // The dialog's first load carries the same default Referer as the main web view.
        assertEquals("https://app.example/referer/main", shadowOf(dw).getLastAdditionalHttpHeaders().get("Referer"));
        assertEquals("T", title(d));
        seen(d, View.GONE, R.id.id_back);
        seen(d, View.VISIBLE, R.id.id_forward, R.id.id_info, R.id.id_close);
        AppRunner.waitUntil(() -> d.findViewById(R.id.id_title_image).getVisibility() == View.VISIBLE);

        // The info button opens infoUrl as a second dialog on top. That dialog keeps the title but
        // shows no back, forward or info button.
        d.findViewById(R.id.id_info).performClick();
        DialogWebview n = m.peek();
        assertEquals(2, m.size());
        assertEquals(U + "i", AppRunner.url(n.getWebView()));
        assertEquals("T", title(n));
        seen(n, View.GONE, R.id.id_back, R.id.id_forward, R.id.id_info);
        // Actions sent from the top dialog's own web view act on that dialog: setWindowTitle
        // retitles it, and windowClose pops it and leaves the first dialog.
        AppRunner.call(n.getWebView(), "{\"actionType\":\"setWindowTitle\",\"title\":\"V\"}");
        AppRunner.waitUntil(() -> "V".equals(title(n)));
        AppRunner.call(n.getWebView(), "{\"actionType\":\"windowClose\"}");
        AppRunner.waitUntil(() -> m.size() == 1);

        // With two history entries, the back and forward buttons call goBack and goForward instead
        // of closing anything.
        shadowOf(dw).pushEntryToHistory("a");
        shadowOf(dw).pushEntryToHistory("b");
        d.findViewById(R.id.id_back).performClick();
        d.findViewById(R.id.id_forward).performClick();
        assertEquals(1, shadowOf(dw).getGoBackInvocations());
        assertEquals(1, shadowOf(dw).getGoForwardInvocations());
        // This back press still finds an earlier entry, so the dialog stays open. The next press
        // has none left and closes the dialog.
        d.findViewById(R.id.id_back).performClick();
        assertEquals(1, m.size());
        d.findViewById(R.id.id_back).performClick();
        assertEquals(0, m.size());
    }

    @Test
    public void titleImageDownloadDoesNotHoldTheDialog() throws Exception {
        AppRunner.start();
        WebView w = AppRunner.webView(Menu2.MENU_0);
        // The server socket is never read from, so a request for the image hangs until a daemon
        // timer closes the socket after five seconds. If windowOpen waited for the title image,
        // its answer would come only after that close and isClosed would be true.
        try (ServerSocket slow = new ServerSocket(0)) {
            new Timer(true).schedule(new TimerTask() {
                public void run() {
                    try {
                        slow.close();
                    } catch (IOException e) {
                    }
                }
            }, 5000);
            AppRunner.answer(w, "{\"actionType\":\"windowOpen\",\"actionUrl\":\"" + U + "w\",\"type\":\"titleBar\",\"titleImage\":"
                + "\"http://localhost:" + slow.getLocalPort() + "/i.png\",\"func\":\"cb\"}", "cb");
            assertFalse("the dialog waited for the image", slow.isClosed());
            assertEquals(U + "w", AppRunner.url(m.peek().getWebView()));
        }
    }

    @Test
    public void pageWindowAlertConfirmAndVideo() {
        MainActivity a = AppRunner.start();
        WebView w = AppRunner.webView(Menu2.MENU_0);
        // Called directly, onCreateWindow pushes a new dialog and hands that dialog's web view
        // back through the transport in the message.
        WebJSClient c = (WebJSClient) shadowOf(w).getWebChromeClient();
        WebView.WebViewTransport t = w.new WebViewTransport();
        Handler h = new Handler(Looper.getMainLooper());
        assertTrue(c.onCreateWindow(w, false, true, h.obtainMessage(0, t)));
        DialogWebview d = m.peek();
        assertSame(d.getWebView(), t.getWebView());
        seen(d, View.GONE, R.id.id_back, R.id.id_forward, R.id.id_info);
        // While that dialog is open, a second window request is refused.
        assertFalse(c.onCreateWindow(w, false, true, h.obtainMessage(0, w.new WebViewTransport())));
        d.findViewById(R.id.id_close).performClick();
        assertEquals(0, m.size());

        boolean[] ok = {false};
        // The alert's positive button must confirm its JsResult. The confirm's negative button
        // must cancel its own JsResult.
        c.onJsAlert(w, U, "Hi", new JsResult(x -> ok[0] = true));
        click(AlertDialog.BUTTON_POSITIVE, "Hi");
        assertTrue(ok[0]);
        JsResult no = new JsResult(x -> fail());
        c.onJsConfirm(w, U, "Ok?", no);
        click(AlertDialog.BUTTON_NEGATIVE, "Ok?");
        assertTrue(shadowOf(no).wasCancelled());

        // The first custom view is wrapped in a container attached to the window, and the window
        // goes full screen. A second request is refused through its own hide callback and leaves
        // the first view in place. Back then hides the first view, detaches the container and
        // clears full screen, and a further back finds nothing to hide.
        View v = new View(a);
        boolean[] hidden = {false, false};
        c.onShowCustomView(v, () -> hidden[0] = true);
        View box = (View) v.getParent();
        assertNotNull(box.getParent());
        assertTrue((a.getWindow().getAttributes().flags & FLAG_FULLSCREEN) != 0);
        c.onShowCustomView(new View(a), () -> hidden[1] = true);
        assertTrue(hidden[1] && !hidden[0]);
        assertTrue(c.onBack());
        assertTrue(hidden[0]);
        assertNull(box.getParent());
        assertEquals(0, a.getWindow().getAttributes().flags & FLAG_FULLSCREEN);
        assertFalse(c.onBack());
    }

    private static void click(int button, String message) {
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(ad).getMessage().toString());
        ad.getButton(button).performClick();
        // Idling the main looper runs what the click posted before the test checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void otherWebviewHandsDataBackToTheOpener() {
        AppRunner.start();
        WebView w = AppRunner.webView(Menu2.MENU_0);
        // The script name custom resolves to custom.js on the app host, and the dialog opens with
        // no title bar. callbackDataToOtherWebview sent from that dialog calls the opener's
        // function got with the data and closes the dialog.
        AppRunner.call(w, "{\"actionType\":\"getDataFromOtherWebview\",\"url\":\"" + U + "o\",\"script\":\"custom\",\"func\":\"got\"}");
        AppRunner.waitUntil(() -> m.peek() != null && (U + "o").equals(AppRunner.url(m.peek().getWebView())));
        DialogWebview d = m.peek();
        seen(d, View.GONE, R.id.id_title_bar);
        assertEquals("https://app.example/custom.js", d.getWebviewClient().copyCustomJavascriptURL());
        AppRunner.call(d.getWebView(), "{\"actionType\":\"callbackDataToOtherWebview\",\"data\":\"D\"}");
        AppRunner.waitUntil(() -> "javascript:got('D')".equals(AppRunner.url(w)));
        assertEquals(0, m.size());
    }
}
