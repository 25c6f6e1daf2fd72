package velrorex.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import app.callback.ActivityHost;
import app.callback.SingleArgCallback;
import app.callback.ThreeArgCallback;

import velrorex.utility.BridgeAction;

/**
 * Static helpers that build a tab's WebView with its clients, load pages and change the user
 * agent. One file chooser callback is kept for the whole process.
 */
public class WebViewManager {

	private static ValueCallback<Uri[]> fileChooserCallback = null;

	/**
	 * Filled by TabFragment.initWebView before createWebView.
	 */
	public static class Parameter {
		public String urlBase = null;
		public String jsInterfaceID = null;
		public String userAgent = null;
		public View rootView = null;
		public WebView webview = null;
		public ActivityHost contextHandler = null;
	}

	private WebViewManager() { }

	/**
	 * Appends name with a space unless it is already one of the agent's words.
	 */
	private static String appendUserAgent(String userAgent, String name) {
		if(TextUtils.isEmpty(name)) return userAgent;
		if(TextUtils.isEmpty(userAgent)) return name;
		if((" " + userAgent + " ").contains(" " + name + " ")) return userAgent;
		return userAgent + " " + name;
	}

	public static void addUserAgent(WebView webview, String name) {
		if(webview == null) return;
		setUserAgent(webview, appendUserAgent(webview.getSettings().getUserAgentString(), name));
	}

	/**
	 * The callback gets nothing when param has no WebView.
	 */
	public static void createWebView(Parameter param, ThreeArgCallback<WebJSClient, WebLoadingClient, JSInterface> callback) {
		if(param == null || param.webview == null) return;
		WebView webview = param.webview;
		setWebviewSetting(webview, appendUserAgent(webview.getSettings().getUserAgentString(), param.userAgent));

		WebLoadingClient webviewClient = new WebLoadingClient(param.contextHandler);
		JSInterface jsInterface = new JSInterface(param.contextHandler, param.jsInterfaceID, param.urlBase);
		jsInterface.setWebView(webview);
		jsInterface.setWebViewClient(webviewClient);

		WebJSClient webJSClient = new WebJSClient(param.contextHandler, webviewClient, jsInterface, param.rootView) {
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				return WebViewManager.onShowFileChooser(getActivity(), webView, filePathCallback, fileChooserParams);
			}
		};

		webview.setWebViewClient(webviewClient);
		webview.setWebChromeClient(webJSClient);
		// The page calls window.<jsInterfaceID>.callback(json).
		webview.addJavascriptInterface(jsInterface, jsInterface.getName());

		if(callback != null) callback.Callback(webJSClient, webviewClient, jsInterface);
	}

	/**
	 * With a null WebView the default agent of the context is returned.
	 */
	public static String getUserAgentString(Context context, WebView webview) {
		if(webview != null) return webview.getSettings().getUserAgentString();
		return WebSettings.getDefaultUserAgent(context);
	}

	public static void loadUrl(WebViewSerializable serial, String url) {
		loadUrl(serial, url, false);
	}

	/**
	 * The Referer header comes from the WebView's client. With clearHistory the history is
	 * cleared once this page has finished.
	 */
	public static void loadUrl(WebViewSerializable serial, String url, boolean clearHistory) {
		if(serial == null || serial.webview == null) return;
		if(TextUtils.isEmpty(url)) return;

		WebLoadingClient webviewClient = serial.jsInterface != null ? serial.jsInterface.getWebViewClient() : null;
		String referer = webviewClient != null ? webviewClient.getReferer() : null;
		if(clearHistory && webviewClient != null) webviewClient.clearHistory();

		if(TextUtils.isEmpty(referer)) {
			serial.webview.loadUrl(url);
		} else {
			Map<String, String> headers = new HashMap<>();
			headers.put("Referer", referer);
			serial.webview.loadUrl(url, headers);
		}
	}

	/**
	 * Hands the chosen files to the callback kept by onShowFileChooser, once.
	 */
	public static void onActivityResultFileChooser(int requestCode, int resultCode, Intent intent) {
		if(requestCode != BridgeAction.RESULTCODE_FILE_CHOOSER_WEB.ordinal()) return;
		if(fileChooserCallback == null) return;
		ValueCallback<Uri[]> callback = fileChooserCallback;
		fileChooserCallback = null;
		callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
	}

	/**
	 * A chooser still open is cancelled first: the WebView opens no new one until the old callback
	 * has been answered.
	 */
	public static boolean onShowFileChooser(Activity activity, WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
		if(activity == null || fileChooserParams == null) return false;
		if(fileChooserCallback != null) {
			fileChooserCallback.onReceiveValue(null);
		}
		fileChooserCallback = filePathCallback;
		try {
			activity.startActivityForResult(fileChooserParams.createIntent(), BridgeAction.RESULTCODE_FILE_CHOOSER_WEB.ordinal());
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			fileChooserCallback = null;
			if(filePathCallback != null) filePathCallback.onReceiveValue(null);
		}
		return true;
	}

	/**
	 * Replaces the first word of the agent that starts with key; with none, name is appended.
	 */
	public static void replaceUserAgent(WebView webview, String key, String name) {
		if(webview == null) return;
		String userAgent = webview.getSettings().getUserAgentString();
		if(TextUtils.isEmpty(key) || TextUtils.isEmpty(userAgent)) {
			addUserAgent(webview, name);
			return;
		}
		String[] words = userAgent.split(" ");
		for(int i = 0; i < words.length; i++) {
			if(words[i].startsWith(key)) {
				words[i] = name;
				setUserAgent(webview, TextUtils.join(" ", words));
				return;
			}
		}
		addUserAgent(webview, name);
	}

	public static void setUserAgent(WebView webview, String userAgent) {
		if(webview == null) return;
		webview.getSettings().setUserAgentString(userAgent);
	}

	/**
	 * The callback gets false when there is no client. An empty script counts as disabling and
	 * reports true. The callback may be null.
	 */
	public static void setWebviewCustomJavascript(WebLoadingClient webviewClient, boolean enable, String scriptUrl, String[] keywords, SingleArgCallback<Boolean> callback) {
		if(webviewClient == null) {
			if(callback != null) callback.Callback(false);
			return;
		}

		if(enable && TextUtils.isEmpty(scriptUrl) == false) {
			webviewClient.setCustomJavascript(true, scriptUrl, keywords, result -> {
				if(callback != null) callback.Callback(result);
			});
		} else {
			webviewClient.setCustomJavascriptDisable();
			if(callback != null) callback.Callback(true);
		}
	}

	/**
	 * Multiple windows and JS-opened windows are needed by WebJSClient.onCreateWindow.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void setWebviewSetting(WebView webview, String userAgent) {
		if(webview == null) return;
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setSupportMultipleWindows(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setUserAgentString(userAgent);
	}
}
