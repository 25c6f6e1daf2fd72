/*
 * Static helpers for an Android app built around a WebView. They cover number and date formatting,
 * a language table persisted through PreferenceStore, clipboard access, dialogs, window and
 * keyboard control, image resizing and saving, sounds, notification channels, package and
 * signature info, and HTTP calls through HttpRequest for logout, generic requests and remote
 * logging. Shared state sits in static fields, so order matters: createLanguagePack and
 * setLanguagePack must fill the language arrays before setLanguage or changeLanguage read them.
 * shareProgress blocks further openShare calls until clearShare runs, and soundPool is built on
 * the first custom sound. Values such as "lang", "sid", "token", "ADID" and "log" are read from
 * PreferenceStore, and every sendLog call ends in postLog, which posts only when a log URL is
 * stored.
 */
package velrorex.utility;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import app.http.HttpRequest;
import app.callback.TwoArgCallback;
import app.callback.SingleArgCallback;

import velrorex.mall.postteam.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import velrorex.webview.WebJSClient;

@SuppressLint({"DefaultLocale", "SimpleDateFormat"})
public class Utils {

    // Parallel with languageNames: index i of both arrays describes the same language. The array
    // is null until createLanguagePack runs, and setLanguage and changeLanguage read its length
    // without a null check.
    private static String[] languageCodes;
    private static String[] languageNames;
    // Index into languageCodes and languageNames for the open language dialog. changeLanguage sets
    // it and the radio-button clicks overwrite it, so only one dialog's choice is tracked at a
    // time.
    private static int selectedLanguage;
    // Non-null while the share waiting dialog is up. openShare does nothing while it is set, and
    // clearShare stops the dialog and resets it.
    private static LoadingDialog shareProgress;
	// Cached by getVersionName and read by postLog, which sends an empty app version until
	// getVersionName has run at least once.
	private static String versionName;

    private static TextView debugView;

    // Created lazily by playSound on the first raw-resource sound and then reused for every later
    // sound.
    static private SoundPool soundPool;

    // Result codes returned by localStorage: INVALID for bad input and VALID for a completed write
    // or remove.
    static public final String INVALID = "N";
    static public final String VALID = "Y";

    // Scales against a 1.5 density baseline: divide by 1.5, then multiply by the device density,
    // with the cast truncating. For example, 30 at density 3.0 gives 30 / 1.5 * 3 = 60.
    public static int DPFromPixel( Context appContext, int pixel ) {
        float scale = appContext.getResources().getDisplayMetrics().density;
        return (int) ((pixel) / 1.5f * scale);
    }

    // Inverse of DPFromPixel: divide by the density, then multiply by 1.5. For example, 60 at
    // density 3.0 gives 60 / 3 * 1.5 = 30.
    public static int PixelFromDP( Context appContext, int dp ) {
        float scale = appContext.getResources().getDisplayMetrics().density;
        return (int) (((dp) / scale) * 1.5f);
    }

    // Groups thousands with the default locale's separator and drops fractions, so 1234567 becomes
    // "1,234,567" under a comma-grouping locale.
    public static String getMoneyFormat( int amount ) {
        return new DecimalFormat( "#,###" ).format( amount );
    }

    public static String getMoneyFormat_W(int amount, String name) {
        return name + " " + getMoneyFormat(amount);
    }

    // Parses only the last two characters, so "24-03-07" gives 7. A non-digit ending makes
    // parseInt throw NumberFormatException.
    public static int getDateDD(String date) { //YY-MM-DD
        int count = date.length();
        return Integer.parseInt(TextUtils.substring(date, count - 2, count));
    }

