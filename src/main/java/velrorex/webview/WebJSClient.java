/*
 * Chrome client for a WebView that shows JavaScript alert and confirm as dialogs that back and
 * outside taps do not close, opens page-requested windows as DialogWebview popups, and shows
 * full-screen video inside a black holder added to the root view. A non-null mCustomView marks
 * full screen as active; onBack, onPause and onResume each leave it through onHideCustomView,
 * which undoes what onShowCustomView set up. Context and Activity come from the host at
 * construction and stay null if the host is null.
 */
package velrorex.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import app.callback.ActivityHost;
import velrorex.mall.postteam.R;

/**
 * This class serves as a WebChromeClient to be set to the webView object. It is
 * made to extend the functionalities of its parent class by adding the mockup
 * of an alert dialog shown when alerts are triggered in JavaScript running in
 * the webView.
 */
public class WebJSClient extends WebChromeClient {
	private ActivityHost caller;
	private WebLoadingClient parentWebviewClient;
	private JSInterface parentJSInterface;
	/**
	 * Cast to FrameLayout when the full-screen holder is added or removed, so it must be one.
	 */
	private View parentRootView;
	
    private View mCustomView;
    private CustomViewCallback mCustomViewCallback;
    /**
     * Requested orientation saved on entering full screen and restored on leaving it.
     */
    private int mOriginalOrientation;
    private FullscreenHolder mFullscreenContainer;
	private Context context;
	private Activity activity;

	/**
	 * Simple constructor storing the reference to the containing {@link ActivityHost}.
	 * 
	 * @param caller
	 *            The containing {@link ActivityHost}.
	 */
	protected WebJSClient(ActivityHost caller, WebLoadingClient parentWebviewClient, JSInterface parentJSInterface, View rootView) {
		this.caller = caller;
		if(this.caller != null) {
			context = this.caller.GetContext();
			activity = this.caller.GetActivity();
		}
		this.parentWebviewClient = parentWebviewClient;
		this.parentJSInterface = parentJSInterface;
		this.parentRootView = rootView;
	}
	
    private void setFullscreen(boolean enabled) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (enabled) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // onHideCustomView calls this before clearing mCustomView, so the view being removed
            // still gets its system UI reset here.
            if (mCustomView != null) {
                mCustomView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        win.setAttributes(winParams);
    }
    
    public DialogWebview createWindow(WebView view, Bundle data, Message resultMsg) {
    	// The dialog is themed from the WebView's own Context and linked back to this client and
    	// the opening WebView; resultMsg is only handed over when present.
    	DialogWebview dlg = new DialogWebview(view.getContext(), android.R.style.Theme_NoTitleBar);
    	dlg.setParentWebChromeClient(this);
    	dlg.setParentWebView(view);
    	dlg.setBundle(data);
        if (resultMsg != null) {
        	dlg.setResultMsg(resultMsg);
        }
        return dlg;
    }
    
    public Activity getActivity(){
    	return this.activity;
    }
    
    public ActivityHost getActivityHost() {
    	return this.caller;
    }

    JSInterface getParentJSInterface(){
    	return parentJSInterface;
    }
    
    WebLoadingClient getParentWebviewClient(){
    	return parentWebviewClient;  
    }
    
	public boolean onBack() {
		// True tells the caller the back press was used to leave full screen.
		if (mCustomView != null) {
			this.onHideCustomView();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		try {
			DialogWebview dialog = DialogWebviewManager.getInstance().peek();
			// When the topmost popup was opened by this same WebView, returning false declines the
			// request, so that page cannot stack a second popup on it.
			if(dialog != null && view == dialog.getParentWebView()) {
				return false;
			}
			DialogWebview dialogWebView = createWindow(view, DialogWebviewManager.createTitleBarOption_OnlyClose("titleBar", null), resultMsg);
			dialogWebView.show();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the default handling runs, which in the base class declines the new
			// window.
			return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}
	}
	
	@Override
    public void onHideCustomView() {
        if (mCustomView == null)
            return;        
        // Full screen is turned off before mCustomView is cleared, and the callback is told after
        // the holder is gone; the callback field is kept until the next show replaces it.
        setFullscreen(false);
        FrameLayout decor = (FrameLayout) parentRootView;
        decor.removeView(mFullscreenContainer);
        mFullscreenContainer = null;
        mCustomView = null;
        mCustomViewCallback.onCustomViewHidden();
        activity.setRequestedOrientation(mOriginalOrientation);
    }
    
	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		// The dialog is built on the WebView's Context while its texts come from the host's
		// Context; returning true tells the WebView the page waits for the JsResult.
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.CustomDialog);
		builder.setTitle(context.getString(R.string.alert));
		builder.setMessage(message);
		builder.setPositiveButton(context.getString(R.string.confirm), (dialog, which) -> result.confirm());
		AlertDialog dialog = builder.create();
		// Back and outside taps are ignored, so the page's JavaScript stays blocked until the
		// button resolves the JsResult.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.CustomDialog);
		builder.setTitle(context.getString(R.string.confirm));
		builder.setMessage(message);
		builder.setPositiveButton(context.getString(R.string.confirm), (dialog, which) -> result.confirm());
		// Cancel makes the page's confirm() return false; the positive button makes it return
		// true.
		builder.setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> result.cancel());
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return true;
	}
	
    public void onPause() {
        if (mCustomView != null) {
            onHideCustomView();
        }
    }

    public void onResume() {
        // Same check as onPause, so full screen is left when either is called.
        if (mCustomView != null) {
            onHideCustomView();
        }
    }

	@Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // Orientation is saved before the holder goes in, then set to UNSPECIFIED at the end so
        // the system picks the orientation while the video shows.
        mOriginalOrientation = activity.getRequestedOrientation();
        FrameLayout decor = (FrameLayout) parentRootView;
        // The holder wraps the video view and is added on top of the root view's children.
        mFullscreenContainer = new FullscreenHolder(activity);
        mFullscreenContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT);
        decor.addView(mFullscreenContainer, ViewGroup.LayoutParams.MATCH_PARENT);
        mCustomView = view;
        mCustomViewCallback = callback;
        setFullscreen(true);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
    
    private static class FullscreenHolder extends FrameLayout
    {
        public FullscreenHolder(Context ctx)
        {
            super(ctx);
            setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.black));
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouchEvent(MotionEvent evt)
        {
            // Every touch is consumed so nothing reaches the page beneath the full-screen video.
            return true;
        }
    }
}
