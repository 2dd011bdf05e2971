/*
 * Gson-bound payload of tracked points. Its properties carry the user id and a counter of network
 * failures, and each Points entry is a raw Object array whose layout is set by the code that fills
 * it.
 */
package de.pelridex.dasfest.tracking.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TrackingData {

    @SerializedName("properties")
    public Properties properties = new Properties();
    @SerializedName("Points")
    public List<Object[]> points = new ArrayList<>();


    public static class Properties {
        @SerializedName("FailedAttempts")
        public FailedAttempts failedAttempts;
        @SerializedName("UserId")
        public String userId;
    }

    public static class FailedAttempts {
        @SerializedName("Network")
        public int network;
    }

}
