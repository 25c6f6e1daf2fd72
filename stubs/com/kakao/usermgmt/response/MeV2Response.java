// Stand-in for the Kakao SDK (no Kakao server or KakaoTalk app here): the signed-in user, with
// the fields that UserManagement.me was asked for.
package com.kakao.usermgmt.response;

public class MeV2Response {

    private final long id;
    private final String nickname;
    private final KakaoAccount kakaoAccount;

    public MeV2Response(long id, String nickname, KakaoAccount kakaoAccount) {
        this.id = id;
        this.nickname = nickname;
        this.kakaoAccount = kakaoAccount;
    }

    public long getId() {
        return id;
    }

    /** Null unless "properties.nickname" was asked for. */
    public String getNickname() {
        return nickname;
    }

    /** Null unless "kakao_account.email" was asked for. */
    public KakaoAccount getKakaoAccount() {
        return kakaoAccount;
    }

    public static class KakaoAccount {

        private final String email;

        public KakaoAccount(String email) {
            this.email = email;
        }

        public String getEmail() {
            return email;
        }
    }
}
