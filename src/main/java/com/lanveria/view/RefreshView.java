/*
 * Applies a "viewsChange" update to views registered in StaticParams.id_view. It reads the integer
 * ids listed in "viewsId" and passes them, together with a non-empty "viewsChange" object, to
 * ActionData.classfyData.
 */
package com.lanveria.view;

import android.content.Context;

import com.lanveria.action.base.ActionData;
import com.lanveria.constant.StaticParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefreshView {
    /**
     * callback holds a "viewsId" array of integers; a missing array gives no ids, and a
     * non-integer entry gives a ClassCastException.
     */
    public void show(Context context, JSONObject back_data, JSONObject callback) {

        JSONArray extraId = callback.optJSONArray("viewsId");
        JSONObject excutorValue = callback.optJSONObject("viewsChange");

        ArrayList<Integer> id_Array = new ArrayList<Integer>();
        for (int x = 0; extraId != null && x < extraId.length(); x++) {
            int y = (Integer) extraId.opt(x);
            id_Array.add(y);
        }
        ActionData actionData = new ActionData();
        // A missing or empty "viewsChange" object changes nothing.
        if (excutorValue != null && excutorValue.length() > 0
                && !"".equals(excutorValue)) {
            actionData.classfyData(id_Array, excutorValue, StaticParams.id_view);
        }
    }
}
