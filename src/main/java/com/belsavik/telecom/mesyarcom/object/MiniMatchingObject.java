/*
 * Compact matched-user entry bound by Gson, whose equality and hash depend on id alone so
 * duplicate users collapse in sets.
 */
package com.belsavik.telecom.mesyarcom.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MiniMatchingObject implements Serializable {
    @SerializedName("main_image")
    public String mainImage;

    @SerializedName("username")
    public String userName;

    @SerializedName("id")
    public String id;

    @Override
    public boolean equals(Object obj) {
        // A null id on this side throws NullPointerException.
        return (obj == this) || (obj instanceof MiniMatchingObject && this.id.equals(((MiniMatchingObject) obj).id));
    }

    @Override
    public int hashCode() {
        // The id must be a decimal long: "42" hashes to 42, while non-numeric text throws
        // NumberFormatException.
        long v = Long.parseLong(id);
        return (int)(v ^ (v >>> 32));
    }
}
