/*
 * Maps the global StaticParams.language_type setting to a lowercase language code string, one
 * switch case for each integer constant declared below.
 */
package com.lanveria.model.constant;

public class Lang {
    public static final int ZH = 0;
    public static final int THAI = 1;
    public static final int ID = 2;
    public static final int TH = 3;
    public static final int EN = 4;

    /**
     * Any value outside 0 to 4 matches no case and keeps the default "zh"; for example,
     * language_type 4 returns "en".
     */
    public static String getLang() {
        String lang = "zh";
        switch (StaticParams.language_type) {
            case ZH:
                lang = "zh";
                break;
            case THAI:
                lang = "thai";
                break;
            case ID:
                lang = "id";
                break;

            case TH:
                lang = "th";
                break;
            case EN:
                lang = "en";
                break;
        }
        return lang;
    }

}
