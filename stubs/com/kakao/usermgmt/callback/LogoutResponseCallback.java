// Stand-in for the Kakao SDK (no Kakao server or KakaoTalk app here): told when logout is done.
package com.kakao.usermgmt.callback;

public abstract class LogoutResponseCallback {

    public abstract void onCompleteLogout();
}
