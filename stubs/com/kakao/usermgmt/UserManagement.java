// Stand-in for the Kakao SDK (no Kakao server or KakaoTalk app here): the user requests, answered
// at once from the session's signed-in stand-in account.
package com.kakao.usermgmt;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;

import java.util.List;

public class UserManagement {

    private static final UserManagement instance = new UserManagement();

    private UserManagement() {
    }

    public static UserManagement getInstance() {
        return instance;
    }

    /** Closes the session, then tells the callback. */
    public void requestLogout(LogoutResponseCallback callback) {
        Session.getCurrentSession().close();
        if (callback != null) {
            callback.onCompleteLogout();
        }
    }

    /**
     * Answers the signed-in account with its id and the asked-for keys ("properties.nickname",
     * "kakao_account.email"; null asks for all), or onSessionClosed when no session is open.
     */
    public void me(List<String> keys, MeV2ResponseCallback callback) {
        Session.StandInAccount account = Session.getCurrentSession().getStandInAccount();
        if (account == null) {
            callback.onSessionClosed(new ErrorResult(-401, "session is closed"));
            return;
        }
        String nickname = keys == null || keys.contains("properties.nickname") ? account.nickname : null;
        MeV2Response.KakaoAccount kakaoAccount = keys == null || keys.contains("kakao_account.email")
                ? new MeV2Response.KakaoAccount(account.email) : null;
        callback.onSuccess(new MeV2Response(account.id, nickname, kakaoAccount));
    }
}
