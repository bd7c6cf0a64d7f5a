/*
 * Produces alternative poker options by swapping one card value in the option's card list for each
 * other candidate value. A first pass finds the candidate whose integer value occurs in the
 * option's data. A second pass then clones the option once per remaining candidate and performs
 * the swap.
 */
package com.iflytek.poker.business.similar;

import com.iflytek.poker.model.Option;
import com.iflytek.poker.model.poker.CardList;
import com.iflytek.poker.utils.obj.SimilarItem;

import java.util.ArrayList;
import java.util.List;

public class CardSimilar extends AbstractSimilar {

    @Override
    public List<Option> getSimilarOptions(Option option, List<SimilarItem> similarItems) throws CloneNotSupportedException {
        List<Option> result = new ArrayList<>();
        SimilarItem current = null;
        //寻找数据存在于 option 中的，以便替换
        for (SimilarItem similar : similarItems) {
            // The service check does not depend on the item, so for any non-poker option no
            // candidate is found and the method returns null.
            if (option.getService().equals("poker")) {
                CardList list = option.getData();
                if (list != null) {
                    boolean contains = list.contains(Integer.parseInt(similar.getValue()));
                    if (contains) {
                        // A later match overwrites an earlier one, so the last listed candidate
                        // present in the hand is the one replaced.
                        current = similar;
                    }
                }
            }
        }
        if (current == null) {
            result = null;
        } else {
            //生成类似命令
            for (SimilarItem similarItem : similarItems) {
                // Identity comparison skips exactly the chosen item, so a second item with the
                // same value would still produce a variant.
                if (similarItem != current) {
                    Option similar = option.cloneObj();
                    CardList list = similar.getData();
                    list.replace(Integer.parseInt(current.getValue()), Integer.parseInt(similarItem.getValue()));
                    result.add(similar);
                }
            }
        }
        return result;
    }

}
