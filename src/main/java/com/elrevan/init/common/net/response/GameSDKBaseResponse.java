/*
 * A generic answer holder; isOk treats exactly 200 as success.
 */
package com.elrevan.init.common.net.response;

/**
 * The JSON {code, message, data} every SDK server route answers with.
 */
public class GameSDKBaseResponse<T> {
    private int code;
    private String message;
    private T data;

    public boolean isOk() {
        // Any other code, 201 included, is not ok.
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    /**
     * Takes any value, since the manager hands on a List answer as its JSON text.
     */
    @SuppressWarnings("unchecked")
    public void setData(Object data) {
        // The cast is unchecked under erasure, so a wrong type fails only where a caller reads
        // data as T.
        this.data = (T) data;
    }
}
