/*
 * A single-entry enum pairing index 0 with language code "ko" and its display name.
 */
package app.menu;

public enum Language {
    LANG_0(0, "ko", "한국어")
    ;

    public int index;
    public String langCode, langCodeDesc;

    Language(int index, String langCode, String langCodeDesc) {
        this.index = index;
        this.langCode = langCode;
        this.langCodeDesc = langCodeDesc;
    }
}
