/*
 * A mutable holder with public fields; the getters return msg and data as they are, null included.
 */
package com.elrevan;

import java.util.Map;

/**
 * What a callback receives: the result code, its message and, for some calls, the answer's data.
 */
public class ElreVanResult {
    public int code;
    public String msg;
    public Map<String, Object> data;

    public String getMsg() {
        return msg;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
