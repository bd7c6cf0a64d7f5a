/*
 * Wraps a login outcome as JSON holding a status code and params, which toString serialises for
 * the caller.
 */
package com.lanveria.sdk.login;

import org.json.JSONObject;

public class TVLoginResult
{

    /**
     * These status codes are plain mutable ints, not final constants: 0 success, 1 cancel, 2
     * failure.
     */
    public static int LOGINSUCCESS = 0,LOGINCANCLE = 1,LOGINFAILED = 2;
    
    JSONObject mJsonObject;

    public TVLoginResult(int status, String jsonStr)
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
            // Input that does not parse is kept as a raw string, so status 2 with "oops" gives
            // {"status":2,"params":"oops"}.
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

    public TVLoginResult(int status)
    {
        JSONObject temp = null;
        try
        {
            temp = new JSONObject();
        }
        catch (Exception e)
        {
        }
        try
        {
            mJsonObject = new JSONObject();
            mJsonObject.put("status", status);
            // params is an empty object here, giving for example {"status":0,"params":{}}.
            mJsonObject.put("params", temp);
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
