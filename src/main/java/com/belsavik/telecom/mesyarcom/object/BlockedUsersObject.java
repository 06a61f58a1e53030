/*
 * Serializable pair of a reported user's id and username, both strings read through getters, with
 * no setters.
 */
package com.belsavik.telecom.mesyarcom.object;

import java.io.Serializable;

public class BlockedUsersObject implements Serializable {
    private String reported_user_id;
    private String username;

    public String getReported_user_id() {
        return reported_user_id;
    }

    public String getUsername() {
        return username;
    }
}
