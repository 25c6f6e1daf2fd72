/*
 * Runs a tabbed shell of web views and answers requests that page JavaScript sends as BridgeAction
 * messages. onCreate shows the splash, and after a fixed delay initApp restores stored settings,
 * builds the message handler and tabs, then requests permissions. Granting them starts
 * requestInitData, whose server JSON leads to onInitSuccess: it sets initDone, starts push
 * registration, replays the launch intent and shows the first tab. Most handlers reply by building
 * a call string with JSInterface.callJavaScript and loading it through evaluateJs and loadPage.
 * The static getters always prefer the topmost dialog web view over the selected tab.
 */
package velrorex.mall.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import io.fabric.sdk.android.Fabric;

import app.NetworkUtil;
import app.callback.ActivityHost;
import app.http.DownloadUtils;
import app.http.HttpRequest;
import app.core.AppHelper;
import app.core.Launcher;
import app.core.PageState;
import app.menu.Language;
import app.menu.Menu2;
import app.tab.TabFragment;
import app.parser.ParserTask;
import app.payment.PackageWhitelist;
import app.permission.PermissionHelper;

import velrorex.gcm.GcmRegistration;
import velrorex.gcm.MessagingService;
import velrorex.loginapi.KakaoLoginHelper;
import velrorex.mall.postteam.R;
import velrorex.parser.JsonParser;
import velrorex.utility.AppLauncher;
import velrorex.utility.BridgeAction;
import velrorex.utility.LoadingDialog;
import velrorex.utility.PreferenceStore;
import velrorex.utility.SharedPrefs;
import velrorex.utility.Utils;
import velrorex.webview.DialogWebview;
import velrorex.webview.DialogWebviewManager;
import velrorex.webview.IntentLauncher;
import velrorex.webview.JSInterface;
import velrorex.webview.WebJSClient;
import velrorex.webview.WebLoadingClient;
import velrorex.webview.WebViewManager;
import velrorex.webview.WebViewSerializable;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ActivityHost so helpers such as IntentLauncher can reach this activity, its handler
 * and the current web view; as the click listener it serves only the network retry button.
 */
