/*
 * OutCardModel holds one landlord-style card play: a type string such as "single", "bomb" or
 * "triple_straight_with_double", plus its cards in the order the comparison code expects.
 * getOutTip picks a text builder by that type string. Each builder reads cards by fixed positions
 * and turns face values into labels through getValueCard. The result has the form "label(compact
 * cards)：  spoken phrase". beatOther decides whether this play beats another: bombs and the joker
 * bomb are ranked first, then two plays of the same type are compared by their first card through
 * AnalyzeHelper.getCardValue.
 */
package com.iflytek.voicegamelib.analyzeCard;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.voicegamelib.model.VoiceCard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 该实体用于表现玩家所出的牌的类型是对子、三代一或者是单张等等因素，每个分类中的卡牌按比较大小的时候进行排列以尽可能地方便比较算法的实现， <br>
 * 主要对应表现最终斗地主的各种出牌类型的实体封装
 *
 */
public class OutCardModel implements Serializable
{
    /**
     * One shared instance with an empty type and no cards. It is public, static and not final, and
     * its list can be changed through getCardList. getOutTip on it gives "要不起", and beatOther
     * returns true whenever it is passed as the other play.
     */
    public static OutCardModel NoneOut = new OutCardModel();// 不能出牌，用于检索上家有无合适的牌面
    /**
     * Starts as the empty string, so a model built without a type counts as "no play" in both
     * getOutTip and beatOther.
     */
    private String outCardType = "";// 出牌类型，单张，对子，三代，炸弹，顺子等类型
    /**
     * The list belongs to this object. The constructors copy the caller's cards into it with
     * addAll, so a null argument would throw NullPointerException.
     */
    private List<VoiceCard> cardList = new ArrayList<VoiceCard>();// 选择的牌

    public OutCardModel()
    {
    }

    /**
     * Copies the given cards and sets the type through StringUtil.defaultString. The card order
     * must already match the layout the tip builders index into.
     */
    public OutCardModel(String type, List<VoiceCard> cards)
    {
        outCardType = StringUtil.defaultString(type);
        cardList.addAll(cards);
    }

    /**
     * Leaves the type empty, so the play reads as a pass until setCardType is called.
     */
    public OutCardModel(List<VoiceCard> cards)
    {
        cardList.addAll(cards);
    }

    /**
     * 设置出牌类型
     */
    public void setCardType(String type)
    {
        outCardType = StringUtil.defaultString(type);
    }

    /**
     * 获得出牌类型
     */
    public String getOutCardType()
    {
        return outCardType;
    }

    /**
     * 获得出牌
     */
    public List<VoiceCard> getCardList()
    {
        // Returns the internal list itself, not a copy, so changes made by callers change this
        // model.
        return cardList;
    }

