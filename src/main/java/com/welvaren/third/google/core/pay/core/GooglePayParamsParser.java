/*
 * Fills the server request for a Google purchase with uid, server id, callback info and an OAuth
 * Authorization header. The values come from a locally saved order when one exists for the action,
 * from the Purchase's account identifiers, or from the defaults the caller passes. parseParams
 * picks the source and fillFromPurchase does the decoding, appending one digit to parseStatus at
 * each branch it takes. The finished trail is sent as the parseStatus parameter, so the path taken
 * can be read on the server. fillFromPurchase is private and is reached only through parseParams,
 * which resets the trail first.
 */
package com.welvaren.third.google.core.pay.core;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.welvaren.third.google.core.pay.core.database.GooglePaymentDatabase;
import com.welvaren.third.google.core.pay.core.order.GoogleProduct;
import com.welvaren.third.google.core.pay.core.security.KeyGenerator;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.request2.HttpRequest;

public class GooglePayParamsParser {
    /**
     * Digit trail of the branches taken during one parse; it is static, so it is shared across
     * calls.
     */
    private static String parseStatus = "";

    /**
     * @return 0：存在本地缓存订单；2：不存在本地缓存订单
     */
    public static int parseParams(Context context, Purchase purchase, String action, HttpRequest request, String uid, String serverId, String oauthToken){
        parseStatus = "";
        // When a saved order exists for this action, it is applied first, and fillFromPurchase
        // then runs with the order's own uid, server id and token instead of the caller's
        // defaults, so both sources write to the request.
        GoogleProduct product = GooglePaymentDatabase.getInstance(context).queryOrder(action);
        if(product != null){
            //本地缓存不为空，同样以本地缓存为准
            Ut.logCommonI("GooglePayParamsParser", "存在本地缓存，解析本地数据");
            fillFromLocalOrder(product, request);
        }

        if(product != null){
            parseStatus += "1";
            fillFromPurchase(context, purchase, request, product.getUid(), product.getServerId(), product.getOauthToken());
            // Returns 0 even when the local order failed verification in fillFromLocalOrder.
            return 0;
        }

        parseStatus += "2";
        fillFromPurchase(context, purchase, request, uid, serverId, oauthToken);

        return 2;
    }

    /**
     * @param product : 本地缓存order
     * @param request : 发往服务器的请求
     */
    private static void fillFromLocalOrder(GoogleProduct product, HttpRequest request){
        // The key derived from the order's purchase key both checks the stored record and decrypts
        // its callback info. If verification fails, nothing from the local order is added and only
        // fillFromPurchase's values reach the request.
        String key = KeyGenerator.generateKey(product.getPurchaseKey());
        boolean reuslt = KeyGenerator.verify(key, product);
        if(reuslt == false){
            Ut.logBaseE("GooglePayParamsParser", "本地数据库参数校验失败！productId：" + product.getProductId());
            return;
        }
        request.getParams().add("uid", product.getUid());
        request.getParams().add("role_id", product.getRoleId());
        request.getParams().add("roleLevel", product.getRoleLevel());
        request.getParams().add("server_id", product.getServerId());
        request.getParams().add("serverId", product.getServerId());
        String content = product.getEncryptedCallbackInfo();
        String decrypted = Ut.decryptAES(content, key);
        request.getParams().add("callback_info", decrypted);
        request.getHeaders().put("Authorization", "OAuth " + product.getOauthToken());
    }

    // keeps tokens out of logs
    private static String mask(String value){
        // Shows at most the first four characters: null or a value of up to four characters gives
        // ****, and abcdef12 gives abcd****.
        if(value == null || value.length() <= 4){
            return "****";
        }
        return value.substring(0, 4) + "****";
    }

