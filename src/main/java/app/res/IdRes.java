package app.res;

import velrorex.mall.postteam.R;

/**
 * View ids of the dialogs and popups, under the names the utility classes use.
 */
public final class IdRes {
    public static final int id_back = R.id.id_back;
    public static final int id_close = R.id.id_close;
    public static final int id_forward = R.id.id_forward;
    public static final int id_info = R.id.id_info;
    public static final int id_root = R.id.id_root;
    public static final int id_title = R.id.id_title;
    public static final int id_title_bar = R.id.id_title_bar;
    public static final int id_title_image = R.id.id_title_image;
    public static final int imageView = R.id.imageView;
    public static final int web = R.id.web;
}