    /**
     * 获得出牌语音提示语
     */
    public String getOutTip()
    {
        String tip = "";
        // A blank type or an empty card list both count as a pass. This check comes first, so the
        // builders below can assume at least one card.
        if (StringUtil.isBlank(outCardType) || cardList.isEmpty())
        {
            tip = "要不起";
            return tip;
        }
        if ("single".equals(outCardType))// 单牌
        {
            // Face value 1 gives "单牌(A)：  A". Only the first card is read.
            tip = "单牌(" + getValueCard(cardList.get(0).getValue()) + ")：  " + getValueCard(cardList.get(0).getValue());
        }
        else if ("double".equals(outCardType))// 对子
        {
            // Both cards of a pair share a value, so index 0 is printed twice. For example, 12
            // gives "对子(QQ)：  对Q".
            tip = "对子(" + getValueCard(cardList.get(0).getValue()) + getValueCard(cardList.get(0).getValue()) + ")：  对" + getValueCard(cardList.get(0).getValue());
        }
        else if ("triple".equals(outCardType))// 三代不带
        {
            tip = gettriple();
        }
        else if ("triple_with_single".equals(outCardType))// 三代一
        {
            tip = gettriple_with_single();
        }
        else if ("triple_with_double".equals(outCardType))// 三代二
        {
            tip = gettriple_with_double();
        }
        else if ("quadruple_with_two".equals(outCardType))// 四代二
        {
            tip = getquadruple_with_two();
        }
        else if ("bomb".equals(outCardType))// 炸弹
        {
            tip = getbomb();
        }
        else if ("joker_bomb".equals(outCardType))// 王炸
        {
            // The text is fixed because a joker bomb is always the same two cards, so cardList is
            // not read.
            tip = "王炸(大王+小王)：  王炸";
        }
        else if ("single_straight".equals(outCardType))// 顺子
        {
            tip = getsingle_straight();
        }
        else if ("double_straight".equals(outCardType))// 连对
        {
            tip = getdouble_straight();
        }
        else if ("triple_straight".equals(outCardType))// 飞机不带
        {
            tip = gettriple_straight();
        }
        else if ("triple_straight_with_single".equals(outCardType))// 飞机带单
        {
            tip = gettriple_straight_with_single();
        }
        else if ("triple_straight_with_double".equals(outCardType))// 飞机带对
        {
            tip = gettriple_straight_with_double();
        }
        else
        {
            // Any type not matched above, including an unknown string, gives this placeholder
            // text.
            tip = "等待补充";
        }
        return tip;
    }

    /**
     * 三代不带获取
     */
    private String gettriple()
    {
        String temp = "";
        String retStr = "三不带(";
        // This repeats the dispatch check in getOutTip. If it did not match, only the opening
        // label "三不带(" would be returned.
        if (outCardType.equals("triple"))
        {
            for (int t = 0; t < 3; t++)
            {
                temp += getValueCard(cardList.get(0).getValue());
            }
            retStr += temp + ")：  ";
            retStr += "三个" + getValueCard(cardList.get(0).getValue());
        }
        return retStr;
    }

    /**
     * 三代一获取
     */
    private String gettriple_with_single()
    {
        String temp = "";
        String retStr = "三带一(";
        if (outCardType.equals("triple_with_single"))
        {
            for (int t = 0; t < 3; t++)
            {
                temp += getValueCard(cardList.get(0).getValue());
            }
            // Expects the three matching cards at indices 0–2 and the single kicker at index 3.
            // For example, [7,7,7,9] gives "三带一(777+9)：  三个7带9".
            retStr += temp + "+" + getValueCard(cardList.get(3).getValue()) + ")：  ";
            retStr += "三个" + getValueCard(cardList.get(0).getValue());
            retStr += "带" + getValueCard(cardList.get(3).getValue());
        }
        return retStr;
    }

    /**
     * 三代二 获取
     */
    private String gettriple_with_double()
    {
        String temp = "";
        String retStr = "三带二(";
        if (outCardType.equals("triple_with_double"))
        {
            for (int t = 0; t < 3; t++)
            {
                temp += getValueCard(cardList.get(0).getValue());
            }
            // The pair sits at indices 3 and 4. Both are shown inside the brackets, but the spoken
            // part names the pair only once, from index 3.
            retStr += temp + "+" + getValueCard(cardList.get(3).getValue()) + getValueCard(cardList.get(4).getValue()) + ")：  ";
            retStr += "三个" + getValueCard(cardList.get(0).getValue());
            retStr += "带一对" + getValueCard(cardList.get(3).getValue());
        }
        return retStr;
    }