    // Each of these formatters reads the clock separately in the default time zone, so values from
    // separate getDate* calls can straddle a boundary such as midnight.
    @SuppressLint("SimpleDateFormat")
    private static String formatYear() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat( "yyyy" );
        return formatter.format( date );
    }

    @SuppressLint("SimpleDateFormat")
    private static String formatMonth() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat( "MM" );
        return formatter.format( date );
    }

    @SuppressLint("SimpleDateFormat")
    private static String formatDay() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat( "dd" );
        return formatter.format( date );
    }

    @SuppressLint("SimpleDateFormat")
    private static String formatHour() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat( "HH" );
        return formatter.format( date );
    }

    @SuppressLint("SimpleDateFormat")
    private static String formatMinute() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat( "mm" );
        return formatter.format( date );
    }

    // Joins the parts exactly as given with no zero padding, so ("24", "3") gives "24-3".
    static public String getDateYYMMByDash(String year, String month) {
        return String.format(Locale.US, "%s-%s", year, month);
    }

    static public String getDateYYMMDDByDash(String year, String month, String day) {
        return String.format(Locale.US, "%s-%s-%s", year, month, day);
    }

    static public String getDateYear() {
        return formatYear();
    }

    static public String getDateMonth() {
        return formatMonth();
    }

    static public String getDateDay() {
        return formatDay();
    }

    static public String getDateHour() {
        return formatHour();
    }

    static public String getDateMinute() {
        return formatMinute();
    }

    // Must run before any other language call. Calling it again discards all earlier entries and
    // leaves every slot null.
    static public void createLanguagePack(int count) {
        languageCodes = new String[count];
        languageNames = new String[count];
    }

    // Out-of-range indexes and empty codes or names are ignored silently, so that slot stays null.
    static public void setLanguagePack(int idx, String code, String name) {
        if (idx < 0 || idx >= languageCodes.length) return;
        if (TextUtils.isEmpty(code)) return;
        if (TextUtils.isEmpty(name)) return;

        languageCodes[idx] = code;
        languageNames[idx] = name;
    }

    // Goes through setClipBoard, so clearing also shows the copied toast.
    static public void clearClipBoard(Context appContext) {
        setClipBoard(appContext, "");
    }

    // Returns false without touching the clipboard when the context, the data or the clipboard
    // service is missing. On success it also shows a long toast.
    static public boolean setClipBoard(Context appContext, String data) {
        if (appContext == null) return false;
        if (data == null) return false;

        ClipboardManager clipboard = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) return false;

        ClipData clip = ClipData.newPlainText("label", data);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(appContext, R.string.setclipboard, Toast.LENGTH_LONG).show();

        return true;
    }

    static public String getClipBoard(Context appContext) {
        if (appContext == null) return "";

        ClipboardManager clipboard = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) return "";

        CharSequence ret = "";

        // Only a plain-text primary clip is read, and only its first item. Any other clip leaves
        // the result as "".
        if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription() != null && clipboard.getPrimaryClipDescription().hasMimeType("text/plain") && clipboard.getPrimaryClip() != null) {
            ret = clipboard.getPrimaryClip().getItemAt(0).getText();
        }

        return ret.toString();
    }

    static public void debugSetTextView(TextView tv) {
        debugView = tv;
    }

    // Puts new text in front of the existing text, so the newest entry comes first. With "b"
    // showing, putting "a" shows "ab".
    static public void debugPutText(String text) {
        if (debugView == null) return;
        debugView.setText(String.format(Locale.US,"%s", text + debugView.getText().toString()));
    }

    // Lookup order is the stored "lang" value, then the device locale's language if it appears in
    // languageCodes, then "en". For example, with codes {"en","ko"}, a "ko" phone gives "ko" and a
    // "fr" phone gives "en". A null context returns "en" without reading preferences.
    static public String getLanguage(Context appContext) {
        if (appContext == null) return "en";

        String retLanguage = PreferenceStore.GetString( "lang" );

        if (TextUtils.isEmpty(retLanguage)) {//디폴트 언어 얻기.
            Locale locale = appContext.getResources().getConfiguration().locale;
            if (languageCodes != null) {
                String phoneLang = locale.getLanguage();
                for (String langCode : languageCodes) {
                    if (TextUtils.equals(langCode, phoneLang)) {
                        retLanguage = langCode;
                        break;
                    }
                }
            }

            if (TextUtils.isEmpty(retLanguage)== false) {
                //pass
            } else {
                retLanguage = "en";
            }
        }

        return retLanguage;
    }

    static public void setLanguage( Context appContext, String language) {
        // With a single-language table, or when no language is given, the first code is used.
        // Otherwise the given code is stored as is, even if it is not in the table.
        if (languageCodes.length == 1 || TextUtils.isEmpty(language)) {/*다국어 미처리이면*/
            /*첫번째 언어로*/
            language = languageCodes[0];
        } else {/*선택 언어로 설정*/
            //pass
        }
        // new Locale lowercases the language, so "KO" is saved as "ko".
        saveLanguage(appContext, new Locale(language));
    }

    static public void setLanguageDefault( Context appContext) {
        // Re-saves the stored language, or the first table code when nothing is stored yet.
        setLanguage(appContext , PreferenceStore.GetString("lang"));
    }

    // Persists only a non-empty language code under "lang", which getLanguage reads first on later
    // calls.
    static private void saveLanguage(Context context, Locale locale) {
        if (context == null) return;
        if (locale == null) return;

        String retLanguage = locale.getLanguage();
        if (TextUtils.isEmpty(retLanguage)) return;
        PreferenceStore.Set("lang",retLanguage, true);
    }

    // Shows a single-choice dialog preselected on the current language, and returns silently when
    // the current code is not in the table. OK hands the chosen code to the callback and Cancel
    // does nothing. Nothing is saved here, so the callback must call setLanguage if the choice
    // should persist.
    static public void changeLanguage(final Activity activity, final int ico, final SingleArgCallback<String> callback) {
		String code = getLanguage( activity );
		// Reset so that an index left over from an earlier dialog cannot be used when the current
		// code is not found.
		selectedLanguage = -1;
		
		for( int i = 0; i < languageCodes.length; i++ ) {
			if( TextUtils.equals(languageCodes[i], code)) {
				selectedLanguage = i;
				break;
			}
		}
		
		if( selectedLanguage < 0 )
			return;
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( activity, R.style.CustomDialog );

	    dialogBuilder.setSingleChoiceItems(languageNames, selectedLanguage, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Radio clicks only record the index. The choice takes effect when OK is pressed.
				selectedLanguage = whichButton;
			}
		})
		.setPositiveButton(activity.getString( R.string.ok ), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			if( callback != null )
					callback.Callback( languageCodes[selectedLanguage] );
    		}
    	})
	    .setNegativeButton(activity.getString( R.string.cancel ), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int id) {
	    	}
	    });

	    dialogBuilder.setIcon( ico );
	    // The title shows the language that was current when the dialog opened, not the one
	    // selected later.
	    dialogBuilder.setTitle(activity.getString( R.string.set_language ) + " (" + languageNames[selectedLanguage] + ")" );

	    dialogBuilder.show();
	}

    // On Yes, the app first tries siteLogoutFinish. If that sent a logout request, the activity
    // finishes from the request's callback. Otherwise it finishes at once.
    static public void alertAppFinish(final Activity activity, final int ico, final String strLogoutURL, final String strUserAgent) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( activity, R.style.CustomDialog );

	    dialogBuilder.setPositiveButton(activity.getString( R.string.yes ), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			dialog.dismiss();
    			
    			if( siteLogoutFinish( activity, strLogoutURL, strUserAgent ) == false )
    			    activity.finish();
    		}
    	}).setNegativeButton(activity.getString( R.string.no ), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			dialog.dismiss();
    		}
    	}).setOnCancelListener(dismissOnCancelListener);

    	// An icon id of 0 or below leaves the dialog without an icon.
    	if( ico > 0 )
    		dialogBuilder.setIcon( ico );
    	
	    dialogBuilder.setTitle( activity.getString( R.string.alert ) );
	    dialogBuilder.setMessage( activity.getString( R.string.app_finish ) );

	    dialogBuilder.show();
	}
	
	// Shared by every dialog that registers it. It only dismisses, so a back-press does the same
	// as No.
	static private DialogInterface.OnCancelListener dismissOnCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			dialog.dismiss();
		}
	};

	// Reads the platform's OP_POST_NOTIFICATION constant through reflection and asks
	// checkOpNoThrow whether this uid and package may post notifications. Any reflection failure
	// is reported as false, the same answer as when notifications are disabled.
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.KITKAT)
public static boolean isNotificationEnabled(Context context)
	{
	    AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
	    ApplicationInfo appInfo = context.getApplicationInfo();
	    String pkg = context.getApplicationContext().getPackageName();
	    int uid = appInfo.uid;
	    Class<?> appOpsClass = null;
	    try {
	        appOpsClass = Class.forName(AppOpsManager.class.getName());
	        Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
	        Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
	        // The field is static, so the object passed to get is ignored.
	        int value = (int)opPostNotificationValue.get(Integer.class);
	        return ((int)checkOpNoThrowMethod.invoke(mAppOps,value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
	    } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException e) {
	        e.printStackTrace();
	    }
	    return false;
	}
	
	static public void setStatusBarColor(Activity activity, int color, boolean bLightStatusBar) {
		if( activity == null )
			return;
		
        // Below Android M nothing changes. The color, translucency and light flag are applied only
        // from M onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS_FALG
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            if( bLightStatusBar )
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            window.setStatusBarColor( color );
        }
	}
	
	static public void hideStatusBar(Activity activity) {
		if( activity == null )
			return;
		
		Window window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	static public void showStatusBar(Activity activity) {
		if( activity == null )
			return;
		
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	// Returns status bar height divided by screen height, so 72 px on a 2400 px screen gives 0.03.
	// It returns 0 when either height is 0, including on xlarge screens, where getStatusBarHeight
	// reports 0.
	static public float getStatusBarHeightRate(Activity activity) {
    	int height = getStatusBarHeight( activity );
    	if( height <= 0 )
    		return 0;
    	
    	height = getScreenHeight( activity );
    	
    	if( height <= 0 )
    		return 0;
    	
		return (float)getStatusBarHeight( activity ) / (float)getScreenHeight( activity );
	}

	@SuppressLint("InternalInsetResource")
static public int getStatusBarHeight(Activity activity) {
		if( activity == null )
			return 0;

		int height = 0;
		
		// On xlarge screens the height stays 0, and the system dimen lookup runs only for smaller
		// layouts.
		boolean bXLarge = (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		if (false == bXLarge) {
		    // Looks up the system "status_bar_height" dimen by name. If the identifier is missing,
		    // the height stays 0.
		    int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		    if (id > 0) {
		        height = activity.getResources().getDimensionPixelSize(id);
		    }
		}
		
		return height;
	}
	
	static public int getScreenWidth(Activity activity) {
		if( activity == null )
			return 0;

		// Both screen-size helpers read the default display's metrics through the activity's
		// window manager.
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
	    display.getMetrics(outMetrics);
		
		return outMetrics.widthPixels;
	}
	
	static public int getScreenHeight(Activity activity) {
		if( activity == null )
			return 0;

		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
	    display.getMetrics(outMetrics);
		
		return outMetrics.heightPixels;
	}
	
	// Returns the Settings.Secure ANDROID_ID string, or null when no activity is given.
	static public String getDeviceId(Activity activity) {
		if( activity == null )
			return null;

		return android.provider.Settings.Secure.getString(
				activity.getContentResolver(), Settings.Secure.ANDROID_ID); 
	}

	static public String getDeviceModel() {
		return Build.MODEL;
	}

	static public String getDeviceOS() {
		// Produces text like "Android 13(33)": the release string, then the SDK level in
		// parentheses.
		return "Android " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")";
	}

	// Takes the extension from the URL and maps it. An unknown extension yields null.
	static	public	String getMimeType( String url ) {
	    String type = null;
	    String extension = MimeTypeMap.getFileExtensionFromUrl(url);

	    if( extension != null )
	        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	    
	    return type;
	}

	static public boolean isNumeric(String str) {
		// Accepts an optional sign followed by digits only: "+12" is true, "1.5" and "" are false.
		// A null string throws.
		return Pattern.compile("[+-]?\\d+").matcher(str).matches();
	}

	// Missing files and null paths are skipped, and the result of delete is not checked.
	static private void deleteFile( String path ) {
		if( path == null )
			return;
		
		File file = new File( path );
		
		if( file.exists() )
			file.delete();
	}
	
	static public void deleteFiles( ArrayList<String> arrFilePaths ) {
		if( arrFilePaths == null ) return;

		for( String strFilePath : arrFilePaths ) 
			deleteFile( strFilePath );
	}
	
	// Renames each bundle value to action_NN with one counter shared by the bundle and the extra
	// fields, in the bundle's key iteration order. For example, action "X" with two bundle keys
	// and the field "a" gives X_00, X_01 and X_02 = "a". The original key names are not sent.
	static public void sendLog( String action, Bundle bundle , String... fields) {
		if( action == null || action.equals("") ) return;

		Bundle logBundle = new Bundle();
		int i = 0;

		for( String key : bundle.keySet() )
			logBundle.putString(action + "_" + String.format(Locale.US, "%02d", i++), bundle.getString(key));
		
		for( String value : fields )
			logBundle.putString(action + "_" + String.format(Locale.US, "%02d", i++), value == null ? "null" : value);

		postLog( action, logBundle );
	}
	
	// Numbers the fields from 00, so sendLog("A", "x", null) posts A_00 = "x" and A_01 = "null". A
	// null varargs array sends nothing.
	static public void sendLog( String action, String... fields) {
		if( action == null || action.equals("") ) return;
		
		if( fields == null ) return;

		Bundle logBundle = new Bundle();
		
		for( int i = 0; i < fields.length; i++ )
			logBundle.putString(action + "_" + String.format(Locale.US, "%02d", i), fields[ i ] == null ? "null" : fields[ i ]);
	
		postLog( action, logBundle );
	}
	
	// Finds this package's launcher activity and broadcasts a badge update for it, which is picked
	// up by launchers that listen for this action. A count of 0 is sent, negative counts are
	// ignored, and the broadcast is skipped when no launcher activity is found.
	static public void setBadgeCount(Context context, int count) {
	    if (context == null) return;
		if (count < 0) return;

		String appPackage = context.getPackageName();
		if( TextUtils.isEmpty( appPackage ) ) return;

		String launcherClassName = null;
	    final Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);

	    // If the package has several launcher activities, the last match in the query result wins.
	    for (ResolveInfo resolveInfo : resolveInfoList) {
	        if(resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(appPackage)) {
	        	launcherClassName = resolveInfo.activityInfo.name;
	        }
	    }

		if( TextUtils.isEmpty( launcherClassName ) ) return;
	    
	    Intent intentUpdate = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
	    intentUpdate.putExtra("badge_count_package_name", appPackage);
	    intentUpdate.putExtra("badge_count_class_name", launcherClassName);
	    intentUpdate.putExtra("badge_count", count);
	    context.sendBroadcast(intentUpdate);
	}

	// Compares dot-separated numeric segments from left to right. It returns -1 when old is lower,
	// 1 when higher and 0 when equal. For example, "1.10" vs "1.9" gives 1, because 10 > 9
	// numerically. A non-numeric segment makes parseInt throw.
	static public int compareVersion(String old, String current) {
		if( TextUtils.equals( old, current ) )
			return 0;
		
		while( true ) {
			int oldlen = TextUtils.indexOf( old, '.' );
			if( oldlen < 0 ) oldlen = TextUtils.getTrimmedLength( old );
			
			int curlen = TextUtils.indexOf( current, '.' );
			
			if( curlen < 0 ) curlen = TextUtils.getTrimmedLength( current );
			
			String oldPart = TextUtils.substring( old, 0, oldlen );
			String curPart = TextUtils.substring( current, 0, curlen );
			
			if( Integer.parseInt(oldPart) < Integer.parseInt(curPart) ) {
				return -1;
			}
			else if( Integer.parseInt(oldPart) > Integer.parseInt(curPart) ) {
				return 1;
			}
			else {
				// the last segment has no '.', so nothing is left after it
				int oldDot = TextUtils.indexOf( old, '.' );
				int curDot = TextUtils.indexOf( current, '.' );
				// Keeps everything after the first dot up to the trimmed length for the next
				// round. For example, "1.2.3" becomes "2.3".
				old = oldDot < 0 ? "" : TextUtils.substring( old, oldDot + 1, TextUtils.getTrimmedLength( old ) );
				current = curDot < 0 ? "" : TextUtils.substring( current, curDot + 1, TextUtils.getTrimmedLength( current ) );
				
				// When one side runs out of segments while the other still has some, the longer
				// one is greater. For example, "1.2" vs "1.2.0" returns -1.
				if( TextUtils.isEmpty( old ) && TextUtils.isEmpty( current ) == false ) {
					return -1;
				}
				else if( TextUtils.isEmpty( old ) == false && TextUtils.isEmpty( current ) ) {
					return 1;
				}
				else if( TextUtils.isEmpty( old ) && TextUtils.isEmpty( current ) ) {
					return 0;
				}
				else {
					continue;
				}
			}
		}
	}

	// Runs the call in the page currently loaded in the WebView by loading a javascript: URL built
	// by makeJavaScript.
	static public void callScriptFunc(WebView webView, String baseURL, String function, Object... param) {
		if (webView == null) return;
		if (TextUtils.isEmpty(function)) return;

		webView.loadUrl(makeJavaScript(baseURL, function, param));
	}

	// Prefixes the javascript: scheme. Empty input gives null, not a bare scheme.
	static public String makeJavaScript(String javascript) {
		if (TextUtils.isEmpty(javascript)) return null;

		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("javascript:").append(javascript);
		return strBuilder.toString();
	}

	// Builds "javascript:fn(args)". String arguments are single-quoted and escaped, and other
	// objects are appended through their string form. For example, ("f", "it's", 3) gives
	// javascript:f('it\'s',3).
	static public String makeJavaScript(final String baseURL, final String function, Object... param) {
		if (TextUtils.isEmpty(function)) return null;

		// For top.location.replace, string arguments also pass through convertURLParam, so a path
		// starting with "/" gets baseURL in front.
		boolean isTopLocation = function.equals("top.location.replace") ? true : false;

		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append("javascript:");
		strBuilder.append(function).append("(");

		boolean bAppendSuccess = false;

		for (int i = 0; i < param.length; i++) {
			Object obj = param[i];

			if (obj instanceof String) {
				// Backslashes are doubled first, so the backslashes added for quotes and newlines
				// are not doubled again. CRLF and LF both become a literal \n.
				String string = ((String) obj)
						.replace("\\", "\\\\")
						.replace("'", "\\'")
						.replaceAll("(\\r)?\\n", "\\\\n");

				strBuilder.append("'");
				if( isTopLocation ) string = convertURLParamByAuto(convertURLParam(string.toString(), baseURL).toString());
				strBuilder.append(string);
				strBuilder.append("'");
			} else {
				strBuilder.append(obj);
			}

			strBuilder.append(",");

			bAppendSuccess = true;
		}

		// Removes the trailing comma only when at least one argument was added, so a call with no
		// arguments stays "fn()".
		if (bAppendSuccess) strBuilder.deleteCharAt(strBuilder.length() - 1);

		strBuilder.append(")");

		return strBuilder.toString();
	}

	static public String convertURLParam(String url, String baseURL) {
		if (url == null) return null;
		if (baseURL == null) return null;

		// a relative path is prefixed with the base URL
		return url.startsWith("/") ? baseURL + url : url;
	}

	// Returns its argument unchanged; null passes through as null.
	static public String convertURLParamByAuto(String url) {
		if (url == null) return null;
		return url;
	}

	@SuppressLint("SimpleDateFormat")
	static public File makeDir( Context context, String subPath) {
		String strPath = context.getExternalFilesDir(null) + subPath;
		
		File dir = new File(strPath);
 
		if(!dir.exists())
		{
			dir.mkdirs();
		}
		
		return dir;
	}
	
	static public boolean checkDir( Context context, String subPath ) {
		String strPath = context.getExternalFilesDir(null) + subPath;

		File dir = new File(strPath);

		return dir.exists();
	}

	static public Uri createCacheFile( Context appContext, String fileName) {
		if( appContext == null ) return null;
		if( fileName == null ) return null;
		return Uri.fromFile(new File( appContext.getExternalCacheDir(), fileName ));
	}

	// Scales the bitmap to fit a size-by-size box while keeping its aspect ratio. For example,
	// 400x200 with size 100 gives a 100x50 box, and since 400 > 100 the scale is 100 / 4 / 100 =
	// 0.25, giving 100x50. Images already inside the box are copied at their own size. It returns
	// null when a box side rounds down to 0.
	static public Bitmap getImageResize(Bitmap bitmap, int size) {
		if (bitmap == null) return null;
		if (size <= 0) return null;

		int s_x = size;
		int s_y = size;

		final float bmpWidth = bitmap.getWidth();
		final float bmpHeight = bitmap.getHeight();

		if( bmpWidth > bmpHeight )
			s_y = (int)(s_y * (bmpHeight / bmpWidth));
		else
			s_x = (int)(s_x * (bmpWidth / bmpHeight));
			
		if( s_x > 0 && s_y > 0 ) {
			float imgW, imgH, scaleX, scaleY, r;
			
			imgW = bitmap.getWidth();
			imgH = bitmap.getHeight();

			if( imgW > s_x ) {
				// r is one percent of the width, so s_x / r / 100 reduces to s_x / imgW, the
				// factor that brings the width down to the box width.
				r = imgW / 100.0f;//유지 비율.
				scaleX = s_x / r / 100.0f;
				imgW = imgW * scaleX;
				imgH = imgH * scaleX;
			}
			else if( imgH > s_y ) {
				r = imgH / 100.0f;
				scaleY = s_y / r / 100.0f;
				imgW = imgW * scaleY;
				imgH = imgH * scaleY;
			}
			
			return Bitmap.createScaledBitmap(bitmap, (int) (imgW), (int) (imgH), true);
		}

		return null;
	}
	
	// Handles only files whose extension maps to JPEG; every other kind returns null. It decodes a
	// downsampled copy, rotates it by the EXIF orientation and writes a quality-100 JPEG to
	// <external files>/<strPath>/resize/<lowercased file name>. It returns that path, or null when
	// decoding fails.
	static public String getImageResize( Context context, String strImagePath, float scaleX, float scaleY, String strPath ) {
		int imgKind = getImageKind( strImagePath );
		
		switch( imgKind ) {
			case 1: { // jpeg 만 리듀스.
				String name = strImagePath.substring(strImagePath.lastIndexOf("/") + 1, strImagePath.length()).toLowerCase();
				
				// The parent directory is created first, then the resize subdirectory inside it.
				makeDir(context, "/" + strPath);
				File resizeDir = makeDir(context, "/" + strPath + "/resize");
	
				strPath = resizeDir.getPath() + "/" + name;
				
				InputStream inputStream = null;
				OutputStream outputStream = null;
				
				Bitmap resizedBitmap;
				
				try {
					inputStream = new FileInputStream( strImagePath );
					
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Bounds-only decoding fills outWidth and outHeight without allocating pixels,
					// so the bitmap returned here is null. The stream is reopened for the real
					// decode.
					options.inJustDecodeBounds = true;
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
					inputStream.close();
					
					int originalWidth = options.outWidth;
					int originalHeight = options.outHeight;
					
					inputStream = new FileInputStream( strImagePath );
					
					BitmapFactory.Options options2 = new BitmapFactory.Options();
					
					int scaleWidth = (int)(originalWidth*scaleX);
					int scaleHeight = (int)(originalHeight*scaleY);
					
					// The larger of the two ratios sets the sample size. For example, a 4000x3000
					// image with both scales at 0.25 gives 1000x750 and a sample size of 4. The
					// decoder treats values below 1 as 1, so scales above 1 decode at full size.
					options2.inSampleSize = Math.max(originalWidth/scaleWidth, originalHeight/scaleHeight);
			
					bitmap = BitmapFactory.decodeStream(inputStream, null, options2);
					inputStream.close();
	
					ExifInterface exif = new ExifInterface( strImagePath );
		
					// Orientation values other than the three plain rotations, such as mirrored
					// ones, leave rotate at 0.
					int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
		
					int rotate = 0;
		
					switch (exifOrientation) {
						case ExifInterface.ORIENTATION_ROTATE_90:
							rotate = 90;
							break;
		
						case ExifInterface.ORIENTATION_ROTATE_180:
							rotate = 180;
							break;
		
						case ExifInterface.ORIENTATION_ROTATE_270:
							rotate = 270;
							break;
					}
		
					Matrix matrix = new Matrix();
					if( rotate != 0 )
						matrix.postRotate(rotate);
					
					if( bitmap != null ) {
						// With an identity matrix this is just a copy. Otherwise it applies the
						// EXIF rotation, which swaps width and height for 90 and 270.
						resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
								bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					}
					else {
						return null;
					}
		        }
				catch( IOException io ) {
		        	Log.e("Image", io.getMessage(), io);

					sendLog("BITMAP_RESIZE_EXC", "Utils::getImageResize() - decode", io.getMessage());

					return null;
		        }

				// Writing is in its own try block, so a compress or write failure is logged but
				// the path is still returned.
				try {
					outputStream = new FileOutputStream(strPath);
					
					resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
					outputStream.close();
					
					resizedBitmap.recycle();
				}
				catch( Exception e ) {
		        	Log.e("Image", e.getMessage(), e);

					sendLog("BITMAP_RESIZE_EXC", "Utils::getImageResize() - compress", e.getMessage());
		        }
			}
			break;

			default:
				return null;
		}
		
		return strPath;
	}
	
	// Decides by the file extension only, not by the file's contents. Only kind 1 is acted on by
	// getImageResize.
	static private int getImageKind(String url) {
		if (url == null) return 0;

	    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
	    String mimeType;
	    int kind = 0;// 0:unknown, 1: jpg, 2: gif

	    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	    if( mimeType != null ) {
		    if( mimeType.equals("image/jpeg") ) kind = 1;
		    else if( mimeType.equals("image/gif") ) kind = 2;
	    }

	    return kind;
	}
	
	// Returns the same context when the language is empty or already matches the current primary
	// locale. Otherwise it sets the process-wide default Locale and returns a context built from
	// the resources' Configuration with the new locale.
	static public Context createContextWithLanguage(final Context appContext, final String language) {
		Configuration config = appContext.getResources().getConfiguration();
		Locale locale = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			LocaleList locales = config.getLocales();
			locale = locales.get(0);
		} else locale = config.locale;

		// From Android N the first entry of the locale list is compared; earlier versions compare
		// the single config.locale.
		if (language.equals("") || locale.getLanguage().equals(language)) return appContext;

		Locale localeNew = new Locale(language);
		Locale.setDefault(localeNew);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) config.setLocale(localeNew);
		else config.locale = localeNew;

		return appContext.createConfigurationContext(config);
	}
	
	static public void hideSoftKeyboard(Activity activity, View view) {
		if( activity == null )
			return;
		
		if( view == null )
			return;
		
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		
		if( imm == null )
			return;
		
		// Uses the given view's window token, so any view attached to the same window works.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	static public void showSoftKeyboard(Activity activity) {
		if( activity == null )
			return;
			
		// When nothing has focus, getCurrentFocus returns null and the overload returns without
		// showing the keyboard.
		showSoftKeyboard(activity, activity.getCurrentFocus());
	}

	static public void showSoftKeyboard(Activity activity, View view) {
		if( activity == null )
			return;
		
		if( view == null )
			return;
		
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		
		if( imm == null )
			return;
		
		// SHOW_FORCED asks the input method to show even though the user has not explicitly
		// requested it.
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	// The name "default" plays the system notification ringtone. Any other name is looked up in
	// res/raw without its extension, and a name that is not found plays nothing. Each call loads
	// the resource into the pool again, and playback starts from the load listener.
	static public void playSound(Context context, String fileName) {
		if( isSoundDefault(fileName) ) {
			try {
				Uri defaultSoundUri = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION );
				RingtoneManager.getRingtone(context, defaultSoundUri).play();
			}
			catch( Exception e ) {
				e.printStackTrace();
			}
		}
		else {
			int resourceId = getRawResourceId(context, fileName);

			if( resourceId > 0 ) {
				if (soundPool == null) {
					final AudioAttributes audioAttributes = new AudioAttributes.Builder()
							.setUsage(AudioAttributes.USAGE_GAME)
							.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
							.build();
					soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).build();
					soundPool.setOnLoadCompleteListener((pool, soundId, status) -> {
						// Status 0 means the load succeeded. The sound then plays at full volume
						// on both channels, priority 1, no loop, normal rate.
						if( status == 0 ) pool.play(soundId, 1,1, 1, 0, 1);
					});
				}

				soundPool.load(context, resourceId, 1);
			}
		}
	}

	static public boolean isSoundDefault(String strSoundName) {
		if( TextUtils.isEmpty( strSoundName ) ) return false;

		return TextUtils.equals( strSoundName, "default" ) ? true : false;
	}

	static private int getRawResourceId( Context appContext, String strSoundName ) {
		if( TextUtils.isEmpty(strSoundName) ) return 0;

		int resourceId = 0;
		// Drops everything from the first dot, so "beep.mp3" looks up "beep". The lookup returns 0
		// when no raw resource has that name.
		int dotIndex = strSoundName.indexOf( "." );

		dotIndex = dotIndex < 0 ? strSoundName.length() : dotIndex;

		String sound = strSoundName.substring( 0, dotIndex );
		resourceId = appContext.getResources().getIdentifier( sound, "raw", appContext.getPackageName() );

		return resourceId;
	}

	// Builds an android.resource URI from the package name and the numeric resource id, or returns
	// null when the raw resource does not exist.
	static public String getSoundUri( final Context context, final String fileName ) {
		int resourceId = getRawResourceId(context, fileName);

		if( resourceId == 0 ) return null;

		//uri: android.resource://패키지이름/리소스아이디.
		return "android.resource://" + context.getPackageName() + "/" + resourceId;
	}

	// Registers a default-importance channel with lights enabled and private lock-screen
	// visibility, on Android O and later only. Re-creating an existing channel id updates only its
	// name and description.
	static public void createNotifyChannel(Activity activity, String channelID, String channelTitle) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 26
			NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			if (manager == null) return;

			NotificationChannel channel = new NotificationChannel(channelID, channelTitle, NotificationManager.IMPORTANCE_DEFAULT);
			channel.setDescription(channelTitle);
			channel.enableLights(true);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

			manager.createNotificationChannel(channel);
		}
	}

    // 요청을 보냈으면 true : bFinish 이면 그 응답에서 activity 를 종료한다
    static public boolean setLogOut(final Activity activity, final boolean bFinish, final String strRequestURL, final String strUserAgent) {
        // Nothing is sent without a stored "sid". When the URL is empty, only an error is logged.
        // Either way the method returns false, which tells callers such as alertAppFinish to
        // finish the activity themselves.
        String sid = PreferenceStore.GetString("sid");
        boolean requested = false;

        if( !TextUtils.isEmpty(sid) ) {
            if( !TextUtils.isEmpty( strRequestURL ) ) {
                HttpRequest job = new HttpRequest();

                job.setUrl(strRequestURL);

                if( !TextUtils.isEmpty( strUserAgent ) )
                    job.addHeader( "User-Agent", strUserAgent );

                job.addDataText("sid", sid);

                job.POST(new TwoArgCallback<String, String>() {
                    public void Callback(String err, String body) {
                        // The activity finishes in the response callback whether the request
                        // failed or succeeded, but only when bFinish was requested.
                        if (bFinish && activity != null ) activity.finish();
                    }
                });
                requested = true;
            }
            else
                Log.e( "Utils::sendLog", "error URL..." );
        }

        // The session id is cleared right after the request is queued, before any response arrives
        // and whether or not a request was made.
        clearSID();
        return requested;
    }

    static public void setLogOut(final String strRequestURL, final String strUserAgent) {
        // Fire-and-forget overload: the response is ignored and no activity is finished.
        setLogOut(null, false, strRequestURL, strUserAgent);
    }

    static public void setNewSID(String sid) {
        // Empty ids are ignored; use clearSID to remove a session.
        if (TextUtils.isEmpty(sid)) return;

        PreferenceStore.Set("sid", sid, true);
    }

    static public void clearSID() {
        PreferenceStore.Set("sid", "", true);
    }

    // Parses everything after the first "?", or the whole string when there is no "?", because
    // indexOf returns -1 and -1 + 1 is 0. Values are not URL-decoded, pairs without "=" are
    // skipped and later duplicate keys overwrite earlier ones. For example, "a=1&b&c=x=y" gives a
    // = "1" and c = "x=y".
    static public Bundle parseQueryString(Bundle bundleData, String queryString) {
		if (bundleData == null) return null;
		if (TextUtils.isEmpty(queryString)) return null;

		queryString = queryString.substring(queryString.indexOf("?") + 1);

		String[] data = queryString.split("&");

		for (int i = 0; i < data.length; i++) {
			int equalsIndex = data[i].indexOf( "=" );

			if( equalsIndex < 0 ) continue;

			bundleData.putString(data[i].substring(0, equalsIndex), data[i].substring(equalsIndex + 1));
		}

		return bundleData;
	}

	// Reads 1 KB chunks until end of stream. The stream is left open for the caller to close.
	static public byte[] readFully(InputStream input) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int length = 0; (length = input.read(buffer)) != -1;) {
			baos.write(buffer, 0, length);
		}
		return baos.toByteArray();
	}

	// Returns the int versionCode, or 0 when the package lookup fails.
	static public int getVersionCode(Context appContext) {
        PackageInfo pInfo = null;

        try {
        	pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        }
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

        return pInfo == null ? 0 : pInfo.versionCode;
	}
	
	static public String getVersionName(Context appContext) {
		PackageInfo pInfo = null;
		
		try {
			pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        }
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Also stores the name in the static versionName, which postLog sends with every log.
		return pInfo == null ? null : (versionName = pInfo.versionName);
	}

	// Hashes the first signing certificate with SHA ("SHA-1") and returns it as Base64 with no
	// line wraps. From Android P it reads signingInfo, and before P the old signatures field. It
	// returns null when the package lookup fails.
	static public String getKeyHash(Context context) {
		PackageInfo packageInfo = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
			} else {
				packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			}
		} catch (PackageManager.NameNotFoundException exception) {
			exception.printStackTrace();
		}
		if (packageInfo == null) return null;

		Signature[] signatures = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.signingInfo.getApkContentsSigners() : packageInfo.signatures;
		for (Signature signature : signatures) {
			try {
				MessageDigest digest = MessageDigest.getInstance("SHA");
				digest.update(signature.toByteArray());
				return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
			} catch (NoSuchAlgorithmException exception) {
				Log.w("Utils", "Unable to get MessageDigest. signature=" + signature, exception);
			}
		}

		return null;
	}

	static public String getADID() {
		// Holds whatever setADID's background lookup stored, and is empty while that lookup is
		// pending or when it was refused.
		return PreferenceStore.GetString(  "ADID" );
	}
	
	static public String getRegID() {
		return PreferenceStore.GetString(  "regid" );
	}

	// Reads "type", "url", "headers" and "datas" from the bundle. Headers and data are JSON
	// strings that HttpRequest parses. Errors are reported through HttpRequest.error and the
	// callback rather than thrown, so the caller always hears back once.
	static public void urlRequest(Bundle bundle, final TwoArgCallback<String, String> callback) {
		if( bundle == null ) {
			HttpRequest.error( HttpRequest.URL_REQUEST_CODE_ERROR, "Error! Bundle is NULL.", callback );
			return;
		}

		String type = bundle.getString( "type" );
    	String url = bundle.getString( "url" );
    	String headers = bundle.getString( "headers" );
    	String datas = bundle.getString( "datas" );

    	if( TextUtils.isEmpty( type ) ) {
    		HttpRequest.error( HttpRequest.URL_REQUEST_CODE_ERROR, "Error! Type is NULL.", callback );
			return;
    	}

    	if( TextUtils.isEmpty( url ) ) {
    		HttpRequest.error( HttpRequest.URL_REQUEST_CODE_ERROR, "Error! URL is NULL.", callback );
			return;
    	}

    	HttpRequest request = new HttpRequest();
    	request.setUrl(url);

    	request.addHeaderWithJson(headers);
		request.addDataTextWithJson(datas);

    	// The match is case-sensitive: only exactly "GET" or "POST" is sent, and "get" is reported
    	// as not defined.
    	switch( type ) {
    		case "GET":
				request.GET( callback );
    			break;

			case "POST":
				request.POST(callback);
				break;

    		default:
    			HttpRequest.error( HttpRequest.URL_REQUEST_CODE_ERROR, String.format(Locale.US, "Error! %s is Not defined.", type), callback );
    			break;
    	}
	}

	// Returns true only when a process at foreground importance lists this package; background or
	// visible-only processes do not count.
	static public boolean isAppRunning(final Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null) return false;

		List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

		for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
			if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				for (String activeProcess : processInfo.pkgList) {
					if (activeProcess.equals(context.getPackageName()))
						return true;
				}
			}
		}

		return false;
	}

	static public void openShare(final Activity activity) {
		openShare(activity, null, null);
	}

	// Opens the system share chooser with "title\nlink". The title defaults to the app label, and
	// the link defaults to the app's store listing built from the package name. It then shows a
	// waiting dialog that stays up until clearShare runs, and every openShare call in between
	// returns at once.
	static public void openShare(final Activity activity, String title, String link) {
		if( shareProgress != null ) return;
		if( activity == null ) return;

		if( title == null || title.equals("") ) {
			try {
				// If the label lookup fails, the title stays null and the shared text starts with
				// "null".
				title = (String) activity.getPackageManager().getApplicationLabel(activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES));
			} catch (PackageManager.NameNotFoundException exception) {
				exception.printStackTrace();
				sendLog("OPEN_SHARE_EXC", "Utils::openShare() - NameNotFoundException", exception.getMessage());
			}
		}

		if (link == null || link.equals(""))
			link = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();

		try {
			String message = title + "\n" + link;
			try {
				// + 는 그대로 두고, 디코딩할 수 없는 % 가 있으면 원문을 공유
				message = URLDecoder.decode(message.replace("+", "%2B"), StandardCharsets.UTF_8.name());
			} catch (IllegalArgumentException exception) {
				exception.printStackTrace();
			}

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra( Intent.EXTRA_TEXT, message);

			activity.startActivity( Intent.createChooser(intent, "SHARE") );

			// The waiting dialog is created after startActivity, so a failure to start the chooser
			// leaves shareProgress null and later calls still work.
			if( shareProgress == null ) {
				shareProgress = new LoadingDialog( null, activity.getString(R.string.waiting) );
				shareProgress.start( activity );
			}
		} catch (UnsupportedEncodingException exception) {
			exception.printStackTrace();
			sendLog("OPEN_SHARE_EXC", "Utils::openShare() - UnsupportedEncodingException", exception.getMessage());
		}
	}
	
	static public void clearShare() {
		if( shareProgress != null )
			shareProgress.stop();
		shareProgress = null;
	}

	// Bridges a bundle request to PreferenceStore. "type" is set, get, remove or removeAll, with
	// "key", "value", and "isFile" equal to "Y" selecting the file flag. Writes and removes return
	// VALID, get returns the stored value as PreferenceStore gives it, and a missing or unknown
	// type returns INVALID.
	static public String localStorage(Bundle pOptions) {
		if (pOptions == null) {//check chunk
			return INVALID;
		} else {
			//pass
		}

		String type = pOptions.getString("type");

		if (TextUtils.isEmpty(type)) {//check chunk.
			return INVALID;
		} else {
			//pass
		}

		String strKey = pOptions.getString("key");
		String strValue = pOptions.getString("value");

		String strResult = INVALID;

		String strIsFile = pOptions.getString("isFile");
		// Only the exact string "Y" selects file storage; "y", "true" or a missing value all mean
		// false.
		boolean bIsFile = (TextUtils.isEmpty(strIsFile) == false) && TextUtils.equals(strIsFile, "Y");

		int iNumAction = -1;

		switch (type) {
			case "set":
				iNumAction = 0;
				break;
			case "get":
				iNumAction = 1;
				break;
			case "remove":
				iNumAction = 2;
				break;
			case "removeAll":
				iNumAction = 3;
				break;
			default:
				iNumAction = -1;
				break;
		}

		// Key and value are not checked here; nulls go straight to PreferenceStore.
		switch (iNumAction) {
			case 0: {
				PreferenceStore.setLocalStorage(strKey, strValue, bIsFile);

				strResult = VALID;
			}
			break;
			case 1: {
				strResult = PreferenceStore.getLocalStorage(strKey, bIsFile);
			}
			break;
			case 2: {
				PreferenceStore.removeLocalStorage(strKey, bIsFile);

				strResult = VALID;
			}
			break;
			case 3: {
				PreferenceStore.removeAllLocalStorage(bIsFile);

				strResult = VALID;
			}
			break;
			default: {
				strResult = INVALID;
			}
			break;
		}

		return strResult;
	}

	// Shows the image from strImagePath inside custom_image_dialog. The positive button (use)
	// reports true and the negative one (retry_capture) reports false. Dismissing with back calls
	// neither, so the callback may never fire.
	static public void messageBoxWithImage(final Activity activity, int iconID, String strTitle, final String strMessage, final SingleArgCallback<Boolean> callback, String strImagePath) {
		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = null;

		ImageView imageView = null;

		if (layoutInflater != null) {
			// id_root is passed only so the layout gets proper layout params. Since attachToRoot
			// is false, the view is not added to the activity.
			layout = layoutInflater.inflate(R.layout.custom_image_dialog, activity.findViewById(R.id.id_root), false);

			if (layout != null) {
				imageView = layout.findViewById(R.id.imageView);
			} else {
				//pass
			}

			if (imageView != null) {
				// The path is parsed as a URI, so both content: and file: forms are accepted.
				imageView.setImageURI(Uri.parse(strImagePath));
			} else {
				//pass
			}
		} else {
			//pass
		}

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.CustomDialog);

		dialogBuilder.setPositiveButton(activity.getString(R.string.use), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (callback != null) {
					callback.Callback(true);
				} else {
					//pass
				}
			}
		}).setNegativeButton(activity.getString(R.string.retry_capture), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (callback != null) {
					callback.Callback(false);
				}
			}
		});

		if (layout != null) {
			dialogBuilder.setView(layout);
		} else {
			//pass
		}

		if (iconID > 0) {
			dialogBuilder.setIcon(iconID);
		} else {
			//pass
		}

		if (TextUtils.isEmpty(strTitle) == false) {
			dialogBuilder.setTitle(strTitle);
		} else {
			//pass
		}

		if (TextUtils.isEmpty(strMessage) == false) {
			dialogBuilder.setMessage(strMessage);
		} else {
			//pass
		}

		dialogBuilder.show();
	}

	static public void messageBox(final Activity activity, int iconId, final String strTitle, final String strMessage) {
		if( activity == null )
			return;

		// Shortcut that labels the only button with the OK string.
		messageBox( activity, iconId, strTitle, strMessage, activity.getString( R.string.ok ) );
	}

	// Takes a plain Context, so it can be used outside an activity as long as the context can show
	// a dialog. The button only dismisses.
	static public void messageBox(final Context context, int iconId, final String strTitle, final String strMessage, final String strMessageOK) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.CustomDialog);

		dialogBuilder.setPositiveButton(strMessageOK, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		}).setIcon(iconId).setTitle( strTitle ).setMessage( strMessage ).show();
	}

	// Only OK reports to the callback, always with true. Cancelling with back gives no callback.
	static public void messageBox(final Activity activity, final int iconId, final String strTitle, final String strMessage, final SingleArgCallback<Boolean> callback) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.CustomDialog);

		dialogBuilder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (callback != null) {
					callback.Callback(true);
				} else {
					//pass
				}
			}
		}).setIcon(iconId).setTitle( strTitle ).setMessage( strMessage ).show();
	}

	static public void message(final Activity activity, final int ico, final Bundle bundle) {
		if( activity == null ) return;
		if( bundle == null ) return;

		String type = bundle.getString( "type" );
		if( TextUtils.isEmpty( type ) ) return;

		String msg = bundle.getString( "message" );
		if( TextUtils.isEmpty( msg ) ) return;

		switch( type ) {
			// "default" shows a dialog with the default title. "toast" and any unrecognized type
			// fall through to a long toast.
			case "default":messageBox(activity, ico, activity.getString(R.string.title_default), msg); break;
			case "toast":
			default: Toast.makeText(activity, msg, Toast.LENGTH_LONG).show(); break;
		}
	}

	// Empties the stored ADID at once, then fetches the advertising id on a background thread,
	// because the Play Services lookup blocks and refuses to run on the main thread. The id is
	// stored only when limited ad tracking is off, so a refusal or failure leaves it empty.
	static public void setADID( final Activity activity ) {
		final String ID = "ADID";

		PreferenceStore.Set(ID, "", false);

		BackgroundEventThread.exec(() -> {
			try {
				AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo( activity );

				if( idInfo != null && idInfo.isLimitAdTrackingEnabled() == false ) { // 사용자 정책 미동의(설정미처리)...
					PreferenceStore.Set( ID, idInfo.getId(), false);
				}
			}

			catch (IllegalStateException e) {
				e.printStackTrace();
				sendLog("AD_GET_ID_EXC", "Utils::setADID()", e.getMessage());
			}
			catch (GooglePlayServicesRepairableException e) {
				e.printStackTrace();
				sendLog("AD_GET_ID_EXC", "Utils::setADID()", e.getMessage());
			}
			catch (IOException e) {
				e.printStackTrace();
				sendLog("AD_GET_ID_EXC", "Utils::setADID()", e.getMessage());
			}
			catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
				sendLog("AD_GET_ID_EXC", "Utils::setADID()", e.getMessage());
			}
		});
	}

	static public void onResumeWebview(final Context appContext, final WebView webView) {
		onResumeWebview(appContext, webView, null);
	}

	static public void onResumeWebview(final Context appContext, final WebView webView, WebJSClient webJSClient) {
		if (webView != null) {
			try {
				// WebView.onResume is called by reflection, and any failure is printed and
				// skipped. The JS client is still notified afterward.
				Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null).invoke(webView, (Object[]) null);
				// resumeTimers and pauseTimers act on every WebView in the process, not only this
				// one.
				webView.resumeTimers();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		if( webJSClient != null )
			webJSClient.onResume();
	}

	static public void onPauseWebview(final Context appContext, final WebView webView) {
		onPauseWebview(appContext, webView, null);
	}

	static public void onPauseWebview(final Context appContext, final WebView webView, WebJSClient webJSClient) {
		if (webView != null) {
			try {
				// Pausing also stops JavaScript timers for all WebViews in the app until
				// onResumeWebview runs.
				Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
				webView.pauseTimers();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		if( webJSClient != null )
			webJSClient.onPause();
	}

	// Logs out and finishes from the response only when the stored "token" equals the empty
	// string. With any other token it returns false, and alertAppFinish then finishes directly
	// without logging out.
	static public boolean siteLogoutFinish(final Activity activity, final String strRequestURL, final String strUserAgent) {
		String token = PreferenceStore.GetString("token");

		if( "".equals( token ) ) {
			return setLogOut(activity, true, strRequestURL, strUserAgent);
		}
		else
			return false;
	}

	// Returns false only for an empty URL. Otherwise the GET is queued and its error and body are
	// passed to the callback unchanged.
	static public boolean getCode(final String url, final TwoArgCallback<String, String> callback) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}

		HttpRequest job = new HttpRequest();

		job.setUrl(url);

		job.GET(new TwoArgCallback<String, String>() {
			public void Callback(String error, String body) {
				if (callback != null) callback.Callback(error, body);
			}
		});

		return true;
	}

	// The WebView's own user agent takes precedence; the given string is used only when there is
	// no WebView.
	static public String getUserAgent(final WebView webView, final String user_agent) {
		if( webView == null )
			return user_agent;
		else
			return webView.getSettings().getUserAgentString();
	}

	// Writes the bitmap as JPEG to the URI's path, at quality 50 unless the options say otherwise.
	// It resizes only when both imageResizeWith and imageResizeHeight are positive, using the same
	// proportional rule as getImageResize. For example, 2000x1000 with 800x800 scales by 0.4 to
	// 800x400. It returns the File, or null on any failure.
	static public File BitmapSaveToFileCach(Context appContext, final Uri output_filename, final Bitmap bitmap, Bundle options) {
		if( appContext == null ) return null;
		if( output_filename == null ) return null;
		if( bitmap == null ) return null;

		int imageResizeWith = 0;
		int imageResizeHeight = 0;
		int imageResizeQuality = 50;

		if( options != null ) {
			imageResizeWith = options.getInt("imageResizeWith", 0);
			imageResizeHeight = options.getInt("imageResizeHeight", 0);
			imageResizeQuality = options.getInt("imageResizeQuality", 50);
		}

		File file = null;
		FileOutputStream fos = null;

		try {
			// A URI without a path throws here, the catch below turns that into a null result, and
			// the stream is closed in the finally block.
			file = new File(Objects.requireNonNull(output_filename.getPath()));
			fos = new FileOutputStream(file);

			Bitmap scaledBitmap = null;

			if( imageResizeWith > 0 && imageResizeHeight > 0 ) {
				float imgW, imgH, scaleX, scaleY, r;

				imgW = bitmap.getWidth();
				imgH = bitmap.getHeight();

				if ( imgW > imageResizeWith ) {
					r = imgW / 100.0f;//유지 비율
					scaleX = imageResizeWith / r / 100.0f;
					imgW = imgW * scaleX;
					imgH = imgH * scaleX;
				}
				else if( imgH > imageResizeHeight ) {
					r = imgH / 100.0f;
					scaleY = imageResizeHeight / r / 100.0f;
					imgW = imgW * scaleY;
					imgH = imgH * scaleY;
				}

				scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (imgW), (int) (imgH), true);// width, height
				scaledBitmap.compress(Bitmap.CompressFormat.JPEG, imageResizeQuality, fos);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, imageResizeQuality, fos);
			}
		}
		catch( Exception e ) {
			e.printStackTrace();
			sendLog("BITMAP_SAVE_EXC", "Utils::BitmapSaveToFileCach() - compress", e.getMessage());
			file = null;
		}
		finally {
			if( fos != null ) {
				try {
					fos.close();
				}
				catch( Exception e ) {
					sendLog("BITMAP_SAVE_EXC", "Utils::BitmapSaveToFileCach() - close", e.getMessage());
				}
			}
		}

		return file;
	}

	// Multiplies explicit sizes, margins and padding of the view and all its descendants by scale,
	// truncating to int, so a width of 101 at 0.5 becomes 50. A view without layout params stops
	// the walk, and its children are not visited.
	static public void scaleViewAndChildren(final View root, final float scale, int level) {
		if (root == null) return;

		ViewGroup.LayoutParams layoutParams = root.getLayoutParams();

		if (layoutParams == null) return;

		// MATCH_PARENT (-1) and WRAP_CONTENT (-2) are sentinel values, and scaling them would turn
		// them into meaningless sizes.
		if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
			layoutParams.width *= scale;
		} else {
			//pass
		}

		if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
			layoutParams.height *= scale;
		} else {
			//pass
		}

		if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;

			marginLayoutParams.leftMargin *= scale;
			marginLayoutParams.topMargin *= scale;
			marginLayoutParams.rightMargin *= scale;
			marginLayoutParams.bottomMargin *= scale;
		} else {
			//pass
		}

		// The layout params are reassigned so the view is re-laid out with the changed values.
		root.setLayoutParams(layoutParams);

		root.setPadding((int) (root.getPaddingLeft() * scale), (int) (root.getPaddingTop() * scale), (int) (root.getPaddingRight() * scale), (int) (root.getPaddingBottom() * scale));

		if (root instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) root;

			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				scaleViewAndChildren(viewGroup.getChildAt(i), scale, level + 1);
			}
		} else {
			//pass
		}
	}

	// Appends version, OS version, build code, language and first-run flag as "&"-joined, UTF-8
	// encoded parameters, so the URL must already have a query. For example, "a?x=1" becomes
	// "a?x=1&version=...&firstrun=1". Any exception, such as a null version name in the encoder,
	// returns the URL unchanged.
	static public String makeInitURL(final Activity activity, String url) {
		try {
			String versionName = Utils.getVersionName(activity);//1.1026.0
			String osversion = Build.VERSION.RELEASE;//os버전4.4.4
			String buildVersion = Integer.toString(Utils.getVersionCode(activity));//builder버전, 26
			String lang = Utils.getLanguage(activity);
			String firstRun;

			// firstRun stays "1" until the stored "FIRST_RUN" flag is true.
			if ( !PreferenceStore.GetBool("FIRST_RUN") ) {
				firstRun = "1";//최초실행
			} else {
				firstRun = "0";//부팅
			}

			try {
				versionName = URLEncoder.encode(versionName, StandardCharsets.UTF_8.name());
				osversion = URLEncoder.encode(osversion, StandardCharsets.UTF_8.name());
				buildVersion = URLEncoder.encode(buildVersion, StandardCharsets.UTF_8.name());
				lang = URLEncoder.encode(lang, StandardCharsets.UTF_8.name());
				firstRun = URLEncoder.encode(firstRun, StandardCharsets.UTF_8.name());
			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// The URL is changed only here, after every value is ready, so it is either complete
			// or untouched.
			url += "&version=" + versionName + "&osversion=" + osversion + "&buildversion=" + buildVersion + "&lang=" + lang + "&firstrun=" + firstRun;
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return url;
	}

	// Posts device and app info, the stored user id and sid, and the numbered bundle entries to
	// the URL stored under "log". The response is ignored, and with no URL stored it only writes
	// an error to logcat.
	static private void postLog(final String action, final Bundle bundle) {
		String strLogURL;
		
		if( action == null || action.equals( "" ) ) return;
		
		if( bundle == null ) return;

		strLogURL = PreferenceStore.GetString( "log" );

		if( TextUtils.isEmpty( strLogURL ) == false ) {
			HttpRequest mHttpJob = new HttpRequest();

			mHttpJob.setUrl(strLogURL);

			mHttpJob.addDataText("::INFO::Brand", Build.BRAND);
			mHttpJob.addDataText("::INFO::Model", Build.MODEL);
			mHttpJob.addDataText("::INFO::Device", Build.DEVICE);
			mHttpJob.addDataText("::INFO::Display", Build.DISPLAY);
			mHttpJob.addDataText("::INFO::OS_API", Integer.toString(Build.VERSION.SDK_INT));
			mHttpJob.addDataText("::INFO::Version(OS)", Build.VERSION.RELEASE);
			// Empty until getVersionName has cached a value.
			mHttpJob.addDataText("::INFO::Version(APP)", versionName != null ? versionName : "");
			mHttpJob.addDataText("::INFO::UserID", PreferenceStore.GetString("id"));
			mHttpJob.addDataText("::INFO::UserSID", PreferenceStore.GetString("sid"));

			for (String key : bundle.keySet()) {
				mHttpJob.addDataText(key, bundle.getString(key));
			}

			mHttpJob.POST(new TwoArgCallback<String, String>() {
				@Override
				public void Callback(String err, String body) {
					//pass
				}
			});
		}
		else
			Log.e( "Utils::sendLog", "error URL..." );
	}
}
