/*
 * Bridge object that a WebView's JavaScript can call: callback hands a JSON string to a ParserTask
 * on the host's Handler, and customOpen stores a URL that stays until clearUrlCustomOpen. Callers
 * attach the WebView and WebLoadingClient through setters, and callback passes that WebView along
 * with this object.
 */
package velrorex.webview;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.callback.ActivityHost;
import app.parser.ParserTask;

import velrorex.utility.Utils;

public class JSInterface implements Cloneable {

	//Javascript 생성 및 callback 처리
	private Handler _handler = null;
	private ActivityHost oActivity;
	private String name;
	private String urlBase;
	
	//창열기 시 기능
	private WebView webView = null;
	private WebLoadingClient mWebViewClient = null;
    private String urlCustomOpen = null;
    
    public static final String Head = "javascript:";
		
	public JSInterface(ActivityHost activity,  String name, String urlBase) {
		this.oActivity = activity;
		// Without a host no Handler is kept, and callback then drops every message.
		if(this.oActivity != null)
			this._handler = activity.GetHandler();
		this.urlBase = urlBase;
		this.name = name;
	}
	
	public String callJavaScript( String command ) {
		return Utils.makeJavaScript(command);
	}
	
	public String callJavaScript( String command, Object... para ) {
		return Utils.makeJavaScript(this.urlBase, command, para);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies every field shallowly, so the copy also shares the WebView, the
		// client and any pending custom-open URL; only the Handler is fetched anew.
		JSInterface jsi = (JSInterface)super.clone();
		jsi.oActivity = this.oActivity;
		if(this.oActivity != null)
			jsi._handler = oActivity.GetHandler();
		jsi.urlBase = this.urlBase;
		jsi.name = this.name;
		return jsi;
	}
	
	@JavascriptInterface
	public void callback(final String json) {
		if(_handler == null) return;
         // JavaScript-interface methods run on a WebView background thread, so the work is posted
         // to the host's Handler; the WebView field is read when the posted task runs, not when
         // JavaScript calls.
         _handler.post(() -> {
            new ParserTask(oActivity, json, "velrorex.parser.JsonParser").execute(new WebViewSerializable(JSInterface.this.webView, JSInterface.this));
         });
	}
	
	String getName(){
		return this.name;
	}
	
	public String getUrlCustomOpen(){
		return this.urlCustomOpen;
	}

	public void clearUrlCustomOpen() {
		this.urlCustomOpen = null;
	}
	
	@JavascriptInterface
	public void customOpen(final String url){
		// Each call replaces the earlier URL; it stays readable until clearUrlCustomOpen sets it
		// back to null.
		this.urlCustomOpen = url;
	}
	
	public WebLoadingClient getWebViewClient() {
		return mWebViewClient;
	}

	public void setWebViewClient(WebLoadingClient mWebViewClient) {
		this.mWebViewClient = mWebViewClient;
	}

	public WebView getWebView() {
		return webView;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}
}
