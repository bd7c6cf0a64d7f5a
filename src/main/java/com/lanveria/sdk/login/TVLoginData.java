/*
 * Packs login credentials into one JSON object whose toString output is handed to the native
 * layer, with the platform JSON parsed and nested as an object rather than kept as text.
 */
package com.lanveria.sdk.login;

import org.json.JSONObject;

public class TVLoginData
{
    public String platformId = "";

    public String platformToken = "";

    public String nick = "";

    JSONObject mJsonObject = new JSONObject();

    public TVLoginData(String platformId, String platformToken, String nick,
            String platformJson)
    {
        try
        {
            mJsonObject.put("nick", nick);
            mJsonObject.put("platformId", platformId);
            mJsonObject.put("platformToken", platformToken);
            // If platformJson is not valid JSON this throws and the catch swallows it, so the
            // object keeps only nick, platformId and platformToken.
            JSONObject platformJsonObj = new JSONObject(platformJson);
            mJsonObject.put("platformJson", platformJsonObj);

        }
        catch (Exception e)
        {

        }
    }

    //构造底层解析需要的Json字符串,底层做下一步需要用到
    @Override
    public String toString()
    {
        return mJsonObject.toString();
    }
}
