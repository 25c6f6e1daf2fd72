/*
 * Provides app-wide static helpers: string keys for initialization data, the name of the current
 * screen, a view-visibility switch and one shared loading dialog. Key lookups are passed straight
 * to JsonParser. loadingDialogStart and loadingDialogFinish share the static dialog and timer.
 * Each start that shows the dialog schedules an automatic finish ten seconds later. A call to
 * finish before then cancels that timer and dismisses the dialog.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import app.callback.ActivityHost;

import velrorex.mall.postteam.R;
import velrorex.parser.JsonParser;

public class AppHelper {
    public static final String KEYNAME_INIT_URL = "init-url";
    public static final String KEYNAME_INIT_ACTIVITY = "activity";

    public static final String KEYNAME_INIT_REFERER = "referer";
    public static final String KEYNAME_INIT_SEARCH_URL = "search-url";
    public static final String KEYNAME_INIT_SCRIPT = "script";
    public static final String KEYNAME_INIT_SCRIPT_URL = "script-url";
    public static final String KEYNAME_INIT_SCRIPT_KEYNAME = "script_include_keyword";
    public static final String KEYNAME_INIT_TRANSLATION_FUNC = "translate-func";
    public static final String KEYNAME_INIT_ACTIVITY_TEST = "test";

    /**
     * The ACTIVITY_INDEX constants below match positions in this array, e.g. ACTIVITY_INDEX_SEARCH
     * = 2 picks "search". The current name starts as entry 0, "main", read once when the class
     * loads.
     */
    public static String[] activityName = new String[]{"main", "buy", "search", "order", "mypage"};
    private static String currentActivityName = activityName[0];

    public static final int ACTIVITY_INDEX_MAIN = 0;
    public static final int ACTIVITY_INDEX_BUY = 1;
    public static final int ACTIVITY_INDEX_SEARCH = 2;
    public static final int ACTIVITY_INDEX_ORDER = 3;
    public static final int ACTIVITY_INDEX_MYPAGE = 4;

    private static Dialog loadingDialog = null;
    private static Timer loadingTimer = null;

    /**
     * The body is empty, so calling it has no effect.
     */
    public static void init(ActivityHost host) {
    }

    /**
     * Stores any string, null included, without checking it against activityName.
     */
    public static void setActivity(String activityName) {
        currentActivityName = activityName;
    }

    public static String getActivityName() {
        return currentActivityName;
    }

    /**
     * Returns quietly when the activity or the view with id res is missing. False sets GONE, so
     * the view also gives up its layout space.
     */
    public static void setVisible(Activity activity, int res, Boolean visible) {
        if (activity == null) return;
        View view = activity.findViewById(res);
        if (view == null) return;
        view.setVisibility((visible ? View.VISIBLE : View.GONE));
    }

    /**
     * Both getters hand the keys to JsonParser unchanged and return its result as is.
     */
    public static JSONObject getJSONObject(String... keynames) {
        return JsonParser.getJsonInitializeToObject(keynames);
    }

    public static String getString(String... keynames) {
        return JsonParser.getJsonInitialize(keynames);
    }

    /**
     * The dialog is built on the first call, with that call's context, and later calls from the
     * same activity reuse it; a call from another activity builds a new one. A call while it is
     * already showing returns early and keeps the running timeout.
     */
    public static void loadingDialogStart(Context context) {
        // Builds a new dialog when none exists or the caller is not its owner. A non-Activity
        // context leaves the owner null, so such a context builds a new dialog on every call.
        if (loadingDialog == null || loadingDialog.getOwnerActivity() != context) {
            loadingDialog = new Dialog(context);
            if (context instanceof Activity) loadingDialog.setOwnerActivity((Activity) context);
            // Back or an outside touch closes the dialog without going through
            // loadingDialogFinish, so the timer keeps running until it fires.
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(true);
            // requestWindowFeature must run before setContentView, or Android throws.
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = loadingDialog.getWindow();
            if (window != null) {
                // A transparent background with no dimming leaves only the animated image visible
                // over the screen.
                window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            loadingDialog.setContentView(R.layout.layout_loading);

            final ImageView imageView = loadingDialog.findViewById(R.id.iv_frame_loading);
            imageView.setBackgroundResource(R.drawable.anim_loading);
            final AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
            // Starting the animation is posted to the view's queue, so it runs once the view is
            // attached rather than during setup.
            imageView.post(() -> {
                if (frameAnimation != null) {
                    frameAnimation.start();
                }
            });
        }

        // A repeated start while showing keeps the existing timeout and does not restart the ten
        // seconds.
        if (loadingDialog.isShowing()) {
            return;
        }

        // Cancels any earlier timer, so at most one timeout is pending.
        if (loadingTimer != null) {
            loadingTimer.cancel();
            loadingTimer.purge();
            loadingTimer = null;
        }
        loadingTimer = new Timer();
        // 10 * 1000 ms is ten seconds. TimerTask runs on the Timer's own background thread.
        loadingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                AppHelper.loadingDialogFinish();
            }
        }, 10 * 1000);

        loadingDialog.show();
    }

    /**
     * Can be called repeatedly or before any start. Each step checks for null or for the showing
     * state first.
     */
    public static void loadingDialogFinish() {
        if (loadingTimer != null) {
            loadingTimer.cancel();
            loadingTimer.purge();
            loadingTimer = null;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }
}
