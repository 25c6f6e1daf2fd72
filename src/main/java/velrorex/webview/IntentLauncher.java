/*
 * Starts activities from a held Context: a file box and an image grid opened for a result, the
 * app's own store page, and a popup that gets a bundle and a bitmap. The Context comes straight in
 * or from an ActivityHost; both result-based launchers cast it to Activity, so for them it must be
 * one.
 */
package velrorex.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import app.callback.ActivityHost;

import velrorex.utility.BridgeAction;
import velrorex.utility.PopupActivity;
import velrorex.utility.filebox.activity.FileBoxActivity;
import velrorex.utility.image.activity.ImageGridActivity;

public class IntentLauncher {
	private Context context;
	
	public IntentLauncher(Context context) {
		this.context = context;
	}
	
	public IntentLauncher(ActivityHost activity) {
		this.context = activity.GetContext();
	}
	
	private static void ShowMarketActivity(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The flag is needed because the Context passed in need not be an Activity, and Android
		// will not start an activity from a non-Activity Context without a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
		context.startActivity(intent);
	}
	
	public void ShowFileboxActivity (Bundle extras) {
		Log.i("IntentLauncher","ShowFilebox:extras: "+extras);
		
		Intent intent = new Intent(context, FileBoxActivity.class);
		if(extras != null){
			// Removes the entry from the caller's own Bundle, then nests the rest under the
			// request code's ordinal as a string key, so key and request code carry the same
			// number.
			extras.remove("webview");
			intent.putExtra(Integer.toString(BridgeAction.RESULTCODE_FILE_CHOOSER.ordinal()),extras);
		}
		((Activity) context).startActivityForResult(intent, BridgeAction.RESULTCODE_FILE_CHOOSER.ordinal());
	}
	
	public void ShowGalleryActivity (Bundle extras) {
		Log.i("IntentLauncher","ShowGalleryActivity:extras: "+extras);
		
		Intent intent = new Intent(context, ImageGridActivity.class);
		if(extras != null){
			// Same key and request code as the file box, so results from both launchers come back
			// under one request code.
			extras.remove("webview");
			intent.putExtra(Integer.toString(BridgeAction.RESULTCODE_FILE_CHOOSER.ordinal()),extras);
		}
		((Activity) context).startActivityForResult(intent, BridgeAction.RESULTCODE_FILE_CHOOSER.ordinal());
	}
	
	public void ShowMarketActivity () {
		IntentLauncher.ShowMarketActivity(this.context);
	}
	
	public void ShowNoticeActivity(Bundle items, Bitmap extraDataBitmap){
		Intent intent = new Intent(context, PopupActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(items);
		// The bitmap goes through a static field, not the Intent; it is set before startActivity
		// so it is in place when the popup starts, and a later call overwrites it.
		PopupActivity.extraDataBitmap = extraDataBitmap;
        this.context.startActivity(intent);
	}
}