    /**
     * 四带二获取
     */
    private String getquadruple_with_two()
    {
        String temp = "";
        String retStr = "四带二(";
        if (outCardType.equals("quadruple_with_two"))
        {
            for (int t = 0; t < 4; t++)
            {
                temp += getValueCard(cardList.get(0).getValue());
            }
            // Exactly six cards means four of a kind plus two singles at indices 4 and 5. Any
            // other size is read as eight cards: two pairs at 4–5 and 6–7.
            if (cardList.size() == 6)
            {
                retStr += temp + "+" + getValueCard(cardList.get(4).getValue()) + getValueCard(cardList.get(5).getValue()) + ")：  ";
                retStr += "四个" + getValueCard(cardList.get(0).getValue());
                retStr += "带" + getValueCard(cardList.get(4).getValue()) + getValueCard(cardList.get(5).getValue());
            }
            else
            {
                retStr += temp + "+" + getValueCard(cardList.get(4).getValue()) + getValueCard(cardList.get(5).getValue());
                retStr += getValueCard(cardList.get(6).getValue()) + getValueCard(cardList.get(7).getValue()) + ")：  ";
                retStr += "四个" + getValueCard(cardList.get(0).getValue());
                // Each pair is named once, from its first card at index 4 or 6. For example,
                // [5,5,5,5,8,8,10,10] gives "四个5带对8对10".
                retStr += "带对" + getValueCard(cardList.get(4).getValue()) + "对" + getValueCard(cardList.get(6).getValue());
            }
        }
        return retStr;
    }

    /**
     * 炸弹获取
     */
    private String getbomb()
    {
        String temp = "";
        String retStr = "炸弹(";
        if (outCardType.equals("bomb"))
        {
            // All four cards share one value, so index 0 is repeated four times instead of reading
            // each card.
            for (int t = 0; t < 4; t++)
            {
                temp += getValueCard(cardList.get(0).getValue());
            }
            retStr += temp + ")：  ";
            retStr += "四个" + getValueCard(cardList.get(0).getValue());
        }
        return retStr;
    }

    /**
     * 顺子获取
     */
    private String getsingle_straight()
    {
        String temp = "";
        String retStr = "";
        // Every card is listed in stored order. For example, [3,4,5,6,7] gives "顺子(34567)：
        // 34567".
        for (int t = 0; t < cardList.size(); t++)
        {
            retStr += getValueCard(cardList.get(t).getValue());
        }
        temp = "顺子(" + retStr + ")：  " + retStr;
        return temp;
    }

    /**
     * 连对获取
     */
    private String getdouble_straight()
    {
        String temp = "";
        String retStr = "";
        String valueStr = "";
        // Stepping by two reads one card from each pair. For example, [3,3,4,4,5,5] gives
        // "连对(345)：  对3对4对5".
        for (int t = 0; t < cardList.size(); t = t + 2)
        {
            retStr += "对" + getValueCard(cardList.get(t).getValue());
            valueStr += getValueCard(cardList.get(t).getValue());
        }
        temp = "连对(" + valueStr + ")：  " + retStr;
        return temp;
    }

    /**
     * 三代顺获取
     */
    private String gettriple_straight()
    {
        String temp = "";
        String retStr = "";
        String valueStr = "";
        // Stepping by three reads one card from each triple. For example, [8,8,8,9,9,9] gives
        // "三飞不带(89)：  3个83个9".
        for (int t = 0; t < cardList.size(); t = t + 3)
        {
            retStr += "3个" + getValueCard(cardList.get(t).getValue());
            valueStr += getValueCard(cardList.get(t).getValue());
        }
        temp = "三飞不带(" + valueStr + ")：  " + retStr;
        return temp;
    }

