package app.tab;

/**
 * Tab Fragment 를 생성하게 될 때, 해당 정보를 전달 합니다.
 */

public class TabOptions {
    /**
     * Both flags default to true, so the buttons show unless they are turned off.
     */
    public boolean bVisibleBtnBack = true;              // 해당 탭 (URL) 에서 revert 버튼 (뒤로가기용) 이 보일지 말지
    public boolean bVisibleBtnTranslate = true;         // 번역 버튼이 보일지 말지
}
