package velrorex.gcm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import app.callback.ActivityHost;

import velrorex.utility.BackgroundEventThread;
import velrorex.utility.BridgeAction;
import velrorex.utility.Utils;

@SuppressLint("NewApi")
public class GcmRegistration {
	
	private Context context;
	private Handler handler;
	private String regIdKey, callbackIdKey;
	/**
	 * regId is written on a background thread, and callbackId on the caller's thread.
	 */
	private String regId, callbackId;
	
	public GcmRegistration(ActivityHost contextHost, String regIdKey, String callbackIdKey) {
		this.context = contextHost.GetContext();
		this.handler = contextHost.GetHandler();
		this.regIdKey = regIdKey;
		this.callbackIdKey = callbackIdKey;
	}
	
	// 백그라운드에서 서버에 기기등록 요청작업 실행
	private void registerInBackground() {
		BackgroundEventThread.exec(() -> {

			try {

				// Cleared first, so a failed fetch leaves an empty value rather than the previous
				// token.
				regId = "";
				// FirebaseApp 설정에서 senderId 값을 읽어온다.
				String senderId = FirebaseApp.getInstance().getOptions().getGcmSenderId();
				regId = FirebaseInstanceId.getInstance().getToken( senderId, "FCM" ); // FCM token 값을 받아온다.
				// 받은 RegID를 핸들러로 전달한다.
				sendRegistrationMessage(regId);

			} catch (Exception e) {

				// On failure the error is logged, and the empty value still reaches the handler.
				Utils.sendLog("GCM"
						, "registerInBackground() : RegID 요청이 실패했습니다.(RegID request fails.)"
						, e.getMessage());
				sendRegistrationMessage(regId);
			}

		});

	}

	private void register() {
		// Registration is attempted only when Play services are available.
		if(checkPlayServices()) {
			registerInBackground();
		}
		else Log.i("GcmRegistration", "No valid Google Play Services APK found");
	}
	
	private void sendRegistrationMessage(String regid) {
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		msg.what = BridgeAction.GCM_REGISTRATION.ordinal();
		
		bundle.putString(regIdKey, regid);
		bundle.putString(callbackIdKey, callbackId);
		msg.setData(bundle);

		handler.sendMessage(msg);
	}
	
	public void GcmRegistrationStart() {
		GcmRegistrationStart("");
	}
	
	public void GcmRegistrationStart(String callback) {
		// Stored before registering so that the later background send includes it.
		callbackId = callback;
		register();
	}
	
	/**
	 * 플레이 서비스 이용가능 여부 및 버전체크
	 * 성공여부를 Boolean 값 return
	 * 실패 시 오류 다이얼로그를 띄우고, 다이얼로그가 닫히면 Activity를 종료시킨다.
	 * */
	@SuppressWarnings("deprecation")
	public boolean checkPlayServices() {

		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
		if (resultCode != ConnectionResult.SUCCESS) {

			Utils.sendLog("GCM"
					, "checkPlayServices() : Google Play Service의 상태를 확인했습니다."
					, "resultCode : " + resultCode
					, "resultDesc : " + apiAvailability.getErrorString(resultCode)
			);

			//서비스가 설치되어 있지 않는 기기라면 중지되어야 하기 때문에 액티비티는 종료되어야 한다.
			//다이얼로그가 닫히면 액티비티를 종료하도록 리스너를 붙인다.
			Dialog dialog = apiAvailability.getErrorDialog((Activity)context, resultCode,
					9000);

			if (dialog != null) {
				dialog.show();
				// Dismissing the dialog finishes the activity.
				dialog.setOnDismissListener(dialog1 -> ((Activity) context).finish());
			}

			// Also returns false when no dialog is available, and in that case the activity is not
			// finished.
			return false;
		}

		return true;
	}
	
}
