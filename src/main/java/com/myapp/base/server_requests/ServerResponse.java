/*
 * The result of one server call. On success data holds the body's JSONObject, which callers may
 * replace with what they parsed from it; on failure errorCode holds the HTTP status ("-1" when the
 * server could not be reached), errorMsg the server's message and errorCodeType the kind of error.
 */
package com.myapp.base.server_requests;

import java.io.Serializable;

public class ServerResponse implements Serializable {

    public enum ErrorTypes {AuthenticationError, NetworkError, Success, ServerError, GeneralError}

    // Not serialized: it may hold a JSONObject, which is not Serializable.
    private transient Object data;
    private String errorCode = "";
    private String errorMsg;
    private ErrorTypes errorCodeType;

    public Object getData() {
        return data;
    }

    public ServerResponse setData(Object data) {
        this.data = data;
        return this;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public ServerResponse setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ServerResponse setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public ErrorTypes getErrorCodeType() {
        return errorCodeType;
    }

    public ServerResponse setErrorCodeType(ErrorTypes errorCodeType) {
        this.errorCodeType = errorCodeType;
        return this;
    }

    /**
     * The JSON text of the data, so a raw response can be parsed again.
     */
    @Override
    public String toString() {
        return String.valueOf(data);
    }
}
