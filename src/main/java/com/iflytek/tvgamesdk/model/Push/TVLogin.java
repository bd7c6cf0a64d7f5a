/*
 * Holds the three strings sent to log in, mapped by Gson to JSON keys of the same names, with a
 * toString that prints each value quoted.
 */
package com.iflytek.tvgamesdk.model.Push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TVLogin implements Serializable {
    @SerializedName("uuid")
    @Expose
    public String uuid;
    @SerializedName("appKey")
    @Expose
    public String appKey;
    @SerializedName("appPkg")
    @Expose
    public String appPkg;

    /**
     * Stores the arguments as given, with no checks for null or empty values.
     */
    public TVLogin(String uuid, String appKey, String appPkg) {
        this.uuid = uuid;
        this.appKey = appKey;
        this.appPkg = appPkg;
    }

    @Override
    public String toString() {
        return "TVLogin{" +
                "uuid='" + uuid + '\'' +
                ", appKey='" + appKey + '\'' +
                ", appPkg='" + appPkg + '\'' +
                '}';
    }
}
