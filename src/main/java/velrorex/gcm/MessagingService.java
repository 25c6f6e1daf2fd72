/*
 * Receives Firebase push messages and turns them into in-app actions or status bar notifications,
 * and also handles topic subscriptions and token updates. onMessageReceived flattens the payload
 * into a JSON string and hands it to a ParserTask on a background thread, with this service as
 * host. setNotification can be called directly or through the static handler. It optionally
 * downloads an image, then calls showNotification, which branches on whether the app is running: a
 * running app gets a page launch or a notice screen, a stopped one gets a status bar notification.
 * Static fields link every instance to the main activity registered through setMainActivityHost.
 */
package velrorex.gcm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.callback.ActivityHost;
import app.callback.SingleArgCallback;
import app.parser.ParserTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import velrorex.utility.AppLauncher;
import velrorex.utility.BackgroundEventThread;
import velrorex.utility.BridgeAction;
import velrorex.utility.Utils;
import velrorex.webview.IntentLauncher;
import velrorex.webview.WebViewSerializable;

@SuppressWarnings({"deprecation", "rawtypes", "unused"})
public class MessagingService extends FirebaseMessagingService implements ActivityHost {

    // Both fields are static. The handler is replaced whenever a service instance is constructed.
    // mainActivity stays null until setMainActivityHost is called.
    private static ActivityHost mainActivity;
    // Static, so GetHandler on any instance returns the handler built by the most recently
    // constructed service.
    private static Handler handler;

    public MessagingService () {
        initHandler();
    }

