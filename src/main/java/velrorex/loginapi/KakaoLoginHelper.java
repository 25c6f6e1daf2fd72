/*
 * Runs a Kakao login and profile lookup through static state and reports the outcome, as a JSON
 * string, to the Callback passed to login. Once login has registered a session callback, an opened
 * session triggers requestUserProfile. The profile response, or a failed open, goes to sendResult
 * with code 100 or 400. Activity results reach the session through onActivityResult.
 */
package velrorex.loginapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KakaoLoginHelper {
	
	/**
	 * At most one is registered; login removes the previous one before adding a new one, and clear
	 * unregisters it.
	 */
	private static KakaoSessionCallback sessionCallback;
	private static Callback<String> resultCallback = null;
	/**
	 * Set by login and cleared by the first profile request or a failed open, so the profile is
	 * fetched once per login.
	 */
	private static boolean loginPending;
	/**
	 * True from login until the session opens or fails to open, or until clear; read through
	 * isIgnoreWebviewPause.
	 */
	private static boolean ignoreWebviewPause;
	private static String userData = "";

	public static void init(Context context) {
    }

    /**
     * Cleanup
     */
	public static void clear() {
		// Clearing resultCallback means later session or profile events produce no result, while
		// loginPending and userData keep their values.
		if (sessionCallback != null) {
			Session.getCurrentSession().removeCallback(sessionCallback);
		}
		ignoreWebviewPause = false;
		resultCallback = null;
    }
	
	public static void login(Activity activity, Callback<String> callback, String data) {
		ignoreWebviewPause = true;
		resultCallback = callback;
		userData = data;
        loginPending = true;
		if (sessionCallback != null) {
			Session.getCurrentSession().removeCallback(sessionCallback);
		}
		sessionCallback = new KakaoSessionCallback();
		Session.getCurrentSession().addCallback(sessionCallback);
		// A cached token can open the session here already, which fetches the profile and ends
		// loginPending. Only otherwise does open() start the interactive login.
		Session.getCurrentSession().checkAndImplicitOpen();
		if (loginPending) {
			Session.getCurrentSession().open(AuthType.KAKAO_LOGIN_ALL, activity);
		}
	}
	
	/**
	 * The completion handler is empty, so nothing is reported back and the static login state is
	 * unchanged.
	 */
	public static void logout() {
		UserManagement.getInstance().requestLogout(new LogoutResponseCallback() {
            @Override
            public void onCompleteLogout() {
			}
		});
	}
	
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data);
	}
	
	public static boolean isIgnoreWebviewPause() {
		return ignoreWebviewPause;
	}
	
	static void fetchProfileAfterLogin() {
		requestUserProfile();
	}

	private static void requestUserProfile() {
		// Clearing the flag before the request makes any further opened-session event a no-op
		// until the next login.
		if (!loginPending) {
			return;
		}
		loginPending = false;
        final List<String> keys = new ArrayList<String>();
        keys.add("properties.nickname");
        keys.add("kakao_account.email");
		UserManagement.getInstance().me(keys, new MeV2ResponseCallback() {
			@Override
			public void onFailure(ErrorResult errorResult) {
				sendResult(400, errorResult.toString(), null);
			}

			@Override
			public void onSessionClosed(ErrorResult errorResult) {
				sendResult(400, errorResult.toString(), null);
			}

			@Override
			public void onSuccess(MeV2Response result) {
				sendResult(100, null, result);
			}
		});
	}
	
	/**
	 * result is 100 with a non-null user, or 400 with error possibly null; success JSON carries
	 * code, message, token, nonce, id, email, name and userData.
	 */
	private static void sendResult(int result, String error, MeV2Response user) {
		// After clear, or before any login, the result is dropped.
		if (resultCallback == null) {
			return;
		}
		try {
            JSONObject json = new JSONObject();
            json.put("code", Integer.toString(result));
            if (result == 100) {
                String token = Session.getCurrentSession().getTokenInfo().getAccessToken();
                String id = Long.toString(user.getId());
                // A missing Kakao account gives an empty email instead of a null lookup.
                String email = user.getKakaoAccount() == null ? "" : user.getKakaoAccount().getEmail();
                String name = user.getNickname();
                // Each null or empty value becomes "", so success JSON always has every key as a
                // string.
                if (TextUtils.isEmpty(token)) {
                    token = "";
                }
                if (TextUtils.isEmpty(id)) {
                    id = "";
                }
                if (TextUtils.isEmpty(email)) {
                    email = "";
                }
                if (TextUtils.isEmpty(name)) {
                    name = "";
                }
                if (TextUtils.isEmpty(userData)) {
                    userData = "";
                }
                json.put("message", "Success");
                json.put("token", token);
                json.put("nonce", "");
                json.put("id", id);
                json.put("email", email);
                json.put("name", name);
                json.put("userData", userData);
            } else {
                // Failures carry only code and message, with "Fail" when no error text exists.
                json.put("message", TextUtils.isEmpty(error) ? "Fail" : error);
            }
            resultCallback.callback(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
	
	private static class KakaoSessionCallback implements ISessionCallback {

		@Override
		public void onSessionOpenFailed(KakaoException e) {
			// A failed open ends the pending login and reports code 400 with the exception text.
			ignoreWebviewPause = false;
			loginPending = false;
			if (e != null) {
				Logger.e(e);
			}
			sendResult(400, e == null ? null : e.toString(), null);
		}

		@Override
		public void onSessionOpened() {
			ignoreWebviewPause = false;
			fetchProfileAfterLogin();
		}
	}
}
