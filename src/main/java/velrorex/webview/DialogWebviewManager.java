/*
 * Keeps a process-wide stack of open DialogWebview instances, with the top at the end of the list.
 * push pauses the previous top, pop removes the top and resumes the new one, and popAll destroys
 * and dismisses every entry. It also holds the UIOption title color read by setUI and builds
 * close-only title-bar bundles.
 */
package velrorex.webview;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import velrorex.utility.HideButtonType;

public class DialogWebviewManager {

	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile DialogWebviewManager instance = null;
	private ArrayList<DialogWebview> stack = new ArrayList<>(); 
	private UIOption uiOption = null;

	public static class UIOption {
		public int colorTitleBackground = 0;
	}
	
	private DialogWebviewManager() { }

	/**
	 * Returns null for an empty type or "noTitleBar", which setUI treats as no title bar.
	 * Otherwise back, forward and info are hidden with "Y", leaving only close.
	 */
	public static Bundle createTitleBarOption_OnlyClose(String type, String title) {
		if( TextUtils.isEmpty(type) == true ) return null;
		if( TextUtils.equals(type,"noTitleBar") == true ) return null;
		Bundle bundle = new Bundle();
		if(TextUtils.isEmpty(type)==false) bundle.putString("type", type);
		if(TextUtils.isEmpty(title)==false) bundle.putString("title", title);
		bundle.putString( HideButtonType.HIDE_BACK_BUTTON.keyname, "Y");
		bundle.putString(HideButtonType.HIDE_FORWARD_BUTTON.keyname, "Y");
		bundle.putString(HideButtonType.HIDE_INFO_BUTTON.keyname, "Y");
		return bundle;
	}
	public static DialogWebviewManager getInstance() {
		if( instance == null ) {
			synchronized (DialogWebviewManager.class) {
				if( instance == null ) { instance = new DialogWebviewManager(); }
			}
		}
		return instance; 
	}
	public void clear(){
		popAll();
	}
	UIOption getUIOption() { return uiOption; }
	public boolean isDialog(){
		return stack.isEmpty()==true ? false : true;
	}
	public DialogWebview peek() {
		if(stack.isEmpty() == true) return null;
		return stack.get(stack.size()-1);
	}
	/**
	 * pop neither destroys nor dismisses the removed dialog; closeWindow does that around this
	 * call.
	 */
	void pop() {
		if(stack.isEmpty() == true) return;
		DialogWebview webview = stack.get(stack.size()-1);
		if(webview == null) return;
		stack.remove(stack.size()-1);
		webview = peek();
		if(webview!=null) webview.onResume();
	}
	
	/**
	 * Every dialog is destroyed and dismissed without resuming any, then the stack is emptied.
	 */
	public void popAll() {
		for ( DialogWebview dialog : stack ) {
			dialog.onDestroy();
			dialog.dismiss();
		}
		stack.clear();
	}
	
	void push(DialogWebview dialog ) {
		if(dialog == null) return;
		DialogWebview top = peek();
		if( top != null ) top.onPause();
		stack.add(dialog);
	}

	public void setUIOption(UIOption option) { this.uiOption = option; }

	public int size() { return stack.size(); }
}
