// Stand-in for the Kakao SDK (no Kakao server or KakaoTalk app here): what the app hands to
// KakaoSDK.init, the application context that the session keeps its token in.
package com.kakao.auth;

import android.content.Context;

public abstract class KakaoAdapter {

    public abstract Context getApplicationContext();
}
