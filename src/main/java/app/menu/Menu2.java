/*
 * Defines four menu tabs, each with a position, key name, fragment, label and icon resources, and
 * a reload type.
 */
package app.menu;

import android.text.TextUtils;

import app.tab.DefaultTabFragment;
import app.tab.TabFragment;

import velrorex.mall.postteam.R;

public enum Menu2 {

    /**
     * Each constant builds its DefaultTabFragment once, when the enum loads, so every use of a tab
     * gets that same instance. Positions run 0–3, but the label and icon resources skip index 1,
     * e.g. MENU_1 uses ui_menu_2.
     */
    MENU_0(0, "main", new DefaultTabFragment(), R.string.ui_menu_0, R.drawable.icon_menu_0_off, R.drawable.icon_menu_0_on,
        TabFragment.TYPE_URL_RELOAD_NONE),
    MENU_1(1, "search", new DefaultTabFragment(), R.string.ui_menu_2, R.drawable.icon_menu_2_off, R.drawable.icon_menu_2_on,
        TabFragment.TYPE_URL_RELOAD_NONE),
    MENU_2(2, "order", new DefaultTabFragment(), R.string.ui_menu_3, R.drawable.icon_menu_3_off, R.drawable.icon_menu_3_on,
        TabFragment.TYPE_URL_RELOAD_NONE),
    MENU_3(3, "mypage", new DefaultTabFragment(), R.string.ui_menu_4, R.drawable.icon_menu_4_off, R.drawable.icon_menu_4_on,
        TabFragment.TYPE_URL_RELOAD_INIT)
    ;

    public int pos;
    public String keyname;
    public TabFragment fragment;
    public int label, iconDefault, iconActive;
    public int typeReload;

    Menu2(int pos, String keyname, TabFragment fragment, int label, int iconDefault, int iconActive, int typeReload) {
        this.pos = pos;
        this.keyname = keyname;
        this.fragment = fragment;
        this.label = label;
        this.iconDefault = iconDefault;
        this.iconActive = iconActive;
        this.typeReload = typeReload;
    }

    /**
     * Scans values() in order and returns the first exact match. An unknown or null key returns
     * null, e.g. "buy" gives null.
     */
    public static Menu2 getWithKeyname(String keyname) {
        for (Menu2 e : values()) {
            if (TextUtils.equals(keyname, e.keyname)) {
                return e;
            }
        }
        return null;
    }
}
