/*
 * Base behaviour shared by every card-pattern type: conservative defaults (priority 0, no find or
 * match capability, no partial match), a same-length comparison of first cards, and a full match
 * that picks a candidate from the JSON result under this type's name. Matching leaves the
 * beat-the-previous-play check to PokerService, passing the previous play's type as PokerService
 * classifies it. Display naming runs through getHumanName, which routes to fuzzy config names or
 * the subclass hook getHumanNameCore according to getNormalCardSize and the capability flags.
 * Protected helpers build Card lists, join a main candidate with sub candidates for compound
 * types, and reorder cards so grouped values come first.
 */
package com.iflytek.poker.business.types.poker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.log.Logger;
import com.iflytek.poker.business.PokerService;
import com.iflytek.poker.helper.ByteHelper;
import com.iflytek.poker.helper.MathHelper;
import com.iflytek.poker.model.poker.Card;
import com.iflytek.poker.model.poker.CardList;
import com.iflytek.poker.utils.CardMapUtils;
import com.iflytek.poker.utils.PokerConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有扑克牌类型的父类
 */
public abstract class PokerType extends AbstractPokerType {

    /**
     * Defaults here are priority 0 and all capability flags false; subclasses override only what
     * they support, and getHumanName reads canFullMatch and canPartMatch to choose its branch.
     */
    @Override
    public int getPrior() {
        return 0;
    }

    @Override
    public boolean canFind() {
        return false;
    }

    @Override
    public boolean canFullMatch() {
        return false;
    }

    @Override
    public boolean canPartMatch() {
        return false;
    }

    @Override
    public boolean isPartMatched(List<Byte> know) {
        // 默认都不满足部分match
        return false;
    }

    /**
     * Hands of different length never beat each other; with equal length only the first elements
     * are compared, so [9,9] beats [8,8] but [9] does not beat [8,8].
     */
    @Override
    public boolean isBigger(List<Byte> left, List<Byte> right) {
        return left.size() == right.size() ? left.get(0) > right.get(0) : false;
    }

    /**
     * Expects result to hold a JSONArray keyed by getName(). With no previous play the first
     * candidate is copied into "match"; otherwise candidates are tried in array order and the
     * first one PokerService reports as bigger than pre wins. If there are no candidates or none
     * beats pre, this method writes no "match".
     */
    @SuppressWarnings("unchecked")
    public JSONObject fullMatch(JSONObject result, List<Byte> pre) {
        JSONArray array = result.getJSONArray(getName());
        if (pre == null && array.size() > 0) {
            result.put("match", ByteHelper.copy((List<Byte>) array.get(0)));
        } else if (array.size() > 0) {
            for (Object obj : array) {
                // 是否比其大
                if (PokerService.getInstance().isBigger(getName(), (List<Byte>) obj, PokerService.getInstance().getPokerType(pre), pre)) {
                    result.put("match", ByteHelper.copy((List<Byte>) obj));
                    break;
                }
            }

        }
        return result;
    }

    /**
     * Default partial match leaves result untouched; types that support it override this.
     */
    public JSONObject partMatch(JSONObject result, List<Byte> pre, List<Byte> know) {
        return result;
    }

    /**
     * An empty hand gets the full fuzzy name only when full match is supported; otherwise the hand
     * size is wrapped in a one-element list and passed with getNormalCardSize to
     * MathHelper.math_Jiao. When that returns an empty list, the hand gets the part fuzzy name
     * only if partial matching is supported and isPartMatched accepts it, else an empty string;
     * any other return goes to getHumanNameCore.
     */
    @Override
    public String getHumanName(List<Byte> pokers) {
        String result = "";
        if (pokers.size() == 0 && canFullMatch()) {
            result = fullFuzzyName();
        } else {
            List<Integer> tmp = new ArrayList<Integer>();
            tmp.add(pokers.size());

            if (MathHelper.math_Jiao(tmp, getNormalCardSize()).size() == 0) {
                if (!canPartMatch()) {
                    result = "";
                } else if (isPartMatched(pokers)) {
                    result = partFuzzyName(pokers);
                } else {
                    result = "";
                }
            } else {
                result = getHumanNameCore(pokers);
            }
        }

        return result;
    }

    protected String fullFuzzyName() {
        return PokerConfigUtils.INSTANCE.getFullFuzzyNames().get(getName());
    }

    protected String partFuzzyName(List<Byte> pokers) {
        return PokerConfigUtils.INSTANCE.getPartFuzzyNames().get(getName());
    }

    protected abstract String getHumanNameCore(List<Byte> pokers);

    /**
     * Card counts a complete hand of this type may have; getHumanName checks the hand size against
     * them before calling getHumanNameCore.
     */
    protected abstract List<Integer> getNormalCardSize();

    /**
     * copy指定张数的扑克
     *
     * @param count 数量
     * @param name  扑克名称
     * @return 扑克list
     */
    protected List<Card> clone(int count, String name) {
        List<Card> list = new ArrayList<Card>();
        Integer value = CardMapUtils.INSTANCE.getValue(name);
        // An unmapped name is logged and yields an empty list rather than an exception.
        if (value == null) {
            Logger.log2File(this.getClass().getSimpleName()).d("语法【{}】在映射中，找不到对应的牌" + name);
        } else {
            for (int i = 0; i < count; ++i) {
                list.add(new Card(value));
            }
        }
        return list;
    }

