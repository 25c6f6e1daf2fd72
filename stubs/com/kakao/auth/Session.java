// Stand-in for the Kakao SDK (no Kakao server or KakaoTalk app here): the sign-in session. The
// stand-in account, set by a test's own call, takes the place of the Kakao server's user:
// open() signs it in at once (no login screen), with none set the open fails. The access token
// is kept in the application's SharedPreferences, as a signed-in app keeps it.
package com.kakao.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {

    private static final String PREFS = "kakao_session_stand_in";

    /** The account the stand-in signs in; null when none is set. */
    private static StandInAccount standInAccount;
    private static Session current = new Session();

    private final List<ISessionCallback> callbacks = new ArrayList<>();
    /** The signed-in account and its token; both null while the session is closed. */
    private StandInAccount signedIn;
    private String accessToken;

    private Session() {
    }

    public static synchronized Session getCurrentSession() {
        // Never null here, even before KakaoSDK.init, whereas the real SDK throws
        // IllegalStateException until init has run.
        return current;
    }

    /** A new process (KakaoSDK.init): a new, closed session and no stand-in account. */
    static synchronized void newProcess() {
        current = new Session();
        standInAccount = null;
    }

    /** Test-facing: the account that open() signs in. An open session of another account closes. */
    public static void setStandInAccount(long id, String nickname, String email) {
        Session session;
        synchronized (Session.class) {
            standInAccount = new StandInAccount(id, nickname, email);
            session = current;
        }
        StandInAccount signedIn = session.getStandInAccount();
        if (signedIn != null && signedIn.id != id) {
            session.close();
        }
    }

    /** Test-facing: no account to sign in; an open session closes. */
    public static void clearStandInAccount() {
        Session session;
        synchronized (Session.class) {
            standInAccount = null;
            session = current;
        }
        session.close();
    }

    private static synchronized StandInAccount standInAccount() {
        return standInAccount;
    }

    public synchronized void addCallback(ISessionCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Opens the session without asking the user when a token kept from an earlier sign-in belongs
     * to the stand-in account. True when the session is open or opened here.
     */
    public boolean checkAndImplicitOpen() {
        StandInAccount account = standInAccount();
        synchronized (this) {
            if (signedIn != null) {
                return true;
            }
            SharedPreferences prefs = prefs();
            if (account == null || prefs == null) {
                return false;
            }
            String token = prefs.getString("access_token", null);
            if (token == null || prefs.getLong("account_id", 0) != account.id) {
                return false;
            }
            signedIn = account;
            accessToken = token;
        }
        tellOpened();
        return true;
    }

    /** Signs the stand-in account in with a new token, or fails when none is set. */
    public void open(AuthType authType, Activity activity) {
        StandInAccount account = standInAccount();
        if (account == null) {
            KakaoException e = new KakaoException("Kakao stand-in: no account to sign in");
            for (ISessionCallback callback : callbacksCopy()) {
                callback.onSessionOpenFailed(e);
            }
            return;
        }
        synchronized (this) {
            signedIn = account;
            accessToken = UUID.randomUUID().toString().replace("-", "");
            SharedPreferences prefs = prefs();
            if (prefs != null) {
                prefs.edit().putString("access_token", accessToken).putLong("account_id", account.id).commit();
            }
        }
        tellOpened();
    }

    /** The stand-in signs in without a login screen, so no activity result is the session's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public synchronized TokenInfo getTokenInfo() {
        return new TokenInfo(accessToken);
    }

    /** Test-facing: whether an account is signed in. */
    public synchronized boolean isOpened() {
        return signedIn != null;
    }

    /** The signed-in account (UserManagement's answer), or null while the session is closed. */
    public synchronized StandInAccount getStandInAccount() {
        return signedIn;
    }

    /** Signs out: the session closes and its kept token is dropped. */
    public void close() {
        synchronized (this) {
            signedIn = null;
            accessToken = null;
            SharedPreferences prefs = prefs();
            if (prefs != null) {
                prefs.edit().clear().commit();
            }
        }
    }

    private void tellOpened() {
        for (ISessionCallback callback : callbacksCopy()) {
            callback.onSessionOpened();
        }
    }

    private synchronized List<ISessionCallback> callbacksCopy() {
        return new ArrayList<>(callbacks);
    }

    private static SharedPreferences prefs() {
        Context context = KakaoSDK.getApplicationContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static final class TokenInfo {

        private final String accessToken;

        TokenInfo(String accessToken) {
            this.accessToken = accessToken;
        }

        /** Null while the session is closed. */
        public String getAccessToken() {
            return accessToken;
        }
    }

    public static final class StandInAccount {

        public final long id;
        public final String nickname;
        public final String email;

        StandInAccount(long id, String nickname, String email) {
            this.id = id;
            this.nickname = nickname;
            this.email = email;
        }
    }
}
