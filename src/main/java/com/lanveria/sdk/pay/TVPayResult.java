/*
 * Builds the JSON reply for a payment attempt, holding the status code and params, and returns it
 * from toString.
 */
package com.lanveria.sdk.pay;

import org.json.JSONObject;

public class TVPayResult
{

    /**
     * The codes mirror the login ones: 0 success, 1 cancel, 2 failure.
     */
    public static int PAYSUCCESS = 0, PAYCANCLE = 1, PAYFAILED = 2;

    JSONObject mJsonObject;

    public TVPayResult(int status, String jsonStr)
    {
        JSONObject temp = null;
        try
        {
            temp = new JSONObject(jsonStr);
        }
        catch (Exception e)
        {
        }
        try
        {
            mJsonObject = new JSONObject();
            mJsonObject.put("status", status);
            // When jsonStr fails to parse, params holds the raw text instead of a nested object.
            if (temp == null)
            {

                mJsonObject.put("params", jsonStr);
            }
            else
            {

                mJsonObject.put("params", temp);
            }
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public String toString()
    {
        return mJsonObject.toString();
    }
}
