/*
 * Translates card codes between two numbering schemes entry by entry, keeping list order. Only the
 * low five bits of each byte are kept before mapping.
 */
package com.iflytek.poker.helper;

import java.util.ArrayList;
import java.util.List;

public class ConvertHelper {
    /**
     * 获取对应客户端牌值
     *
     * @param client 服务器端牌值
     * @return 客户端牌值
     */
    public static List<Byte> PokersSToC(List<Byte> client) {
        List<Byte> bytes = new ArrayList<Byte>();
        for (byte item : client) {
            // After the mask, and using the ranks in Poker, A (14) becomes 1, 2 (15) becomes 2,
            // and the jokers 16 and 17 become 14 and 15. Codes 3 to 13 pass through unchanged.
            byte tmp = (byte) (item & 0x1f);
            switch (tmp) {
                case 14:
                    bytes.add((byte) 1);
                    break;
                case 15:
                    bytes.add((byte) 2);
                    break;
                case 16:
                    bytes.add((byte) 14);
                    break;
                case 17:
                    bytes.add((byte) 15);
                    break;
                default:
                    bytes.add(tmp);
                    break;
            }
        }
        return bytes;
    }

    /**
     * 获取对应服务器端牌值
     *
     * @param server 客户端牌值
     * @return 服务器端牌值
     */
    public static List<Byte> PokersCToS(List<Byte> server) {
        List<Byte> bytes = new ArrayList<Byte>();
        for (byte item : server) {
            // Inverse of the mapping above for 1, 2, 14 and 15. PokersCToS applied to the output
            // of PokersSToC therefore returns the original codes for ranks 3 to 17.
            byte tmp = (byte) (item & 0x1f);
            switch (tmp) {
                case 1:
                    bytes.add((byte) 14);
                    break;
                case 2:
                    bytes.add((byte) 15);
                    break;
                case 14:
                    bytes.add((byte) 16);
                    break;
                case 15:
                    bytes.add((byte) 17);
                    break;
                default:
                    bytes.add(tmp);
                    break;
            }
        }
        return bytes;
    }
}
