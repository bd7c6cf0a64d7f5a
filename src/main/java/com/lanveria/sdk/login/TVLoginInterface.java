/*
 * Login channel contract: doLogin starts from a JSON request, and onLoginResult reports status and
 * data.
 */
package com.lanveria.sdk.login;

public interface TVLoginInterface
{

    public void doLogin(String jsonStr);

    public void onLoginResult(int status, TVLoginData data);

}
