/*
 * Serializable record of one chat message: its text, date, an is_me value and a conversation id,
 * all strings read through getters only, so is_me is compared as text.
 */
package com.belsavik.telecom.mesyarcom.object;

import java.io.Serializable;

public class ChatDetailsObject implements Serializable {
    private String message;
    private String date;
    private String is_me;
    private String conv_id;

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public String getIs_me() {
        return is_me;
    }

    public String getConv_id() {
        return conv_id;
    }
}
