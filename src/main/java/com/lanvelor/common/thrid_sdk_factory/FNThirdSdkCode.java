/*
 * Shared constants for third-party SDK calls: integer result codes with predicates that test them,
 * and string keys for the entries of parameter maps such as those carried by FNThirdSdkParams.
 */
package com.lanvelor.common.thrid_sdk_factory;

public class FNThirdSdkCode {
    /**
     * Result codes passed as the first argument of callbacks. Any value other than these three,
     * for example 5, makes isSucc, isFail and isCancel all return false.
     */
    public static final int CODE_SUCCEED = 0;
    public static final int CODE_FAILED = 1;
    public static final int CODE_CANCEL = 2;

    // 通用参数键值
    // 订单号/交易号
    public static final String ORDER_ID = "orderId";
    // 商品ID
    public static final String PRODUCT_ID = "productId";
    // 区服ID
    public static final String SERVER_ID = "serverId";
    // 角色ID
    public static final String ROLE_ID = "roleId";


    // 登录相关参数键值
    // 登录票据
    public static final String LOGIN_TOKEN = "token";
    // 登录用户ID
    public static final String LOGIN_UID = "uid";
    // 回调信息
    public static final String CALLBACK = "callbackInfo";


    // 支付结果事件类型值
    public static final String PURCHASE_ENTER_CHECK_ORDER = "3";
    /**
     * These are values, not map keys: each names a purchase result event by a one-digit string.
     */
    public static final String PURCHASE_PAY_PROGRESS = "1";
    public static final String PURCHASE_PYA_CHECK_ORDER = "2";

    // 商品名称
    public static final String PRODUCT_NAME = "productName";
    // 币种
    public static final String CURRENCY_CODE = "currencyCode";

    // 内购结果回调对象
    public static final String CONSUME_LISTENER = "consume_listener";
    // 支付类型
    public static final String PAY_TYPE = "pay_type";

    // 支付签名
    public static final String PAY_SIGNATURE = "signature";
    // 小票ID purchase_token
    public static final String PURCHASE_TOKEN = "purchase_token";
    // Signature original_data
    public static final String ORIGINAL_DATA = "original_data";
    // 购买状态
    public static final String PURCHASE_STATE = "purchase_state";
    // 支付时间purchase_time
    public static final String PURCHASE_TIME = "purchase_time";
    // 订阅校验码subscription_token
    public static final String SUBSCRIPTION_TOKEN = "subscription_token";

    // 支付ID
    public static final String PAYMENT_ID = "payment_id";
    // 发票ID
    public static final String INVOICE_ID = "invoice_id";
    // 用户自定义参数
    public static final String DEVELOP_PAYLOAD = "develop_payload";
    // 回执ID
    public static final String RECEIPT_ID = "receipt_id";

    // 支付单价
    public static final String PAY_PRICE = "price";


    // amazon用户ID
    public static final String AMAZON_USER_ID = "amazon_user_id";

    /**
     * 只判断code
     * @param code 回调码
     * @return 是否成功
     */
    public static boolean isSucc(int code){
        // Tests exact equality with 0, so a failure (1) and a cancel (2) both return false here.
        // Callers that must tell those two apart use isFail or isCancel.
        return code == CODE_SUCCEED;
    }
    /**
     * 只判断code
     * @param code 回调码
     * @return 是否失败
     */
    public static boolean isFail(int code){
        return code == CODE_FAILED;
    }
    /**
     * 只判断code
     * @param code 回调码
     * @return 是否取消
     */
    public static boolean isCancel(int code){
        return code == CODE_CANCEL;
    }
}
