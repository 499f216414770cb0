/*
 * Custom error codes, each carrying the number that value() returns; for example,
 * TOKEN_FAILED.value() is -126.
 */
package com.norvarel.game.words.model;

/**
 * 自定义错误码
 */

public enum ErrorCode {
    //用户不存在
    USER_NOT_EXIST(10_001),
    //token校验失败
    TOKEN_FAILED(-126);

    private int value;
    ErrorCode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
