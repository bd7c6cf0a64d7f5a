/*
 * Strategy contract that derives alternative candidate options from one option and a list of
 * similar items.
 */
package com.iflytek.poker.business.similar;

import com.iflytek.poker.model.Option;
import com.iflytek.poker.utils.obj.SimilarItem;

import java.util.List;

public abstract class AbstractSimilar {
    public abstract List<Option> getSimilarOptions(Option opt, List<SimilarItem> similarCar) throws CloneNotSupportedException;

}
