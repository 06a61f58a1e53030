/*
 * Gson binding for a matching reply: a message, a "sam" flag, and a result holding a "match"
 * string plus compact user entries.
 */
package com.belsavik.telecom.mesyarcom.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChunkMatchingResponse {
    @SerializedName("message")
    public String message;

    @SerializedName("sam")
    public boolean sam;

    @SerializedName("result")
    public ChunkMatchingResult matchingResult;

    public static class ChunkMatchingResult{
        @SerializedName("match")
        public String match;

        /**
         * Pre-filled, so a missing "user_data" key leaves an empty list; an explicit JSON null
         * still sets null.
         */
        @SerializedName("user_data")
        public List<MiniMatchingObject> matchingObjects = new ArrayList<MiniMatchingObject>();
    }
}
