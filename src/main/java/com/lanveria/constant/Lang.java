/*
 * Maps the numeric language setting in StaticParams.language_type to a short language code string,
 * with the six constants declared here as the recognised values.
 */
package com.lanveria.constant;

public class Lang {
    public static final int ZH = 0;
    public static final int THAI = 1;
    public static final int ID = 2;
    public static final int TH = 3;
    public static final int EN = 4;
    public static final int VI = 5;

    public static String getLang() {

        // Starting at "zh" means any value outside 0 to 5, such as 7, falls through the default
        // case and still returns "zh".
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

            case VI:
                lang = "vi";
                break;
            default:
                break;
        }
        return lang;
    }

}
