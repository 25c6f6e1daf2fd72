// Stand-in for the Kakao SDK (no Kakao server or KakaoTalk app here): set up once per process by
// the application class; starts a new, closed session with no stand-in account.
package com.kakao.auth;

import android.content.Context;

public final class KakaoSDK {

    private static Context applicationContext;

    private KakaoSDK() {
    }

    public static synchronized void init(KakaoAdapter adapter) {
        applicationContext = adapter.getApplicationContext().getApplicationContext();
        Session.newProcess();
    }

    /** The application context given to init, or null before init. */
    static synchronized Context getApplicationContext() {
        return applicationContext;
    }
}
