/*
 * Response without a payload; toLzyResponse copies code and message into an LzyResponse whose data
 * and token stay null.
 */
package com.android.base.model;

import java.io.Serializable;

/**
 * 无数据的接口返回
 */
public class SimpleResponse implements Serializable {
    public int code;
    public String message;

    public LzyResponse toLzyResponse() {
        LzyResponse lzyResponse = new LzyResponse();
        lzyResponse.code = code;
        lzyResponse.message = message;
        return lzyResponse;
    }
}
