package com.jalvetor.cpsv.bean;

/**
 * Envelope of every API answer: code 1 is success, message is the server's text, data the payload.
 */
public class Bean<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setData(T data) {
        this.data = data;
    }
}
