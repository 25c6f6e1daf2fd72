/*
 * Gives other components a host activity's context, activity, handler, WebView and display name,
 * and accepts message-type notifications.
 */
package app.callback;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

public interface ActivityHost {
    Context GetContext();

    Activity GetActivity();

    String GetAppDisplayName();

    Handler GetHandler();

    WebView GetWebView();

    void NotifyMessageType(final int type) ;

}
