/*
 * Dialog hosting a child WebView for a window opened by a parent page. Before show(), the caller
 * sets the parent WebView and parent WebJSClient, and optionally a title-bar bundle and a
 * window-transport Message; onCreate dereferences both parents. onCreate builds the title bar,
 * copies the parent's loading client and clones its JS interface onto the new WebView. It then
 * completes the transport message and pushes the dialog onto DialogWebviewManager's stack. Back
 * tries the JS handler, then history, then closes; closeWindow pops the stack, destroys the
 * WebView and dismisses.
 */
package velrorex.webview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.callback.SingleArgCallback;

import velrorex.mall.postteam.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import velrorex.utility.HideButtonType;
import velrorex.utility.Utils;

public class DialogWebview extends Dialog {
	
	/**
	 * Title-bar options read under "type", "title", "titleImage", "infoUrl" and each
	 * HideButtonType keyname; null means no title bar.
	 */
	private Bundle bundle = null;
	private WebJSClient parentWebChromeClient = null;
	private WebView parentWebView = null;
	/**
	 * Window-transport message from the parent's create-window request, answered in onCreate with
	 * the new WebView.
	 */
	private Message resultMsg = null;
	
	private WebView webview = null; 
	private WebJSClient webJSClient = null;
	private WebLoadingClient webviewClient = null;
	private JSInterface jsInterface = null;
	/**
	 * Written by the download thread and read by the runnable it posts to the view.
	 */
	private Bitmap bmTitleImage = null;
	
	public DialogWebview(Context context, int themeResId) {
		super(context, themeResId);
	}
	
	private void onForwardPressed() {
		if(webview != null && webview.canGoForward() == true) {
			webview.goForward();
		}
	}
	
	/**
	 * Wires the title-bar buttons. The info button is wired only when the bundle has an infoUrl.
	 * It opens another dialog through this dialog's client, with a close-only title bar and the
	 * same title, then loads the infoUrl there. The lambda reads webJSClient at click time, after
	 * onCreate has set it.
	 */
	private void onUI() {
		{  
			View view = findViewById(R.id.id_back);
			if(view != null) {
				view.setOnClickListener( v -> {
						onBackPressed();
				});
			}
		}
		{
			View view = findViewById(R.id.id_forward); 
			if(view != null) view.setOnClickListener( v -> {
					onForwardPressed();
			});
		}
		{
			View view = findViewById(R.id.id_info);
			if (view != null && bundle!=null) {
				String url = bundle.getString("infoUrl");
				if (TextUtils.isEmpty(url) == false) {
					view.setOnClickListener( v -> {
							DialogWebview newdlg = webJSClient.createWindow(webview, DialogWebviewManager.createTitleBarOption_OnlyClose("titleBar", bundle.getString("title")), null);
							newdlg.show();
							newdlg.loadUrl(url);
					});
				}
			}
		}
		{
			View view = findViewById(R.id.id_close);
			if(view != null)  { view.setOnClickListener( v -> {
				closeWindow();
			}); }
		}
	}
	