    /**
     * copy指定张数的扑克
     *
     * @param count 张数
     * @param value 扑克值
     * @return 扑克list
     */
    protected List<Card> clone(int count, int value) {
        List<Card> list = new ArrayList<Card>();
        for (int i = 0; i < count; ++i) {
            list.add(new Card(value));
        }
        return list;
    }

    /**
     * 统计字符串出现的次数
     *
     * @param src 源字符串
     * @param s   待统计的字符串
     * @return 出现次数
     */
    protected int count(String src, String s) {
        int result = 0;
        int index;
        // Counts non-overlapping hits by cutting src just past each one, so count("aaaa", "aa") is
        // 2, not 3.
        while ((index = src.indexOf(s)) > -1) {
            ++result;
            src = src.substring(index + s.length());
        }

        return result;
    }

    /**
     * 处理扑克类型有父子关系的fullMatch
     *
     * @param result    扑克match的结果
     * @param maintype  主类型扑克语法或别名
     * @param subtype   子类型扑克语法或别名
     * @param subcount  子类型数量
     * @param ss        前家出的牌
     * @return 接口文档定义的结果
     */
    @SuppressWarnings("unchecked")
    protected JSONObject fullMatchHelper(JSONObject result, String maintype, String subtype, int subcount, List<Byte> ss) {
        // For each main candidate in order, appends the first subcount sub candidates, always the
        // same ones: main [7,7,7] with subs [[3],[4]] and subcount 1 gives [7,7,7,3]. The first
        // combination accepted becomes "match", any combination when ss is null, otherwise one
        // PokerService reports as bigger than ss. Nothing is written with no main candidate or
        // fewer than subcount subs.
        JSONArray arraymain = result.getJSONArray(maintype);
        JSONArray arraysub = result.getJSONArray(subtype);
        if (arraymain.size() > 0 && arraysub.size() >= subcount) {
            for (Object objmain : arraymain) {
                List<Byte> bytes = (List<Byte>) objmain;
                for (int i = 0; i < subcount; i++) {
                    bytes = ByteHelper.concact(bytes, (List<Byte>) arraysub.get(i));
                }

                // 如果前家为空，则无条件接受
                if (ss == null) {
                    result.put("match", bytes);
                    break;
                } else if (ss != null && PokerService.getInstance().isBigger(getName(), bytes, PokerService.getInstance().getPokerType(ss), ss)) {
                    result.put("match", bytes);
                    break;
                }
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    protected JSONObject partMatchHelper(JSONObject result, String maintype, String subtype, int subcount, List<Byte> pre, List<Byte> maintypeknow) {
        // Same procedure as fullMatchHelper, except that only main candidates equal to
        // maintypeknow are extended and tested.
        JSONArray arraymain = result.getJSONArray(maintype);
        JSONArray arraysub = result.getJSONArray(subtype);
        if (arraymain.size() > 0 && arraysub.size() >= subcount) {
            for (Object objmain : arraymain) {
                List<Byte> bytes = (List<Byte>) objmain;
                if (maintypeknow.equals(bytes) == false) {
                    continue;
                }

                for (int i = 0; i < subcount; i++) {
                    bytes = ByteHelper.concact(bytes, (List<Byte>) arraysub.get(i));
                }

                // 如果前家为空，则无条件接受
                if (pre == null) {
                    result.put("match", bytes);
                    break;
                } else if (pre != null && PokerService.getInstance().isBigger(getName(), bytes, PokerService.getInstance().getPokerType(pre), pre)) {
                    result.put("match", bytes);
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public Object converToClientUse(Object cards) {
        return cards;
    }

    /**
     * 获取出现次数达到num次的扑克牌的值
     *
     * @param cards 扑克牌
     * @param num   数量
     * @return 扑克牌的值的List
     */
    protected List<Integer> getCardsUpCount(CardList cards, int num) {
        // Adds each value the moment its running count reaches exactly num, so every value appears
        // at most once and values with more than num cards are included too; values 5,3,5,5,3 with
        // num 2 give [5,3].
        Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
        List<Integer> result = new ArrayList<Integer>();
        for (Card card : cards.getList()) {
            int data = card.getValue();
            int datacount = 1;
            if (counts.containsKey(data)) {
                datacount = counts.get(data) + 1;
            }

            counts.put(data, datacount);
            if (datacount == num) {
                result.add(data);
            }
        }

        return result;
    }

    /**
     * 将大于等于num的集合，排列在扑克集合的前
     *
     * @param cardsobj 扑克牌
     * @param num      数量
     * @return 排列后的扑克牌
     */
    protected Object converToClientUseHelper(Object cardsobj, int num) {
        // Mutates and returns the given CardList: cards whose value reached num copies move to the
        // front in their original order and the rest follow in original order, so 4,9,9,9,6 with
        // num 3 becomes 9,9,9,4,6. Without such a value the input is returned untouched.
        CardList cards = (CardList) cardsobj;
        List<Integer> nums = getCardsUpCount(cards, num);
        if (nums.size() > 0) {
            List<Card> listcard = new ArrayList<Card>();
            for (Card card : cards.getList()) {
                for (Integer n : nums) {
                    if (card.getValue() == n) {
                        listcard.add(card);
                    }
                }
            }

            for (Card card : cards.getList()) {
                boolean bool = false;
                for (Integer n : nums) {
                    if (card.getValue() == n) {
                        bool = true;
                        break;
                    }
                }
                if (bool == false) {
                    listcard.add(card);
                }
            }

            cards.setList(listcard);
            cardsobj = cards;
        }

        return cardsobj;
    }

}
