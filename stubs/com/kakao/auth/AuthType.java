// Stand-in for the Kakao SDK (no Kakao server or KakaoTalk app here): how open() signs in.
package com.kakao.auth;

public enum AuthType {
    /**
     * One value; the real enum has more.
     */
    KAKAO_LOGIN_ALL
}
