/*
 * Package-private string constants: an app ID and a server_url parameter setting.
 */
package com.iflytek.msc;

interface Constant {
    String APPID = "YOUR_APP_ID";
    String SERVER_URL = "server_url = http://speech.example/msp.do";
}