    // Returns true only when the bundle holds exactly appStateBackground under appState, the tag
    // showNotification writes when the app is not running. A null bundle, a missing or empty
    // value, or appStateForeground gives false.
    public static boolean isNotificationBackground(Bundle data) {

        if (data == null) return false;
        String state = data.getString("appState");
        if (state == null || TextUtils.isEmpty(state)) return false;
        return state.equals("appStateBackground");
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {

        final MessagingService service = this;
        // The no-argument Handler binds to the constructing thread's Looper. Each message's data
        // bundle is passed to setNotification with this service as the context.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                Log.i("MessagingService", "Handle message is " + msg.what);
                setNotification(service, msg.getData());
            }
        };
    }

    private static void showNotification(Context context, Bundle data, Bitmap bitmap) {

        // A missing actionType ends handling before appState is written or the badge is touched.
        if (context == null) return;
        String type = data.getString("actionType");
        if (type == null) return;

        // The running state is computed once and also written into the bundle as appState. The
        // launched activity or the notification intent's extras then carry it, and it is the value
        // isNotificationBackground checks.
        boolean active = Utils.isAppRunning(context);

        //앱 상태를 data에 추가한다.
        data.putString("appState", active ? "appStateForeground" : "appStateBackground");

        // Maps actionType to a case number so the second switch can group types. Any other type
        // leaves -1, which matches no case, so a running app does nothing for it except the badge
        // update below.
        int index = -1;

        if (active) {

            switch (type) {
                case "urlRequestHidden": index = 0; break;
                case "movePage": index = 1; break;
                case "notifyUrl": index = 2; break;
                case "notifyNotice": index = 3; break;
                case "notifyMessage": index = 4; break;
            }
            switch (index) {
                case 0: //urlRequestHidden:
                case 1: //movePage:
                    // For urlRequestHidden and movePage, checkPage limits the action to one page.
                    // If the main WebView's current URL is non-empty and does not contain
                    // checkPage, the method returns at once and skips both the launch and the
                    // badge update. For example, checkPage "notice" with URL "/board/list" returns
                    // early. With no main activity, no WebView or an empty URL, the launch goes
                    // ahead.
                    String checkPage = data.getString("checkPage");
                    if (checkPage != null && !TextUtils.isEmpty(checkPage)
                            && mainActivity != null){
                        WebView web = mainActivity.GetWebView();
                        if (web != null){
                            String url = web.getUrl();
                            if (!TextUtils.isEmpty(url) && !url.contains(checkPage))
                                return;
                        }
                    }
                    new AppLauncher(context).Start(data);
                    break;
                case 2: //notifyUrl:
                case 3: //notifyNotice:
                case 4:{ //notifyMessage:
                    // The notice types play the requested sound, vibrate for 300 milliseconds when
                    // a vibrator exists, then open the notice screen with the optional image.
                    String sound = data.getString("sound");
                    Utils.playSound(context, sound);
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    if( vibrator != null ) vibrator.vibrate(300);
                    new IntentLauncher(context).ShowNoticeActivity(data, bitmap);
                    break;
                }
            }
        }
        else {

            // A status bar notification is posted only when there is a title, a message or a
            // downloaded image. With none of these, only the badge is updated.
            String title = data.getString("title");
            String message = data.getString("message");
            boolean bContent = !TextUtils.isEmpty(title) || !TextUtils.isEmpty(message);
            if (bContent || bitmap != null) {

                //알림의 아이콘을 런처의 아이콘과 동일하게 한다. ic_launcher 아이콘이 없으면 깨짐.
                Resources r = context.getResources();
                // getIdentifier returns 0 when the package has no drawable named ic_launcher, and
                // that 0 becomes the small icon.
                int id = r.getIdentifier("ic_launcher", "drawable", context.getPackageName());

                //앱이 종료되면 data 항목이 title, message이므로 이를 지정해 주어야 된다.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_id_push");

                builder.setAutoCancel(true);
                builder.setPriority(NotificationCompat.PRIORITY_MAX);

                builder.setSmallIcon(id); // Notification(상태 표시줄) 아이콘.
                builder.setContentTitle(title);
                builder.setContentText(message);

                //BigTextStyle은 true 설정 시 Text를 접었다가 펼치기를 제공한다.
                NotificationCompat.Style style;
                // Without an image, the expandable text style shows the full message. With one,
                // the image is also the large icon and the message moves to the summary line under
                // the picture.
                if (bitmap == null) style = new NotificationCompat.BigTextStyle().bigText(message).setBigContentTitle(title);
                else {
                    builder.setLargeIcon(bitmap);
                    style = new NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)
                            .setBigContentTitle(title)
                            .setSummaryText(message);
                }
                builder.setStyle(style);

                //액티비티를 새로 오픈한다.
                Intent notificationIntent = new Intent(
                        context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
                //파라미터를 추가한다.
                notificationIntent.putExtras(data);

                // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces
                // its extras with the newest bundle, so a tap opens the launcher activity with the
                // latest data.
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);

                //알림 진동과 소리 설정(JSON Data에 sound 항목이 있는 경우 처리)
                String sound = data.getString("sound");
                // Utils decides whether the sound value means the system default. Otherwise a
                // non-empty URI from Utils.getSoundUri sets a custom sound, and an empty one
                // leaves the sound unset.
                if (Utils.isSoundDefault(sound))
                    builder.setDefaults( Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE );
                else {
                    String strSoundURI = Utils.getSoundUri(context, sound);
                    if ( !TextUtils.isEmpty(strSoundURI) ) {
                        builder.setSound(Uri.parse(strSoundURI));
                    }
                }

                // 알림(상태 표시줄) 표시하기
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context );

                // The notification ID is fixed, so each new notification replaces the previous one
                // instead of stacking.
                notificationManager.notify(BridgeAction.NOTIFICATION_ID.ordinal(), builder.build());
            }
        }

        //뱃지를 설정한다.
        String strBadge = data.getString("badge");
        // A non-empty badge value is parsed as a decimal count, so "3" sets 3, while a missing or
        // empty value passes -1. Non-numeric text makes Integer.parseInt throw
        // NumberFormatException.
        if (strBadge != null && !TextUtils.isEmpty(strBadge)) {
            int count = Integer.parseInt(strBadge);
            Utils.setBadgeCount(context, count);
        }
        else Utils.setBadgeCount(context, -1);
    }

    // Registers the activity whose WebView, handler and display name the service uses. The field
    // is static, so the registration stays in place across service instances until it is replaced.
    public static void setMainActivityHost(ActivityHost host) {
        mainActivity = host;
    }

    // Without an imageUrl, the notification is shown on the calling thread with no image. With
    // one, both the download and showNotification run on a background thread.
    public static void setNotification(Context context, Bundle data) {
        if (data == null) return;

        String imageUrl = data.getString("imageUrl");

        if ( TextUtils.isEmpty(imageUrl) ) showNotification(context, data, null);
        else {
            BackgroundEventThread.exec(() -> {
                try {
                    Bitmap bitmap = null;
                    try {
                        URL url = new URL(imageUrl);
                        URLConnection conn = url.openConnection();
                        InputStream is = conn.getInputStream();
                        bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                    } catch(IOException ex) {
                        // An image that cannot be fetched is left out, as an undecodable one is.
                        ex.printStackTrace();
                    }
                    showNotification(context, data, bitmap);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            });
        }
    }

    // Expects type to be subscribe or unSubscribe, matched case-sensitively, plus a topic. A
    // missing key or any other type reports false at once. The two known types report the Firebase
    // task's success later, from its completion listener.
    public static void subscribeToTopic(Bundle data, SingleArgCallback<Boolean> callback) {

        String action = data.getString("type");
        String topic = data.getString("topic");

        if (action == null || topic == null) {
            callback.Callback(false);
            return;
        }

        int index = -1;
        switch (action) {
            case "subscribe": index = 0; break;
            case "unSubscribe": index = 1; break;
        }

        switch (index) {
            case 0: //subscribe:
                FirebaseMessaging.getInstance().subscribeToTopic(topic)
                    .addOnCompleteListener(task -> {
                        callback.Callback(task.isSuccessful());
                    });
                break;
            case 1: //unSubscribe:
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                        .addOnCompleteListener(task -> {
                            callback.Callback(task.isSuccessful());
                        });
                break;
            default:
                callback.Callback(false);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // The data payload map is used when it has entries, otherwise a new empty map. The
        // notification title and body are then stored under title and message, overwriting data
        // entries with those keys, so both payload kinds produce the same keys.
        Map<String,String> params = new HashMap<>();

        if (remoteMessage.getData().size() > 0) params = remoteMessage.getData();
        if (remoteMessage.getNotification() != null) {

            String title = remoteMessage.getNotification().getTitle();
            String message = remoteMessage.getNotification().getBody();
            if (title != null) params.put("title", title);
            if (message != null) params.put("message", message);
        }

        //수신 데이터를 JSON 문자열로 만들어 파서로 실행한다.
        String strParams = new JSONObject(params).toString();

        if ( !TextUtils.isEmpty(strParams) ) {
            // Parsing runs on a background thread with this service as the ActivityHost and a
            // WebViewSerializable built from two nulls, since the service has no WebView. The
            // parser class is named by the string.
            BackgroundEventThread.exec(() -> {
                WebViewSerializable info = new WebViewSerializable(null, null);
                ParserTask task = new ParserTask(MessagingService.this, strParams, "velrorex.parser.JsonParser");
                task.execute(info);
            });
        }
    }

    @Override
    public void onDeletedMessages() {
    }

    @Override
    public void onNewToken(String token) {

        // A new token is forwarded only when a main activity is registered; otherwise it is
        // dropped. The message uses the same what code as GcmRegistration, with the token under
        // regid and an empty callbackRefreshRegID.
        if (mainActivity != null) {

            Message msg = mainActivity.GetHandler().obtainMessage();
            Bundle bundle = new Bundle();
            msg.what = BridgeAction.GCM_REGISTRATION.ordinal();
            bundle.putString("regid", token);
            bundle.putString("callbackRefreshRegID", "");
            msg.setData(bundle);

            mainActivity.GetHandler().sendMessage(msg);
        }
    }

    @Override
    public Context GetContext() {
        // The service is its own context, while GetActivity and GetWebView return null, so code
        // using this host gets no activity or WebView.
        return this;
    }

    @Override
    public Activity GetActivity() {
        return null;
    }

    @Override
    public WebView GetWebView() {
        return null;
    }

    @Override
    public Handler GetHandler() {
        return handler;
    }

    @Override
    public void NotifyMessageType(int code) {
        // Sends an empty message with the given code to the static handler. That handler uses the
        // code only for logging, and the message's empty bundle has no actionType, so no
        // notification follows.
        handler.sendEmptyMessage(code);
    }

    @Override
    public String GetAppDisplayName() {
        // Delegates to the registered main activity and gives null when none is registered.
        return mainActivity == null ? null : mainActivity.GetAppDisplayName();
    }

}
