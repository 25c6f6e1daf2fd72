/*
 * Opens an app by package name: if a launch intent exists, the app starts with optional extras;
 * otherwise the store details page for that package opens through a market: URI.
 */
package velrorex.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;

public class AppLauncher {
	
	Context context;
	private String packageName = "velrorex.coinbox";
	
	public AppLauncher(Context context) {
		this.context = context;
		
		ApplicationInfo info = context.getApplicationInfo();
		// Replaces the default with the calling app's own package, so this constructor targets the
		// app it runs in.
		packageName = info.packageName;
	}
	
	public AppLauncher(Context context, String packageName) {
		this.context = context;
		this.packageName = packageName;
	}
	
	public boolean IsInstalled() {
		return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
	}

	public void Start(Bundle bundle) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			context.startActivity(intent);
		}
		else {
			// not installed: open its store page
			intent = new Intent(Intent.ACTION_VIEW);
			// Lets the store intent start from a non-activity context; the launch branch doesn't
			// add this flag.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("market://details?id=" + packageName));
			context.startActivity(intent);
		}
	}
}
