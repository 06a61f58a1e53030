/*
 * Holds one row of the comment list, whose type tells a real comment apart from the description
 * header and the load-more row. Setters return the same object, so rows are built in one chained
 * expression.
 */
package com.belsavik.telecom.mesyarcom.comments_base;

import java.io.Serializable;

public class CommentObj implements Serializable {
    private int id;
    private String userName, userImage, commentTxt, createdDate;
    private Type type;
    /**
     * Meaningful on LOAD_MORE rows: the activity sets it to true while a batch request is pending
     * and back to false when the batch ends.
     */
    private boolean isLoading;

    /**
     * New objects are comments unless setType changes them; id stays 0 when no id is set.
     */
    public CommentObj() {
        type = Type.COMMENT;
    }

    public Type getType() {
        return type;
    }

    public CommentObj setType(Type pType) {
        type = pType;
        return this;
    }

    public int getId() {
        return id;
    }

    public CommentObj setId(int pId) {
        id = pId;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public CommentObj setUserName(String pUserName) {
        userName = pUserName;
        return this;
    }

    public String getUserImage() {
        return userImage;
    }

    public CommentObj setUserImage(String pUserImage) {
        userImage = pUserImage;
        return this;
    }

    public String getCommentTxt() {
        return commentTxt;
    }

    public CommentObj setCommentTxt(String pCommentTxt) {
        commentTxt = pCommentTxt;
        return this;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public CommentObj setCreatedDate(String pCreatedDate) {
        createdDate = pCreatedDate;
        return this;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public CommentObj setLoading(boolean pLoading) {
        isLoading = pLoading;
        return this;
    }

    /**
     * The activity creates LOAD_MORE rows and converts header objects to DESCRIPTION_HEADER; every
     * other row keeps the default COMMENT.
     */
    public enum Type {
        COMMENT,
        DESCRIPTION_HEADER,
        LOAD_MORE
    }
}
