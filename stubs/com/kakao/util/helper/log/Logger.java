// Stand-in for the Kakao SDK (no Kakao server or KakaoTalk app here): its error log, written to
// the android log.
package com.kakao.util.helper.log;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void e(Throwable t) {
        Log.e("KakaoSDK", String.valueOf(t.getMessage()), t);
    }
}
