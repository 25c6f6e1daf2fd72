package velrorex.loginapi;

import android.content.Context;

import com.kakao.auth.KakaoAdapter;

/**
 * The adapter that KakaoSDK.init takes (GlobalApplication.onCreate). It hands the SDK the
 * application context.
 */
public class KakaoSdkAdapter extends KakaoAdapter {

	@Override
	public Context getApplicationContext() {
		return GlobalApplication.getGlobalApplicationContext();
	}
}
