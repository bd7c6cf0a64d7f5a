/*
 * Produces alternative options that change the option's type to the type of another similar item.
 * It keeps only items whose prior is at least that of the item matching the option's current type,
 * which is the last match in the list. When no item matches, the result is an empty list rather
 * than null.
 */
package com.iflytek.poker.business.similar;

import com.iflytek.poker.business.PokerService;
import com.iflytek.poker.model.Option;
import com.iflytek.poker.model.poker.Card;
import com.iflytek.poker.model.poker.CardList;
import com.iflytek.poker.utils.obj.SimilarItem;

import java.util.ArrayList;
import java.util.List;

public class TypeSimilar extends AbstractSimilar {

    @Override
    public List<Option> getSimilarOptions(Option option, List<SimilarItem> similarItems) throws CloneNotSupportedException {
        List<Option> result = new ArrayList<>();
        SimilarItem current = null;
        //寻找类型与 option 相同的项
        for (SimilarItem similar : similarItems) {
            if (option.getType().equals(similar.getType())) {
                current = similar;
            }
        }
        if (current != null) {
            //生成类似命令，移除 优先值比原命令低的
            for (SimilarItem similarItem : similarItems) {
                // For example, with the current item at prior 1, items at prior 0 are dropped and
                // items at prior 1 or 2 each yield a clone.
                if (similarItem != current && similarItem.getPrior() >= current.getPrior()) {
                    Option similar = option.cloneObj();
                    // When a bomb becomes a joker bomb and PokerService reports no cards for the
                    // option, the clone's data is also replaced with a fixed two-card list.
                    // Otherwise only the type changes.
                    if (current.getType().equals("bomb") && similarItem.getType().equals("joker_bomb") && PokerService.getInstance().getCards(option).size() <= 0) {
                        List<Card> cards = new ArrayList<>();
                        cards.add(new Card(14));
                        cards.add(new Card(15));
                        CardList cardList = new CardList(cards);
                        similar.setData(cardList);
                        similar.setType(similarItem.getType());
                    } else {
                        similar.setType(similarItem.getType());
                    }

                    result.add(similar);
                }
            }
        }
        return result;
    }

}
