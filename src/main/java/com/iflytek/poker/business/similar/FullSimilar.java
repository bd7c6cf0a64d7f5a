/*
 * Produces alternative poker options that keep the option's type but replace its whole card list
 * with a single card of another candidate's value. Only candidates of the same type as the option
 * count when locating the one already present in its cards, and the last such match is used. The
 * generation loop does not check type, so each other candidate with a value yields one variant.
 */
package com.iflytek.poker.business.similar;

import com.iflytek.poker.model.Option;
import com.iflytek.poker.model.poker.Card;
import com.iflytek.poker.model.poker.CardList;
import com.iflytek.poker.utils.obj.SimilarItem;

import java.util.ArrayList;
import java.util.List;

public class FullSimilar extends AbstractSimilar {

    @Override
    public List<Option> getSimilarOptions(Option option, List<SimilarItem> similarItems) throws CloneNotSupportedException {
        List<Option> result = new ArrayList<>();
        SimilarItem current = null;
        //寻找数据存在于 option 中的，以便替换
        for (SimilarItem similar : similarItems) {
            if (option.getType().equals(similar.getType())) {
                if (option.getService().equals("poker")) {
                    CardList list = option.getData();
                    // Items with a null value are skipped here and in the generation loop below.
                    if (list != null && similar.getValue() != null) {
                        boolean contains = list.contains(Integer.parseInt(similar.getValue()));
                        if (contains) {
                            current = similar;
                        }
                    }
                }
            }
        }
        if (current == null) {
            // Returns null, not an empty list, when no candidate is found or the service is not
            // poker, so callers must check for null.
            result = null;
        } else {
            //生成类似命令
            for (SimilarItem similarItem : similarItems) {
                if (similarItem != current && similarItem.getValue() != null) {
                    Option similar = option.cloneObj();
                    similar.setType(option.getType());
                    CardList list = similar.getData();
                    List<Card> cards = new ArrayList<>();
                    cards.add(new Card(Integer.parseInt(similarItem.getValue())));
                    // For example, a list holding 7 with candidates 7 and 9 becomes a list holding
                    // only a Card built from 9, while the 7 candidate itself is skipped.
                    list.setList(cards);
                    result.add(similar);
                }
            }
        }
        return result;
    }

}
