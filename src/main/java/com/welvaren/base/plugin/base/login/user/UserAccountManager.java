/*
 * Keeps the device's list of logged-in accounts in a SQLite user table and in SharedPreferences.
 * Each record's name, suid, auto-login string and app fields are encrypted with AES keys cut from
 * a per-device seed. Reads go through loadUserRecordsExcluding, which decrypts database rows,
 * drops rows that fail the signature check or decrypt to an empty name or suid, then adds
 * well-formed entries parsed from a legacy "&&"-separated preference string. Writes stamp the
 * current time and encrypt before saving. migrateLegacyAccounts copies the extra-account store
 * into the user table once, guarded by a preference flag, while single-user snapshots are kept
 * separately as Base64 JSON under caller keys.
 */
package com.welvaren.base.plugin.base.login.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.user.data.MoreAccountDao;
import com.welvaren.base.plugin.base.login.user.data.UserRecord;
import com.welvaren.base.plugin.base.login.user.data.UserDao;
import com.welvaren.utils.Ut;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户管理器
 */
public final class UserAccountManager {

    // 临时账户标识
    public static String TEMP_TYPE = "temp";
    // 正常账户标识
    public static String NORMAL_TYPE = "normal";
    // 存储临时账户key
    public static String TEMP_REGISTER_KEY = "sp_key_ssjj_has_temp_register";
    // copy账户SharedPreferences名称
    protected static String copyAccountName = "copy_account";
    // 存储用户信息的SharedPreferences名称
    private static String userInfosPrefsName = "user_infos";
    // 存储SDK信息的SharedPreferences
    private static String welvarenInfosPrefsName = "welvaren_infos";

    // Application Context
    private Context appContext = null;

    // AppInfo
    private AppInfo appInfo = null;
    // 用于加密解密存储的密钥种子
    private String deviceKeySeed = null;

    /**
     * 构造账户管理器
     * @param context 上下文
     */
    public UserAccountManager (Context context) {
        // The application context is kept rather than the passed one, so a manager built from an
        // Activity does not hold that Activity; every preference and database helper below uses
        // it.
        appContext = context.getApplicationContext();
        appInfo = AppInfo.getInstance();
    }

    /**
     * 获取非临时、非第三方用户记录，并转换为<code>UserInfo</code>数组返回给外部
     * 
     * @return 非临时用户
     */
    public ArrayList<UserInfo> getNonTempUsers() {
        ArrayList<UserInfo> ret = new ArrayList<UserInfo>();
        ArrayList<UserRecord> records = null;
        // loadUserRecords returns null on error, and this catch covers anything else it throws;
        // both cases end in an empty list, so callers never receive null.
        try {
            records = loadUserRecords();
        } catch (Exception e) {
            
        }
        if (records == null) {
            return ret;
        }
        UserRecord record = null;
        // Walks backwards, so records appended last by loadUserRecordsExcluding (preference
        // entries after database rows) come first in the result.
        for (int i = records.size()-1; i >= 0; i--) {
            record = records.get(i);
            UserInfo info = new UserInfo();
            info.suid = record.suid;
            info.username = record.username;
            info.autoStr = record.autoStr;
            info.access_token = record.accessToken;
            info.is_tmp_account = record.isTmpAccount;
            info.timestamp = record.timestamp;
            // Temp and third-party accounts are dropped whatever WelvarenLocalConfig says;
            // getValidUsers instead may keep temp accounts and never filters third-party ones.
            if (info.isTempAccount() || info.isThirdAccount()) {
                continue;
            }
            ret.add(info);
        }
        return ret;
    }

    /**
     * 获取可用的用户记录
     *
     * @return 可用用户
     */
    public ArrayList<UserInfo> getValidUsers() {
        ArrayList<UserInfo> ret = new ArrayList<UserInfo>();
        ArrayList<UserRecord> records = null;
        try {
            records = loadUserRecords();
        } catch (Exception e) {
            
        }
        if (records == null) {
            return ret;
        }
        UserRecord record = null;
        UserInfo info = null;
        for (int i = records.size()-1; i >= 0; i--) {
            record = records.get(i);
            info = new UserInfo();
            info.suid = record.suid;
            info.username = record.username;
            info.autoStr = record.autoStr;
            info.access_token = record.accessToken;
            info.is_tmp_account = record.isTmpAccount;
            info.timestamp = record.timestamp;
            // isValidAccount accepts every record when WelvarenLocalConfig.sUnifyWelbackView is
            // set, otherwise only non-temp ones.
            if (isValidAccount(info)) {
                ret.add(info);
            }
        }
        return ret;
    }

