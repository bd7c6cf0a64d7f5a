/*
 * Provides stateless singleton helpers for card logic. Card-type objects come from IOCContainer,
 * keyed by type name, with the class taken from KeyValues. Option card values are converted to
 * server bytes by ConvertHelper. Client hand bytes use the PokerAnalyze layout: color in the high
 * 3 bits and value in the low 5, read by getClientColor and getClientValue.
 */
package com.iflytek.poker.business;

import com.iflytek.poker.business.types.poker.PokerType;
import com.iflytek.poker.enums.KeyValues;
import com.iflytek.poker.enums.Poker;
import com.iflytek.poker.helper.ByteHelper;
import com.iflytek.poker.helper.ConvertHelper;
import com.iflytek.poker.helper.IOCContainer;
import com.iflytek.poker.model.Option;
import com.iflytek.poker.model.Response;
import com.iflytek.poker.model.poker.Card;
import com.iflytek.poker.model.poker.CardList;
import com.iflytek.poker.model.poker.CardWithColor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 获取纸牌的业务逻辑
 */
public class PokerService {

    private final static PokerService single = new PokerService();

    public static PokerService getInstance() {
        return single;
    }


    /**
     * 获取当前牌的所有比之更大的牌的种类
     */
    public List<String> getBigPokerType(String type){
        List<String> bigPokerList = new ArrayList<>();
        int prior = getPoker(type).getPrior();
        for (int i=0;i<Poker.cardTypeList.length;i++){
            int typePrior = getPoker(Poker.cardTypeList[i]).getPrior();
            if (typePrior>prior){
                bigPokerList.add(Poker.cardTypeList[i]);
            }
        }
        return bigPokerList;
    }

    /**
     * 获取牌的种类
     */
    public String getPokerType(List<Byte> pokers) {
        if (pokers.size() > 0) {
            List<String> cmds = KeyValues.getInstance().getPokerCmds();
            // The first matching type in KeyValues order wins; an empty list or no match gives "".
            for (String cmd : cmds) {
                PokerType poker = getPoker(cmd);
                if (poker.match(pokers)) {
                    return poker.getName();
                }
            }
        }
        return "";
    }

    /**
     * 获取牌的种类对象
     */
    public PokerType getPoker(String type) {
        PokerType poker = (PokerType) IOCContainer.get(type, KeyValues.getInstance().get(type));
        return poker;
    }

    /**
     * 是否是这个命令对应牌的种类
     */
    public boolean isPokerTypeMatch(List<Byte> pokers, String cmd) {
        // An empty list never matches.
        if (pokers.size() <= 0) return false;
        PokerType poker = getPoker(cmd);
        return poker.match(pokers);
    }

    public List<Byte> getCards(Option option) {
        List<Byte> pokers = new ArrayList<Byte>();
        if (option == null) return pokers;
        CardList cardlist = option.getData();
        if (cardlist == null) return pokers;
        List<Card> cards = cardlist.getList();
        // Only values are kept and colors are dropped; the result is converted to server bytes and
        // sorted ascending. A null option or null data gives an empty list.
        for (Card card : cards) {
            pokers.add((byte) card.getValue());
        }
        pokers = ConvertHelper.PokersCToS(pokers);
        Collections.sort(pokers);
        return pokers;
    }

    public boolean isBigger(String atype, List<Byte> pokersA, String btype, List<Byte> pokersB) {
        // Same types use the type's own comparison; different types compare priority only, so
        // equal priorities give false.
        if (atype.equals(btype)) {
            PokerType poker = (PokerType) IOCContainer.get(atype, KeyValues.getInstance().get(atype));
            return poker.isBigger(pokersA, pokersB);
        } else {
            PokerType pokerA = (PokerType) IOCContainer.get(atype, KeyValues.getInstance().get(atype));
            PokerType pokerB = (PokerType) IOCContainer.get(btype, KeyValues.getInstance().get(btype));
            return pokerA.getPrior() > pokerB.getPrior();

        }
    }

