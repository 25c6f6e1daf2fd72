/*
 * Base fragment for a tab that shows one WebView and loads it from per-menu settings. A subclass's
 * onCreateView calls initWebView, which finds the WebView and receives the JS client, loading
 * client and JS interface from WebViewManager.createWebView. setContextHandler must come before
 * that, since the host is copied into the parameters then. The position from setPos indexes
 * Menu2.values(), whose entry gives the reload rule and the keyname for the init-url and referer
 * read by loadUrl.
 */
package app.tab;

import android.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import app.callback.ActivityHost;
import app.callback.SingleArgCallback;
import app.core.AppHelper;
import app.menu.Menu2;
import velrorex.webview.JSInterface;
import velrorex.webview.WebJSClient;
import velrorex.webview.WebLoadingClient;
import velrorex.webview.WebViewManager;
import velrorex.webview.WebViewSerializable;

public class TabFragment extends Fragment {
    /**
     * Compared with Menu2's typeReload when loadUrl gets no URL on a loaded tab.
     */
    static public int TYPE_URL_RELOAD_NONE = 0;
    static public int TYPE_URL_RELOAD_INIT = 1;
    static public int TYPE_URL_RELOAD_CURRENT = 2;
    public TabType type = TabType.TYPE_DEFAULT;

    /**
     * Index into Menu2.values(); must be in range before loadUrl runs.
     */
    private int m_nPos = 0;

    private ActivityHost m_contextHandler = null;

    private WebView m_webview = null;
    private WebJSClient jsClient = null;
    private WebLoadingClient loadingClient = null;
    private JSInterface jsInterface = null;


    /**
     * Becomes true after a load is handed to WebViewManager; later empty-URL calls then follow the
     * menu's reload rule.
     */
    private boolean m_bLoaded = false;


    @Override
    public void setMenuVisibility(boolean menuVisible)
    {
        super.setMenuVisibility(menuVisible);
        // Calls the onVisible hook only when the tab becomes visible while already resumed.
        if (menuVisible && isResumed()){
            onVisible();
        }
    }

    public int getPos() {
        return m_nPos;
    }

    public void setPos(int pos) {
        this.m_nPos = pos;
    }

    public void setContextHandler(ActivityHost contextHandler) {
        this.m_contextHandler = contextHandler;
    }

    /**
     * forceLoad loads the menu's init-url and ignores urlData; a non-empty urlData loads as given
     * with realLoad false; an empty one loads the init-url the first time.
     */
    public void loadUrl(String urlData, boolean forceLoad) {
        if (m_webview == null)
            return;

        boolean realLoad = false;
        if (forceLoad)
            realLoad = true;

        else if (!TextUtils.isEmpty(urlData))
            realLoad = false;

        else {
            if (m_bLoaded) {
                //이미 웹이 로드 되어서 화면이 있는 상태인데, url 이 넘어오지 않았다면.
                //화면이 있지만, 다시 로딩을 하지 않으면서, 아래로 순서를 바꾸었을 때 중단이 이어져서 실행되는 경우 -- 다시 로딩한다.
                //탭을 눌러서 띄운 경우 -- 무조건 다시 로딩한다.
                int menuType = Menu2.values()[m_nPos].typeReload;
                if (menuType == TYPE_URL_RELOAD_NONE) {
                    // 아무것도 안한다.
                    return;
                } else if (menuType == TYPE_URL_RELOAD_CURRENT) {
                    // 현재페이지 reload();
                    m_webview.reload();
                    return;
                }
            }

            realLoad = true;
        }
        if (realLoad) {
            String keyname = Menu2.values()[m_nPos].keyname;
            String initUrl = AppHelper.getString("activity", keyname, "init-url");
            String referer = AppHelper.getString("activity", keyname, "referer");
            // Returns without loading and leaves m_bLoaded unchanged.
            if (TextUtils.isEmpty(initUrl)) {
                // 앱설정값 (Menu 별 초기 설정값)이 비어있으면 리턴
                return;
            }

            // Uses loadingClient, which is set only in initWebView's createWebView callback.
            loadingClient.setReferer(referer);
            urlData = initUrl;
        }
        WebViewManager.loadUrl(new WebViewSerializable(m_webview, jsInterface), urlData, realLoad);


        m_bLoaded = true;
    }


    public WebJSClient getWebJSClient() {
        return jsClient;
    }

    public WebView getWebview() {
        return m_webview;
    }

    public WebLoadingClient getWebviewClient() {
        return loadingClient;
    }

    public JSInterface getJSInterface() {
        return jsInterface;
    }

    public void onVisible() {
    }

    public void onInVisible() {
    }

    /**
     * A true result from jsClient.onBack means the page handled back; otherwise the WebView steps
     * back through its history if it can.
     */
    public void onBackPressed() {
        if (jsClient != null) {
            if (jsClient.onBack()) {
                return;
            }
        }
        if (m_webview != null && m_webview.canGoBack()) {
            m_webview.goBack();
        }
    }

    public void onSearchWithText(String text) {
    }

    public boolean isLoaded() {
        return m_bLoaded;
    }

    void initWebView(View rootView, int webViewId) {
        m_webview = rootView.findViewById(webViewId);
        WebViewManager.Parameter param = new WebViewManager.Parameter();
        param.urlBase = "https://mobile.shop.example";
        param.jsInterfaceID = "android";
        param.userAgent = "SampleShopApp";
        param.rootView = rootView;
        param.webview = m_webview;
        param.contextHandler = m_contextHandler;
        WebViewManager.createWebView(param, (clientJS, clientLoading, jsInterface) -> {
            this.jsClient = clientJS;
            this.loadingClient = clientLoading;
            this.jsInterface = jsInterface;
        });
    }

    public void setCreateOption(TabOptions options) {

    }

    /**
     * Passes loadingClient, so call this after initWebView has set that client.
     */
    public void setWebviewCustomJavascript(boolean usePost, String key, String[] allowUrl, SingleArgCallback<Boolean> onOff) {
        WebViewManager.setWebviewCustomJavascript(loadingClient, usePost, key, allowUrl, onOff);
    }

    public enum TabType {
        TYPE_DEFAULT,
        TYPE_SEARCH,
        TYPE_DEBUG
    }
}
