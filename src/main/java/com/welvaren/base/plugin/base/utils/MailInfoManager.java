/*
 * Turns a mailbox info XML stream into a flat JSON string and keeps such strings in the private
 * "mailbox_infos" SharedPreferences under caller-chosen keys. It also compares dotted version
 * strings. Parsing runs MailXmlReader with a MailXmlHandler, then walks the root dict of the
 * handler's document and writes one JSON property per root key.
 */
package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvaren.base.plugin.base.utils.xml.MailXmlHandler;
import com.welvaren.base.plugin.base.utils.xml.MailXmlReader;
import com.welvaren.base.plugin.base.utils.xml.node.MailXmlDict;
import com.welvaren.base.plugin.base.utils.xml.node.MailXmlElement;
import com.welvaren.base.plugin.base.utils.xml.node.MailXmlType;
import com.welvaren.base.plugin.base.utils.xml.node.MailXmlValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MailInfoManager {

    /**
     * The preference file name that both saveMailInfo and getMailInfo open.
     */
    private String prefsName = "mailbox_infos";
    private String versionKey = "mail_info_version";

    private Context context;

    public MailInfoManager(Context context) {
        this.context = context;
    }

    /**
     * 解析邮箱信息XML格式文件
     */
    public String parseMailboxInfos(InputStream is) {
        JSONObject infoJson = new JSONObject();
        MailXmlReader xmlReader = new MailXmlReader();
        MailXmlHandler h = new MailXmlHandler();
        xmlReader.setHandler(h);
        // A null stream, or a parse that produces no document or root, gives "{}".
        if (is != null) {
            try {
                // Parse errors are only printed, and whatever document the handler built is still
                // read below.
                xmlReader.parse(is);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            MailXmlElement e = ((MailXmlHandler) xmlReader.getHandler()).getDocument();
            if (e != null) {
                MailXmlDict root = (MailXmlDict) e.getRoot();
                if (root != null) {
                    Map<String, MailXmlValue> mapleaf = root.getValue();
                    for (String key : mapleaf.keySet()) {
                        String value = "";

                        // For a nested dict, value becomes the value of the inner entry the loop
                        // visits last, and stays "" for an empty dict; any other node stores its
                        // own value.
                        if (MailXmlType.DICT.equals(mapleaf.get(key).getType())) {

                            MailXmlDict mailInfo = (MailXmlDict) mapleaf.get(key);

                            if (mailInfo != null) {
                                for (String infokey : mailInfo.getValue().keySet()) {
                                    value = mailInfo.get(infokey).getValue();
                                }
                            }

                        } else {
                            value = root.get(key).getValue();
                        }

                        try {
                            infoJson.put(key, value);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        }

        return infoJson.toString();
    }

    /**
     * 保存邮箱信息json串
     */
    public void saveMailInfo(Context context, String key, String json) {
        SharedPreferences sp = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        sp.edit().putString(key, json).commit();
    }

    /**
     * 获取邮箱信息JSON字符串
     */
    public String getMailInfo(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);

        // Returns "" when nothing was saved under the key.
        return sp.getString(key, "");
    }

    /**
     * 对比2个版本号
     *
     * @param v1
     * @param v2
     * @return 负数、0或正数
     */

    public int compareVersion(String v1, String v2) {
        // Null sorts before any non-null version, and two nulls are equal.
        if (v1 == null && v2 == null) {
            return 0;
        }
        // v1不为空，v2为空返回1以防抛出异常
        if (v1 != null && v2 == null) {
            return 1;
        }
        if (v1 == null && v2 != null) {
            return -1;
        }

        String[] v1Array = v1.split("\\.");
        String[] v2Array = v2.split("\\.");

        int index = 0;
        int minLen = Math.min(v1Array.length, v2Array.length);
        int diff = 0;

        // Parts are compared in order: numerically when both parse as integers, and as strings
        // otherwise. Only the sign of the result carries meaning, e.g. "1.5" vs "1.2" returns 3
        // and "1.a" vs "1.b" returns -1.
        while (index < minLen) {
            try {
                // 数字型
                diff = Integer.valueOf(v1Array[index])
                        - Integer.valueOf(v2Array[index]);
            } catch (NumberFormatException e) {
                // 字符串型
                diff = v1Array[index].compareTo(v2Array[index]);
            }

            if (diff != 0) {
                break;
            }

            index++;
        }
        // 找出较长的
        diff = (diff != 0 || v1Array.length == v2Array.length) ? diff
                : (v1Array.length < v2Array.length ? -1 : 1);

        return diff;
    }
}
