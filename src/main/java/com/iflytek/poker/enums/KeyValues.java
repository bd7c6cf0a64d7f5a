/*
 * Maps play-type and control keywords to fully qualified class names through one eagerly built
 * shared instance, and keeps a separate list of the play-type keywords. The table is filled once,
 * when that instance is constructed. The public methods only read it, but getPokerCmds hands out
 * the internal list itself.
 */
package com.iflytek.poker.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyValues {
    private KeyValues() {
    }

    /**
     * Created during class initialization, so the table is already filled before the first
     * getInstance call returns.
     */
    private static final KeyValues single = new KeyValues();
    private Map<String, String> maps = new HashMap<>();
    private List<String> pokercmds = new ArrayList<String>();

    {
        String prepoker = "com.iflytek.poker.business.types.poker.";
        String precontrol = "com.iflytek.poker.business.types.control.";
        maps.put("single", prepoker + "Single");
        maps.put("joker", prepoker + "SingleJoker");
        maps.put("double", prepoker + "Double");
        maps.put("triple", prepoker + "Triple");
        maps.put("triple_with_single", prepoker + "TripleWithSingle");
        maps.put("triple_with_double", prepoker + "TripleWithDouble");
        maps.put("quadruple_with_two", prepoker + "BombWithSingle");
        maps.put("quadruple_with_two_double", prepoker + "BombWithDouble");
        maps.put("bomb", prepoker + "Bomb");
        maps.put("joker_bomb", prepoker + "BombJoker");
        maps.put("single_straight", prepoker + "StraightSingle");
        maps.put("double_straight", prepoker + "StraightDouble");
        maps.put("triple_straight", prepoker + "StraightTriple");
        maps.put("triple_straight_with_single", prepoker + "StraightTripleWithSingle");
        maps.put("triple_straight_with_double", prepoker + "StraightTripleWithDouble");
        // The list is copied at this point, so it holds the 15 play-type keys above. The straight
        // and landlord entries added afterwards resolve through get but never appear in
        // getPokerCmds. List order follows HashMap iteration, not insertion order.
        for (String key : maps.keySet()) {
            pokercmds.add(key);
        }
        maps.put("straight", prepoker + "Straight");
        maps.put("landlord", precontrol + "Landlord");
    }

    public static KeyValues getInstance() {
        return single;
    }

    /**
     * Returns null for any key not put in the table above.
     */
    public String get(String key) {
        return maps.get(key);
    }

    public List<String> getPokerCmds() {
        return pokercmds;
    }
}
