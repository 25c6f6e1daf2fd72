// Stand-in for the Kakao SDK (no Kakao server or KakaoTalk app here): why a session did not open.
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {

    public KakaoException(String message) {
        super(message);
    }
}