	/**
	 * The title bar is hidden when there is no bundle or when "type" is empty or "noTitleBar". Its
	 * background comes from the color resource and is replaced by the manager's UIOption color
	 * when one is set.
	 */
	private void setUI() {
		DialogWebviewManager.UIOption option = DialogWebviewManager.getInstance().getUIOption();
		
		if( bundle == null ) {
			View viewTitleBar = findViewById(R.id.id_title_bar);
			if(viewTitleBar==null) return;
			viewTitleBar.setVisibility(View.GONE);
			return;
		}
		
		View viewTitleBar = findViewById(R.id.id_title_bar);
		if(viewTitleBar==null) return;
		String titleBarType = bundle.getString("type");
		if(TextUtils.isEmpty(titleBarType)==true || titleBarType.equals("noTitleBar")==true ) {
			viewTitleBar.setVisibility(View.GONE);
			return;
		}
				
		viewTitleBar.setVisibility(View.VISIBLE);
		viewTitleBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.title_bar_background));
		if(option!=null) {
			viewTitleBar.setBackgroundColor(option.colorTitleBackground);
		}
		{
			TextView viewTitle = findViewById(R.id.id_title);
			if(viewTitle != null) {
				// Title and image start hidden and are shown only once a non-empty value is
				// applied.
				viewTitle.setVisibility(View.GONE);
				setUITitle(bundle.getString("title"));
			}
			ImageView viewTitleImage = findViewById(R.id.id_title_image);
			if(viewTitleImage != null) {
				viewTitleImage.setVisibility(View.GONE);
				setUITitleImage(bundle.getString("titleImage"));
			}
		}
		
		// Any value other than empty or "N" hides the button, so "Y" hides it and a missing key or
		// "N" shows it.
		for( HideButtonType type : HideButtonType.values() ) {
            {
				View view = findViewById(type.resID);
				if(view==null) continue;
				
				String value = bundle.getString(type.keyname);
				if( TextUtils.isEmpty(value)==false && value.equals("N")==false ) {
					view.setVisibility(View.GONE);				
				} else {
					view.setVisibility(View.VISIBLE);				
				}
			}
		}
		{
			// Even if the loop showed the info button, it is hidden without an infoUrl, matching
			// onUI, which wires it only then.
			if(TextUtils.isEmpty( bundle.getString("infoUrl"))==false) return;
			View view = findViewById(R.id.id_info);
			if(view==null) return;
			view.setVisibility(View.GONE);
		}
	}
	private void setUITitle( String title )
	{
		if( TextUtils.isEmpty(title)==true) return;
		TextView viewTitle = findViewById(R.id.id_title);
		if(viewTitle != null) {
			viewTitle.setVisibility(View.VISIBLE);
			viewTitle.setText(title);
		}
	}
	private void setUITitleImage( String titleImage )
	{
		if( TextUtils.isEmpty(titleImage)==true) return;
		ImageView viewTitleImage = findViewById(R.id.id_title_image);
		if(viewTitleImage!=null) {
			// The download runs on its own thread, and the image is shown on the main thread once it
			// ends, so this method does not wait for it.
			Thread bitmapThread = new Thread(){
				public void run() {
					HttpURLConnection conn = null;
					try{
						// The title image value is used as a URL. A malformed one raises
						// MalformedURLException, an IOException, and decodeStream gives null for
						// data it cannot decode.
						URL url = new URL(titleImage);
						conn  = (HttpURLConnection) url.openConnection();
						conn.setDoInput(true);
						conn.connect();
						InputStream is = conn.getInputStream();
						bmTitleImage = BitmapFactory.decodeStream(is);
						is.close();
					}catch (IOException e) {
						bmTitleImage = null;
						e.printStackTrace();
					}
					if(conn != null) conn.disconnect();
					
					viewTitleImage.post(() -> {
						// A download or decode failure leaves the bitmap null, and the image is then
						// hidden.
						if(bmTitleImage == null ) {
							viewTitleImage.setVisibility(View.GONE);
						} else {
							viewTitleImage.setVisibility(View.VISIBLE);
							viewTitleImage.setImageBitmap(bmTitleImage);
						}
					});
				}
			};
			
			bitmapThread.start();
		}
	}
	
	/**
	 * pop removes the top entry and resumes the one below; that entry is this dialog when it was
	 * the last one pushed.
	 */
	public void closeWindow() {
		DialogWebviewManager.getInstance().pop();
		onDestroy();
		dismiss();	
	}	
	public JSInterface getJSInterface() {
		return jsInterface;
	}
	WebView getParentWebView() {
		return parentWebView;
	}
	public WebJSClient getWebJSClient() {
		return webJSClient;
	}
	public WebView getWebView() {
		return webview;
	}
	public WebLoadingClient getWebviewClient() {
		return webviewClient;
	}

	public void loadUrl(String url) {
		// After onDestroy the WebView is null and loading does nothing.
		if(webview == null) return;
		WebViewManager.loadUrl(new WebViewSerializable(webview, jsInterface), url);
	}
	
	@Override
	public void onBackPressed() {
		// Back first offers the event to the JS client, then goes back in history, and closes the
		// dialog only when neither applies.
		if(webJSClient!=null && webJSClient.onBack() == true) return;
		else if(webview != null && webview.canGoBack() == true ) { webview.goBack(); }
		else { closeWindow(); }
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getWindow() != null ) {
			// The slide animation is set on the window before the content is inflated.
			getWindow().getAttributes().windowAnimations = R.style.AnimationSlideLeftRight;
		}
		setContentView(R.layout.custom_webview_dialog);
		setUI();
		onUI();
		webview = findViewById(R.id.web);
		// The child inherits the parent's user agent, so the parent WebView must be set before
		// show().
		WebViewManager.setWebviewSetting(webview,parentWebView.getSettings().getUserAgentString());
		
		webviewClient = new WebLoadingClient( parentWebChromeClient.getActivityHost() );
		webviewClient.copy(parentWebChromeClient.getParentWebviewClient());

		try {
			// The cloned interface gets its own WebView and client binding and leaves the parent's
			// untouched. If cloning fails, onCreate returns before push and the dialog never
			// enters the stack.
			jsInterface = (JSInterface) parentWebChromeClient.getParentJSInterface().clone();
			jsInterface.setWebView(webview);
			jsInterface.setWebViewClient(webviewClient);

			webview.setWebViewClient(webviewClient);
			webJSClient = new WebJSClient( parentWebChromeClient.getActivityHost(), webviewClient, jsInterface, getWindow().getDecorView()) {
				@Override
				public void onCloseWindow(WebView window) {
					DialogWebview.this.closeWindow();
				}

				@Override
				public void onReceivedTitle(WebView view, String title) {
				}

				@Override
				public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
					return WebViewManager.onShowFileChooser(getActivity(), webView, filePathCallback, fileChooserParams);
				}

				@Override
				public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
					Utils.debugPutText("[" + consoleMessage.messageLevel() + ":" + consoleMessage.lineNumber() + "] " + consoleMessage.message() + "\n" + consoleMessage.sourceId() + "\n\n");
					return super.onConsoleMessage(consoleMessage);
				}
			};
			webview.setWebChromeClient(webJSClient);
			webview.addJavascriptInterface(jsInterface, jsInterface.getName());
			
			// Handing the new WebView to the transport completes the parent's window request. This
			// is done after the clients and interface are attached, so the page loads into a
			// configured view.
			if(resultMsg != null) {
				((WebView.WebViewTransport)resultMsg.obj).setWebView(webview);
				resultMsg.sendToTarget();
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return;
		}
	
		// push pauses the dialog that was previously on top.
		DialogWebviewManager.getInstance().push(this);
	}

	/**
	 * Nulling the WebView turns later loadUrl, onPause, onResume and onDestroy calls into no-ops,
	 * so a second destroy is harmless.
	 */
	void onDestroy() {
		if(webview==null) return;
		webview.destroy();
		webview = null;
	}

	/**
	 * Called by the manager when another dialog covers this one; onResume is called when it is
	 * uncovered.
	 */
	void onPause() {
		if(webview==null) return;
		webview.onPause();
	}

	void onResume() {
		if(webview==null) return;
		webview.onResume();
	}

	public void setBundle( Bundle bundle ) 
	{ this.bundle = bundle; }	
	public void setParentWebChromeClient( WebJSClient webJSClient )
	{ parentWebChromeClient = webJSClient; }
	public void setParentWebView( WebView parentWebView )
	{ this.parentWebView = parentWebView; }
	void setResultMsg( Message resultMsg )
	{ this.resultMsg = resultMsg; }

	public void setWebviewCustomJavascript(boolean enable, String scriptUrl, String[] keywords, SingleArgCallback<Boolean> callback) {
		WebViewManager.setWebviewCustomJavascript(getWebviewClient(), enable, scriptUrl, keywords, callback);
	}
	
	/**
	 * Updates the title and image after creation without changing the title bar's visibility; a
	 * title image starts a new download.
	 */
	public void setWindowTitle(Bundle bundle) {
		if( bundle==null ) return;
		setUITitle(bundle.getString("title"));
		setUITitleImage(bundle.getString("titleImage"));
	}
}