    /**
     * 三代顺带单获取
     */
    private String gettriple_straight_with_single()
    {
        String temp = "";
        String retStr = "";
        String valueStr = "";
        // Only 8, 12 or 16 cards (two, three or four triples, each with one kicker) are handled.
        // Any other size matches no case, and the empty string is returned.
        switch (cardList.size())
        {
            // Triples fill indices 0–5 and kickers sit at 6 and 7. For example, [3,3,3,4,4,4,9,11]
            // gives "飞机带翅膀(333444+9J)：  3个33个4带9J".
            case 8:
                // 取出三张的牌
                retStr += "3个" + getValueCard(cardList.get(0).getValue());
                retStr += "3个" + getValueCard(cardList.get(3).getValue());
                // 取出自定义的显示内容
                for (int t = 0; t < 6; t++)
                {
                    valueStr += getValueCard(cardList.get(t).getValue());
                }
                // 取出带的牌
                retStr += "带" + getValueCard(cardList.get(6).getValue());
                retStr += getValueCard(cardList.get(7).getValue());
                // 取出自定义的内容
                valueStr += "+" + getValueCard(cardList.get(6).getValue()) + getValueCard(cardList.get(7).getValue());
                temp = "飞机带翅膀(" + valueStr + ")：  " + retStr;
                break;
            // Three triples fill indices 0–8 and the three kickers sit at indices 9–11.
            case 12:
                // 取出三张的牌
                retStr += "3个" + getValueCard(cardList.get(0).getValue());
                retStr += "3个" + getValueCard(cardList.get(3).getValue());
                retStr += "3个" + getValueCard(cardList.get(6).getValue());
                for (int t = 0; t < 9; t++)
                {
                    valueStr += getValueCard(cardList.get(t).getValue());
                }
                // 取出带的牌
                retStr += "带" + getValueCard(cardList.get(9).getValue());
                retStr += getValueCard(cardList.get(10).getValue());
                retStr += getValueCard(cardList.get(11).getValue());
                // 取出自定义的内容
                valueStr += "+" + getValueCard(cardList.get(9).getValue()) + getValueCard(cardList.get(10).getValue()) + getValueCard(cardList.get(11).getValue());
                temp = "飞机带翅膀(" + valueStr + ")：  " + retStr;
                break;
            // Four triples fill indices 0–11 and the four kickers sit at indices 12–15.
            case 16:
                retStr += "3个" + getValueCard(cardList.get(0).getValue());
                retStr += "3个" + getValueCard(cardList.get(3).getValue());
                retStr += "3个" + getValueCard(cardList.get(6).getValue());
                retStr += "3个" + getValueCard(cardList.get(9).getValue());
                // 取出自定义的内容
                for (int t = 0; t < 12; t++)
                {
                    valueStr += getValueCard(cardList.get(t).getValue());
                }
                // 取出带的牌
                retStr += "带" + getValueCard(cardList.get(12).getValue());
                retStr += getValueCard(cardList.get(13).getValue());
                retStr += getValueCard(cardList.get(14).getValue());
                retStr += getValueCard(cardList.get(15).getValue());
                // 取出自定义的内容
                valueStr += "+" + getValueCard(cardList.get(12).getValue()) + getValueCard(cardList.get(13).getValue()) + getValueCard(cardList.get(14).getValue()) + getValueCard(cardList.get(15).getValue());
                temp = "飞机带翅膀(" + valueStr + ")：  " + retStr;
                break;
        }
        return temp;
    }

    /**
     * 三代顺带对获取
     */
    private String gettriple_straight_with_double()
    {
        String temp = "";
        String retStr = "";
        String valueStr = "";
        // Only 10 or 15 cards (two or three triples, each with one pair) are handled. Any other
        // size returns the empty string.
        switch (cardList.size())
        {
            // Triples fill indices 0–5 and the pairs sit at 6–7 and 8–9. The spoken part names
            // each pair once, from indices 6 and 8.
            case 10:
                retStr += "3个" + getValueCard(cardList.get(0).getValue());
                retStr += "3个" + getValueCard(cardList.get(3).getValue());
                // 自定义显示
                for (int t = 0; t < 6; t++)
                {
                    valueStr += getValueCard(cardList.get(t).getValue());
                }
                retStr += "带对" + getValueCard(cardList.get(6).getValue());
                retStr += "对" + getValueCard(cardList.get(8).getValue());
                // 自定义显示内容
                valueStr += "+" + getValueCard(cardList.get(6).getValue()) + getValueCard(cardList.get(7).getValue());
                valueStr += getValueCard(cardList.get(8).getValue()) + getValueCard(cardList.get(9).getValue());
                temp = "飞机带翅膀(" + valueStr + ")：  " + retStr;
                break;
            // Triples fill indices 0–8 and the pairs sit at 9–10, 11–12 and 13–14. Each pair is
            // named from its first index.
            case 15:
                retStr += "3个" + getValueCard(cardList.get(0).getValue());
                retStr += "3个" + getValueCard(cardList.get(3).getValue());
                retStr += "3个" + getValueCard(cardList.get(6).getValue());
                for (int t = 0; t < 9; t++)
                {
                    valueStr += getValueCard(cardList.get(t).getValue());
                }
                retStr += "带对" + getValueCard(cardList.get(9).getValue());
                retStr += "对" + getValueCard(cardList.get(11).getValue());
                retStr += "对" + getValueCard(cardList.get(13).getValue());
                valueStr += "+" + getValueCard(cardList.get(9).getValue()) + getValueCard(cardList.get(10).getValue());
                valueStr += getValueCard(cardList.get(11).getValue()) + getValueCard(cardList.get(12).getValue());
                valueStr += getValueCard(cardList.get(13).getValue()) + getValueCard(cardList.get(14).getValue());
                temp = "飞机带翅膀(" + valueStr + ")：  " + retStr;
                break;
        }
        return temp;
    }