@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements ActivityHost, View.OnClickListener {

	/**
	 * Public and static; it stays null until restoreSettings runs inside initApp, which also
	 * attaches it to PreferenceStore.
	 */
	public static SharedPrefs SharedPref;
	/**
	 * Shared with the static getters below and assigned in initTabLayout during onCreate; every
	 * lookup that needs it returns null while it is unset.
	 */
	public static TabLayout tabLayout;
	private IntentLauncher intentLauncher;
	/**
	 * Assigned only in initMessageHandler, which runs inside initApp after the start-up delay, so
	 * GetHandler returns null and NotifyMessageType cannot send before then.
	 */
	public static Handler MsgHandler;
	/**
	 * Holds at most one loading dialog; showProgress dismisses the previous one before creating a
	 * new one.
	 */
	private LoadingDialog progressHelper = null;
	Context appContext;
	/**
	 * Together with exitToastTime, this records the last back-press toast so onBackPressed can
	 * recognise a second press inside the time window.
	 */
	private Toast exitToast = null;
	private long exitToastTime = 0;
	/**
	 * Set only in onInitSuccess; until then handleIntent ignores intents and the retry button
	 * requests the init data again.
	 */
	Boolean initDone = false;
	/**
	 * Both views are looked up in onCreate; showNetworkError does nothing while either is null.
	 */
	View splashView = null;
	View networkErrorView = null;

	/**
	 * Registered in onResume and unregistered in onPause, so those two calls must stay paired; it
	 * shows the same toast for every download-complete broadcast it receives.
	 */
	private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Toast.makeText(context, "다운로드가 완료되었습니다.", Toast.LENGTH_LONG).show();
		}
	};

	// 권한 체크 항목
	private final String[] requiredPermissions = {
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.GET_ACCOUNTS,
		Manifest.permission.CAMERA
	};

	// OnResume 콜백
	private String resumeFunc = null;

	// 웹 뷰 탭 선택
	private void selectTabByKeyname(String keyname, String strUrl) {
		// An unknown keyname returns here without touching the tabs; CHANGE_MODE passes every mode
		// value through this path, including back and the bottom-bar modes.
		Menu2 menu = Menu2.getWithKeyname(keyname);
		if (menu == null) {
			return;
		}

		// 탭 보이기
		showTab(menu.pos, strUrl, false, false);
	}

	// GCM 등록 및 서비스 설정
	private void startGcmRegistration() {
		// Reads the callback name that REFRESH_REGID stored; onGcmRegistered later looks for a
		// callbackRefreshRegID entry in the registration result.
		String callbackRefreshRegID = PreferenceStore.GetString("callbackRefreshRegID");
		GcmRegistration gcmReg = new GcmRegistration(this, "regid", "callbackRefreshRegID");
		gcmReg.GcmRegistrationStart(callbackRefreshRegID);

		MessagingService.setMainActivityHost(this);
	}

	// 탭 보이기 : 선택한 탭만 표시하고 페이지 로딩
	private void showTab(int position, String strUrl, boolean selectedFromTab, boolean reselected) {
		// One transaction shows the chosen fragment and hides all others; it is committed with
		// state loss allowed, so it does not throw after onSaveInstanceState.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		for (Menu2 menu : Menu2.values()) {
			TabFragment fragment = menu.fragment;
			if (menu.pos == position) {
				transaction.show(fragment);
				// The custom script is reset before the lookup, so a tab without a configured
				// script does not keep one from an earlier setting.
				fragment.setWebviewCustomJavascript(false, null, null, null);

				// 탭별 커스텀 스크립트 설정
				JSONObject jsonKeyword = AppHelper.getJSONObject("activity", menu.keyname, "script_include_keyword");
				String[] keywords;
				try {
					// A JSON error leaves keywords null; the script is still applied, only without
					// keywords.
					keywords = JsonParser.getStringArrayByJSON(jsonKeyword, "script_include_keyword");
				} catch (JSONException e) {
					e.printStackTrace();
					keywords = null;
				}

				boolean scriptLoading = false;
				// The tab's script value is looked up in the stored init JSON under script-url;
				// when there is no mapping, the page loads directly.
				String script = AppHelper.getString("activity", menu.keyname, "script");
				if (!TextUtils.isEmpty(script)) {
					String scriptUrl = JsonParser.getJsonInitialize("script-url", script);
					if (!TextUtils.isEmpty(scriptUrl)) {
						// 스크립트 적용 후 페이지 로딩
						fragment.setWebviewCustomJavascript(true, scriptUrl, keywords,
															result -> runOnUiThread(() -> fragment.loadUrl(strUrl, TextUtils.isEmpty(strUrl) && reselected)));
						// With a script set, the URL loads only from its completion callback on
						// the UI thread, so the page load never starts before that callback.
						scriptLoading = true;
					}
				}

				if (!scriptLoading) {
					// The second argument is true only when no URL was given and the tab was
					// tapped while already selected.
					fragment.loadUrl(strUrl, TextUtils.isEmpty(strUrl) && reselected);
				}
			} else {
				transaction.hide(fragment);
			}
		}

		transaction.commitAllowingStateLoss();

		hideKeyboard();

		// Reselects skip this step; selectTab restyles icons and labels and also moves the
		// selection when the request did not come from a tab tap.
		if (!reselected) {
			selectTab(this, position, selectedFromTab);
		}

		// Open dialog web views are popped on every tab change, so the static getters then fall
		// back to the tab.
		DialogWebviewManager.getInstance().popAll();
	}

	// 메시지 핸들러
	@SuppressLint("HandlerLeak")
	private void initMessageHandler() {
		// Handler without a Looper argument binds to the creating thread, which is the main thread
		// because initApp runs from a main-thread postDelayed.
		MsgHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// 메시지 로그
				Log.i("ShopApp", "Handle message is " + msg.what);

				Bundle bundle = msg.getData();
				String func = null;
				String data = null;

				// 웹뷰 정보 이상 대비
				WebViewSerializable serializableWS = (WebViewSerializable) bundle.getSerializable("webview");
				// Senders that attach no webview get the current one, dialog first, so each case
				// below has a target.
				if (serializableWS == null) {
					serializableWS = new WebViewSerializable(getWebview(), getJSInterface());
				}

				// 콜백 정보 추출
				switch (BridgeAction.values()[msg.what]) {
					// msg.what must be a BridgeAction ordinal, because values()[what] throws for
					// any value out of range. Cases that return send their own reply or none;
					// cases that break leave a call string in data, which evaluateJs runs after
					// the switch.
					case ACTION_TYPE_NONE: // 오류 발생 시 호출
						sendErrorCallback(bundle);
						return;

					case GCM_REGISTRATION: // GCM 등록 후 호출
						onGcmRegistered(serializableWS, msg);
						return;

					case GCM_NOTIFICATION: // GCM 메시지 수신 시 호출
						// The notification text in msg.obj goes to ParserTask together with the
						// chosen web view.
						new ParserTask(MainActivity.this, msg.obj.toString(), "velrorex.parser.JsonParser").execute(serializableWS);
						return;

					case WEBVIEW_LOADING_START:
						AppHelper.loadingDialogStart(MainActivity.this);
						return;

					case WEBVIEW_LOADING_SUCCESS:
						AppHelper.loadingDialogFinish();
						// A successful load hides both the splash and the error view, because both
						// flags are false.
						showNetworkError(false, false);
						return;

					case WEBVIEW_LOADING_FAIL:
						AppHelper.loadingDialogFinish();
						return;

					case LAUNCH:
					case LAUNCH_CALLBACK:
						return;

					case GET_REGID:
						// Each GET case follows one pattern: it reads the callback name from func
						// and wraps the requested value in a call string, and the break passes
						// that string to evaluateJs.
						func = bundle.getString("func");
						data = serializableWS.jsInterface.callJavaScript(func, Utils.getRegID());
						break;

					case REFRESH_REGID:
						func = bundle.getString("func");
						// The callback name is saved under callbackRefreshRegID so
						// startGcmRegistration can hand it to the new registration.
						PreferenceStore.Set("callbackRefreshRegID", func, false);

						// GCM 등록 다시하기
						startGcmRegistration();
						return;

					case GET_DEVICE_INFO:
						func = bundle.getString("func");
						data = serializableWS.jsInterface.callJavaScript(func, Utils.getDeviceId(MainActivity.this));
						break;

					case GET_DEVICE_MODEL:
						func = bundle.getString("func");
						data = serializableWS.jsInterface.callJavaScript(func, Utils.getDeviceModel());
						break;

					case GET_DEVICE_OS:
						func = bundle.getString("func");
						data = serializableWS.jsInterface.callJavaScript(func, Utils.getDeviceOS());
						break;

					case GET_VERSION:
						func = bundle.getString("func");
						data = serializableWS.jsInterface.callJavaScript(func, Utils.getVersionName(MainActivity.this));
						break;

					case GET_BUILD_VERSION:
						func = bundle.getString("func");
						data = serializableWS.jsInterface.callJavaScript(func, Integer.toString(Utils.getVersionCode(MainActivity.this)));
						break;

					case CLEAR_HISTORY:
						if (serializableWS.webview != null) {
							serializableWS.webview.clearHistory();
						}
						return;

					case GET_LASTLOGIN_INFO:
						func = bundle.getString("func");
						// Replies with the four login values, which restoreSettings restored at
						// start-up or SET_LASTLOGIN_INFO last saved, always in this argument
						// order.
						String mode = PreferenceStore.GetString("mode");
						String sid = PreferenceStore.GetString("sid");
						String id = PreferenceStore.GetString("id");
						String token = PreferenceStore.GetString("token");
						data = serializableWS.jsInterface.callJavaScript(func, mode, sid, id, token);
						break;

					case SET_LASTLOGIN_INFO:
						// These keys match the ones read by GET_LASTLOGIN_INFO and
						// restoreSettings, so the three places stay consistent.
						PreferenceStore.Set("mode", bundle.getString("mode"), true);
						PreferenceStore.Set("sid", bundle.getString("sid"), true);
						PreferenceStore.Set("id", bundle.getString("id"), true);
						PreferenceStore.Set("token", bundle.getString("token"), true);
						return;

					case LOGOUT:
						Utils.clearSID();
						return;

					case UPLOAD_FILE:
						// Only the image and file types open a picker; any other type just logs.
						// Picked results with actionType uploadFile are uploaded in
						// onActivityResult.
						if ("image".equals(bundle.getString("type"))) {
							intentLauncher.ShowGalleryActivity(bundle);
						} else if ("file".equals(bundle.getString("type"))) {
							intentLauncher.ShowFileboxActivity(bundle);
						}

						Log.i("ShopApp", "UPLOAD_FILE is : " + bundle.getString("actionUrl"));
						return;

					case DOWNLOAD_FILE:
						Log.i("ShopApp", "DOWNLOAD_FILE");
						DownloadUtils.downloadFileByFolder(appContext, "https://", bundle.getString("url"), "velrorex.mall.postteam",
														   "ShopApp");
						return;

					case FILE_DOWNLOAD_FINISH:
						Log.i("ShopApp", "FILE_DOWNLOAD_FINISH");
						return;

					case CHANGE_MODE:
						// After the back and bottom-bar checks, the same mode is also tried as a
						// tab keyname, and func is answered with no argument in every case.
						if (TextUtils.equals("back", bundle.getString("mode"))) {
							onBackPressed();
						} else if (TextUtils.equals("showBottomBar", bundle.getString("mode"))) {
							setTabBarVisible(true);
						} else if (TextUtils.equals("hideBottomBar", bundle.getString("mode"))) {
							setTabBarVisible(false);
						}

						selectTabByKeyname(bundle.getString("mode"), bundle.getString("actionUrl"));

						// 콜백
						func = bundle.getString("func");
						data = serializableWS.jsInterface.callJavaScript(func);
						break;

					case OPEN_SHARE:
						Utils.openShare(MainActivity.this, bundle.getString("message"), bundle.getString("url"));
						return;

					case SET_BADGE:
						String badge = bundle.getString("badge");

						// A missing or empty badge sets the count to zero; a non-numeric value
						// makes parseInt throw.
						if (badge == null || badge.equals("")) {
							Utils.setBadgeCount(MainActivity.this, 0);
						} else {
							Utils.setBadgeCount(MainActivity.this, Integer.parseInt(badge));
						}
						return;

					case GET_AD_ID:
						func = bundle.getString("func");
						data = serializableWS.jsInterface.callJavaScript(func, Utils.getADID());
						break;

					case SET_LANGUAGE:
						String lang = bundle.getString("lang");
						if (!TextUtils.isEmpty(lang)) {
							Utils.setLanguage(MainActivity.this, lang);
							// Labels are re-read from resources, so the tab names follow the new
							// language.
							updateTabLabels();
						}
						return;

					case GET_LANGUAGE:
						func = bundle.getString("func");
						data = serializableWS.jsInterface.callJavaScript(func, Utils.getLanguage(MainActivity.this));
						break;

					case CHANGE_LANGUAGE:
						changeLanguage(bundle, serializableWS);
						return;

					case SHOW_MESSAGE:
						Utils.message(MainActivity.this, R.drawable.ic_launcher, bundle);
						return;

					case SET_CLIPBOARD:
						Utils.setClipBoard(MainActivity.this, bundle.getString("text"));

						// 콜백
						func = bundle.getString("func");
						data = serializableWS.jsInterface.callJavaScript(func);
						break;

					case GET_CLIPBOARD:
						func = bundle.getString("func");
						data = serializableWS.jsInterface.callJavaScript(func, Utils.getClipBoard(MainActivity.this));
						break;

					case APP_UPDATE:
						intentLauncher.ShowMarketActivity();
						return;

					case APP_INSTALLED: {
						// Answers func with Y or N depending on whether the package is installed.
						AppLauncher launcher = new AppLauncher(MainActivity.this, bundle.getString("packageName"));
						if (launcher.IsInstalled()) {
							func = bundle.getString("func");
							data = serializableWS.jsInterface.callJavaScript(func, "Y");
						} else {
							func = bundle.getString("func");
							data = serializableWS.jsInterface.callJavaScript(func, "N");
						}
					}
					break;

					case APP_EXIT:
						finish();
						return;

					case APP_RESUME:
						// Remembers the callback and the current URL; onResume runs it later only
						// if the page is still on that URL.
						saveResumeFunc(bundle, serializableWS.webview);
						return;

					case APP_OPEN:
						AppLauncher launcher = new AppLauncher(MainActivity.this, bundle.getString("packageName"));
						launcher.Start(null);
						return;

					case EVENT:
						onEventReceived(bundle);
						return;

					case SET_REFERER:
						setReferer(bundle);
						return;

					case SET_REFERER_TARGET:
						setRefererTarget(bundle);
						return;

					case SET_CUSTOM_JAVASCRIPT:
						setCustomJavascript(bundle);
						return;

					case GET_CUSTOM_JAVASCRIPT:
						handleGetCustomJavascript(bundle);
						return;

					case WINDOW_OPEN: {
						openWindow(bundle, serializableWS);
						return;
					}

					case WINDOW_CLOSE:
						closeWindow();
						return;

					case SET_WINDOW_TITLE:
						setWindowTitle(bundle);
						return;

					case CLEAR_CACHE:
						handleClearCache(bundle);
						return;

					case CLEAR_COOKIE:
						handleClearCookie(bundle);
						return;

					case SET_WEBVIEW_AGENT:
						setWebviewAgent(bundle);
						return;

					case ADD_WEBVIEW_AGENT:
						addWebviewAgent(bundle);
						return;

					case RUN_JAVASCRIPT:
						runJavascript(bundle);
						return;

					case FCM_SUBSCRIBE_TO_TOPIC:
						subscribeTopic(bundle);
						return;

					case GET_DATA_FROM_OTHER_WEBVIEW:
						openWebviewDialogWithScript(bundle, serializableWS);
						return;

					case CALLBACK_DATA_TO_OTHER_WEBVIEW:
						sendDataToParent(bundle);
						return;

					case SEND_DATA:
						postData(bundle);
						return;

					case URL_REQUEST:
						requestUrl(bundle);
						return;

					case GET_URL_CODE:
						getUrlCode(bundle);
						return;

					case GET_SERVER_DATA:
						fetchServerData(bundle);
						return;

					case GET_SYSTEM_INFO:
						getSystemInfo(bundle);
						return;

					case LOCAL_STORAGE:
						handleLocalStorage(bundle);
						return;

					case SET_MENU_BADGE:
						updateMenuBadge(bundle);
						return;

					case GET_CURRENT_TAB_NAME:
						handleGetCurrentTabName(bundle);
						return;

					case LOGIN_EX:
						handleLoginEx(bundle);
						return;

					case LOGOUT_EX:
						handleLogoutEx(bundle);
						return;

					case IMAGE_SEARCH_EX:
						openImageGallery(bundle);
						return;

					case CALLBACK_TRANSLATED_TEXT:
						deliverTranslatedText(bundle);
						return;

					default:
						// Any ordinal without a case here is only logged.
						Log.i("handleMessage", "((ICommand) msg.obj).Execute() : msg - " + msg.what);
						return;
				}

				// 웹에 데이터를 전달하기 위해서 javascript 호출
				evaluateJs(serializableWS, data);
			}
		};
	}

	// 키보드 가리기
	private void hideKeyboard() {
		// Hides the soft keyboard using the search_input view as the anchor.
		Utils.hideSoftKeyboard(this, findViewById(R.id.search_input));
	}

	// 앱 환경설정 확인
	private void restoreSettings() {
		// 첫실행 확인
		SharedPref = new SharedPrefs(this, Context.MODE_PRIVATE);
		// PreferenceStore is attached before any Set, so the reads and writes that follow use this
		// SharedPrefs.
		PreferenceStore.Attach(SharedPref);
		// Copies stored values into PreferenceStore, falling back to false, 0 or empty strings for
		// keys that were never saved.
		PreferenceStore.Set("FIRST_RUN", SharedPref.get("FIRST_RUN", false), false);
		PreferenceStore.Set("SYSTEM_TIME", SharedPref.get("SYSTEM_TIME", 0L), false);

		// regid 확인 : 하루가 지나면 비움
		if ((PreferenceStore.GetLong("SYSTEM_TIME") + DateUtils.DAY_IN_MILLIS) < System.currentTimeMillis()) {
			// A regid older than one day is dropped. With SYSTEM_TIME at 1,000,000 and a day of
			// 86,400,000 ms, any current time past 87,400,000 clears it. A fresh install reads
			// SYSTEM_TIME as 0, so its regid always starts empty.
			PreferenceStore.Set("regid", "", false);
		} else {
			PreferenceStore.Set("regid", SharedPref.get("regid", ""), false);
		}

		PreferenceStore.Set("mode", SharedPref.get("mode", ""), false);
		PreferenceStore.Set("sid", SharedPref.get("sid", ""), false);
		PreferenceStore.Set("id", SharedPref.get("id", ""), false);
		PreferenceStore.Set("token", SharedPref.get("token", ""), false);
		// When no language was saved, the current Utils language is used.
		PreferenceStore.Set("lang", SharedPref.get("lang", Utils.getLanguage(this)), false);

		// ADID 얻기
		Utils.setADID(this);
	}

	// 갤러리 창 오픈
	private void openImageGallery(Bundle bundle) {
		// Copies the bundle before adding the resize limits, so the caller's bundle is left
		// unchanged; the gallery receives a 500 by 500 limit and quality 50.
		bundle = new Bundle(bundle);
		bundle.putInt("imageResizeWith", 500);
		bundle.putInt("imageResizeHeight", 500);
		bundle.putInt("imageResizeQuality", 50);

		intentLauncher.ShowGalleryActivity(bundle);
	}

	// 서버환경설정 읽기
	private void applyServerConfig(JSONObject jsonSystem) {

	}

	// JS 결과전달
	private void sendJsResult(Bundle bundle, String data) {
		// The reply goes to whichever JSInterface is on top at that moment, which may not be the
		// one that asked; nothing is sent when there is none.
		JSInterface jsInterface = getJSInterface();
		if (jsInterface == null) {
			return;
		}

		String func = bundle.getString("func");
		// An empty result calls func with no argument; otherwise data is passed as the single
		// argument.
		String script = TextUtils.isEmpty(data) ? jsInterface.callJavaScript(func) : jsInterface.callJavaScript(func, data);
		evaluateJs(null, script);
	}

	// 메뉴 뱃지 카운트 설정
	private void updateMenuBadge(Bundle bundle) {
		if (bundle == null) {
			return;
		}

		// Needs both a mode, used as the tab keyname, and a count; a non-numeric count makes
		// parseInt throw.
		String keyName = bundle.getString("mode");
		String count = bundle.getString("count");
		if (TextUtils.isEmpty(keyName) == false && count != null && TextUtils.isEmpty(count) == false) {
			setTabBadge(keyName, Integer.parseInt(count));
		}
	}

	// 이미지 업로드
	private void uploadImages(Bundle bundle, ArrayList<String> fileList) {
		// 선택한 이미지가 있는 경우 업로드 실행
		if (fileList != null && fileList.size() > 0) {
			HttpRequest http = new HttpRequest();
			// 업로드 URL 설정: 이미지 업로드
			String actionUrl = bundle.getString("actionUrl");
			// A missing actionUrl falls back to the fixed image upload endpoint.
			if (TextUtils.isEmpty(actionUrl)) {
				// 혹시 지정되지 않았다면 기본 값으로 처리
				actionUrl = "https://img.example/tmpimg.php";
			}

			http.setUrl(actionUrl);

			// 필수 헤더 정보 (User-Agent)
			http.addHeader("User-Agent", "ShopAppAgent");

			String fileName = null;
			String fileType = null;

			// 복수 배열 이미지 전송 기능
			for (String fileUri : fileList) {
				File file = new File(fileUri);

				fileName = file.getName();
				// fileType is overwritten on each pass, so setFileInfo receives the last file's
				// MIME type; for a.jpg followed by b.png it is the PNG type.
				fileType = Utils.getMimeType(fileUri);
				http.addDataFile(fileName, fileUri);
			}

			String postDataForm = bundle.getString("postDataForm");
			if (TextUtils.isEmpty(postDataForm)) {
				postDataForm = "file";
			}
			http.setFileInfo(postDataForm, fileType);

			// 상태 표시
			showProgress(getResources().getString(com.kakao.auth.R.string.app_name), getResources().getString(R.string.file_uploading_message),
						 false);

			// The callback replies to the page, closes the progress dialog, and deletes the picked
			// files only when they came from the camera.
			http.POST((code, body) -> {
				// 웹에 데이터를 전달하기 위해서 javascript 호출
				sendJsResult(bundle, body);

				// 상태 업데이트
				dismissProgress();

				// 카메라 선택시 임시 파일 삭제
				String typeImageSelect = bundle.getString("typeImageSelect");
				if (!TextUtils.isEmpty(typeImageSelect) && TextUtils.equals(typeImageSelect, "imageSelectCamera")) {
					Utils.deleteFiles(fileList);
				}
			});
		} else {
			// With no files, func is answered at once with no data.
			sendJsResult(bundle, null);
		}
	}

	// REFERER 설정
	private void setReferer(Bundle bundle) {
		if (bundle == null) {
			return;
		}

		String referer = bundle.getString("referer");

		// The referer goes to the current loading client, dialog first; a null referer is passed
		// through unchanged.
		WebLoadingClient webviewClient = getWebviewClient();
		if (webviewClient != null) {
			webviewClient.setReferer(referer);
		}
	}

	// REFERER 타겟 설정
	private void setRefererTarget(Bundle bundle) {
		if (bundle == null) {
			return;
		}

		String type = bundle.getString("type");
		String referer = bundle.getString("refererKeyname");

		// Called on the class rather than on one client, so the target setting is not tied to the
		// current web view.
		WebLoadingClient.setRefererTarget(type, referer);
	}

	// TabLayout 생성
	private void setupTabs() {
		// Needs initTabLayout to have run first. Tabs are added in Menu2.values() order, and
		// getTabFragment relies on that order to map a position to a fragment.
		if (tabLayout == null) {
			return;
		}

		// 탭 생성
		for (Menu2 menu : Menu2.values()) {
			tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(menu.label)));
		}

		// Custom layout 설정
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			// Each tab gets its own inflated custom view with icon, label and badge, starting in
			// the inactive style with the badge hidden.
			RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_nav_tab, null);

			if (relativeLayout != null) {
				ImageView icon = relativeLayout.findViewById(R.id.nav_icon);
				if (icon != null) {
					icon.setImageResource(Menu2.values()[i].iconDefault);
					icon.setColorFilter(0xff888888);
				}

				TextView label = relativeLayout.findViewById(R.id.nav_label);
				if (label != null) {
					label.setVisibility(TextView.VISIBLE);
					label.setText(getResources().getString(Menu2.values()[i].label));
					label.setTextColor(0xff888888);
				}

				View badge = relativeLayout.findViewById(R.id.id_badge);
				if (badge != null) {
					badge.setVisibility(View.GONE);
				}

				TabLayout.Tab tab = tabLayout.getTabAt(i);
				if (tab != null) {
					tab.setCustomView(relativeLayout);
				}
			}
		}

		// All fragments are added up front and tagged with their position; showTab later only
		// shows or hides them and never adds them again.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		// 처음에는 모든 탭들을 화면에 추가함
		for (Menu2 menu : Menu2.values()) {
			TabFragment fragment = menu.fragment;
			// showTab matches fragments by menu.pos, while getTabFragment indexes values() by
			// position, so each pos must equal its ordinal.
			fragment.setPos(menu.pos);
			fragment.setContextHandler(this);
			transaction.add(R.id.content_frame, fragment, Integer.toString(menu.pos));
		}

		transaction.commitAllowingStateLoss();

		// The listener is added only after the tabs exist, so adding them here does not trigger
		// showTab.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// 강제로 탭을 선택한 경우 콜백을 호출하지 않는다.
				if (suppressTabCallback == true) {
					// Consumes the flag that selectTab sets, so a programmatic select() does not
					// run showTab a second time.
					suppressTabCallback = false;
					return;
				}

				int pos = tab.getPosition();
				// A user tap passes selectedFromTab as true, so selectTab only restyles the tabs
				// instead of selecting again.
				showTab(pos, null, true, false);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				// 강제로 탭을 선택한 경우 콜백을 호출하지 않는다.
				if (suppressTabCallback == true) {
					suppressTabCallback = false;
					return;
				}

				int pos = tab.getPosition();
				// Because no URL is given here, passing reselected as true makes the loadUrl flag
				// in showTab true.
				showTab(pos, null, true, true);
			}
		});
	}

	// 앱 초기화
	private void initApp() {
		// Status 바 보여주기
		Utils.showStatusBar(this);
		Utils.setStatusBarColor(this, Color.WHITE, true);

		// Settings are restored first so PreferenceStore is ready. requestPermissions runs last
		// because a grant starts requestInitData, and its success needs the handler and tabs built
		// in between.
		restoreSettings();

		// Notify 채널 생성
		Utils.createNotifyChannel(this, "channel_id_push", getString(R.string.push_channel_name_notify));

		setupClickListeners();

		// 위젯 초기화
		DialogWebviewManager.UIOption option = new DialogWebviewManager.UIOption();
		// The dialog title background color is set once on the shared manager, so every dialog web
		// view created later uses it.
		option.colorTitleBackground = ContextCompat.getColor(MainActivity.this, R.color.dialog_background);
		DialogWebviewManager.getInstance().setUIOption(option);

		// 화이트리스트
		PackageWhitelist.getInstance().init();

		// 이 화면내에서 관리할 전역변수들 초기화 : Help, States
		AppHelper.init(this);
		PageState.init(this);

		// 메시지 핸들러
		initMessageHandler();

		// IntentLauncher 생성 및 탭 구성
		initIntentLauncher();

		// 권한 요청
		requestPermissions();
	}

	// resumeFunc 저장
	private void saveResumeFunc(Bundle bundle, WebView webview) {
		// A missing bundle or web view clears the saved callback instead of keeping an old one.
		if (bundle == null || webview == null) {
			resumeFunc = null;
			return;
		}

		resumeFunc = bundle.getString("func");
		PreferenceStore.Set("resumeURL", webview.getUrl(), true);
	}

	// 권한처리가 모두 완료되었을 때 초기화 실행
	private void onPermissionsReady() {
		// 서버 정보를 가지고온다
		requestInitData();
	}

	// 번역 결과 전달
	private void deliverTranslatedText(Bundle bundle) {

		String text;

		if (bundle == null) {
			return;
		}

		text = bundle.getString("text");

		// Translated text goes to the selected tab fragment, even when a dialog is open.
		TabFragment fragment = getTabFragmentCurrent();
		if (fragment == null) {
			return;
		}

		fragment.onSearchWithText(text);
	}

	// IntentLauncher 만들기
	private void initIntentLauncher() {
		// The tabs are built right after the launcher, so both exist before permissions are
		// requested.
		intentLauncher = new IntentLauncher((ActivityHost) this);

		// 화면 구성
		setupTabs();
	}

	// TabLayout 표시 여부 설정
	private void setTabBarVisible(boolean visible) {
		if (tabLayout == null) {
			return;
		}

		tabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	// 사용자 정의 에이전트 설정
	private void setWebviewAgent(Bundle bundle) {
		if (bundle == null) {
			return;
		}

		String func = bundle.getString("func");
		String agentName = bundle.getString("agentName");

		if (TextUtils.isEmpty(agentName)) {
			return;
		}

		// The agent is set on every tab's web view but not on dialog ones; func then receives an
		// empty argument.
		Menu2[] values = Menu2.values();
		for (Menu2 menu : values) {
			TabFragment fragment = menu.fragment;
			if (fragment != null) {
				WebView webview = fragment.getWebview();
				if (webview != null) {
					WebViewManager.setUserAgent(webview, agentName);
				}
			}
		}

		// The reply needs the sender's webview in the bundle; without it, the agent change still
		// happens but no callback is sent.
		if (!TextUtils.isEmpty(func)) {
			WebViewSerializable serializableWS = (WebViewSerializable) bundle.getSerializable("webview");
			if (serializableWS == null) {
				return;
			}
			evaluateJs(serializableWS, serializableWS.jsInterface.callJavaScript(func, ""));
		}
	}

	// WebView Dialog 타이틀 설정
	private void setWindowTitle(Bundle bundle) {
		DialogWebviewManager dialogWebviewManager = DialogWebviewManager.getInstance();
		// Only the topmost dialog gets the new title; with no dialog open, this does nothing.
		DialogWebview dialogWebview = dialogWebviewManager.peek();
		if (dialogWebview != null) {
			dialogWebview.setWindowTitle(bundle);
		}
	}

	// 하단 바 보임/숨김 처리
	private void setBottomBarVisible(boolean visible) {
	}

	// 네트워크 상태 확인 후 스플래시 표시
	private boolean ensureNetworkReady() {
		// When the check fails, the error view is already showing; on success, the splash is shown
		// while the init data loads.
		if (!isNetworkAvailable()) {
			return false;
		}

		showNetworkError(false, true);
		return true;
	}

	// FCM 서비스에 토픽 구독 신청 설정
	private void subscribeTopic(Bundle bundle) {
		if (bundle == null) {
			return;
		}

		// 토픽 구독 신청
		MessagingService.subscribeToTopic(bundle, (result) -> {
			// Runs when the subscription finishes; the boolean result reaches func as Y or N.
			String func = bundle.getString("func");

			if (TextUtils.isEmpty(func)) {
				return;
			}

			// 콜백
			WebViewSerializable serializableWS = (WebViewSerializable) bundle.getSerializable("webview");
			if (serializableWS == null) {
				return;
			}
			evaluateJs(serializableWS, serializableWS.jsInterface.callJavaScript(func, result ? "Y" : "N"));
		});
	}

	// 주소 요청
	private void requestUrl(Bundle bundle) {
		if (bundle == null) {
			return;
		}

		// The response body reaches func unchanged; without func or a webview, the request still
		// runs but no reply is sent.
		Utils.urlRequest(bundle, (code, body) -> {
			// 콜백이 있다면...
			String resfunc = bundle.getString("func");

			if (TextUtils.isEmpty(resfunc)) {
				return;
			}

			// 콜백
			WebViewSerializable serializableWS = (WebViewSerializable) bundle.getSerializable("webview");
			if (serializableWS == null) {
				return;
			}

			evaluateJs(serializableWS, serializableWS.jsInterface.callJavaScript(resfunc, body));
		});
	}

	// 요청 POST 전송 작업
	private void postUrlRequest(Bundle bundle) {
		// Sends a POST and ignores the response; it is reached only from intents with actionType
		// urlRequestHidden whose url passed isAppUrl.
		if (bundle == null) {
			return;
		}

		String url = bundle.getString("url");
		String param = bundle.getString("userData");

		if (TextUtils.isEmpty(url)) {
			return;
		}

		HttpRequest httpClient = new HttpRequest();
		httpClient.setUrl(url);

		// 데이터
		if (!TextUtils.isEmpty(param)) {
			httpClient.addDataText("userData", param);
		}

		// callback 없이 전송
		httpClient.POST(null);
	}

	// WebDlalog 닫기
	private void closeWindow() {
		DialogWebviewManager dialogWebviewManager = DialogWebviewManager.getInstance();
		DialogWebview dialogWebview = dialogWebviewManager.peek();
		if (dialogWebview != null) {
			dialogWebview.closeWindow();
		}
	}

	// WebDlalog 열기
	private void openWindow(Bundle bundle, WebViewSerializable serializableWS) {
		// The window opens from the sender's web view when one is given, and from the current one
		// otherwise.
		String url = bundle.getString("actionUrl");
		WebView webview;

		if (serializableWS != null) {
			webview = serializableWS.webview;
		} else {
			webview = getWebview();
		}

		openWindowWithUrl(url, webview, bundle);
	}

	// 새 윈도우 열기 위한 내부 함수
	private void openWindowWithUrl(String url, WebView webview, Bundle bundle) {
		// 처리할 페이지 URL
		if (TextUtils.isEmpty(url)) {
			return;
		}

		// 원본 WebView 정보
		if (webview == null) {
			// Falls back to the current web view; without one, nothing opens.
			webview = getWebview();

			if (webview == null) {
				return;
			}
		}

		// 현재 WebJSClient 확인
		WebJSClient webviewClient = getWebJSClient();
		if (webviewClient == null) {
			return;
		}

		// DialogWebview 생성
		DialogWebview dialogWebView = webviewClient.createWindow(webview, bundle, null);
		dialogWebView.show();
		dialogWebView.loadUrl(url);

		if (bundle != null) {
			String func = bundle.getString("func");
			if (TextUtils.isEmpty(func)) {
				return;
			}
			WebViewSerializable serializableWS = (WebViewSerializable) bundle.getSerializable("webview");
			if (serializableWS == null) {
				return;
			}
			evaluateJs(serializableWS, serializableWS.jsInterface.callJavaScript(func, ""));
		}
	}

	// 오류 발생 시 콜백 호출
	private void sendErrorCallback(Bundle bundle) {
		// The error message is passed to func, or the literal text error - none when the bundle
		// has no message.
		String func = bundle.getString("func");
		if (TextUtils.isEmpty(func)) {
			return;
		}

		String error = bundle.getString("message");
		if (TextUtils.isEmpty(error)) {
			error = "error - none";
		}

		WebViewSerializable serializableWS = (WebViewSerializable) bundle.getSerializable("webview");
		if (serializableWS == null) {
			return;
		}
		evaluateJs(serializableWS, serializableWS.jsInterface.callJavaScript(func, error));
	}

	// WebView User-Agent 추가
	private void addWebviewAgent(Bundle bundle) {
		if (bundle == null) {
			return;
		}

		String func = bundle.getString("func");
		String agentKey = bundle.getString("agentKey");
		String agentName = bundle.getString("agentName");

		if (TextUtils.isEmpty(agentName)) {
			return;
		}

		Menu2[] values = Menu2.values();
		for (Menu2 menu : values) {
			TabFragment fragment = menu.fragment;
			if (fragment != null) {
				WebView webview = fragment.getWebview();
				if (webview != null) {
					// Without agentKey the name is added to the agent; with a key,
					// replaceUserAgent receives both the key and the name.
					if (TextUtils.isEmpty(agentKey)) {
						WebViewManager.addUserAgent(webview, agentName);
					} else {
						WebViewManager.replaceUserAgent(webview, agentKey, agentName);
					}
				}
			}
		}

		if (!TextUtils.isEmpty(func)) {
			WebViewSerializable serializableWS = (WebViewSerializable) bundle.getSerializable("webview");
			if (serializableWS == null) {
				return;
			}
			evaluateJs(serializableWS, serializableWS.jsInterface.callJavaScript(func, ""));
		}
	}

	// 페이지 닫히면서 부모 페이지로 데이터 전달
	private void sendDataToParent(Bundle bundle) {
		if (bundle == null) {
			return;
		}

		// 전달할 데이터
		String data = bundle.getString("data");

		// 부모 페이지 콜백 함수 이름
		String callbackFunc = PageState.getPageCallbackFunc();
		// The parent web view and its callback name come from PageState, which
		// openWebviewDialogWithScript filled; the data goes there first, then the top dialog
		// closes.
		WebViewSerializable serializableWS = PageState.getParentWS();

		// 부모 페이지에 데이터 전달
		evaluateJs(serializableWS, serializableWS.jsInterface.callJavaScript(callbackFunc, data));

		DialogWebviewManager dialogWebviewManager = DialogWebviewManager.getInstance();
		DialogWebview dialogWebview = dialogWebviewManager.peek();
		if (dialogWebview != null) {
			dialogWebview.closeWindow();
		}
	}

	// 언어 설정 창 호출
	private void changeLanguage(Bundle bundle, WebViewSerializable serializableWS) {
		if (bundle == null || serializableWS == null) {
			return;
		}

		// Nothing opens without a callback name. The chosen language is applied, the tab labels
		// are refreshed, and the language code is returned to func.
		String func = bundle.getString("func");
		if (TextUtils.isEmpty(func)) {
			return;
		}

		Utils.changeLanguage(this, R.drawable.ic_launcher, (lang) -> {
			if (TextUtils.isEmpty(lang)) {
				return;
			}

			Utils.setLanguage(this, lang);
			updateTabLabels();

			// 콜백
			evaluateJs(serializableWS, serializableWS.jsInterface.callJavaScript(func, lang));
		});
	}

	// itemId(공유 url)를 가지고 있는지 체크
	private boolean hasActionItem(Bundle bundle) {
		if (bundle == null) {
			return false;
		}

		// True only for a non-empty actionItem; handleIntentExtras uses this to decide whether the
		// intent counts as handled.
		String item = bundle.getString("actionItem");
		if (TextUtils.isEmpty(item)) {
			return false;
		}

		return true;
	}

	// itemId(공유 url) 처리 : 팝업 웹페이지 : windowOpen 동작과 동일
	private boolean openWindowWithItem(String link, Bundle bundle) {
		// 전달 값 없으면
		if (TextUtils.isEmpty(link)) {
			return false;
		}

		if (bundle == null) {
			return false;
		}

		String item = bundle.getString("actionItem");
		if (TextUtils.isEmpty(item)) {
			return false;
		}

		// Rewrites the bundle into a windowOpen request: link x?a=1 with item 7 becomes
		// x?a=1&actionItem=7, and link x becomes x?actionItem=7.
		bundle.putString("actionType", "windowOpen");
		bundle.putString("actionUrl", link + (link.contains("?") ? "&" : "?") + "actionItem=" + item);

		// Adds a title bar with only a close button before the window opens.
		Bundle bundleTitle = DialogWebviewManager.createTitleBarOption_OnlyClose("titleBar", null);
		if (bundleTitle != null) {
			bundle.putAll(bundleTitle);
		}

		openWindow(bundle, null);
		return true;
	}

	// JS 반환 정보
	public static JSInterface getJSInterface() {
		// Like the other static getters below, this prefers the topmost dialog and falls back to
		// the selected tab, and returns null before tabLayout is set.
		DialogWebviewManager dialogWebviewManager = DialogWebviewManager.getInstance();
		if (dialogWebviewManager.isDialog()) {
			DialogWebview dialogWebview = dialogWebviewManager.peek();
			return dialogWebview.getJSInterface();
		}

		TabFragment fragment = getTabFragmentCurrent();
		if (fragment == null) {
			return null;
		}
		return fragment.getJSInterface();
	}

	// 특정 탭 찾기
	public static TabFragment getTabFragment(int position) {
		if (tabLayout == null) {
			return null;
		}

		// Checks the range against the tab count; a valid position indexes Menu2.values()
		// directly.
		if (position >= 0 && position < tabLayout.getTabCount()) {
			return Menu2.values()[position].fragment;
		}
		return null;
	}

	// 현재 보여지는 탭 정보
	public static TabFragment getTabFragmentCurrent() {
		if (tabLayout == null) {
			return null;
		}

		// The selected position is -1 when no tab is selected.
		int selected = tabLayout.getSelectedTabPosition();
		if (selected < 0) {
			return null;
		}
		return Menu2.values()[selected].fragment;
	}

	// 현재 보여지는 탭 WebJSClient 정보
	public static WebJSClient getWebJSClient() {
		DialogWebviewManager dialogWebviewManager = DialogWebviewManager.getInstance();
		if (dialogWebviewManager.isDialog()) {
			DialogWebview dialogWebview = dialogWebviewManager.peek();
			return dialogWebview.getWebJSClient();
		}

		TabFragment fragment = getTabFragmentCurrent();
		if (fragment == null) {
			return null;
		}
		return fragment.getWebJSClient();
	}

	// 현재 보여지는 탭 WebView 정보
	public static WebView getWebview() {
		DialogWebviewManager dialogWebviewManager = DialogWebviewManager.getInstance();
		if (dialogWebviewManager.isDialog()) {
			DialogWebview dialogWebview = dialogWebviewManager.peek();
			return dialogWebview.getWebView();
		}

		TabFragment fragment = getTabFragmentCurrent();
		if (fragment == null) {
			return null;
		}
		return fragment.getWebview();
	}

	// 현재 보여지는 탭 WebViewClient 정보
	public static WebLoadingClient getWebviewClient() {
		DialogWebviewManager dialogWebviewManager = DialogWebviewManager.getInstance();
		if (dialogWebviewManager.isDialog()) {
			DialogWebview dialogWebview = dialogWebviewManager.peek();
			return dialogWebview.getWebviewClient();
		}

		TabFragment fragment = getTabFragmentCurrent();
		if (fragment == null) {
			return null;
		}
		return fragment.getWebviewClient();
	}

	// Intent 처리
	private boolean handleIntent(boolean firstRun) {
		Intent intent;

		// Intents wait until the init data has arrived; onInitSuccess calls this again with
		// firstRun set to true.
		if (!initDone) {
			return false;
		}

		intent = getIntent();
		if (intent == null) {
			return false;
		}

		// 기본 페이지가 로딩되지 않았으면 첫 번째 탭 표시
		if (!isWebviewLoaded(0)) {
			// Loads the first tab if it is not loaded yet, so later actions have a page to work
			// on.
			showTab(0, null, false, false);
		}

		String action = intent.getAction();
		// Shared text is tried first; other intents, and shared text that was not handled, fall
		// through to the extras.
		if (Intent.ACTION_SEND.equals(action)) {
			if (handleSendText(intent, firstRun)) {
				return true;
			}
		}

		return handleIntentExtras(intent, firstRun);
	}

	// 메세지 박스 출력
	private boolean showMessageBox(JSONObject jsonBody) {
		if (jsonBody == null) {
			return false;
		}

		try {
			// Returns true only when a message-box with a known action was shown; its buttons then
			// decide whether start-up continues.
			JSONObject jsonMessageBox = JsonParser.getJSONObject(jsonBody, "message-box");
			if (jsonMessageBox == null) {
				return false;
			}

			String title = JsonParser.getStringByJSON(jsonMessageBox, "title", "");
			String message = JsonParser.getStringByJSON(jsonMessageBox, "content", "");
			String action = JsonParser.getStringByJSON(jsonMessageBox, "action", "");

			// 메시지 모달 표시
			AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.CustomDialog);

			alert.setIcon(R.drawable.ic_launcher);
			alert.setTitle(title);
			alert.setMessage(message);

			// update lets start-up continue through either button, using the stored init JSON;
			// updateRequired and exit finish the activity from every button.
			if (TextUtils.equals(action, "update")) {
				alert.setPositiveButton(getResources().getText(R.string.confirm_button_text), (dialog, which) -> {
					dialog.dismiss();
					intentLauncher.ShowMarketActivity();

					// 일단 무시하고 진행한다
					onInitSuccess(JsonParser.getJsonInitialize());
				}).setNegativeButton(getResources().getText(R.string.cancel_button_text), (dialog, which) -> {
					dialog.dismiss();
					// 일단 무시하고 진행한다
					onInitSuccess(JsonParser.getJsonInitialize());
				});
			} else if (TextUtils.equals(action, "updateRequired")) {
				alert.setPositiveButton(getResources().getText(R.string.confirm_button_text), (dialog, which) -> {
					dialog.dismiss();
					intentLauncher.ShowMarketActivity();

					// 종료
					finish();
				}).setNegativeButton(getResources().getText(R.string.cancel_button_text), (dialog, which) -> {
					dialog.dismiss();
					// 종료
					finish();
				});
			} else if (TextUtils.equals(action, "exit")) {
				alert.setPositiveButton(getResources().getText(R.string.confirm_button_text), (dialog, which) -> {
					dialog.dismiss();
					// 종료
					finish();

				});
			} else {
				return false;
			}

			// The dialog cannot be cancelled, so it closes only through one of the buttons above.
			alert.setCancelable(false);
			alert.show();
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	// 화면에 표시된 탭을 체크
	public static boolean isWebviewLoaded(int position) {
		TabFragment tabfragment = getTabFragment(position);
		if (tabfragment == null) {
			return false;
		}
		return tabfragment.isLoaded();
	}

	// JS 실행
	private void evaluateJs(WebViewSerializable serializableWS, String strJS) {
		// Runs JS by loading the call string as a URL into the target web view, without clearing
		// history.
		loadPage(serializableWS, strJS,  false);
	}

	// 네트워크 사용 가능 확인
	private boolean isNetworkAvailable() {
		if (NetworkUtil.isNetworkConnected(this) == true) {
			return true;
		}
		// Being offline also shows the error view before this method returns false.
		showNetworkError(true, false); // 네트워크 오류 메시지 출력

		return false;
	}

	// HTTP POST 요청 : 초기화 정보 요청
	private void requestInitData() {
		// The network check and the splash display happen before the initDone check.
		if (!ensureNetworkReady()) {
			return;
		}

		if (initDone) {
			// 초기화가 이미 완료된 경우
			return;
		}

		// The previous init JSON is cleared before the request; the new one is stored only after
		// it parses.
		JsonParser.clearJsonInitialize();

		String strUrl = "https://app.example/service/system2.php?package=android";

		// Utils.makeInitURL adds the query parameters, and the request uses the same User-Agent
		// string as the web views.
		strUrl = Utils.makeInitURL(MainActivity.this, strUrl);
		String userAgentString = WebViewManager.getUserAgentString(MainActivity.this, null);

		HttpRequest http = new HttpRequest();
		http.setUrl(strUrl);
		http.addHeader("User-Agent", userAgentString);

		// The response is handled on the UI thread; a body that does not parse reaches
		// onInitResponse as null and shows the error view.
		http.POST((res_code, res_body) -> runOnUiThread(() -> {
			try {
				JSONObject jsonObject = new JSONObject(res_body);
				// 로컬환경설정에서 사용하기 위해서 메모리에 저장합니다.
				JsonParser.setJsonInitialize(jsonObject);
				onInitResponse(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
				onInitResponse(null); // 오류 화면 표시
			}
		}));
	}

	// Page 로딩 : HTTP GET
	private void loadPage(WebViewSerializable serializableWS, String strUrl, boolean clearHistory) {

		// With no target given, the current web view is used, dialog first; nothing happens when
		// there is none.
		if (serializableWS == null) {
			serializableWS = new WebViewSerializable(getWebview(), getJSInterface());
			if (serializableWS.webview == null) {
				return;
			}
		}

		if (TextUtils.isEmpty(strUrl)) {
			return;
		}

		// URL 변환
		strUrl = Utils.convertURLParam(strUrl, "https://app.example");
		strUrl = Utils.convertURLParamByAuto(strUrl);

		WebViewSerializable finalSerializableWS = serializableWS;
		String finalStrUrl = strUrl;

		// View.post queues the load on the UI thread, so HTTP callbacks can call this too; when
		// requested, history is cleared after the load call.
		serializableWS.webview.post(() -> {
			finalSerializableWS.webview.loadUrl(finalStrUrl);

			if (clearHistory) {
				WebLoadingClient  client = finalSerializableWS.jsInterface.getWebViewClient();

				if (client != null) {
					client.clearHistory();
				}
			}
		});
	}

	// 권한 요청
	private void requestPermissions() {
		// check returns true when all permissions are already granted; otherwise
		// onRequestPermissionsResult continues the flow.
		if (PermissionHelper.check(this, requiredPermissions, PermissionHelper.REQUEST_CODE_ALL)) {
			onPermissionsReady();
		}
	}

	// 로컬저장소 처리
	private void handleLocalStorage(Bundle bundle) {
		String result = Utils.localStorage(bundle);

		// A null result from Utils.localStorage is reported to func as N.
		if (result == null) {
			result = "N";
		}

		// 콜백이 있다면...
		String func = bundle.getString("func");

		if (TextUtils.isEmpty(func)) {
			return;
		}

		// 콜백
		WebViewSerializable serializableWS = (WebViewSerializable) bundle.getSerializable("webview");
		if (serializableWS == null) {
			return;
		}

		evaluateJs(serializableWS, serializableWS.jsInterface.callJavaScript(func, result));
	}

	// resumeFunc 콜백 호출 : 저장된 resumeURL과 현재 url이 일치할 때만 호출
	private void restoreResumeCallback(WebView webview) {
		if (webview == null) {
			return;
		}

		if (resumeFunc == null) {
			return;
		}

		SharedPrefs preferenceHelper = PreferenceStore.getHelper();
		if (preferenceHelper == null) {
			return;
		}

		// The saved callback runs only when the page URL equals the resumeURL read from
		// SharedPrefs; otherwise resumeFunc stays saved for a later resume.
		if (!TextUtils.equals(webview.getUrl(), preferenceHelper.get("resumeURL", ""))) {
			return;
		}

		JSInterface jsInterface = getJSInterface();
		if (jsInterface == null) {
			return;
		}

		evaluateJs(null, jsInterface.callJavaScript(resumeFunc));
	}

	// loginEx 처리
	private void handleLoginEx(Bundle bundle) {
		String type = bundle.getString("type");
		String userData = bundle.getString("userData");

		// 콜백이 있다면...
		String func = bundle.getString("func");

		// 콜백
		WebViewSerializable serializableWS = (WebViewSerializable) bundle.getSerializable("webview");
		if (serializableWS == null) {
			return;
		}

		// Only the kakao type starts a login here, and its result string goes to func on the
		// sender's web view.
		if (TextUtils.equals(type, "kakao")) {
			KakaoLoginHelper.login(this, result -> evaluateJs(serializableWS, serializableWS.jsInterface.callJavaScript(func, result)), userData);
		} else if (TextUtils.equals(type, "naver")) {
		} else if (TextUtils.equals(type, "facebook")) {
		} else if (TextUtils.equals(type, "apple")) {
		} else {
		}
	}

	// 캐시 삭제
	private void handleClearCache(Bundle bundle) {
		if (bundle == null) {
			return;
		}

		SharedPrefs preferenceHelper = PreferenceStore.getHelper();
		if (preferenceHelper == null) {
			return;
		}

		String func = bundle.getString("func");
		String version = bundle.getString("version");

		// 저장된 버전보다 요청 버전이 높으면 캐시를 삭제한다
		String clearCache = preferenceHelper.get("clearCache", "");
		// The cache is cleared when nothing is stored yet, when no version is given, or when the
		// stored version is lower: stored 3 with request 5 clears and records 5, while request 2
		// does nothing. A non-numeric value makes parseInt throw.
		if (TextUtils.isEmpty(clearCache) || TextUtils.isEmpty(version) || (Integer.parseInt(clearCache) < Integer.parseInt(version))) {
			Menu2[] values = Menu2.values();
			for (Menu2 menu : values) {
				TabFragment fragment = menu.fragment;
				if (fragment != null) {
					WebView webview = fragment.getWebview();
					if (webview != null) {
						webview.clearCache(true);
					}
				}
			}

			// 클리어한 캐시version 저장
			if (version != null && !TextUtils.isEmpty(version)) {
				// An empty version clears the cache without being recorded, so each such request
				// clears it again.
				PreferenceStore.Set("clearCache", version, true);
			}
		}

		if (!TextUtils.isEmpty(func)) {
			WebViewSerializable serializableWS = (WebViewSerializable) bundle.getSerializable("webview");
			if (serializableWS == null) {
				return;
			}
			evaluateJs(serializableWS, serializableWS.jsInterface.callJavaScript(func, ""));
		}
	}

	// logoutEx 처리
	private void handleLogoutEx(Bundle bundle) {
		String type = bundle.getString("type");

		if (TextUtils.equals(type, "kakao")) {
			KakaoLoginHelper.logout();
		} else if (TextUtils.equals(type, "naver")) {
		} else if (TextUtils.equals(type, "facebook")) {
		} else if (TextUtils.equals(type, "apple")) {
		} else {
		}
	}

	// clearCookie 처리
	private void handleClearCookie(Bundle bundle) {
		if (bundle == null) {
			return;
		}

		SharedPrefs preferenceHelper = PreferenceStore.getHelper();
		if (preferenceHelper == null) {
			return;
		}

		String func = bundle.getString("func");
		String version = bundle.getString("version");

		// 저장된 버전보다 요청 버전이 높으면 쿠키를 삭제한다
		String clearCookie = preferenceHelper.get("clearCookie", "");
		// Uses the same version rule as handleClearCache, but tracked under clearCookie.
		if (TextUtils.isEmpty(clearCookie) || TextUtils.isEmpty(version) || (Integer.parseInt(clearCookie) < Integer.parseInt(version))) {
			// 쿠키(Cookie) 삭제
			CookieManager.getInstance().removeAllCookies(null);
			// flush writes the removed cookies through to storage.
			CookieManager.getInstance().flush();

			// 클리어한 쿠키 저장
			if (version != null && !TextUtils.isEmpty(version)) {
				PreferenceStore.Set("clearCookie", version, true);
			}
		}

		if (!TextUtils.isEmpty(func)) {
			WebViewSerializable serializableWS = (WebViewSerializable) bundle.getSerializable("webview");
			if (serializableWS == null) {
				return;
			}
			evaluateJs(serializableWS, serializableWS.jsInterface.callJavaScript(func, ""));
		}
	}

	// 스플래시 / 네트워크 오류 화면 표시
	private void showNetworkError(boolean showError, boolean init) {
		if (splashView == null) {
			return;
		}
		if (networkErrorView == null) {
			return;
		}

		// Both views are hidden first, and init takes priority: (false, true) shows the splash,
		// (true, false) shows the error view, and (false, false) shows neither.
		splashView.setVisibility(View.GONE);
		networkErrorView.setVisibility(View.GONE);

		if (init) {
			splashView.setVisibility(View.VISIBLE);
		} else if (showError) {
			networkErrorView.setVisibility(View.VISIBLE);
		}
	}

	// TabLayout 초기화
	private void initTabLayout() {
		tabLayout = findViewById(R.id.tab_layout);
	}

	// 클릭 리스너 등록
	private void setupClickListeners() {
		// Only the network retry button is wired here; any id added to this array is routed to
		// onClick.
		int ids[] = {
			R.id.imageBtnNetworkRefresh
		};

		for (int id : ids) {
			View view = findViewById(id);

			if (view != null) {
				view.setOnClickListener(this);
			}
		}
	}

	// 서버 초기화 응답 처리
	private void onInitResponse(JSONObject jsonBody) {

		// A null or empty JSON response is treated as a network failure.
		if (jsonBody == null || jsonBody.length() == 0) {
			showNetworkError(true, false); // 네트워크 오류 메시지 출력
			return;
		}

		// A shown message box takes over, and its buttons either call onInitSuccess or finish the
		// activity.
		if (showMessageBox(jsonBody)) {
			return;
		}

		// 모든 확인 작업이 끝남
		onInitSuccess(jsonBody);
	}

	// 공유서비스 사용시 sharetarget 외부에서 text (링크) 공유
	private boolean handleSendText(Intent intent, boolean firstRun) {
		String type = intent.getType();

		// Only text/plain shares are considered here.
		if (TextUtils.isEmpty(type) || !TextUtils.equals(type,"text/plain")) {
			return false;
		}

		String shareApi = "";
		if (TextUtils.isEmpty(shareApi)) {
			return false;
		}

		String extraText = intent.getStringExtra(Intent.EXTRA_TEXT);
		if (extraText == null) {
			extraText = "";
		}

		String regID = Utils.getRegID();

		// 링크 부분만 처리하는 것으로 함
		HttpRequest http = new HttpRequest();
		http.setUrl(shareApi);
		http.addDataText("reg_id", regID);
		http.addDataText("og_url", extraText);
		http.addDataText("og_comment", extraText);
		http.addDataText("comment", "");

		http.POST((code, body) -> {
			JSONObject jsonBody;

			if (!TextUtils.isEmpty(body)) {
				try {
					jsonBody = new JSONObject(body);

					String title = getString(R.string.title_alert);
					String msg =  jsonBody.getString("message");

					runOnUiThread(() -> Utils.messageBox(this, R.drawable.ic_launcher, title, msg));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// 여기까지 수행했다면 처리를 한 것이니...
		setIntent(null);
		return true;
	}

	// 초기화 완료
	private void onInitSuccess(JSONObject jsonBody) {
		// initDone is set first so that the handleIntent call below is not ignored.
		initDone = true;

		// [ 서버 config 설정 ]
		applyServerConfig(jsonBody);

		// [ GCM RegID ]
		startGcmRegistration();

		// [ handleIntent ]
		handleIntent(true);

		// [ 컨텐츠 표시 ]
		// 기본 페이지를 읽어온 후에 처리할 것
		if (!isWebviewLoaded(0)) {
			// When no intent loaded the first tab, it is shown through its keyname, and FIRST_RUN
			// is then recorded.
			selectTabByKeyname(Menu2.MENU_0.keyname, null);

			// 초기화 작업이 완료되었으니 최초 실행 처리를 완료 처리함
			PreferenceStore.Set("FIRST_RUN", true, true);
		}
	}

	// Intent 처리, push 메시지를 가지고 처리함
	private boolean handleIntentExtras(Intent intent, boolean firstRun) {
		Bundle bundle = intent.getExtras();
		// Without actionType, the query string of the intent's data URI is parsed into a fresh
		// bundle.
		if (bundle == null || TextUtils.isEmpty(bundle.getString("actionType"))) {
			// actionType 이 없으면 intent data(query string)를 bundle 로 변환
			String uri;
			bundle = new Bundle();
			uri = intent.getDataString();
			if (!TextUtils.isEmpty(uri)) {
				bundle = Utils.parseQueryString(bundle, uri);
			}
		}
		// An intent with no extras and no query string gives nothing to do.
		if (bundle == null || bundle.size() <= 0) {
			return false;
		}
		String action = bundle.getString("actionType");
		boolean doAction = false;
		if (!TextUtils.isEmpty(action)) {
			// 백그라운드 알림인 경우 notification 에 보여주고 끝
			if (MessagingService.isNotificationBackground(bundle)) {
				// Background notifications go to MessagingService.setNotification instead of being
				// acted on here.
				MessagingService.setNotification(this, bundle);
			} else {
				switch (action) {
					case "windowOpen":
						// Each action checks isAppUrl first, so only app paths and URLs on the app
						// host are opened.
						if (isAppUrl(bundle.getString("actionUrl"))) {
							openWindow(bundle, null);
						}
						break;
					case "movePage":
					case "notifyUrl":
						String strUrl = bundle.getString("url");
						if (isAppUrl(strUrl)) {
							String mode = bundle.getString("mode");
							String newWindow = bundle.getString("newWindow");
							// newWindow Y, in any case, opens a dialog with a close-only title
							// bar; otherwise the URL loads in place when there is no mode, and a
							// mode selects that tab.
							if (!TextUtils.isEmpty(newWindow) && newWindow.equalsIgnoreCase("Y") == true) {
								// 새 창으로 띄어주자
								Bundle bundleTitle = DialogWebviewManager.createTitleBarOption_OnlyClose(bundle.getString("actionType"), null);
								openWindowWithUrl(strUrl, null, bundleTitle);
							} else if (TextUtils.isEmpty(mode)) {
								if (action.equals("movePage")) {
									JSInterface jsInterface = getJSInterface();

									if (jsInterface != null) {
										// movePage wraps the URL in a top.location.replace call,
										// while notifyUrl loads the URL as it is.
										strUrl = jsInterface.callJavaScript("top.location.replace", strUrl);
									}
								}
								evaluateJs(null, strUrl);
							} else {
								// 모드를 처리하도록 합니다
								selectTabByKeyname(mode, strUrl);
							}
						}
						break;
					case "urlRequestHidden":
						if (isAppUrl(bundle.getString("url"))) {
							postUrlRequest(bundle);
						}
						break;
					default:
						break;
				}
			}
			// Any actionType counts as handled even when its URL was rejected, so the intent is
			// still dropped.
			doAction = true;
		} else {
			// The dynamic link resolves asynchronously, so only hasActionItem decides the return
			// value here.
			checkIntentData(bundle);

			if (hasActionItem(bundle)) {
				doAction = true;
			}
		}

		if (doAction) {
			// Intent를 실행하고 폐기해줍니다
			setIntent(null);
		}
		return doAction;
	}

	// Intent 로 받은 URL 은 앱 사이트의 주소나 상대 경로만 허용
	private static boolean isAppUrl(String url) {
		// A path such as /cart passes, //host/x fails because it is protocol-relative, and among
		// absolute URLs only the two app host prefixes pass.
		return url != null && (url.startsWith("/") && !url.startsWith("//") || url.startsWith("https://app.example/") || url.startsWith("http://app.example/"));
	}

	// 액션 타입 미지정 : Dynamic Link 확인
	private void checkIntentData(Bundle bundle) {
		// The listeners are bound to this activity and are removed when it stops; a deep link that
		// is found opens in a window only if the bundle has an actionItem.
		FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener(this, pendingDynamicLinkData -> {
			// Get deep link from result (may be null if no link is found)
			Uri deepLink = null;

			if (pendingDynamicLinkData != null) {
				deepLink = pendingDynamicLinkData.getLink();

				if (deepLink != null) {
					openWindowWithItem(deepLink.toString(), bundle);
				}
			}
		}).addOnFailureListener(this, e -> {
			Log.w("checkIntentData", "getDynamicLink:onFailure", e);
		});
	}

	// 파일 업로드
	private void uploadFilesToServer(Bundle bundle, ArrayList<String> fileList) {

		// 선택한 파일이 있는 경우 업로드 실행
		if (fileList != null && fileList.size() > 0) {
			// actionUrl is resolved against the app host. Fields named like headers are sent as
			// form text fields, not as HTTP headers, and nothing is sent when the list is empty.
			HttpRequest http = new HttpRequest();
			// 업로드 URL 설정
			http.setUrl(Utils.convertURLParam(bundle.getString("actionUrl"), "https://app.example"));

			// 필수 헤더 정보 (User-Agent)
			http.addHeader("User-Agent", "ShopAppAgent");

			String param;

			param = bundle.getString("Accept");
			if (!TextUtils.isEmpty(param)) {
				http.addDataText("Accept", param);
			}

			param = bundle.getString("Content-Type");
			if (!TextUtils.isEmpty(param)) {
				http.addDataText("Content-Type", param);
			}

			param = bundle.getString("Origin");
			if (!TextUtils.isEmpty(param)) {
				http.addDataText("Origin", param);
			}

			param = bundle.getString("Referer");
			if (!TextUtils.isEmpty(param)) {
				http.addDataText("Referer", param);
			}

			param = bundle.getString("User-Agent");
			if (!TextUtils.isEmpty(param)) {
				http.addDataText("User-Agent", param);
			}

			param = bundle.getString("sid");
			if (!TextUtils.isEmpty(param)) {
				http.addDataText("sid", param);
			}

			String fileName = null;
			String fileType = null;

			// 복수 배열 파일 전송 기능
			for (String fileUri : fileList) {
				File file = new File(fileUri);

				fileName = file.getName();
				fileType = Utils.getMimeType(fileUri);
				http.addDataFile(fileName, fileUri);
			}

			String postDataForm = bundle.getString("postDataForm");
			if (TextUtils.isEmpty(postDataForm)) {
				postDataForm = "file";
			}
			http.setFileInfo(postDataForm, fileType);

			// 상태 표시
			showProgress(getResources().getString(com.kakao.auth.R.string.app_name), getResources().getString(R.string.file_uploading_message),
						 false);

			// The result goes to whichever JSInterface is on top when the reply arrives.
			http.POST((code, body) -> {
				// 업로드 결과 전달
				JSInterface jsInterface = getJSInterface();
				if (jsInterface != null) {
					String func = bundle.getString("func");

					evaluateJs(null, jsInterface.callJavaScript(func, body));
				}

				// 상태 업데이트
				dismissProgress();

				// 카메라 선택시 임시 파일 삭제
				String typeImageSelect = bundle.getString("typeImageSelect");
				if (!TextUtils.isEmpty(typeImageSelect) && TextUtils.equals(typeImageSelect, "imageSelectCamera")) {
					Utils.deleteFiles(fileList);
				}
			});
		}
	}

	// 로딩 다이얼로그 표시
	private void showProgress(String title, String message, Boolean cancel) {
		// 기존에 있는 다이얼로그 제거
		dismissProgress();

		// A single dialog slot is reused; the dismissProgress call above clears the previous
		// dialog.
		progressHelper = new LoadingDialog(title, message);
		progressHelper.start(this, cancel);
	}

	// GCM 등록 완료
	private void onGcmRegistered(WebViewSerializable serializableWS, Message msg) {
		Bundle bundle = msg.getData();

		// regID 저장
		PreferenceStore.Set("regid", bundle.getString("regid"), true);
		// The new ID is stored with the current time, which restoreSettings checks for its one-day
		// expiry.
		PreferenceStore.Set("SYSTEM_TIME", System.currentTimeMillis(), true);

		// 콜백에 등록정보를 전달한다 (콜백이 없으면 호출하지 않음)
		String callbackRefreshRegID = bundle.getString("callbackRefreshRegID");

		// The callback runs only when REFRESH_REGID stored a name and a target web view exists.
		if (!TextUtils.isEmpty(callbackRefreshRegID) && serializableWS != null) {
			evaluateJs(serializableWS, serializableWS.jsInterface.callJavaScript(callbackRefreshRegID, Utils.getRegID()));
		}

		Launcher.START_REGISTRATION(this);
	}

	// 로딩 다이얼로그 제거
	private void dismissProgress() {
		if (progressHelper != null) {
			progressHelper.stop();
			progressHelper = null;
		}
	}

	// 현재 탭의 이름을 전달
	private void handleGetCurrentTabName(Bundle bundle) {
		if (bundle == null) {
			return;
		}

		// 콜백이 있다면...
		String func = bundle.getString("func");
		if (TextUtils.isEmpty(func)) {
			return;
		}

		// 콜백
		WebViewSerializable serializableWS = (WebViewSerializable) bundle.getSerializable("webview");
		if (serializableWS == null) {
			return;
		}

		String script = null;

		// The name comes from the first fragment that is not hidden, not from the tab selection;
		// it is empty when every fragment is hidden.
		Menu2 menu = getVisibleTab();
		if (menu != null) {
			script = serializableWS.jsInterface.callJavaScript(func, menu.keyname);
		} else {
			script = serializableWS.jsInterface.callJavaScript(func, "");
		}

		evaluateJs(serializableWS, script);
	}

	// 언어 설정에 따른 탭 이름 변경
	private void updateTabLabels() {
		if (tabLayout == null) {
			return;
		}

		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			if (tab == null) {
				continue;
			}

			View view = tab.getCustomView();
			if (view == null) {
				continue;
			}

			TextView label = view.findViewById(R.id.nav_label);
			if (label == null) {
				continue;
			}

			// Each label is read again from Menu2, matched to the tab by index.
			label.setText(getResources().getString(Menu2.values()[i].label));
		}
	}

	// 현재 커스텀 자바스크립트 URL 전달
	private void handleGetCustomJavascript(Bundle bundle) {
		if (bundle == null) {
			return;
		}

		WebViewSerializable serializableWS = (WebViewSerializable) bundle.getSerializable("webview");
		if (serializableWS == null) {
			return;
		}

		// 콜백
		String func = bundle.getString("func");

		String url = null;

		// Reports the loading client's script URL only when custom script is enabled; otherwise
		// func receives an empty string.
		WebLoadingClient webviewClient = getWebviewClient();
		if (webviewClient != null) {
			if (webviewClient.copyIsEnableCustomJavascript()) {
				url = webviewClient.copyCustomJavascriptURL();
			}
		}

		if (!TextUtils.isEmpty(func)) {
			if (TextUtils.isEmpty(url)) {
				evaluateJs(serializableWS, serializableWS.jsInterface.callJavaScript(func, ""));
			} else {
				evaluateJs(serializableWS, serializableWS.jsInterface.callJavaScript(func, url));
			}
		}
	}

	// 임의의 자바스크립트 실행
	private void runJavascript(Bundle bundle) {
		String script = bundle.getString("script");
		if (TextUtils.isEmpty(script)) {
			return;
		}

		WebViewSerializable serializableWS = (WebViewSerializable) bundle.getSerializable("webview");
		if (serializableWS == null) {
			return;
		}

		// The script text itself is passed to callJavaScript as the function name, with no
		// arguments.
		evaluateJs(serializableWS, serializableWS.jsInterface.callJavaScript(script));
	}

	// JS script가 적용된 WebViewDialog 표시
	private void openWebviewDialogWithScript(Bundle bundle, WebViewSerializable serializableWS) {
		if (bundle == null) {
			return;
		}
		if (serializableWS == null) {
			return;
		}

		String pageUrl = bundle.getString("url");
		String pageScript = bundle.getString("script");
		String callbackFunc = bundle.getString("func");

		// The script value is looked up in the init JSON under script-url, the same way showTab
		// handles tab scripts.
		pageScript = JsonParser.getJsonInitialize("script-url", pageScript);

		// PageState keeps the parent so that CALLBACK_DATA_TO_OTHER_WEBVIEW can reply to it and
		// then close this dialog.
		PageState.setPageUrl(pageUrl);
		PageState.setPageScriptUrl(pageScript);
		PageState.setPageCallbackFunc(callbackFunc);
		PageState.setParentWS(serializableWS);
		PageState.setIsVisible(true);

		WebJSClient webviewClient = getWebJSClient();
		if (webviewClient == null) {
			return;
		}

		// The dialog uses the parent web view's context and JS client, and its page loads only
		// after the script callback runs.
		DialogWebview dialogWebview = new DialogWebview(serializableWS.webview.getContext(), android.R.style.Theme_NoTitleBar);
		dialogWebview.setParentWebChromeClient(webviewClient);
		dialogWebview.setParentWebView(serializableWS.webview);
		dialogWebview.setBundle(null);
		dialogWebview.show();
		dialogWebview.setWebviewCustomJavascript(true, pageScript, null,  (result) -> runOnUiThread(() -> dialogWebview.loadUrl(pageUrl)));
	}

	// 탭 강제로 선택 처리
	private static boolean suppressTabCallback = false;

	/**
	 * The suppressTabCallback flag is set just before select(), so the listener in setupTabs
	 * ignores exactly the callback that follows; tab taps skip select() and only restyle.
	 */
	private static void selectTab(Activity activity, int position, boolean selectedFromTab) {
		if (tabLayout == null) {
			return;
		}

		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);

			if (tab == null) {
				continue;
			}

			if (selectedFromTab == false && i == position) {
				// APP 내에서 강제로 선택된 것이면 onTabSelected() 콜백을 처리하지 않는다.
				suppressTabCallback = true;
				tab.select();
			}

			View view = tab.getCustomView();
			if (view == null) {
				continue;
			}

			ImageView icon = view.findViewById(R.id.nav_icon);
			if (icon != null) {
				Menu2[] values = Menu2.values();
				// The selected tab gets the active icon and the tabbar_selected color; the others
				// return to the default icon and the fixed inactive color.
				if (i == position) {
					icon.setImageResource(values[i].iconActive);
					icon.setColorFilter(ContextCompat.getColor(activity, R.color.tabbar_selected));
				} else {
					icon.setImageResource(values[i].iconDefault);
					icon.setColorFilter(0xff888888);
				}
			}

			TextView label = view.findViewById(R.id.nav_label);
			if (label == null) {
				continue;
			}

			if (i == position) {
				label.setTextColor(ContextCompat.getColor(activity, R.color.tabbar_selected));
			} else {
				label.setTextColor(0xff888888);
			}
		}
	}

	// 보이는 탭 아이디 찾기
	private Menu2 getVisibleTab() {
		Menu2[] values = Menu2.values();

		for (Menu2 menu : values) {
			Fragment fragment = menu.fragment;
			if (fragment == null) {
				continue;
			}

			if (fragment.isHidden()) {
				continue;
			}

			return menu;
		}

		return null;
	}

	// POST 데이터 전송
	private void postData(Bundle bundle) {
		// 전달값 유효성 검사
		if (bundle == null) {
			return;
		}

		// URL 정보
		String url = bundle.getString("actionUrl");
		String param = bundle.getString("data");

		// POST 요청
		HttpRequest http = new HttpRequest();
		http.setUrl(url);
		// data is sent as a single form field, and func receives the raw response body.
		http.addDataText("data", param);
		http.POST((code, body) -> {
			// JS 전달 정보 유효성 검사
			String func = bundle.getString("func");
			if (TextUtils.isEmpty(func) == true) {
				return;
			}

			// JS 전달 정보 유효성 검사
			WebViewSerializable serializableWS = (WebViewSerializable) bundle.getSerializable("webview");
			if (serializableWS == null) {
				return;
			}

			// 데이터 전달
			evaluateJs(serializableWS, serializableWS.jsInterface.callJavaScript(func, body));
		});
	}

	// POST 데이터 요청
	private void fetchServerData(Bundle bundle) {
		if (bundle == null) {
			return;
		}

		String url = bundle.getString("actionUrl");
		String func = bundle.getString("func");

		WebViewSerializable serializableWS = (WebViewSerializable) bundle.getSerializable("webview");
		if (serializableWS == null) {
			return;
		}

		// URL 변환
		url = Utils.convertURLParam(url, "https://app.example");

		// The stored sid and the sender web view's User-Agent go with the request, and the result
		// reaches func without any check on func.
		String sid = PreferenceStore.GetString("sid");

		HttpRequest http = new HttpRequest();
		http.setUrl(url);
		http.addHeader("User-Agent", serializableWS.webview.getSettings().getUserAgentString());
		http.addDataText("sid", sid);
		http.POST((code, result) -> evaluateJs(serializableWS, serializableWS.jsInterface.callJavaScript(func, result)));
	}

	// 탭 배지 카운트 설정
	private void setTabBadge(String keyname, int count) {
		if (tabLayout == null) {
			return;
		}

		Menu2 menu = Menu2.getWithKeyname(keyname);
		if (menu == null) {
			return;
		}

		TabLayout.Tab tab = tabLayout.getTabAt(menu.pos);
		if (tab == null) {
			return;
		}

		View view = tab.getCustomView();
		if (view == null) {
			return;
		}

		View badge = view.findViewById(R.id.id_badge);
		if (badge == null) {
			return;
		}

		// A count of zero or less hides the badge, while 12 shows 12; Locale.US keeps the digits
		// ASCII.
		if (count <= 0) {
			badge.setVisibility(View.GONE);
		} else {
			badge.setVisibility(View.VISIBLE);

			TextView label = view.findViewById(R.id.text_bage);
			if (label != null) {
				label.setText(String.format(Locale.US, "%d", count));
			}
		}
	}

	// 시스템 정보 전달
	private void getSystemInfo(Bundle bundle) {
		if (bundle == null) {
			return;
		}

		String func = bundle.getString("func");
		if (TextUtils.isEmpty(func)) {
			return;
		}

		WebViewSerializable serializableWS = (WebViewSerializable) bundle.getSerializable("webview");
		if (serializableWS == null) {
			return;
		}

		// Replies with the whole stored init JSON as a string, and sends nothing while none is
		// stored.
		JSONObject jsonObject = JsonParser.getJsonInitialize();
		if (jsonObject == null) {
			return;
		}

		evaluateJs(serializableWS, serializableWS.jsInterface.callJavaScript(func, jsonObject.toString()));
	}

	// 커스텀 자바스크립트 설정
	private void setCustomJavascript(Bundle bundle) {
		if (bundle == null) {
			return;
		}

		WebViewSerializable serializableWS = (WebViewSerializable) bundle.getSerializable("webview");
		if (serializableWS == null) {
			return;
		}

		String customScriptURL = bundle.getString("scriptUrl");
		String func = bundle.getString("func");

		// 스크립트 URL 없음
		if (TextUtils.isEmpty(customScriptURL)) {
			// A missing script URL is answered with N.
			if (!TextUtils.isEmpty(func)) {
				evaluateJs(serializableWS, serializableWS.jsInterface.callJavaScript(func, "N"));
			}
			return;
		}

		WebLoadingClient webviewClient = getWebviewClient();
		if (webviewClient != null) {
			// The loading client's result becomes Y or N; when there is no client, the answer is
			// N.
			webviewClient.setCustomJavascript(true, customScriptURL, (result -> {
				if (!TextUtils.isEmpty(func)) {
					evaluateJs(serializableWS, serializableWS.jsInterface.callJavaScript(func, result == true ? "Y" : "N"));
				}
			}));
		} else {
			// 설정 실패
			if (!TextUtils.isEmpty(func)) {
				evaluateJs(serializableWS, serializableWS.jsInterface.callJavaScript(func, "N"));
			}
		}
	}

	// URL 코드 요청
	private void getUrlCode(Bundle bundle) {
		if (bundle == null) {
			return;
		}

		String url = bundle.getString("url");
		String func = bundle.getString("func");

		if (TextUtils.isEmpty(func)) {
			return;
		}

		if (TextUtils.isEmpty(url)) {
			// A missing url falls back to the current page URL, and nothing is sent if that is
			// empty too.
			WebView webview = getWebview();
			if (webview != null) {
				url = webview.getUrl();
			}
		}

		if (TextUtils.isEmpty(url)) {
			return;
		}

		WebViewSerializable serializableWS = (WebViewSerializable) bundle.getSerializable("webview");
		if (serializableWS == null) {
			return;
		}

		// The code and body are passed to func as two separate arguments.
		Utils.getCode(url, (code, body) -> evaluateJs(serializableWS, serializableWS.jsInterface.callJavaScript(func, code, body)));
	}

	// EVENT 수신
	private void onEventReceived(Bundle bundle) {

		if (bundle == null) {
			return;
		}

		WebViewSerializable serializableWS = (WebViewSerializable) bundle.getSerializable("webview");
		String type = bundle.getString("type");

		if (serializableWS == null) {
			return;
		}

		if (TextUtils.equals(type, "pageTranslateFinish") == true) {
		} else if (TextUtils.equals(type, "pageRestoreFinish") == true) {
		}
	}

	// ActivityHost 정의
	@Override
	public android.app.Activity GetActivity() {
		return this;
	}

	@Override
	public String GetAppDisplayName() {
		// Reads app_name through com.kakao.auth.R, the same resource that the upload progress
		// title uses.
		return getResources().getString(com.kakao.auth.R.string.app_name);
	}

	@Override
	public WebView GetWebView() {
		return getWebview();
	}

	@Override
	public Handler GetHandler() {
		return MsgHandler;
	}

	@Override
	public Context GetContext() {
		return this;
	}

	@Override
	public void NotifyMessageType(int nType) {
		// Only the type is sent; getData then returns an empty bundle, so the handler targets the
		// current web view and func is null.
		MsgHandler.sendEmptyMessage(nType);
	}

	// ActivityHost END

	// 언어 설정을 위해서 추가하는 함수
	@Override
	protected void attachBaseContext(Context context) {

		// 언어 정보 추가
		Utils.createLanguagePack(Language.values().length);
		// The language pack is registered before getLanguage is called, then the base context is
		// wrapped in that language, so resources load in the chosen locale.
		for (Language lang : Language.values()) {
			Utils.setLanguagePack(lang.index, lang.langCode, lang.langCodeDesc);
		}

		Utils.setLanguageDefault(context);

		// 메인 프로세스
		super.attachBaseContext(Utils.createContextWithLanguage(context, Utils.getLanguage(context)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.i("onActivityResult", "requestCode: " + requestCode + " resultCode : " + resultCode);

		// KakaoLoginHelper gets the first chance at every result and stops further handling when
		// it takes one.
		if (KakaoLoginHelper.onActivityResult(requestCode, resultCode, intent)) {
			return;
		}

		// Request codes are BridgeAction ordinals, and the original request bundle comes back
		// stored under that ordinal as a string key.
		if (requestCode == BridgeAction.RESULTCODE_FILE_CHOOSER.ordinal()) {
			if (intent == null || resultCode != Activity.RESULT_OK) {
				return;
			}

			Bundle bundle = intent.getBundleExtra(Integer.toString(BridgeAction.RESULTCODE_FILE_CHOOSER.ordinal()));
			if (bundle == null) {
				return;
			}

			ArrayList<String> fileList = intent.getStringArrayListExtra("FILE_LIST");
			String responseData = intent.getStringExtra("UPLOADED_URL");
			// bundle 값에는 sid 가 포함될 수 있으므로 키만 기록
			Log.i("onActivityResult", "bundle: " + bundle.keySet());

			String actionType = bundle.getString("actionType");
			// uploadFile uploads the picked files; imageSearchEx forwards UPLOADED_URL when it is
			// present and otherwise uploads the images here.
			if (TextUtils.equals(actionType, "uploadFile")) {
				// 선택한 파일 업로드 실행
				uploadFilesToServer(bundle, fileList);
			} else if (TextUtils.equals(actionType, "imageSearchEx")) {
				if (!TextUtils.isEmpty(responseData)) {
					// 업로드된 주소를 전달
					sendJsResult(bundle, responseData);
				} else {
					uploadImages(bundle, fileList);
				}
			}
		} else if (requestCode == BridgeAction.RESULTCODE_FILE_CHOOSER_WEB.ordinal()) {
			WebViewManager.onActivityResultFileChooser(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Popup 가 열려 있는 경우
		WebJSClient webviewClient = getWebJSClient();
		// Back goes first to the JS client's popup handling, then to web history, and only then to
		// the exit toast.
		if (webviewClient != null) {
			if (webviewClient.onBack()) {
				return;
			}
		}

		// 이전 페이지로 이동 처리
		WebView webView = getWebview();
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return;
		}

		// Two presses within 3500 ms exit. A first press at 10,000 and a second at 12,000 differ
		// by 2,000, which exits; a second press at 14,000 shows the toast again.
		if (exitToast != null && SystemClock.uptimeMillis() - exitToastTime < 3500) { // while the LENGTH_LONG toast is up
			exitToast.cancel();
			// An empty stored token calls Utils.setLogOut with the stored logout value and the web
			// view's agent before leaving.
			if ("".equals(PreferenceStore.GetString("token"))) {
				String userAgent = null;

				if (webView != null) {
					userAgent = webView.getSettings().getUserAgentString();
				}

				Utils.setLogOut(null, false, PreferenceStore.GetString("logout"), userAgent);
			}
			super.onBackPressed();
		} else {
			// 토스트
			exitToast = Toast.makeText(this, getString(R.string.app_terminate_message), Toast.LENGTH_LONG);
			exitToast.show();
			exitToastTime = SystemClock.uptimeMillis();
		}
	}

	// 네트워크 에러창 클릭 시
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imageBtnNetworkRefresh) {
			// Before init, retry requests the init data again; after it, the current page reloads,
			// or the first tab is shown when there is no web view.
			if (initDone) {
				WebView webView = getWebview();
				if (webView != null) {
					webView.reload();
				} else {
					selectTabByKeyname(Menu2.MENU_0.keyname, null);
				}
			} else {
				// 초기화 정보 다시 요청
				requestInitData();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);

		appContext = getApplicationContext();

		// crashes 로깅을 위해서 추가
		Fabric.with(this, new Crashlytics());

		// 화면 지정
		splashView = findViewById(R.id.splashImage);
		networkErrorView = findViewById(R.id.networkError);

		// 액션 바 숨기기
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}

		// 구성
		initTabLayout();

		setTabBarVisible(true);
		// initApp is delayed 3000 ms, so the handler, tabs and settings do not exist yet when
		// onCreate returns; an earlier onResume is ignored by handleIntent because initDone is
		// still false.
		Utils.hideStatusBar(this);

		// 첫화면 로딩 3초 후, 앱 시작
		new Handler().postDelayed(() -> initApp(), 3000);

		// 원격 디버깅 / 구글 웹뷰 디버깅을 위해서 설정 추가
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			// Only debuggable builds turn on web contents debugging and show a message about it.
			WebView.setWebContentsDebuggingEnabled(true);

			Utils.messageBox(this, 0, "Remote Debugging", ". 원격 디버깅 모드가 활성화 되었습니다.");
		}

		// 앱 시작 이벤트
		Launcher.START_INIT(this);
	}

	// Menu creation
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	// 앱 종료시 System.exit() 강제 호출
	@Override
	protected void onDestroy() {
		System.exit(0);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent lets the handleIntent call in onResume act on it.
		setIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	// 홈버튼 눌렀을 때
	@Override
	protected void onPause() {
		super.onPause();
		WebView webview = getWebview();
		WebJSClient webviewClient = getWebJSClient();

		// Undoes the registration made in onResume; the two must stay paired across the lifecycle.
		unregisterReceiver(downloadCompleteReceiver);

		// 카카오 로그인 페이지가 아닌 경우만 일시정지 처리를 한다
		if (KakaoLoginHelper.isIgnoreWebviewPause() == false) {
			// Web views keep running while KakaoLoginHelper asks for the pause to be ignored.
			Utils.onPauseWebview(this, webview, webviewClient);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		boolean result = PermissionHelper.checkResult(requestCode, permissions, grantResults);

		// A denial shows a message and stops the start-up flow; only a grant continues to
		// onPermissionsReady.
		if (requestCode == PermissionHelper.REQUEST_CODE_ALL) {
			if (result) {
				onPermissionsReady();
			} else {
				PermissionHelper.messageBoxByDenied(this, R.drawable.ic_launcher);
			}
		}
	}

	// onResume
	@Override
	protected void onResume() {
		super.onResume();
		WebView webview = getWebview();
		WebJSClient webviewClient = getWebJSClient();

		// Intent 처리
		if (handleIntent(false) == false) {
			// The saved resume callback runs only when no intent was handled during this resume.
			restoreResumeCallback(webview);
		}

		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(downloadCompleteReceiver, filter);
		Utils.clearShare();

		// 웹뷰를 재생하기
		Utils.onResumeWebview(this, webview, webviewClient);
	}
}
