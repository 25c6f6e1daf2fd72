/*
 * Tab that inflates layout_tab_default, marks itself TYPE_DEFAULT and hands the layout's webview
 * to TabFragment.initWebView.
 */
package app.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import velrorex.mall.postteam.R;

public class DefaultTabFragment extends TabFragment {
    View tabView = null;

    public DefaultTabFragment() {
        this.type = TabType.TYPE_DEFAULT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        tabView = inflater.inflate(R.layout.layout_tab_default, container, false);
        // Must follow inflation, because initWebView looks the WebView up inside tabView.
        initWebView(tabView, R.id.webview);
        return tabView;
    }
}