    /**
     * 牌面值的显示，1对应为A，11～13对应为字母，14～15对应为大小王，其他的数转换成数字字符表示
     */
    private String getValueCard(int value)
    {
        String returnValue = "";
        // Only 1 and 11–15 get labels. Every other value, such as 2 or 10, is printed as its
        // number, so 10 gives "10".
        switch (value)
        {
            case 1:
                returnValue = "A";
                break;
            case 11:
                returnValue = "J";
                break;
            case 12:
                returnValue = "Q";
                break;
            case 13:
                returnValue = "K";
                break;
            case 14:
                returnValue = "小王";
                break;
            case 15:
                returnValue = "大王";
                break;
            default:
                returnValue = String.valueOf(value);
                break;
        }
        return returnValue;
    }

    /**
     * 判断出的手牌是否比对手的大
     *
     * @return true 比对手的大
     */
    public boolean beatOther(OutCardModel other)
    {
        boolean result = false;
        // A missing or blank opponent play means there is nothing to beat, so any play wins. This
        // includes NoneOut and a model built without a type.
        if (other == null || StringUtil.isBlank(other.getOutCardType()))
        {
            result = true;
        }
        else if ("joker_bomb".equals(outCardType))
        {
            // Checked before looking at the other play, so a joker bomb wins even against another
            // joker bomb.
            result = true;
        }
        else if ("bomb".equals(outCardType) && !"bomb".equals(other.getOutCardType()) && !"joker_bomb".equals(other.getOutCardType()))
        {
            // A bomb beats every type except a bomb or a joker bomb. Bomb against bomb falls
            // through to the same-type comparison below.
            result = true;
        }
        else if ("joker_bomb".equals(other.getOutCardType()))
        {
            // Reached only when this play is not a joker bomb, so it cannot beat one.
            result = false;
        }
        else if (!"bomb".equals(outCardType) && "bomb".equals(other.getOutCardType()))
        {
            // A non-bomb play cannot beat a bomb. Any other mismatch of types also falls through
            // to return false.
            result = false;
        }
        else if (StringUtil.equals(outCardType, other.getOutCardType()))// 同类型
        {
            // Compares only the first card of each play, which depends on each list putting its
            // deciding card at index 0.
            VoiceCard myCard = getCardList().get(0);
            VoiceCard otherCard = other.getCardList().get(0);
            int txList = AnalyzeHelper.getCardValue(myCard) - AnalyzeHelper.getCardValue(otherCard);
            // Both plays must also have the same size, so a five-card straight cannot beat a
            // six-card one. For example, a pair of 6s against a pair of 4s gives a positive
            // difference and equal sizes, so it returns true. Equal values return false.
            if (txList > 0 && getCardList().size() == other.getCardList().size())
            {
                result = true;
            }
        }
        return result;
    }

    @Override
    public String toString()
    {
        // The output has the form "{outCardType=bomb, card=[...]}", using the list's own toString.
        return "{outCardType=" + outCardType + ", card=" + cardList + "}";
    }

}
