/*
 * Enumerates ways to split a hand into groups (joker bombs, bombs, triple, double and single
 * straights, triples, pairs and singles), then picks the plan that best fits a required play.
 * getResult builds the plans once. It splits off bombs first, then findCore commits groups that
 * share no value with the contested set and branches, on copied state, once per contested group
 * until none remain. Plans live in results and are reused by every later call. getResult must
 * therefore run before getFullMacth or getPartMacth, which otherwise find nothing and return null.
 * Matching ranks plans by group count and returns one with the fewest groups.
 */
package com.iflytek.poker.helper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.log.Logger;
import com.iflytek.poker.business.PokerService;
import com.iflytek.poker.business.types.poker.PokerType;
import com.iflytek.poker.enums.Poker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FuzzyAnalysis {
    /**
     * Each entry is a plan: a JSONObject built by createFullObject that maps a play-type key to an
     * array of card groups.
     */
    private JSONArray results = new JSONArray();
    /**
     * Set after the first getResult; from then on the pokers argument is ignored and the stored
     * plans are reused.
     */
    private boolean analysised = false;
    /**
     * These types can have overlapping groups, and findCore branches over them in this order,
     * triple straights first.
     */
    private String[] complextypes = new String[]{
            Poker.S_3,
            Poker.S_2,
            Poker.S_1,
            Poker.A_3
    };
    private String[] simpletypes = new String[]{
            Poker.A_1,
            Poker.A_2
    };

    public void getResult(List<Byte> pokers) {
        // Strips the keys that earlier matching added, so each plan again holds only group arrays.
        // sortType, speed and copyResult all cast plan values to JSONArray.
        if (analysised) {
            for (Object obj : results) {
                JSONObject t = (JSONObject) obj;
                t.remove("match");
                t.remove("speed");
                t.remove("score");
            }
        } else {
            // Works on a sorted copy because findBomb and findCore remove cards from the list they
            // are given.
            List<Byte> list = ByteHelper.copy(pokers);
            Collections.sort(list);
            JSONObject result = findBomb(list);
            findCore(result.getJSONObject("pre"), (List<Byte>) result.get("left"));
            sortResult();
            for (Object obj : results) {
                JSONObject t = (JSONObject) obj;
                t.remove("match");
                t.remove("speed");
                t.remove("score");
            }
            analysised = true;
        }
    }

    public JSONObject getFullMacth(PokerType poker) {
        return getPartMacth(poker, null, null, null);
    }

    public JSONObject getPartMacth(PokerType poker, List<Byte> partknow) {
        return getPartMacth(poker, null, null, partknow);
    }

    public JSONObject getFullMacth(PokerType poker, List<Byte> pre,
                                   String pretype) {
        return getPartMacth(poker, pre, pretype, null);
    }

    public JSONObject getPartMacth(PokerType poker, List<Byte> pre,
                                   String pretype, List<Byte> partknow) {
        if (null != pre) {
            // Sorts the caller's list in place.
            Collections.sort(pre);
        }
        JSONArray filterresult = new JSONArray();
        Iterator<Object> it = results.iterator();
        while (it.hasNext()) {
            Object result = it.next();
            JSONObject filteritem;
            // A non-empty partknow selects partMatch, otherwise fullMatch is used. A plan is kept
            // only if the returned object is non-null and has a match key.
            if (null != partknow && partknow.size() > 0) {
                filteritem = poker.partMatch((JSONObject) result, pre, partknow);
            } else {
                filteritem = poker.fullMatch((JSONObject) result, pre);
            }
            if (null != filteritem && filteritem.containsKey("match")) {
                filterresult.add(filteritem);
            }
        }
        // Starts at 100 so the first kept plan's group count replaces it. With no kept plans it
        // stays 100 and null is returned.
        int minspeed = 100;
        it = filterresult.iterator();
        while (it.hasNext()) {
            Object result = it.next();
            int speed = speed((JSONObject) result);
            minspeed = Math.min(speed, minspeed);
        }
        it = filterresult.iterator();
        while (it.hasNext()) {
            Object result = it.next();
            JSONObject pokers = (JSONObject) result;
            Float speed = Float.parseFloat(pokers.getInteger("speed").toString());
            // minspeed*100 is an int divided by a Float. With a best count of 4 and this plan at
            // 5, the score is ceil(400/5.0) = 80; plans at the best count score 100.
            pokers.put("score", Math.ceil(minspeed * 100 / speed));
            Logger.log2File(FuzzyAnalysis.class.getSimpleName()).d("结果过滤打分后：" + JSONObject.toJSON(pokers));
        }
        JSONObject firstmatch = null;
        it = filterresult.iterator();
        while (it.hasNext()) {
            Object result = it.next();
            JSONObject pokers = (JSONObject) result;
            // Among plans tied at the fewest groups, the first is kept and replaced only when
            // isBigger(current match, candidate match) returns true.
            if (pokers.getInteger("speed") == minspeed) {
                if (null == firstmatch) {
                    firstmatch = pokers;
                } else {
                    if (poker.isBigger((List<Byte>) firstmatch.get("match"), (List<Byte>) pokers.get("match"))) {
                        firstmatch = pokers;
                    }
                }
            }
        }
        Logger.log2File(getClass().getSimpleName()).d("最匹配的拆牌方案：" + JSONObject.toJSON(firstmatch));
        return firstmatch;
    }

    /**
     * 依次对每一个拆牌结果中的各牌型分组进行从小到大的排序
     */
    private void sortResult() {
        for (Object result : results) {
            JSONObject pokers = (JSONObject) result;
            for (String key : pokers.keySet()) {
                sortType(pokers, key);
            }
        }
    }

    /**
     * 对每一种牌型的拆牌结果进行从小到大的排序
     *
     * @param pokers 拆牌结果
     * @param key    牌型
     */
    private void sortType(JSONObject pokers, String key) {
        // Insertion sort into a fresh array of copied groups: each group goes before the first one
        // it is not bigger than, so equal groups end in reverse input order. With [5,6,7] followed
        // by [3,4,5], the second is inserted at index 0.
        JSONArray input = pokers.getJSONArray(key);
        JSONArray output = new JSONArray();
        for (Object item : input) {
            List<Byte> bytes = (List<Byte>) item;
            if (output.size() == 0) {
                output.add(ByteHelper.copy((List<Byte>) item));
            } else {
                boolean insert = false;
                for (int i = 0; i < output.size(); i++) {
                    if (!isbigger(bytes, (List<Byte>) output.get(i))) {
                        output.add(i, ByteHelper.copy(bytes));
                        insert = true;
                        break;
                    }
                }
                if (!insert) {
                    output.add(ByteHelper.copy((List<Byte>) item));
                }
            }
        }
        pokers.put(key, output);
    }

    /**
     * 比较当前拆牌结果的牌序哪个靠前
     * 如果第一张牌的值一样则位置靠后的取数量大的那个
     * 如果第一张牌的值不一样则位置靠后的取值大的那个
     *
     * @param a 本次拆牌
     * @param b 已拆牌
     * @return true a放在b的之后
     */
    private boolean isbigger(List<Byte> a, List<Byte> b) {
        // Groups must be non-empty. For example, [3,4,5,6,7,8] against [3,4,5,6,7] has the same
        // first card and more cards, so it sorts later.
        return a.get(0) == b.get(0) ? a.size() > b.size()
                : a.get(0) > b.get(0);
    }

    /**
     * 分离出炸弹牌
     *
     * @param pokers 原始牌
     * @return 包含炸弹和剩余牌的结果
     */
    private JSONObject findBomb(List<Byte> pokers) {
        //构建预返回的结果
        JSONObject pre = createFullObject();
        //找到可以拆解的火箭列表
        JSONArray jokerBombs = PokerService.getInstance().getPoker(Poker.A_0).find(pokers);
        //从pokers中去掉火箭列表数组中的牌
        sub(pokers, jokerBombs);
        //预返回结果中增加火箭拆解结果
        pre.getJSONArray(Poker.A_0).addAll(jokerBombs);
        //找到可以拆解的炸弹列表
        JSONArray bombs = PokerService.getInstance().getPoker(Poker.A_4).find(pokers);
        //从pokers中去掉炸弹列表数组中的牌
        sub(pokers, bombs);
        //预返回结果中增加炸弹拆解结果
        pre.getJSONArray(Poker.A_4).addAll(bombs);
        //构建返回结果
        JSONObject result = new JSONObject();
        result.put("pre", pre);
        // left is the same list the caller passed in, with the bomb cards already removed by sub
        // above.
        result.put("left", pokers);
        Logger.log2File(getClass().getSimpleName()).d("火箭:" + JSONObject.toJSON(pre.getJSONArray(Poker.A_0)));
        Logger.log2File(getClass().getSimpleName()).d("炸弹:" + JSONObject.toJSON(pre.getJSONArray(Poker.A_4)));
        return result;
    }

    /**
     * 找到分离出火箭和炸弹后的剩余牌可以拆解的所有牌型分组
     *
     * @param pre  预返回的结果(已拆炸弹)
     * @param left 剩余待拆牌
     */
    private void findCore(JSONObject pre, List<Byte> left) {
        // Each call commits the simple groups and the non-overlapping complex groups to pre and
        // removes their cards from left. It then either records pre as a finished plan or branches
        // once per contested group. Both arguments are mutated here, which is why findCoreSub
        // passes copies.
        Logger.log2File(getClass().getSimpleName()).d("pre" + JSONObject.toJSON(pre));
        Logger.log2File(getClass().getSimpleName()).d("left" + JSONObject.toJSON(left));
        //找到可以拆解的复杂牌型分组列表
        JSONObject complex = findComplex(left);
        JSONObject uncross = (JSONObject) complex.get("uncross");
        JSONObject cross = (JSONObject) complex.get("cross");
        Logger.log2File(getClass().getSimpleName()).d("复杂牌查找结果：" + JSONObject.toJSON(complex));
        //找到可以拆解的简单牌型分组列表
        JSONObject simple = findSimple((List<Byte>) complex.get("left"));
        Logger.log2File(getClass().getSimpleName()).d("简单牌查找结果：" + JSONObject.toJSON(simple));
        //合并简单牌型分组列表,并去掉拆解分组拆解过的牌
        for (String simpletype : simpletypes) {
            concact(pre.getJSONArray(simpletype), simple.getJSONArray(simpletype));
            sub(left, simple.getJSONArray(simpletype));
        }
        //合并无交集的复杂牌型分组,并去掉其中的牌
        for (String complextype : complextypes) {
            concact(pre.getJSONArray(complextype), uncross.getJSONArray(complextype));
            sub(left, uncross.getJSONArray(complextype));
        }
        // No contested groups remain, so pre is recorded as a finished plan and the recursion
        // stops on this path.
        if (crosslength(cross) == 0) {
            results.add(pre);
            Logger.log2File(getClass().getSimpleName()).d("match:" + JSONObject.toJSON(pre));
        } else {
            for (String complextype : complextypes) {
                JSONArray cards = cross.getJSONArray(complextype);
                // Each contested group starts its own branch from the same pre and left, taken
                // from last to first. The branch redoes the whole search with that group fixed.
                for (int i = cards.size() - 1; i >= 0; i--) {
                    findCoreSub(pre, left, cards, complextype, i);
                }
            }
        }
    }

    /**
     * 递归循环,对逐个组尝试拆解
     *
     * @param pre     预返回的结果(已拆炸弹+已拆复杂牌型(或)已拆分组)
     * @param left    剩余待拆牌
     * @param cross   牌型交集的复杂牌型列表
     * @param type    交集的牌型
     * @param index   交集牌列表的下标
     */
    private void findCoreSub(JSONObject pre, List<Byte> left, JSONArray cross,
                             String type, int index) {
        List<Byte> bytes = (List<Byte>) cross.get(index);
        // Deep copies keep one branch's additions and removals out of pre and left, which the
        // caller's loop reuses for the next contested group.
        JSONObject precopy = copyResult(pre);
        List<Byte> leftcopy = ByteHelper.copy(left);
        precopy.getJSONArray(type).add(bytes);
        MathHelper.math_Sub(leftcopy, bytes);
        findCore(precopy, leftcopy);
    }

    /**
     * 查找简单牌型分组, 单牌和对子
     *
     * @param pokers 原始牌
     * @return 返回单牌和对子的牌型分组
     */
    private JSONObject findSimple(List<Byte> pokers) {
        //构建返回结果
        JSONObject response = new JSONObject();
        for (String simpletype : simpletypes) {
            response.put(simpletype, PokerService.getInstance().getPoker(simpletype).find(pokers));
        }
        return response;
    }

    /**
     * 查找复杂牌型分组
     *
     * @param left 原始牌
     * @return 复杂牌型的查找结果
     */
    private JSONObject findComplex(List<Byte> left) {
        //返回预处理结果对象(无交集牌型组列表)
        JSONObject uncross = createComplexObject();
        //返回预处理结果对象(有交集牌型组列表)
        JSONObject cross = createComplexObject();
        //无交集牌型组中的牌列表
        List<Byte> uncrossbytes = new ArrayList<>(0);
        //拆解的复杂牌型列表
        JSONArray total = new JSONArray();
        //各复杂牌型的查找结果
        JSONObject complexresults = new JSONObject();
        //查找返回所有需要考虑的复杂牌型列表
        for (String complextype : complextypes) {
            JSONArray cards = PokerService.getInstance().getPoker(complextype).find(left);
            complexresults.put(complextype, cards);
            Logger.log2File(getClass().getSimpleName()).d(complextype + ":" + cards.toJSONString());
            // total gathers the groups of all four complex types, so the MathHelper calls below
            // compare groups across types, not within one type only.
            concact(total, cards);
        }
        //找到复杂牌型的顺子的列表交集
        List<Byte> jiao = MathHelper.math_Macro_Jiao(total);
        Logger.log2File(getClass().getSimpleName()).d("顺子交集：" + jiao.toString());
        //找到复杂牌型的顺子列表的并集
        List<Byte> bin = MathHelper.math_Macro_Bin(total);
        Logger.log2File(getClass().getSimpleName()).d("顺子并集：" + bin.toString());
        //获取顺子列表并集补集
        List<Byte> bu = MathHelper.math_Bu(left, bin);
        Logger.log2File(getClass().getSimpleName()).d("顺子补集：" + bu.toString());
        //遍历处理每一种牌型
        for (String complextype : complextypes) {
            //获取复杂牌型单个牌型查找结果
            JSONArray cards = complexresults.getJSONArray(complextype);
            //获取单个牌型的拆分结果,包含有交集牌型组列表和无交集牌型组列表
            JSONObject result = findcross(cards, jiao);
            concact(uncross.getJSONArray(complextype), result.getJSONArray("uncross"));
            concact(cross.getJSONArray(complextype), result.getJSONArray("cross"));
            for (Object list : result.getJSONArray("uncross")) {
                // The cards of uncross groups are collected so they can be subtracted below,
                // letting only the remaining copies of their values join the pool.
                uncrossbytes.addAll((List<Byte>) list);
            }
        }
        //剩余牌中与无交集牌型组牌值相同的牌
        List<Byte> uncrossvalues = MathHelper.math_Bu(left, MathHelper.math_Bu(left, uncrossbytes));
        //去掉无交集牌型组已用的牌后并入补集
        MathHelper.math_Sub(uncrossvalues, uncrossbytes);
        // bu becomes the left entry of the response, the pool that findSimple searches.
        bu.addAll(uncrossvalues);
        //构建返回结果对象
        JSONObject response = new JSONObject();
        response.put("cross", cross);
        response.put("uncross", uncross);
        response.put("left", bu);
        return response;
    }

    /**
     * 将某种牌型的分组按是否与交集有重叠分为cross和uncross
     *
     * @param pokers 单个牌型的查找结果
     * @param jiao   顺子部分的交集
     * @return 单个牌型查找结果按有无交集分组后的结果
     */
    private JSONObject findcross(JSONArray pokers, List<Byte> jiao) {
        JSONArray uncross = new JSONArray();
        JSONArray cross = new JSONArray();
        for (Object poker : pokers) {
            List<Byte> bytes = (List<Byte>) poker;
            // One shared value with jiao is enough to mark a group as contested.
            if (MathHelper.math_Jiao(bytes, jiao).size() > 0) {
                cross.add(bytes);
            } else {
                uncross.add(bytes);
            }
        }
        JSONObject response = new JSONObject();
        response.put("cross", cross);
        response.put("uncross", uncross);
        return response;
    }

    /**
     * Counts groups over every key except match and stores the count under speed; fewer groups
     * give a lower speed. Every other key must hold a JSONArray.
     */
    private int speed(JSONObject obj) {
        int speed = 0;
        for (String key : obj.keySet()) {
            if (key.equals("match")) {
                continue;
            }
            JSONArray types = (JSONArray) obj.get(key);
            speed += types.size();
        }
        obj.put("speed", speed);
        return speed;
    }

    /**
     * Total number of contested groups across the four complex types; zero ends the branching in
     * findCore.
     */
    private int crosslength(JSONObject cross) {
        int size = 0;
        for (String complextype : complextypes) {
            size += cross.getJSONArray(complextype).size();
        }
        return size;
    }

    /**
     * Copies each group list, not just the arrays, so a branch can change its own groups without
     * touching the parent plan.
     */
    private JSONObject copyResult(JSONObject obj) {
        JSONObject objcopy = new JSONObject();
        for (String key : obj.keySet()) {
            JSONArray types = (JSONArray) obj.get(key);
            JSONArray typescopy = new JSONArray();
            for (Object pokers : types) {
                typescopy.add(ByteHelper.copy((List<Byte>) pokers));
            }
            objcopy.put(key, typescopy);
        }
        return objcopy;
    }

    /**
     * Each Byte goes to remove(Object), which takes out one matching occurrence rather than an
     * index. A card not present is skipped silently.
     */
    private void sub(List<Byte> source, JSONArray dest) {
        for (Object list : dest) {
            List<Byte> bytes = (List<Byte>) list;
            for (Byte b : bytes) {
                source.remove(b);
            }
        }
    }

    private void concact(JSONArray dest, JSONArray other) {
        // dest receives the entries of a clone, and other itself is left unchanged.
        JSONArray otherclone = (JSONArray) other.clone();
        dest.addAll(otherclone);
    }

    private JSONArray getPokerTypeArray(JSONObject obj, String type) {
        return (JSONArray) obj.get(type);
    }

    /**
     * These are the eight group types that findBomb and findCore fill, and speed counts groups
     * across all of them.
     */
    private JSONObject createFullObject() {
        JSONObject obj = new JSONObject();
        obj.put("joker_bomb", new JSONArray());
        obj.put("single", new JSONArray());
        obj.put("double", new JSONArray());
        obj.put("triple", new JSONArray());
        obj.put("bomb", new JSONArray());
        obj.put("single_straight", new JSONArray());
        obj.put("double_straight", new JSONArray());
        obj.put("triple_straight", new JSONArray());
        return obj;
    }

    private JSONObject createComplexObject() {
        JSONObject obj = new JSONObject();
        for (String complextype : complextypes) {
            obj.put(complextype, new JSONArray());
        }
        return obj;
    }
}
