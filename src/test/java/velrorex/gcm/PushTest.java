/*
 * Drives the app's push handling under Robolectric by feeding data maps straight into
 * MessagingService.onMessageReceived, then watching what the app starts, notifies, vibrates or
 * broadcasts. It also checks the web bridge's registration-ID and topic actions and the popup
 * activity's dialog buttons. Most tests call AppRunner.start first so the main activity and its
 * web view exist. The background test instead reports the app's process as cached before pushing,
 * so the message is handled as if the app were not in front.
 */
package velrorex.gcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import app.menu.Menu2;
import velrorex.mall.postteam.R;
import velrorex.mall.activity.AppRunner;
import velrorex.utility.PopupActivity;
import velrorex.utility.Utils;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Arguments come in key, value pairs; an odd count throws on kv[i + 1]. Each call builds and
     * creates a new MessagingService before handing it the message.
     */
    private static void push(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(m, null, null));
    }

    /**
     * Idling the main looper after the click lets the work the click posts, such as finishing or
     * starting the next activity, run before the caller checks it.
     */
    private static void click(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the started activity off the queue once one appears, so the next call sees only later
     * starts.
     */
    private Intent started() {
        AppRunner.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void refreshRegidAndNewToken() {
        AppRunner.start();
        WebView w = AppRunner.webView(Menu2.MENU_0);
        // The bridge answers by loading javascript:cb('<regid>'), so the ID must already be known
        // and non-empty at this point.
        String a = AppRunner.answer(w, "{\"actionType\":\"refreshRegid\",\"func\":\"cb\"}", "cb");
        assertFalse(Utils.getRegID().isEmpty());
        assertEquals("javascript:cb('" + Utils.getRegID() + "')", a);
        new MessagingService().onNewToken("tok9");
        // The new token is not readable through Utils.getRegID at once, so the looper is run until
        // it is; only then is getRegid expected to answer it.
        AppRunner.waitUntil(() -> "tok9".equals(Utils.getRegID()));
        assertEquals("javascript:g('tok9')", AppRunner.answer(w, "{\"actionType\":\"getRegid\",\"func\":\"g\"}", "g"));
    }

    @Test
    public void topicAnswersYorN() {
        AppRunner.start();
        WebView w = AppRunner.webView(Menu2.MENU_0);
        String q = "{\"actionType\":\"fcmSubscribeToTopic\",\"func\":\"cb\",\"type\":\"%s\",\"topic\":\"%s\"}";
        // Both subscribe and unSubscribe answer Y for a valid topic; a topic containing a space or
        // a type other than those two answers N.
        assertEquals("javascript:cb('Y')", AppRunner.answer(w, String.format(q, "subscribe", "news"), "cb"));
        assertEquals("javascript:cb('Y')", AppRunner.answer(w, String.format(q, "unSubscribe", "news"), "cb"));
        assertEquals("javascript:cb('N')", AppRunner.answer(w, String.format(q, "subscribe", "bad topic"), "cb"));
        assertEquals("javascript:cb('N')", AppRunner.answer(w, String.format(q, "other", "news"), "cb"));
    }

    @Test
    public void foregroundMessages() {
        AppRunner.start();
        // With the activity in front, movePage starts an activity carrying the URL and an appState
        // of appStateForeground.
        push("actionType", "movePage", "url", "https://app.example/m");
        Intent i = started();
        assertEquals("https://app.example/m", i.getStringExtra("url"));
        assertEquals("appStateForeground", i.getStringExtra("appState"));
        // In the foreground, notifyMessage opens PopupActivity with the message and starts the
        // vibrator.
        push("actionType", "notifyMessage", "title", "T", "message", "M");
        i = started();
        assertEquals(PopupActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("M", i.getStringExtra("message"));
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void backgroundMessageNotifiesAndSetsBadge() {
        // A single process entry for the package at IMPORTANCE_CACHED makes the push arrive as a
        // background message, which shows a notification rather than starting an activity.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[] {app.getPackageName()});
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
        push("actionType", "notifyNotice", "title", "T", "message", "M", "badge", "3");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppRunner.waitUntil(() -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
        // The notification's content intent carries appStateBackground, so opening it tells the
        // app where the message came from.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("appStateBackground", open.getStringExtra("appState"));
        List<Intent> b = shadowOf(app).getBroadcastIntents();
        // The badge value 3 from the message is read from the most recent broadcast.
        assertEquals(3, b.get(b.size() - 1).getIntExtra("badge_count", 0));
    }

    @Test
    public void popupWithAndWithoutUrl() {
        // Without a url extra the popup hides its negative button and offers only OK, and OK
        // finishes the activity.
        Intent i = new Intent(app, PopupActivity.class).putExtra("title", "T").putExtra("message", "M");
        PopupActivity a = Robolectric.buildActivity(PopupActivity.class, i).setup().get();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals(app.getString(R.string.ok), d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(d);
        assertTrue(a.isFinishing());
        // Adding a url to the same intent turns the negative button into No and makes the positive
        // button start MainActivity with that URL.
        Robolectric.buildActivity(PopupActivity.class, i.putExtra("url", "https://app.example/u")).setup();
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no), d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(d);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("velrorex.mall.activity.MainActivity", next.getComponent().getClassName());
        assertEquals("https://app.example/u", next.getStringExtra("url"));
    }
}