    /**
     * 是否存在临时账户
     *
     * @param act 上下文
     *
     * @return 如果存在返回true，否则false
     */
    public boolean hasTempRegister(Context act) {
        // A null context answers false without reading preferences; the flag lives in the
        // user_infos file under TEMP_REGISTER_KEY and defaults to false.
        if (act == null) {
            return false;
        }
        return Ut.getBooleanParam(act, userInfosPrefsName, TEMP_REGISTER_KEY, false);
    }

    /**
     * 设置临时账户
     * 
     * @param act 上下文
     * @param has 有无临时账户
     */
    public void setTempRegister(Context act, boolean has) {
        if (act == null) {
            return;
        }
        Ut.setBooleanParam(act, userInfosPrefsName, TEMP_REGISTER_KEY, has);
    }

    /**
     * 从老数据库中还原数据
     */
    public void migrateLegacyAccounts () {
        try {
        	// 从老数据库拷贝到新数据库
            ArrayList<UserRecord> records = UserDao.queryAll(UserDao.openDatabase());
            if (records == null) {
                return;
            }
            // Example: with one row already present the method returns here without touching the
            // extra-account store, even if the copy flag was never set.
            if (records.size() > 0) {
                return;
            }
            if (isCopyAccountDone(appContext)) {
                return;
            }
            // loadMoreAccounts merges decrypted extra-account rows with parsed preference entries;
            // null means that merge threw.
            ArrayList<UserRecord> moreAccounts = loadMoreAccounts();
            if (moreAccounts != null) {
                UserInfo info = null;
                UserRecord orig = null;
                for (int i = 0; i < moreAccounts.size(); i++) {
                    info = new UserInfo();
                    orig = moreAccounts.get(i);
                    info.suid = orig.suid;
                    info.username = orig.username;
                    info.autoStr = orig.autoStr;
                    info.access_token = orig.accessToken;
                    info.is_tmp_account = orig.isTmpAccount;
                    // saveUser re-encrypts with this device's keys and gives the row the current
                    // time, since the old timestamp is not carried over.
                    saveUser(info);
                    // The flag is written inside the loop, so it is set only once at least one
                    // record is copied; an empty source leaves it unset and a later call tries
                    // again.
                    markCopyAccountDone(appContext);
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * 删除指定用户
     *
     * @param user 用户
     */
    public void removeUser(UserInfo user) {
        if (user == null) {
            return;
        }
        // Deletes the whole row matched by encrypted username, unlike removeUserByName, which
        // keeps the row and only clears its auto-login string.
        removeUserRecord(appContext, user.username);
    }

    /**
     * 清除指定用户的自动登录
     *
     * @param username 用户名
     */
    public void removeUserByName(String username) {
        // Null, empty and whitespace-only names are ignored.
        if (username == null || username.trim().length() == 0) {
            return;
        }
        clearAutoLogin(appContext, username);
    }

    /**
     * 清除自动登录
     * 
     * @param context
     * @param username
     */
    private void clearAutoLogin(Context context, String username) {
        
        if (Ut.isStringEmpty(username)) {
            return;
        }
        // The stored username column holds ciphertext, so the plain name is wrapped in a record
        // and encrypted with the same username key before the lookup.
        UserRecord user = new UserRecord();
        user.username = username;
        UserRecord encryptUser = encryptRecord(appContext, user);
        String targetName = encryptUser.username;

        SQLiteDatabase moread = null;
        try {
            moread = UserDao.openDatabase();
            UserRecord record = UserDao.queryByUsername(moread, targetName);
            if (record != null) {
                // Only autoStr is blanked; the other stored fields are saved back as they were
                // read.
                record.autoStr = "";
            }
            UserDao.save(moread, record);
            moread.close();
        } catch (Exception e) {

        }
    }

    /**
     * 保存用户到数据库
     *
     * @param user 用户
     */
    public void saveUser(UserInfo user) {
        if (user == null) {
            return;
        }
        // These keys must match the ones read back in insertUserFromBundle.
        Bundle params = new Bundle();
        params.putString("suid", user.suid);
        params.putString("username", user.username);
        params.putString("access_token", user.access_token);
        params.putString("autoStr", user.autoStr);
        params.putString("is_tmp_account", user.is_tmp_account);
        params.putString("mail_status", user.mail_status);

        try {
            insertUserFromBundle(appContext, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
	 * 保存用户json到sharedpreferences
	 * @param user
	 * @param key      键
	 */
    public void saveUserJson(UserInfo user, String key) {
		if (user == null) {
			// A null user stores an empty string, which loadUserInfo later reads back as null.
			putUserJson(appContext, key, "");
		} else { // json
			// The JSON from UserInfo.toJson is Base64-encoded before storing; loadUserInfo decodes
			// and parses it in the reverse order.
			String jsonStr = Ut.encodeBase64ToString(user.toJson()
					.toString());
			putUserJson(appContext, key, jsonStr);
		}
    }
    
    /**
	 * 取得UserInfo
	 * 
	 * @param key
	 * @return
	 */
    public UserInfo loadUserInfo(String key) {
        UserInfo ret = null;
        String str = getUserJson(appContext, key);
        if (Ut.isStringEmpty(str)) {
            return ret;
        }
        str = Ut.decodeBase64ToString(str);

        try {
            // A snapshot counts only if it has both a username and an access token; otherwise, or
            // on malformed JSON, the result is null.
            ret = UserInfo.parse(new JSONObject(str));
            if (Ut.isStringEmpty(ret.username)) {
                ret = null;
            } else if (Ut.isStringEmpty(ret.access_token)) {
                ret = null;
            }
        } catch (JSONException e) {
            ret = null;
        }
        return ret;
	}
    
    /**
     * 查找同名用户
     *
     * @param userList 用户列表
     * @param name 用户名
     *
     * @return 同名用户，如果存在返回，否则返回null
     */
    public static UserInfo findUserByName(ArrayList<UserInfo> userList, String name) {
        if (userList == null) {
            return null;
        }
        // Empty names never match anything.
        if (Ut.isStringEmpty(name))
            return null;
        
        for (UserInfo o : userList) {
            // Exact, case-sensitive match and the first hit wins, unlike the suid and username
            // comparisons in the loaders, which ignore case.
            if (name.equals(o.username)) {
                return o;
            }
        }
        return null;
    }

    /**
     * 根据<code>Context</code>和用户名从数据库中移除指定用户记录
     * @param context
     * @param username 用户名
     */
    private void removeUserRecord(Context context, String username) {
        deleteUserRecord(context, username);
    }

    /**
     * 加载额外用户记录
     * @return 额外用户记录 
     */
    private ArrayList<UserRecord> loadMoreAccounts() {
        return loadMergedAccounts((UserRecord) null);
    }

    /**
     * 合并额外账户数据库与SharedPreferences中的用户记录，排除与user相同suid的记录，user不为空时追加在最后
     * @param user 追加的用户记录，可为null
     * @return 合并后的记录，出错时返回null
     */
    private ArrayList<UserRecord> loadMergedAccounts(UserRecord user) {
        SQLiteDatabase moread = null;
        try {
            // Same steps as loadUserRecordsExcluding, but over the extra-account table via
            // MoreAccountDao, and matching the passed user on suid only.
            moread = MoreAccountDao.openDatabase();
            
            ArrayList<UserRecord> records = new ArrayList<UserRecord>();

            UserRecord decryptedRecord = null;
            ArrayList<UserRecord> listdb = MoreAccountDao.queryAll(moread);
            for (UserRecord rr : listdb) {
            	if (rr == null) continue;

                decryptedRecord = decryptRecord(appContext, rr);
                
                if (decryptedRecord != null) {
                    // "" + turns a null suid into the text "null" before the case-insensitive
                    // comparison.
                    if (user != null && ("" + decryptedRecord.suid).equalsIgnoreCase(user.suid)) {
                        continue;
                    }
                    records.add(decryptedRecord);
                } else {
                	// Rows that fail decryption are deleted when they have a positive id, so a row
                	// with a bad signature is removed on its first read.
                	if(rr.id > 0){
                		MoreAccountDao.deleteById(moread, "" + rr.id);
                	}
                }
            }

            // Legacy entries live in one string under welvaren_more_account in the welvaren_infos
            // preferences; parseUserRecords documents its format.
            String oldRawRecords = getMoreAccountsRaw(appContext);
            ArrayList<UserRecord> listIn = parseUserRecords(oldRawRecords);
            records.addAll(listIn);
            NEXTR:
            for (UserRecord record : listIn) {
                if (record == null || !isValidAccount(record)) {
                    continue;
                }
                if (user != null && ("" + record.suid).equalsIgnoreCase(user.suid)) {
                    continue;
                }
                for (UserRecord rtmp : records) {
                    if (rtmp == null) {
                        continue;
                    }
                    if (rtmp.suid != null && rtmp.suid.equalsIgnoreCase(record.suid)) {
                        // The labelled continue moves on to the next parsed entry as soon as any
                        // kept record shares its suid.
                        continue NEXTR;
                    }
                }
                records.add(record);
            }
            
            // loadMoreAccounts passes null, so through that path nothing is appended here.
            if (user != null) {
                records.add(user);
            }
            
            if (moread != null) {
                moread.close();
            }
            // Once the extra-account table has rows, the legacy string is overwritten with
            // "update", which contains no '-', so parseUserRecords returns an empty list for it
            // from then on.
            if (listdb.size() > 0) {
                saveMoreAccounts(appContext, "update");
            }
            return records;
        } catch (Exception e) {
            
        }
        return null;
    }

    private ArrayList<UserRecord> loadUserRecords() {
        // Private and called in this class only with null, so nothing is excluded and nothing is
        // appended.
        return loadUserRecordsExcluding((UserRecord) null);
    }

    /**
     * 读取用户数据库与SharedPreferences中的用户记录，排除与user相同suid或用户名的记录，user不为空时追加在最后
     * @param user 追加的用户记录，可为null
     * @return 用户记录，出错时返回null
     */
    private ArrayList<UserRecord> loadUserRecordsExcluding(UserRecord user) {
        SQLiteDatabase moread = null;
        try {
            moread = UserDao.openDatabase();
            
            ArrayList<UserRecord> records = new ArrayList<UserRecord>();

            UserRecord decryptedRecord = null;
            ArrayList<UserRecord> listdb = UserDao.queryAll(moread);
            for (UserRecord rr : listdb) {
            	if (rr == null) continue;

                decryptedRecord = decryptRecord(appContext, rr);
                
                if (decryptedRecord != null) {
                    // With no user every decrypted row is kept; otherwise rows whose suid or
                    // username equals the user's, ignoring case, are dropped so the user appended
                    // at the end is the only copy.
                    if (user == null) {
                        records.add(decryptedRecord);
                    } else if ( !("" + decryptedRecord.suid).equalsIgnoreCase(user.suid) &&
                                !("" + decryptedRecord.username).equalsIgnoreCase(user.username)
                                ) {
                        records.add(decryptedRecord);
                    }
                } else {
                	// Undecryptable rows with a positive id are deleted from the user table.
                	if(rr.id > 0){
                		UserDao.deleteById(moread, "" + rr.id);
                	}
                }
            }

            String oldRawRecords = getMoreAccountsRaw(appContext);
            ArrayList<UserRecord> listIn = parseUserRecords(oldRawRecords);
            // Each valid parsed entry joins only if no kept record shares its suid or username.
            // Example: the table holds suid "7" named "amy"; a legacy entry "7-bob-..." is skipped
            // on the suid match, and "8-amy-..." on the name match.
            NEXTR:
            for (UserRecord record : listIn) {
                if (record == null || !isValidAccount(record)) {
                    continue;
                }
                if (user != null && ("" + record.suid).equalsIgnoreCase(user.suid)) {
                    continue;
                }
                for (UserRecord rtmp : records) {
                    if (rtmp == null) {
                        continue;
                    }
                    if ((rtmp.suid != null && rtmp.suid.equalsIgnoreCase(record.suid)) ||
                        (rtmp.username != null && ("" + rtmp.username).equalsIgnoreCase(record.username))) {
                        continue NEXTR;
                    }
                }
                records.add(record);
            }
            
            if (user != null) {
                records.add(user);
            }
            
            if (moread != null) {
                moread.close();
            }
            // Any exception, including a failed open, makes the method return null; callers treat
            // that as no records.
            return records;
        } catch (Exception e) {
            
        }
        return null;
    }

    /**
     * 对<code>UserRecord</code>进行加密后返回目标<code>UserRecord</code>
     * @param record
     * @return
     */
    private UserRecord toEncryptedRecord(UserRecord record) {
        return encryptRecord(appContext, record);
    }

    /**
     * 从数据库中删除目标账户
     * @param context
     * @param name 用户名
     */
    private void deleteUserRecord(Context context, String name) {
        if (Ut.isStringEmpty(name)) {
            return;
        }
        SQLiteDatabase moread = UserDao.openDatabase();

        if (moread != null) {
            UserRecord record = new UserRecord();
            record.username = name;
            // The name is encrypted so it can be compared with the ciphertext in the stored
            // username column.
            record = encryptRecord(appContext, record);
            
            UserDao.deleteByUsername(moread, record.username);
            moread.close();
        } 
    }

    /**
     * 根据参数向数据库写入一条用户记录
     * @param context
     * @param params 记录的参数
     */
    private void insertUserFromBundle(Context context, Bundle params) {
        UserRecord record = new UserRecord();
        
        record.suid = params.getString("suid");
        record.username = params.getString("username");
        record.accessToken = params.getString("access_token");
        record.autoStr = params.getString("autoStr");
        // The timestamp is always the current milliseconds, and appName and packageName come from
        // AppInfo and the context rather than from the Bundle.
        record.timestamp = String.valueOf(System.currentTimeMillis());
        record.isTmpAccount = params.getString("is_tmp_account");
        record.appName = appInfo.getAppName();
        record.packageName = context.getPackageName();
        insertUserRecord(context, record);
    }

    /**
     * 加密后写入一条用户记录
     * @param context
     * @param record
     */
    private void insertUserRecord(Context context, UserRecord record) {
        
        SQLiteDatabase moread = null;
        try {
            moread = UserDao.openDatabase();
            
            // Only the encrypted form, carrying its signature, is handed to the DAO.
            UserDao.save(moread, toEncryptedRecord(record));

            if (moread != null) {
                moread.close();
            }
        } catch (Exception e) {
            
        }
    }

    /**
     * 将<code>String</code>解析为<code>UserRecord</code>列表
     * @param raw 序列化字符串
     * @return <code>UserRecord</code>列表
     */
    private ArrayList<UserRecord> parseUserRecords(String raw) {
        ArrayList<UserRecord> records = new ArrayList<UserRecord>();
        // Expected format: entries joined by "&&", each
        // "suid-username-accessToken-autoStr-isTmpAccount-timestamp".
        if (Ut.isStringEmpty(raw)) {
            return records;
        }
        // A string with no '-' at all, such as the "update" marker, yields an empty list.
        if (raw.indexOf("-") < 0) {
            return records;
        }
        String[] rawRecords = raw.split("&&");
        if (rawRecords == null || rawRecords.length == 0) {
            return records;
        }
        
        String[] values = null;
        UserRecord record = null;
        for (String tmp : rawRecords) {
            // Entries are split on every '-', so a '-' inside a field shifts the later ones. At
            // least six parts are needed; fewer drop the entry and extras are ignored. Example:
            // "12-amy-tk-au-0-99&&13-bob" gives one record with suid "12"; "13-bob" has two parts
            // and is skipped.
            values = tmp.split("-");
            int length = values.length;
            record = new UserRecord();
            if (length > 0) {
                record.suid = values[0];
            } else {
                continue;
            }
            if (1 < length) {
                record.username = values[1];
            } else {
                continue;
            }
            if (2 < length) {
                record.accessToken = values[2];
            } else {
                continue;
            }
            if (3 < length) {
                record.autoStr = values[3];
            } else {
                continue;
            }
            if (4 < length) {
                record.isTmpAccount = values[4];
            } else {
                continue;
            }
            if (5 < length) {
                record.timestamp = values[5];
            } else {
                continue;
            }
            
            records.add(record);
        }
        
        return records;
    }

    /**
     * 计算<code>record</code>记录对应的签名
     * @param context
     * @param record
     * @return record记录对应签名的字符串形式
     */
    private String computeRecordSign(Context context, UserRecord record) {
        // A null record yields the literal "null", which decryptRecord treats as a failed check.
        if (record == null) return "null";
        AppInfo appinfo = AppInfo.getInstance();
        // The device id from AppInfo.getAndSaveDid ties each signature to this device.
        String did = appinfo.getAndSaveDid(context);

        // The sign covers whatever autoStr and suid the record holds right now. encryptRecord
        // calls this after encrypting and decryptRecord before decrypting, so both hash the stored
        // ciphertext.
        String mult = record.autoStr + " " + record.suid;
        String mul = did + "*" + mult;
        String md5 = Ut.md5(mul);
        String deviceKeySeed = getDeviceKeySeed();
        // The key is the second half of the seed, e.g. the last 16 characters of a 32-character
        // seed. After prefixing "0" only the second half is kept: for a 45-character string,
        // substring(22) keeps the last 23 characters.
        String encrypt = "0" + Ut.encryptAES("" + md5, deviceKeySeed.substring(deviceKeySeed.length()/2));
        return encrypt.substring(encrypt.length()/2);
    }

    /**
     * 对<code>UserRecord</code>记录进行加密，并返回加密后的记录
     * @param context
     * @param record
     * @return
     */
    private UserRecord encryptRecord(Context context, UserRecord record) {
        if (record == null) {
            return null;
        }
        
        // Fields are set on a new UserRecord built from the argument, not on the argument itself.
        record = new UserRecord(record);
        String deviceKeySeed = getDeviceKeySeed();
        // Each field gets its own key: a tail of the seed plus a one-digit suffix. With a
        // 32-character seed, autoStr uses substring(20) + "2", suid substring(10) + "3", username
        // substring(24) + "4". appName and packageName both use the last character, with "5" and
        // "6". decryptRecord must keep the same cuts and pairing.
        record.autoStr = Ut.encryptAES(record.autoStr, deviceKeySeed.substring(deviceKeySeed.length()/3*2) + "2");
        record.suid = Ut.encryptAES(record.suid, deviceKeySeed.substring(deviceKeySeed.length()/3) + "3");
        record.username = Ut.encryptAES(record.username, deviceKeySeed.substring(deviceKeySeed.length()/4*3) + "4");
        record.appName = Ut.encryptAES(record.appName, deviceKeySeed.substring(deviceKeySeed.length() - 1) + "5");
        record.packageName = Ut.encryptAES(record.packageName, deviceKeySeed.substring(deviceKeySeed.length() - 1) + "6");
        
        // Signed after encryption so the value matches what decryptRecord recomputes from the
        // stored fields.
        record.sign = computeRecordSign(context, record);
        return record;
    }

    /**
     * 校验<code>UserRecord</code>记录的签名并解密，返回解密后的记录
     * @param context
     * @param record
     * @return
     */
    private UserRecord decryptRecord(Context context, UserRecord record) {
        if (record == null) {
            return null;
        }
        
        // The signature is checked only when autoStr passes Ut.isStringValue; records failing that
        // test are decrypted without a check.
        if (Ut.isStringValue(record.autoStr)) {
            String recordSign = "" + computeRecordSign(context, record);
            if (recordSign.length() != 0) {
                if (recordSign.equalsIgnoreCase("null")) {
                    return null;
                }
                // A case-insensitive mismatch with the stored sign returns null, and both loaders
                // then delete that row.
                if (!recordSign.equalsIgnoreCase(record.sign)) {
                    return null;
                }
            } else {
                return null;
            }
        }
        record = new UserRecord(record);
        String deviceKeySeed = getDeviceKeySeed();
        record.autoStr = Ut.decryptAES(record.autoStr, deviceKeySeed.substring(deviceKeySeed.length()/3*2) + "2");
        record.suid = Ut.decryptAES(record.suid, deviceKeySeed.substring(deviceKeySeed.length()/3) + "3");
        record.username = Ut.decryptAES(record.username, deviceKeySeed.substring(deviceKeySeed.length()/4*3) + "4");
        record.appName = Ut.decryptAES(record.appName, deviceKeySeed.substring(deviceKeySeed.length() - 1) + "5");
        record.packageName = Ut.decryptAES(record.packageName, deviceKeySeed.substring(deviceKeySeed.length() - 1) + "6");
        
        // A record whose username or suid decrypts to empty is rejected as a whole.
        if (Ut.isStringEmpty(record.username) ||
            Ut.isStringEmpty(record.suid)
                ) {
            record = null;
        }
        return record;
    }

    /**
     * 获取额外用户字符串
     * @param act
     * @return
     */
    private String getMoreAccountsRaw(Context act) {
        // A missing key reads as an empty string, which parseUserRecords turns into an empty list.
        return act.getSharedPreferences(welvarenInfosPrefsName, 0).getString("welvaren_more_account", "");
    }

    /**
     * 将额外的用户信息写入SharedPreferences
     * @param moreAccounts 额外用户的序列化字符串
     */
    private void saveMoreAccounts(Context act, String moreAccounts) {
        // commit writes synchronously, so the new value is stored before this returns.
        act.getSharedPreferences(welvarenInfosPrefsName, 0).edit().putString("welvaren_more_account", moreAccounts).commit();
    }
    
	private String getUserJson(Context act, String key) {
		return act.getSharedPreferences(userInfosPrefsName, 0)
				.getString(key, "");
	}

	private void putUserJson(Context act, String key, String value) {
		act.getSharedPreferences(userInfosPrefsName, 0).edit()
				.putString(key, value).commit();
	}
    
    /**
     * 是否已完成账户拷贝
     * @param act
     * @return
     */
    private boolean isCopyAccountDone(Context act){
        // The preference file and the key inside it share the name copyAccountName; the value
        // stays false until markCopyAccountDone runs.
        return act.getSharedPreferences(copyAccountName, 0).getBoolean(copyAccountName, false);
    }
    
    /**
     * 标记拷贝copy为true
     * @param act
     */
    private void markCopyAccountDone(Context act){
        act.getSharedPreferences(copyAccountName, 0).edit().putBoolean(copyAccountName, true).commit();
    }
    
    /**
     * 获取设备key种子
     * @return
     */
    private String getDeviceKeySeed() {
        // Computed once per manager and cached. It is the md5 of a fixed prefix, AppInfo's screen
        // string and Build.MODEL, so stored records decrypt only where those values match.
        if (deviceKeySeed == null) {
            String nullStr = "null";
            deviceKeySeed = nullStr + appInfo.getScreenStr();
            deviceKeySeed = Ut.md5(deviceKeySeed + Build.MODEL);
            deviceKeySeed = deviceKeySeed + "";
            // Ensures at least three characters so the substring cuts in encryptRecord,
            // decryptRecord and computeRecordSign stay in range.
            if (deviceKeySeed.length() < 3) {
                deviceKeySeed = "   ";
            }
        }
        return deviceKeySeed;
    }

    private boolean isValidAccount(Object object) {
        // With the flag on, every object counts as valid, temp accounts and any other type
        // included.
        if (WelvarenLocalConfig.sUnifyWelbackView) {
            return true;
        }
        if (object instanceof UserInfo) {
            return !((UserInfo)object).isTempAccount();
        } else if (object instanceof UserRecord) {
            return !((UserRecord)object).isTempAccount();
        }
        // Any other type, including null, is invalid.
        return false;
    }
}