    public boolean contains(List<Byte> source, List<Byte> sub) {
        // This is multiset containment: each found byte is removed from a copy, so with source
        // [3,3,5], sub [3,3] is true and [3,3,3] is false. remove(b) takes an Object here, so it
        // removes by value, not by index.
        List<Byte> copysource = ByteHelper.copy(source);
        for (Byte b : sub) {
            if (!copysource.contains(b)) return false;
            copysource.remove(b);
        }
        return true;
    }

    public boolean containsColor(CardList source) {
        List<Card> cards = source.getList();
        for (Card card : cards) {
            if (!(card instanceof CardWithColor)) continue;
            CardWithColor cardwithcolor = (CardWithColor) card;
            // True as soon as any colored card has a non-null color above 0.
            if (cardwithcolor.getColor() != null && cardwithcolor.getColor() > 0) {
                return true;
            }
        }
        return false;
    }

    public List<Card> PokerMerge(List<Byte> servermatch, List<Byte> clientLeft) {
        List<Card> pokers = new ArrayList<Card>();
        List<Byte> response = new ArrayList<Byte>();
        List<Byte> clientmatch = ConvertHelper.PokersSToC(servermatch);
        List<Byte> clientLeftcopy = ByteHelper.copy(clientLeft);
        // For each matched value, the hand is scanned from the end for a card with the same value,
        // ignoring color. That card is taken once by removing it from the copy, e.g. value 5
        // against hand [0x25, 0x45] picks 0x45. Values with no match in the hand are skipped.
        for (Byte clientByte : clientmatch) {
            for (int i = clientLeftcopy.size() - 1; i >= 0; --i) {
                Byte leftByte = clientLeftcopy.get(i);
                if (getClientValue(clientByte) == getClientValue(leftByte)) {
                    response.add(leftByte);
                    clientLeftcopy.remove(i);
                    break;
                }
            }
        }
        for (Byte card : response) {
            int color = getClientColor(card);
            CardWithColor c = new CardWithColor();
            c.setValue(getClientValue(card));
            // Color 0 is left unset.
            if (color > 0) {
                c.setColor(color);
            }
            pokers.add(c);
        }
        return pokers;
    }

    public boolean colorSame(CardList sub, List<Byte> clientLeft) {
        List<Card> cards = sub.getList();
        List<Byte> clientLeftcopy = ByteHelper.copy(clientLeft);
        for (Card card : cards) {
            // Cards without color are not checked; the method returns false at the first colored
            // card with no same value and color in the hand.
            if (!(card instanceof CardWithColor)) continue;
            CardWithColor cardwithcolor = (CardWithColor) card;
            boolean hascard = false;
            for (int i = clientLeftcopy.size() - 1; i >= 0; --i) {
                Byte leftByte = clientLeftcopy.get(i);
                boolean samevalue = cardwithcolor.getValue() == getClientValue(leftByte);
                boolean samecolor = cardwithcolor.getColor() == getClientColor(leftByte);
                if (samevalue && samecolor) {
                    hascard = true;
                    clientLeftcopy.remove(i);
                }
            }
            if (!hascard) {
                return false;
            }
        }
        return true;
    }

    private int getClientColor(Byte b) {
        // For example, 0x4D gives color 2.
        return (b >> 5) & 0x7;
    }

    private int getClientValue(Byte b) {
        // For example, 0x4D gives value 13.
        return b & 0x1F;
    }


    public void converToClientUse(Response response,Option cmd) {
        String type = response.getType();
        Object data = response.getData();
        boolean iscard = false;
        // Data is converted by the PokerType named by the response type only for "poker" service
        // commands; other responses keep their data.
        if (cmd != null && cmd.getService() != null&&cmd.getService().equals("poker")){
            iscard = true;
        }
        if(iscard){
            PokerType poker = getPoker(type);
            response.setData(poker.converToClientUse(data));
        }
    }
}
