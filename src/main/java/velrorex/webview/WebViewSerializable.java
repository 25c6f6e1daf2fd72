package velrorex.webview;

import android.webkit.WebView;

import java.io.Serializable;

/**
 * Carries a WebView and its JSInterface through a Bundle. Both fields are transient: a copy that
 * went through serialization, such as one put into intent extras, arrives with both fields null.
 */
public class WebViewSerializable implements Serializable {
	private static final long serialVersionUID = 1L;

	public transient WebView webview;
	public transient JSInterface jsInterface;

	public WebViewSerializable(WebView webview, JSInterface jsInterface) {
		this.webview = webview;
		this.jsInterface = jsInterface;
	}
}
