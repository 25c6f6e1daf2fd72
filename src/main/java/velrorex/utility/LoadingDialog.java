/*
 * Wraps one ProgressDialog, rebuilt from the stored title, message and theme on every start call.
 * start dismisses any dialog already showing first, so at most one dialog per wrapper is on
 * screen; stop dismisses it and drops the reference.
 */
package velrorex.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import velrorex.mall.postteam.R;

public class LoadingDialog {
    private ProgressDialog dialog = null;
    private String title = null;
    private String message = null;
    /**
     * Kept unless the four-argument constructor supplies another style.
     */
    private int theme = R.style.CustomDialog;

    public LoadingDialog() {
    }

    public LoadingDialog(String message) {
        this.message = message;
    }

    public LoadingDialog(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public LoadingDialog(String title, String message, int theme) {
        this.title = title;
        this.message = message;
        this.theme = theme;
    }

    /**
     * Null before start and after stop.
     */
    public ProgressDialog getDialog() {
        return this.dialog;
    }

    public boolean isShowing() {
        return (this.dialog != null && this.dialog.isShowing());
    }

    public void start(Context context) {
        this.start(context, false);
    }

    public void start(Context context, boolean cancelable) {
        this.stop();

        this.dialog = new ProgressDialog(context, this.theme);
        // Null or empty title and message are simply not set.
        if (!TextUtils.isEmpty(this.title)) {
            this.dialog.setTitle(this.title);
        }
        if (!TextUtils.isEmpty(this.message)) {
            this.dialog.setMessage(this.message);
        }
        // One flag governs both back-button and outside-touch cancel; start(Context) passes false,
        // so neither closes the dialog.
        this.dialog.setCancelable(cancelable);
        this.dialog.setCanceledOnTouchOutside(cancelable);
        this.dialog.show();
    }

    public void stop() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }
}
