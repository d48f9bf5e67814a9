/*
 * Generic API response envelope holding a status code, a message, a typed data payload and a
 * token.
 */
package com.android.base.model;

import java.io.Serializable;

/**
 * 接口返回: {"code":..,"message":..,"data":..}
 */
public class LzyResponse<T> implements Serializable {
    public int code;
    public String message;
    public T data;
    public String token;
}
