package app.res;

import velrorex.mall.postteam.R;

/**
 * Dialog styles and window animations.
 */
public final class StyleIds {
    public static final int AnimationSlideLeftRight = R.style.AnimationSlideLeftRight;
    public static final int CustomDialog = R.style.CustomDialog;
}
