package app.res;

import velrorex.mall.postteam.R;

/**
 * Layouts of the web and image dialogs.
 */
public final class LayoutIds {
    public static final int custom_image_dialog = R.layout.custom_image_dialog;
    public static final int custom_webview_dialog = R.layout.custom_webview_dialog;
}
