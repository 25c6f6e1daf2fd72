package app.res;

import velrorex.mall.postteam.R;

/**
 * Texts of the dialogs, toasts and buttons.
 */
public final class StringIds {
    public static final int alert = R.string.alert;
    public static final int app_finish = R.string.app_finish;
    public static final int cancel = R.string.cancel;
    public static final int confirm = R.string.confirm;
    public static final int move = R.string.move;
    public static final int no = R.string.no;
    public static final int ok = R.string.ok;
    public static final int permission_warning = R.string.permission_warning;
    public static final int pic_select_clipboard_url = R.string.pic_select_clipboard_url;
    public static final int pic_select_file = R.string.pic_select_file;
    public static final int pic_take_file = R.string.pic_take_file;
    public static final int retry_capture = R.string.retry_capture;
    public static final int set_language = R.string.set_language;
    public static final int setclipboard = R.string.setclipboard;
    public static final int setting = R.string.setting;
    public static final int title_default = R.string.title_default;
    public static final int use = R.string.use;
    public static final int waiting = R.string.waiting;
    public static final int yes = R.string.yes;
}
