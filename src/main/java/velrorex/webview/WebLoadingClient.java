package velrorex.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;
import java.util.Locale;

import app.callback.ActivityHost;
import app.callback.SingleArgCallback;
import app.core.AppHelper;
import app.http.HttpRequest;
import app.payment.PackageWhitelist;

import velrorex.utility.BridgeAction;

/**
 * Reports page loading to the host, injects the custom script into finished pages, keeps the
 * Referer header for pages it loads, and hands app links (payment apps, intent:) to other apps.
 */
public class WebLoadingClient extends WebViewClient {

	// Set by setRefererTarget; when not empty it replaces the referer of every client.
	private static volatile String refererTarget = null;

	private ActivityHost host;
	private String referer = null;
	private boolean clearHistoryOnFinish = false;

	// The custom script is written on the HTTP thread and read on the UI thread.
	private volatile boolean customJavascriptEnable = false;
	private volatile String customJavascriptURL = null;
	private volatile String customJavascript = null;
	private volatile String[] customJavascriptKeywords = null;

	public WebLoadingClient(ActivityHost host) {
		this.host = host;
	}

	/**
	 * Reads the Referer from the init settings ("activity" / type / refererKeyname). A missing
	 * value leaves every client with its own referer.
	 */
	public static void setRefererTarget(String type, String refererKeyname) {
		if(TextUtils.isEmpty(type) || TextUtils.isEmpty(refererKeyname)) {
			refererTarget = null;
			return;
		}
		refererTarget = AppHelper.getString("activity", type, refererKeyname);
	}

	private void notifyHost(BridgeAction action) {
		if(host != null) host.NotifyMessageType(action.ordinal());
	}

	/**
	 * The history is cleared when the next page finishes, so the page being loaded is kept.
	 */
	public void clearHistory() {
		clearHistoryOnFinish = true;
	}

	/**
	 * A dialog's client starts with its parent's referer and custom script.
	 */
	public void copy(WebLoadingClient parent) {
		if(parent == null) return;
		this.referer = parent.referer;
		this.customJavascriptKeywords = parent.customJavascriptKeywords;
		this.customJavascript = parent.customJavascript;
		this.customJavascriptURL = parent.customJavascriptURL;
		this.customJavascriptEnable = parent.customJavascriptEnable;
	}

	public String copyCustomJavascriptURL() {
		return customJavascriptURL;
	}

	public boolean copyIsEnableCustomJavascript() {
		return customJavascriptEnable;
	}

	String getReferer() {
		String target = refererTarget;
		if(TextUtils.isEmpty(target) == false) return target;
		return referer;
	}

	private boolean isCustomJavascriptPage(String url) {
		String[] keywords = customJavascriptKeywords;
		if(keywords == null || keywords.length == 0) return true;
		if(url == null) return false;
		for(String keyword : keywords) {
			if(keyword != null && url.contains(keyword)) return true;
		}
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		String script = customJavascript;
		if(customJavascriptEnable && TextUtils.isEmpty(script) == false && isCustomJavascriptPage(url)) {
			view.evaluateJavascript(script, null);
		}
		if(clearHistoryOnFinish) {
			clearHistoryOnFinish = false;
			view.clearHistory();
		}
		notifyHost(BridgeAction.WEBVIEW_LOADING_SUCCESS);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		notifyHost(BridgeAction.WEBVIEW_LOADING_START);
	}

	/**
	 * Only a failure of the page itself counts; failed images or scripts of the page do not.
	 */
	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		super.onReceivedError(view, request, error);
		if(request == null || request.isForMainFrame()) {
			notifyHost(BridgeAction.WEBVIEW_LOADING_FAIL);
		}
	}

	public void setCustomJavascript(boolean enable, String url, SingleArgCallback<Boolean> callback) {
		setCustomJavascript(enable, url, null, callback);
	}

	/**
	 * Fetches the script at url. The callback runs on the HTTP thread with true when the script
	 * came, and false (the script is then off) when it did not. enable false only turns it off.
	 */
	public void setCustomJavascript(boolean enable, String url, String[] keywords, SingleArgCallback<Boolean> callback) {
		if(enable == false) {
			setCustomJavascriptDisable();
			if(callback != null) callback.Callback(true);
			return;
		}
		// HttpRequest.GET never calls back for an empty url.
		if(TextUtils.isEmpty(url)) {
			setCustomJavascriptDisable();
			if(callback != null) callback.Callback(false);
			return;
		}

		HttpRequest http = new HttpRequest();
		http.setUrl(url);
		http.GET((code, body) -> {
			boolean received = TextUtils.equals(code, "200") && TextUtils.isEmpty(body) == false;
			if(received) {
				customJavascriptKeywords = keywords;
				customJavascript = body;
				customJavascriptURL = url;
				customJavascriptEnable = true;
			} else {
				setCustomJavascriptDisable();
			}
			if(callback != null) callback.Callback(received);
		});
	}

	public void setCustomJavascriptDisable() {
		customJavascriptEnable = false;
		customJavascriptURL = null;
		customJavascript = null;
		customJavascriptKeywords = null;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	/**
	 * http(s) and any other link stay in the web view. intent: links and links whose scheme is in
	 * PackageWhitelist open the app; an intent: link to an app that is not installed opens its
	 * store page.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(url == null) return false;
		String scheme = Uri.parse(url).getScheme();
		if(scheme == null) return false;
		scheme = scheme.toLowerCase(Locale.US);

		Context context = view.getContext();
		if(scheme.equals("intent")) {
			startIntentLink(context, url);
			return true;
		}
		if(PackageWhitelist.getInstance().get().contains(scheme)) {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}

	private void startIntentLink(Context context, String url) {
		Intent intent;
		try {
			intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return;
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			String packageName = intent.getPackage();
			if(TextUtils.isEmpty(packageName)) return;
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
			} catch (ActivityNotFoundException e2) {
				e2.printStackTrace();
			}
		}
	}
}
