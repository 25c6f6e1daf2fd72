package app.res;

import velrorex.mall.postteam.R;

/**
 * Colours of the web dialog.
 */
public final class ColorRes {
    public static final int title_bar_background = R.color.title_bar_background;
}
