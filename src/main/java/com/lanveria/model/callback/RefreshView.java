/*
 * Applies changes to existing views: it reads a list of view ids and a change object from the
 * callback and hands both to ActionData together with StaticParams.id_view.
 */
package com.lanveria.model.callback;

import android.content.Context;

import com.lanveria.model.action.ActionData;
import com.lanveria.model.constant.StaticParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefreshView {
    public void show(Context context, JSONObject back_data, JSONObject callback) {
        JSONArray extraId = callback.optJSONArray("viewsId");
        JSONObject excutorValue = callback.optJSONObject("viewsChange");
        ArrayList<Integer> id_Array = new ArrayList<Integer>();
        for (int x = 0; extraId != null && x < extraId.length(); x++) {
            // Each entry must be an Integer, because any other type makes this cast throw, and
            // nothing here catches it.
            int y = (int) extraId.opt(x);
            id_Array.add(y);
        }
        ActionData actionData = new ActionData();
        // ActionData runs only when "viewsChange" is a non-empty object. If "viewsId" is absent,
        // the id list passed on is empty.
        if (excutorValue != null && excutorValue.length() > 0
                && !"".equals(excutorValue)) {
            actionData.classfyData(id_Array, excutorValue, StaticParams.id_view);
        }

    }

}
