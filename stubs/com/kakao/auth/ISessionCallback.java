// Stand-in for the Kakao SDK (no Kakao server or KakaoTalk app here): told when the session
// opens or fails to open.
package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

public interface ISessionCallback {

    void onSessionOpened();

    void onSessionOpenFailed(KakaoException exception);
}