    private static void fillFromPurchase(Context context, Purchase purchase, HttpRequest request, String defaultUid,
                                         String serverId, String defaultOauthToken){
        // Without account identifiers the caller's defaults are used, each only when it is
        // non-empty.
        if(purchase.getAccountIdentifiers() != null){
            parseStatus += "1";
            String accountId = null;
            //解析 uid serverId
            if(purchase.getAccountIdentifiers().getObfuscatedAccountId() != null){
                accountId = Ut.decodeBase64ToString(purchase.getAccountIdentifiers().getObfuscatedAccountId());
            }

            //解析 callback_info 和 oauth_token
            String userInfo = purchase.getAccountIdentifiers().getObfuscatedProfileId();

            // Only when both identifiers are empty does this fall back to all three defaults;
            // otherwise each identifier is handled separately, and a missing one falls back to its
            // own default.
            if(Ut.isStringEmpty(accountId) && Ut.isStringEmpty(userInfo)){
                parseStatus += "2";
                if(!Ut.isStringEmpty(defaultUid)){
                    request.getParams().add("uid", defaultUid);
                }
                if(!Ut.isStringEmpty(serverId)){
                    request.getParams().add("server_id", serverId);
                    request.getParams().add("serverId", serverId);
                }
                if(!Ut.isStringEmpty(defaultOauthToken)){
                    request.getHeaders().put("Authorization", "OAuth " + defaultOauthToken);
                }
            } else {
                parseStatus += "1";
                Ut.logCommonI("GooglePayParamsParser", "Purchase obfuscatedAccountId() = " + accountId);
                Ut.logCommonI("GooglePayParamsParser", "Purchase ObfuscatedProfileId() = " + mask(userInfo));
                if(!Ut.isStringEmpty(accountId)){
                    parseStatus += "3";
                    // Expected layout is marker__value__value, where the last character of each
                    // middle part marks the next field: au__1001s__7 splits into au, 1001s and 7,
                    // giving uid 1001 and server id 7. Since String.split drops trailing empty
                    // parts, au__ yields one part and adds nothing.
                    if(accountId.contains("__")){
                        parseStatus += "1";
                        String[] accountIds = accountId.split("__");
                        // length counts the parts after the first, so 1 allows the uid and 2 also
                        // allows the server id.
                        int length = accountIds.length - 1;
                        if(length >= 1){
                            if(accountIds[0].endsWith("u")){
                                parseStatus += "1";
                                request.getParams().add("uid", accountIds[1].substring(0, accountIds[1].length() - 1));
                                Ut.logCommonI("GooglePayParamsParser", "uid = " + accountIds[1].substring(0, accountIds[1].length() -1));
                            } else {
                                parseStatus += "2";
                            }
                        }
                        if(length >= 2){
                            if (accountIds[1].endsWith("s")) {
                                parseStatus += "1";
                                request.getParams().add("server_id", accountIds[2]);
                                request.getParams().add("serverId", accountIds[2]);
                                Ut.logCommonI("GooglePayParamsParser", "server_id = " + accountIds[2]);
                            } else {
                                parseStatus += "2";
                            }
                        }
                    } else {
                        parseStatus += "2";
                    }
                } else {
                    // A non-empty profile id with an empty account id takes this path, using the
                    // default uid and server id.
                    parseStatus += "4";
                    //如果accountId为空，那么使用传入的默认值（defaultUid和defaultServerId）
                    if(!Ut.isStringEmpty(defaultUid)){
                        request.getParams().add("uid", defaultUid);
                    }

                    if(!Ut.isStringEmpty(serverId)){
                        request.getParams().add("server_id", serverId);
                        request.getParams().add("serverId", serverId);
                    }
                }

                if(!Ut.isStringEmpty(userInfo)){
                    parseStatus += "3";
                    // Same layout as the account id, with markers c and t: xc__infot__TOKEN gives
                    // callback_info info and Authorization OAuth TOKEN.
                    if(userInfo.contains("__")){
                        parseStatus += "2";
                        String[] obfus = userInfo.split("__");
                        int length = obfus.length - 1;
                        if(length >= 1){
                            parseStatus += "1";
                            if(obfus[0].endsWith("c")){
                                parseStatus += "1";
                                request.getParams().add("callback_info", obfus[1].substring(0, obfus[1].length() - 1));
                                Ut.logCommonI("GooglePayParamsParser", "callback_info = " + obfus[1].substring(0, obfus[1].length() - 1));
                            } else {
                                parseStatus += "2";
                            }
                        } else {
                            parseStatus += "2";
                        }
                        if(length >= 2){
                            parseStatus += "1";
                            if (obfus[1].endsWith("t")) {
                                parseStatus += "1";
                                request.getHeaders().put("Authorization", "OAuth " + obfus[2]);
                                Ut.logCommonI("GooglePayParamsParser", "oauth_token = " + mask(obfus[2]));
                            } else {
                                parseStatus += "2";
                            }
                        } else {
                            parseStatus += "2";
                        }
                    } else {
                        //格式：前32位为oauthToken，其余为callbackInfo
                        parseStatus += "1";
                        // Without a separator, the first 32 characters are the token and the rest
                        // is the callback info; a shorter value is sent whole as the token with no
                        // callback info.
                        if(userInfo.length() >= 32){
                            parseStatus += "1";
                            String tokenHeader = userInfo.substring(0, 32);
                            String obfusTailer = userInfo.substring(32);
                            request.getHeaders().put("Authorization", "OAuth " + tokenHeader);
                            request.getParams().add("callback_info", obfusTailer);
                            Ut.logCommonI("GooglePayParamsParser", "callback_info = " + obfusTailer);
                            Ut.logCommonI("GooglePayParamsParser", "oauth_token = " + mask(tokenHeader));
                        } else {
                            parseStatus += "2";
                            Ut.logBaseE("GooglePayParamsParser", "obfuscatedProfileId解析异常，值为：" + mask(userInfo));
                            request.getHeaders().put("Authorization", "OAuth " + userInfo);
                        }
                    }
                } else {
                    parseStatus += "4";
                    if(!Ut.isStringEmpty(defaultOauthToken)){
                        request.getHeaders().put("Authorization", "OAuth " + defaultOauthToken);
                    }
                }
            }
        } else {
            parseStatus += "2";
            if(!Ut.isStringEmpty(defaultUid)){
                request.getParams().add("uid", defaultUid);
            }
            if(!Ut.isStringEmpty(serverId)){
                request.getParams().add("server_id", serverId);
                request.getParams().add("serverId", serverId);
            }
            if(!Ut.isStringEmpty(defaultOauthToken)){
                request.getHeaders().put("Authorization", "OAuth " + defaultOauthToken);
            }
        }
        // Example trail with no local order, identifiers present, account id au__1001s__7 and an
        // empty profile id: 2 from parseParams, then 1, 1, 3, 1, 1, 1, 4, giving 21131114.
        request.getParams().add("parseStatus", parseStatus);
    }
}
