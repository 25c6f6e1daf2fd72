/*
 * Keeps page state in static fields shared across the process: a parent WebViewSerializable, a
 * script URL and a callback function name. init and setPageUrl have empty bodies.
 */
package app.core;

import app.callback.ActivityHost;

import velrorex.webview.WebViewSerializable;

/**
 * 현재 페이지(웹/앱)에 대한 상태 저장
 */
public class PageState {
    private static WebViewSerializable parentWS;

    private static String pageScriptUrl;
    private static boolean visible;
    private static String pageCallbackFunc;

    public static String getPageCallbackFunc() {
        return pageCallbackFunc;
    }

    public static String getPageScriptUrl() {
        return pageScriptUrl;
    }

    public static WebViewSerializable getParentWS() {
        return parentWS;
    }

    public static void init(ActivityHost host) {
    }

    /**
     * Hiding clears the callback name and parent, so their getters return null until set again.
     * The script URL survives, and showing restores nothing.
     */
    public static void setIsVisible(boolean isVisible) {
        visible = isVisible;
        if (isVisible == false) {
            pageCallbackFunc = null;
            parentWS = null;
        }
    }

    public static void setPageCallbackFunc(String callbackFunc) {
        pageCallbackFunc = callbackFunc;
    }

    public static void setPageScriptUrl(String pageScriptUrl) {
        PageState.pageScriptUrl = pageScriptUrl;
    }

    public static void setPageUrl(String pageUrl) {
    }

    public static void setParentWS(WebViewSerializable parentWS) {
        PageState.parentWS = parentWS;
    }
}
