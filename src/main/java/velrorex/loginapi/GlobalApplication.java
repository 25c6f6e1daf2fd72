/*
 * Application subclass that stores itself in a static field in onCreate, initializes the Kakao SDK
 * with a KakaoSdkAdapter, and clears the field again in onTerminate.
 */
package velrorex.loginapi;

import android.app.Application;

import com.kakao.auth.KakaoSDK;

public class GlobalApplication extends Application {

    private static volatile GlobalApplication instance = null;

    /**
     * singleton 애플리케이션 객체를 얻는다.
     * @return singleton 애플리케이션 객체
     */
    public static GlobalApplication getGlobalApplicationContext() {
        // Before onCreate has run, or after onTerminate, there is no instance, so this throws
        // instead of returning null.
        if(instance == null)
            throw new IllegalStateException("this application does not inherit com.kakao.GlobalApplication");
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before KakaoSDK.init, so getGlobalApplicationContext already works if the adapter
        // calls it during init.
        instance = this;
        KakaoSDK.init(new KakaoSdkAdapter());
    }

    @Override
    public void onTerminate(){
        super.onTerminate();
        instance = null;
    }
}
