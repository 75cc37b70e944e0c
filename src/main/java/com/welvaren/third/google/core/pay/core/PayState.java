/*
 * Lists the status codes reported during payment, each a five-character string returned by
 * getCode.
 */
package com.welvaren.third.google.core.pay.core;

/**
 * 此类存储支付过程中所有的状态码。
 */

public enum PayState {
    /*
      5位状态码，首位：1、补单支付 2、用户主动支付
       */

    STATE_UNKNOWN("00000"), // 状态未知
    STATE_NOT_SUPPORTED("00001"), // 不支持Google支付

    /**
     * A second digit of 1 marks promotional orders (11003, 21003), and the last three digits pair
     * up across both groups, so 10004 and 20004 both mean a normal order.
     */
    STATE_REPLENISH_UN_CONSUME_ORDER_NOT_EXIST("10001"),
    STATE_REPLENISH_UN_CONSUME_ORDER_EXIST("10002"),
    STATE_REPLENISH_PROMOTIONAL_ORDER("11003"),
    STATE_REPLENISH_NORMAL_ORDER("10004"),
    STATE_REPLENISH_LOCAL_ORDER_NOT_EXIST("10005"),
    STATE_REPLENISH_LOCAL_ORDER_EXIST("10006"),
    STATE_REPLENISH_UNSUCCESSFUL("10007"),
    STATE_REPLENISH_SUCCESSFUL("10008"),

    STATE_ORDER_CLIENT_UNSUCCESSFUL("20001"),
    STATE_ORDER_CLIENT_SUCCESSFUL("20002"),
    STATE_ORDER_CLIENT_CANCEL("20003"),
    STATE_ORDER_PROMOTIONAL_ORDER("21003"),
    STATE_ORDER_NORMAL_ORDER("20004"),
    STATE_ORDER_LOCAL_ORDER_NOT_EXIST("20005"),
    STATE_ORDER_LOCAL_ORDER_EXIST("20006"),
    STATE_ORDER_UNSUCCESSFUL("20007"),
    STATE_ORDER_SUCCESSFUL("20008");
    PayState(String code){
        this.code = code;
    }
    private String code;
    public String getCode(){
        return code;
    }
}
