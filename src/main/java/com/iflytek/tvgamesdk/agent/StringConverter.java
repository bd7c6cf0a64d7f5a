/*
 * Escapes channel names to letters and digits plus '_' escapes, and reverses the escaping.
 */
package com.iflytek.tvgamesdk.agent;

/**
 * 频道名编码：字母数字原样，其它字符（含'_'）写为"_"加4位十六进制，可逆
 */
public class StringConverter {

    public static String stringToUnicode(String str) {
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                // For example "a b" becomes a_0020b, and '_' itself becomes _005f, so every '_' in
                // the output starts an escape.
                sb.append('_').append(String.format("%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public static String unicodeToString(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // An escape needs four characters after the '_'; a shorter tail is copied as is, and
            // non-hex digits throw NumberFormatException.
            if (c == '_' && i + 4 < str.length()) {
                sb.append((char) Integer.parseInt(str.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
