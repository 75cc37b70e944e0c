/*
 * Runs one client chat session over a socket that carries protobuf Packet frames, keeps received
 * and outgoing messages as OcsDao rows in a SQLite database, and reports events to a single
 * OcsListener. A caller sets userId, key and host/port, then calls open with an Activity to open
 * the database and reset stale rows, then connectPersistent or connectTransient to open a
 * SocketConnection. connListener sends the handshake once the socket reports it is connected.
 * frameListener parses each frame, answers heartbeats, handles ack, NAK and handshake-ack frames,
 * and saves and acks message frames. A handshake ack sets the server clock offset and session,
 * starts a 10 s heartbeat timer and resends queued rows, while failures close the socket and
 * schedule delayed reconnects; UI work is posted to the Activity's decor view.
 */
package com.welvaren.plugin.assistant.ocs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.ocs.OcsMessages.OcsMessageHolder;
import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantInfo;
import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantMessage;
import com.welvaren.plugin.assistant.sdk.util.SdkLog;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All state is held in fields of the single instance. These fields are read and written from
 * socket callbacks, from the heartbeat Timer's thread and from runnables posted to the decor view.
 */
public class OcsManager {
    private static final String LOG_TAG = "a";
    private static OcsManager instance = null;

    private OcsManager() {

    }

    /**
     * The constructor is private, so this lazily created, synchronized accessor is the only way to
     * get a manager.
     */
    public synchronized static OcsManager getInstance() {
        if (instance == null) {
            instance = new OcsManager();
        }
        return instance;
    }

    /**
     * Set to 1 by connectPersistent and 0 by connectTransient. It is sent in the handshake as
     * "connType", and in handleNak it decides whether the whole session stops.
     */
    private int connType = 0;
    /**
     * Holds the last errcode from a NAK, or 1 when that value is not a number. A value of 5 makes
     * the heartbeat timer count toward a forced reconnect.
     */
    private int errorCode = 0;
    /**
     * Counted when a listener is set and passed to OcsDao.clearPending when a NAK carries errcode
     * 5.
     */
    private int pendingCount = 0;

    private Context context = null;
    /**
     * Taken from the Activity window in open. Every UI-thread post goes through it, so while it is
     * null status changes and toasts are skipped.
     */
    private View decorView = null;
    private SocketConnection connection = null;
    private String ocsKey = "0";
    /**
     * Kept as strings; the port is parsed only in openConnection, and a non-numeric value stops
     * the connect there.
     */
    private String host = "0";
    private String port = "0";

    private int userId = 0;
    private String remark = "";
    private int kfId = 0;
    private String kfName = "";
    /**
     * Comes from the handshake ack, is stamped on every record built here, and is persisted to
     * preferences by saveSessionId.
     */
    private String sessionId = "";
    /**
     * Becomes true only in handleHandshakeAck. It is cleared by every socket status change, by a
     * NAK and by a content-type-4 message, and listeners get 0 for true and 1 for false.
     */
    private boolean handshaking = false;
    private boolean initialized = false;
    private boolean reconnectGaveUp = false;

    private long serverTime = 0;
    /**
     * Server time minus device time in milliseconds, added by getServerTime to the device clock.
     */
    private long timeOffset = 0;
    /**
     * Each socket status change is handled 100 ms later on the UI thread. It is shown as a toast
     * where flagged, logged, and then forwarded raw to onStatusMessage.
     */
    private SocketConnection.ConnectionStatusListener connListener = new SocketConnection.ConnectionStatusListener() {
        @Override
        public void onStatusChange(final int status, final String msg) {
            if (decorView == null) {
                return;
            }
            decorView.postDelayed(new Thread() {
                @Override
                public void run() {
                    // A new status means any earlier handshake no longer applies; a fresh
                    // handshake ack sets the flag again.
                    handshaking = false;
                    String statusText = "";
                    boolean showToast = false;
                    if (status == SocketConnection.STATUS_CONNECTING) {
                        statusText = "正在连接，请稍后...";
                    } else if (status == SocketConnection.STATUS_CONNECTED) {
                        // The handshake is sent only once the socket reports STATUS_CONNECTED;
                        // sending earlier would go through a connection that is not yet open.
                        sendHandshake();
                        statusText = "连接成功";
                        showToast = true;
                    } else if (status == SocketConnection.STATUS_FAILED) {
                        statusText = "连接失败 " + msg;
                        // On STATUS_FAILED or STATUS_LOST the socket is dropped first, so that
                        // openConnection, when the delayed reconnect fires, sees a closed
                        // connection and builds a fresh one.
                        disconnect();
                        scheduleReconnect();
                        showToast = true;
                    } else if (status == SocketConnection.STATUS_LOST) {
                        statusText = "连接已断开" + msg;
                        disconnect();
                        scheduleReconnect();
                        showToast = true;
                    } else {
                        statusText = msg;
                        showToast = true;
                    }
                    if (showToast) {
                        SdkLog.toast(context, statusText);
                    }
                    Ut.logAssistantI(LOG_TAG, "onStatusChange = " + status + "\n" + statusText);
                    Ut.logAssistantI(LOG_TAG, "--------------");
                    if (listener != null) {
                        listener.onStatusMessage(status, msg);
                    }
                }
            }, 100);
        }
    };
    private OcsListener listener = null;

    /**
     * onStatusChanged gets 0 or 1 after a handshake ack, or the NAK errorCode after a NAK.
     * onMessage is called once per stored message frame, and onAck once per acknowledged message
     * id.
     */
    public static interface OcsListener {
        void onStatusChanged(int status);

        void onStatusMessage(int status, String msg);

        void onMessage(OcsMessageHolder holder);

        void onAck(int messageId);
    }

    /**
     * Each frame starts as a record prefilled with the current user, agent and session and from =
     * 0. The whole msg array is then parsed as one Packet.
     */
    private SocketConnection.FrameListener frameListener = new SocketConnection.FrameListener() {
        @Override
        public void onFrame(byte[] msg, int offset, int length) {
            final OcsMessageHolder holder = new OcsMessageHolder();
            holder.record = new OcsDao();
            holder.record.userId = userId;
            holder.record.kfId = kfId;
            holder.record.kfName = kfName;
            holder.record.from = 0;
            holder.record.sessionId = sessionId;

            try {
                final OcsProtocol.Packet frame = OcsProtocol.Packet.parseFrom(msg);
                holder.record.readFrom(frame);
                // The time is stamped after readFrom, so the stored time is the receive time on
                // the server-adjusted clock.
                holder.record.time = getServerTime();

                final String frameDesc = "收到：" + frame.getType().name() + ", " + frame.getContentType() + ", " + frame.getMsgId();
                Ut.logAssistantI(LOG_TAG, frameDesc);
                Ut.logAssistantI(LOG_TAG, "content = " + frame.getContent().toStringUtf8());
                Ut.logAssistantI(LOG_TAG, "--------------");


                // Both heartbeat kinds refresh lastHeartbeat and return early, so they are never
                // toasted, acked, saved or passed to the listener.
                if (frame.getType() == OcsProtocol.Packet.PacketType.HEART_BEAT_REQ) {
                    sendSimplePacket(OcsProtocol.Packet.PacketType.HEART_BEAT_RES);
                    onHeartbeatReceived();
                    return;
                }
                if (frame.getType() == OcsProtocol.Packet.PacketType.HEART_BEAT_RES) {
                    onHeartbeatReceived();
                    return;
                }

                // Every non-heartbeat frame is shown as a toast 10 ms later.
                if (decorView != null) {
                    decorView.postDelayed(new Thread() {
                        @Override
                        public void run() {
                            SdkLog.toast(context, frameDesc);
                        }
                    }, 10);
                }

                if (frame.getType() == OcsProtocol.Packet.PacketType.MESSAGE_ACK) {
                    handleAck(frame);
                    return;
                }

                if (frame.getType() == OcsProtocol.Packet.PacketType.HANDSHAKE_NAK) {
                    handleNak(frame);
                    return;
                }

                // The saved status is 0 when a listener is attached and 1 when none is.
                if (listener != null) {
                    holder.record.status = 0;
                } else {
                    holder.record.status = 1;
                }

                // A handshake ack is handled on its own and is not saved, acked or passed to
                // onMessage.
                if (frame.getType() == OcsProtocol.Packet.PacketType.HANDSHAKE_ACK) {
                    handleHandshakeAck(frame);
                } else {

                    // kfid and kfname update the manager's current agent as well as this record,
                    // so later records and buildSessionRecord carry the new values; an unparsable
                    // kfid becomes -1.
                    for (OcsProtocol.Packet.Field pair : frame.getFieldsList()) {
                        String key = pair.getKey().toStringUtf8();
                        String val = pair.getValue().toStringUtf8();

                        SdkLog.debug(LOG_TAG, key + " = " + val);

                        if (key.equalsIgnoreCase("kfid")) {
                            try {
                                kfId = Integer.valueOf(val);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                kfId = -1;
                            }
                            holder.record.kfId = kfId;
                        } else if (key.equalsIgnoreCase("kfname")) {
                            kfName = val;
                            holder.record.kfName = kfName;
                        }
                    }

                    // Content types 1, 2 and 5 are only saved. Type 4 is saved and then ends the
                    // session: reconnects are disallowed, the heartbeat stops and the socket
                    // closes. Other types are not saved but are still acked and given to the
                    // listener.
                    if (frame.getContentType() == 1) {
                        holder.record.save(getDatabase());
                    } else if (frame.getContentType() == 2) {
                        holder.record.save(getDatabase());
                    } else if (frame.getContentType() == 5) {
                        holder.record.save(getDatabase());
                    } else if (frame.getContentType() == 4) {
                        handshaking = false;
                        reconnectAllowed = false;
                        holder.record.save(getDatabase());
                        stopHeartbeat();
                        instance.disconnect();
                    }

                    // The ack reuses the incoming msgId. After a type-4 disconnect the connection
                    // is null, so sendPacket only logs and returns false.
                    sendAck(frame.getMsgId());

                    // The unread count is recomputed 55 ms later on the UI thread and passed to
                    // setLayoutMode.
                    if (decorView != null) {
                        decorView.postDelayed(new Thread() {
                            public void run() {
                                int uCount = OcsDao.countUnread(getDatabase(), userId);
                                Ut.logAssistantI(LOG_TAG, "unread " + uCount);
                                AssistantManager.getInstance().setLayoutMode(uCount);
                            }
                        }, 55);
                    } else {
                        Log.e(LOG_TAG, "view post == null");
                    }
                    // 新消息通知
                    if (listener != null) {
                        listener.onMessage(holder);
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
                String str = new String(msg);
                SdkLog.debug(LOG_TAG, "InvalidProtocolBufferException, " + str);
            }

        }
    };


    /**
     * Increases by one per NAK and is reset to 0 by a handshake ack.
     */
    private int nakCount = 0;
    /**
     * At most one timer exists, because startHeartbeat cancels the previous one first.
     */
    private Timer heartbeatTimer = null;
    /**
     * Counts 10 s heartbeat ticks while errorCode is 5.
     */
    private long queueWaitCount = 0;
    /**
     * Set when a heartbeat frame arrives, when the handshake is sent, and when the idle warning
     * fires.
     */
    private long lastHeartbeat = 0;
    /**
     * Never reset, so the every-fifth-tick cadence carries across timer restarts.
     */
    private int heartbeatTick = 0;


    /**
     * Cleared by every NAK and by a content-type-4 message, and set again only by a handshake ack.
     * It gates scheduleReconnect.
     */
    private boolean reconnectAllowed = true;
    private int reconnectCount = 0;

    /**
     * Stays true until checkSdCard sees mounted storage or the receiver gets a mount or scanner
     * action. A removal, unmount or bad-removal action sets it back to true.
     */
    private boolean sdCardPending = true;
    private boolean receiverRegistered = false;
    private Context receiverContext = null;
    private final BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            SdkLog.debug("TAG", "receive " + action);
            if (Intent.ACTION_MEDIA_MOUNTED.equals(action) || Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action) ||
                    Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
                sdCardPending = false;
                SdkLog.toast(OcsManager.this.context, "SD卡已挂载");
            } else if (Intent.ACTION_MEDIA_REMOVED.equals(action) ||
                    Intent.ACTION_MEDIA_UNMOUNTED.equals(action) ||
                    Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
                sdCardPending = true;
                // The removal toast uses the receiver's own context parameter, not the manager's
                // context.
                Toast.makeText(context, "SD卡已被移除", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * A null or non-numeric id logs and stores 0, which open then rejects. For example "42"
     * becomes 42 and "abc" becomes 0.
     */
    public void setUserIdFromString(String id) {
        int sid = 0;
        try {
            sid = Integer.valueOf(id);
        } catch (NumberFormatException e) {
            Log.e(LOG_TAG, "id = " + id);
            e.printStackTrace();
        }
        setUserId(sid);
    }

    /**
     * Requires userId > 0, and the context must be an Activity because of the cast below. Returns
     * true only when the database is available, after stale rows are reset and the unread count is
     * pushed to the layout.
     */
    public boolean open(Context context) {
        this.context = context;
        if (userId <= 0) {
            Log.i("ocs", "初始化失败，请先设置userId");
            SdkLog.toast(this.context, "初始化失败，请先设置userId");
            return false;
        }

        // The decor view supplies the UI-thread queue used by every delayed post in this class.
        decorView = ((Activity) context).getWindow().getDecorView();
        if (decorView == null) {
            Log.e(LOG_TAG, "view post = null");
        }

        // 数据库
        OcsDatabase.open(this.context);
        SQLiteDatabase db = getDatabase();
        if (db != null) {
            resetPending();
            refreshUnread();
            initialized = true;
            return true;
        }
        return false;
    }

    /**
     * Closes the database and clears initialized; the socket and heartbeat are left as they are.
     */
    public void release() {
        OcsDatabase.close();
        initialized = false;
    }

    public SQLiteDatabase getDatabase() {
        return OcsDatabase.getDatabase();
    }

    /**
     * Moves this user's rows with status 4, the status buildSessionRecord gives new records, to
     * status 5 when the manager opens.
     */
    private void resetPending() {
        OcsDao.updateStatus(getDatabase(), userId, 4, 5);
    }

    private void refreshUnread() {
        int uCount = OcsDao.countUnread(getDatabase(), userId);
        AssistantManager.getInstance().setLayoutMode(uCount);
    }

    /**
     * The delayed reconnect and the queue-wait reconnect both come through here, so reconnected
     * sessions are always persistent.
     */
    public void connectPersistent() {
        connType = 1;
        openConnection();
    }

    public void connectTransient() {
        connType = 0;
        openConnection();
    }

    public void disconnect() {
        closeConnection();
    }

    /**
     * Having no connection object counts as closed.
     */
    public boolean isConnectionClosed() {
        if (connection != null) {
            return connection.isClosed();
        }
        return true;
    }

    /**
     * Does nothing while a connection is open. A leftover closed connection is closed and dropped
     * before a new SocketConnection is built.
     */
    private void openConnection() {
        if (!isConnectionClosed()) {
            return;
        }

        if (connection != null) {
            connection.close();
            connection = null;
        }
        Ut.logAssistantI(LOG_TAG, "open conn");
        connection = new SocketConnection();
        String host = this.host;
        int port = 0;
        try {
            port = Integer.valueOf(this.port);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Log.i(LOG_TAG, "port err");
            return;
        }
        handshaking = false;
        connection.connect(host, port, connListener, frameListener);
    }

    private void closeConnection() {
        if (connection != null) {
            Ut.logAssistantI(LOG_TAG, "close conn");
            connection.close();
            connection = null;
        }
    }

    /**
     * Only the first message whose action equals "SHOW_OCS", ignoring case, is acted on.
     */
    public void onPush(final Context context, final ArrayList<AssistantMessage> list) {
        if (list == null || context == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            final AssistantMessage msg = list.get(i);
            if ("SHOW_OCS".equalsIgnoreCase(msg.action)) {
                showOcs(context);
                break;
            }
        }
    }

    /**
     * Opens with the push's context, which must be an Activity, and then connects transiently.
     */
    private void showOcs(final Context context) {
        open(context);
        connectTransient();
    }


    public boolean isDatabaseReady() {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            Log.i("sdk", "ocs db null");
            return false;
        }
        return true;
    }

    /**
     * The heartbeat is stopped before the socket closes so the timer cannot send on it. The
     * database is then closed and the media receiver unregistered.
     */
    public void stopSession() {
        stopHeartbeat();
        disconnect();
        release();
        unregisterMediaReceiver();
    }

    /**
     * The request carries no msgId. Its timestamp is in seconds on the server-adjusted clock, and
     * its fields name the user, key, app and device info, login token and connection type.
     * lastHeartbeat is reset so the idle check counts from the handshake.
     */
    private void sendHandshake() {
        final OcsProtocol.Packet.Builder x = OcsProtocol.Packet.newBuilder();
        x.setVersion(1);
        x.setType(OcsProtocol.Packet.PacketType.HANDSHAKE_REQ);
        x.setUserId(userId);
        x.setTimestamp((int) (getServerTime() / 1000L));
        x.setRole(OcsProtocol.Packet.Role.CLIENT);
        x.setExtra(ByteString.copyFromUtf8("0"));

        addField(x, "user_id", "" + userId);
        addField(x, "ocs_key", ocsKey);

        final AssistantInfo info = AssistantManager.getInstance().getAppInfo();
        addField(x, "client_id", info.clientId);
        addField(x, "server_id", info.serverId);
        addField(x, "device_id", info.deviceId);
        addField(x, "device_name", info.deviceName);
        addField(x, "screen", info.screen);
        addField(x, "channel_id", info.channelId);
        addField(x, "net_type", info.netType);
        addField(x, "mno", info.mno);
        addField(x, "os_version", info.osVersion);
        addField(x, "sdk_version", info.sdkVersion);

        addField(x, "token", "" + AssistantManager.getInstance().getLoginInfo().token);
        addField(x, "connType", "" + connType);


        lastHeartbeat = System.currentTimeMillis();
        handshaking = false;


        sendPacket(x.build());
    }

    /**
     * Appends one key/value pair, both UTF-8 encoded, to the packet's field list.
     */
    private void addField(OcsProtocol.Packet.Builder builder, final String key, final String val) {
        OcsProtocol.Packet.Field.Builder field = OcsProtocol.Packet.Field.newBuilder();
        field.setKey(ByteString.copyFromUtf8(key));
        field.setValue(ByteString.copyFromUtf8(val));
        builder.addFields(field.build());
    }

    // 手机时间可能跟服务器时间不一致！！
    long getServerTime() {
        return System.currentTimeMillis() + timeOffset;
    }

    /**
     * The last six digits of the server-time milliseconds, times 1000, plus a random 0–999. For
     * example a time ending in 890123 gives 890123000 to 890123999, so ids stay within
     * 0–999,999,999 and fit an int.
     */
    private int nextSeq() {
        return (int) ((getServerTime() % 1000000) * 1000 + new Random().nextInt(1000));
    }

    /**
     * The value is in seconds. For example "100" gives 100000 ms and an offset of 100000 minus the
     * device's current time. A non-numeric value leaves both fields unchanged.
     */
    private void setServerTime(String v) {
        try {
            // 单位秒
            long time = Long.valueOf(v) * 1000L;
            serverTime = time;
            timeOffset = time - System.currentTimeMillis();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-null listener also triggers a count of pending rows for later NAK handling; null only
     * detaches the listener.
     */
    public void setListener(OcsListener listener) {
        this.listener = listener;
        if (listener != null) {
            SQLiteDatabase db = getDatabase();
            pendingCount = OcsDao.countPending(db);
        }
    }

    // ui显示消息
    private void showToast(final String msg) {
        if (decorView != null) {
            decorView.post(new Thread() {
                public void run() {
                    SdkLog.toast(context, msg);
                }
            });
        }
    }

    /**
     * A msgId of 0 is ignored. Otherwise this user's message with that id gets status 0 and the
     * listener is told.
     */
    private void handleAck(OcsProtocol.Packet frame) {
        Ut.logAssistantI(LOG_TAG, "do ack");
        int id = frame.getMsgId();
        if (id != 0) {
            SQLiteDatabase db = getDatabase();
            OcsDao.updateMessageStatus(db, userId, id, 0);

            if (listener != null) {
                listener.onAck(id);
            }
        }
    }

    /**
     * Stored under key "s" in private preferences "ocs_tmp", written only when it differs ignoring
     * case; nothing is stored without a context.
     */
    private void saveSessionId(String sessionId) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("ocs_tmp", Context.MODE_PRIVATE);
        String sp_sessionId = sp.getString("s", "");
        if (!sp_sessionId.equalsIgnoreCase(sessionId)) {
            sp.edit().putString("s", sessionId).commit();
        }
    }

    /**
     * "timestamp" or "server_time" sets the clock offset, and "sessionid", "kfid" and "kfname"
     * update session state. The NAK and reconnect counters are then reset, the heartbeat started
     * and queued rows resent. Because handshaking is true, the listener gets 0.
     */
    private void handleHandshakeAck(OcsProtocol.Packet frame) {
        for (OcsProtocol.Packet.Field pair : frame.getFieldsList()) {
            String key = pair.getKey().toStringUtf8();
            String val = pair.getValue().toStringUtf8();

            SdkLog.debug(LOG_TAG, key + " = " + val);

            if (key.equalsIgnoreCase("timestamp") || key.equalsIgnoreCase("server_time")) {
                setServerTime(val);
            } else if (key.equalsIgnoreCase("sessionid")) {
                sessionId = val;
                saveSessionId(sessionId);
            } else if (key.equalsIgnoreCase("kfid")) {
                try {
                    kfId = Integer.valueOf(val);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    kfId = -1;
                }
            } else if (key.equalsIgnoreCase("kfname")) {
                kfName = val;
            }
        }

        showToast("sessionId: " + sessionId);

        nakCount = 0;
        reconnectCount = 0;
        handshaking = true;
        reconnectAllowed = true;

        Ut.logAssistantI(LOG_TAG, "握手 " + handshaking);
        Ut.logAssistantI(LOG_TAG, "--------------");

        startHeartbeat();

        resendQueued();

        if (listener != null) {
            listener.onStatusChanged(handshaking ? 0 : 1);
        }
    }

    /**
     * Each of this user's rows with status 7 is written into a fresh MESSAGE_ASK packet and sent;
     * row statuses are not changed here. The cursor is closed after the loop.
     */
    private void resendQueued() {
        Cursor c = OcsDao.queryByStatus(getDatabase(), userId, 7);
        if (c != null) {
            while (c.moveToNext()) {
                OcsDao dao = OcsDao.fromCursor(c);

                OcsProtocol.Packet.Builder packet = buildAskPacket("");
                dao.writeTo(packet);
                sendPacket(packet.build());
            }
            c.close();
        }
    }

    /**
     * A missing errcode keeps the previous errorCode. Every NAK disallows reconnects, so later
     * lost or failed statuses do not schedule one.
     */
    private void handleNak(OcsProtocol.Packet frame) {
        Ut.logAssistantI(LOG_TAG, "do NAK");
        for (OcsProtocol.Packet.Field pair : frame.getFieldsList()) {
            String key = pair.getKey().toStringUtf8();
            String val = pair.getValue().toStringUtf8();

            SdkLog.debug(LOG_TAG, key + " = " + val);

            if (key.equalsIgnoreCase("errcode")) {
                try {
                    errorCode = Integer.valueOf(val);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    errorCode = 1;
                }
            }
        }
        handshaking = false;
        nakCount++;
        reconnectAllowed = false;
        // errcode 2 stops the heartbeat and socket and also closes the database when no listener
        // is attached.
        if (errorCode == 2) {
            stopHeartbeat();
            disconnect();
            if (listener == null) {
                release();
            }
        } else if (errorCode == 5) {
            SQLiteDatabase db = getDatabase();
            OcsDao.clearPending(db, pendingCount);
            disconnect();
        } else {
            if (decorView != null) {
                decorView.postDelayed(new Thread() {
                    public void run() {
                        SdkLog.toast(context, "无会话，即将断开连接");
                    }
                }, 10);
            }
            // Any other code stops a transient session entirely, while a persistent one only loses
            // its heartbeat and socket.
            if (connType == 0) {
                stopSession();
            } else {
                stopHeartbeat();
                disconnect();
            }
        }

        Ut.logAssistantI(LOG_TAG, "握手 " + handshaking);
        Ut.logAssistantI(LOG_TAG, "--------------");

        if (listener != null) {
            listener.onStatusChanged(errorCode);
        }
    }

    /**
     * Ticks every 10 s, with the first tick 10 s after start.
     */
    private void startHeartbeat() {
        stopHeartbeat();

        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (errorCode == 5) {
                    // The check happens before the increment, so the count is 18 on the 19th tick,
                    // about 190 s in. It then resets and reconnects, and this repeats every 19
                    // ticks while errorCode stays 5.
                    if (queueWaitCount * 10000 >= 180000) {
                        queueWaitCount = 0;
                        Ut.logAssistantI(LOG_TAG, "reconn, queue is full");
                        connectPersistent();
                    } else {
                        queueWaitCount++;
                    }
                }

                SdkLog.debug(LOG_TAG, "on heart beat");

                long idle = System.currentTimeMillis() - lastHeartbeat;
                // After more than 100000 ms with no heartbeat this only shows a toast and restarts
                // the idle clock, so the warning repeats at most once per 100 s of silence.
                if (idle > 5 * 20000) {
                    SdkLog.debug(LOG_TAG, "    no receive heart beat");
                    final String msg = "no heart beat, reconn";
                    showToast(msg);
                    lastHeartbeat = System.currentTimeMillis();
                }

                heartbeatTick++;

                // 每5个周期发送一次心跳
                if (heartbeatTick % 5 == 0) {
                    sendSimplePacket(OcsProtocol.Packet.PacketType.HEART_BEAT_REQ);
                }
            }
        }, 10000L, 10000L);
    }

    private void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    private void onHeartbeatReceived() {
        lastHeartbeat = System.currentTimeMillis();
    }

    /**
     * Allows up to 20 attempts, each 30 s after the failure that scheduled it; the counter resets
     * only on a handshake ack. Once the limit is reached or reconnects are disallowed,
     * reconnectGaveUp is set instead.
     */
    private void scheduleReconnect() {
        Ut.logAssistantI(LOG_TAG, "reconn, " + reconnectAllowed + ", " + reconnectCount);
        if (reconnectAllowed && reconnectCount < 20) {
            decorView.postDelayed(new Thread() {
                @Override
                public void run() {
                    connectPersistent();
                }
            }, 30000L);

            reconnectCount++;
        } else if (!reconnectGaveUp) {
            reconnectGaveUp = true;
        }
    }

    /**
     * Builds an outgoing record with from = 1, status 4 and flag 0, stamped with the current
     * server time, agent and session.
     */
    public OcsDao buildSessionRecord() {
        OcsDao dao = new OcsDao();
        dao.from = 1;
        dao.userId = userId;
        dao.time = getServerTime();
        dao.status = 4;
        dao.flag = 0;
        dao.kfId = kfId;
        dao.kfName = kfName;
        dao.sessionId = sessionId;
        return dao;
    }

    /**
     * Every packet gets a fresh nextSeq msgId and a timestamp in seconds. The builder is returned
     * so callers can override fields, as buildAck does with msgId.
     */
    public OcsProtocol.Packet.Builder buildPacket(final OcsProtocol.Packet.PacketType type, int param, final String content) {
        OcsProtocol.Packet.Builder x = OcsProtocol.Packet.newBuilder();
        x.setVersion(1);
        x.setUserId(userId);
        x.setTimestamp((int) (getServerTime() / 1000L));
        x.setMsgId(nextSeq());
        x.setRole(OcsProtocol.Packet.Role.CLIENT);
        x.setExtra(ByteString.copyFromUtf8("0"));
        x.setType(type);
        x.setContentType(param);
        x.setContent(ByteString.copyFromUtf8(content));
        return x;
    }

    public OcsProtocol.Packet.Builder buildAskPacket(final String content) {
        int param = 1;
        return buildPacket(OcsProtocol.Packet.PacketType.MESSAGE_ASK, param, content);
    }

    public OcsProtocol.Packet.Builder buildAskPacketType2(final String content) {
        int param = 2;
        return buildPacket(OcsProtocol.Packet.PacketType.MESSAGE_ASK, param, content);
    }

    public OcsProtocol.Packet.Builder buildSimplePacket(final OcsProtocol.Packet.PacketType type) {
        return buildPacket(type, 1, "");
    }

    /**
     * The generated msgId is replaced so the ack carries the id of the frame being acknowledged.
     */
    public OcsProtocol.Packet.Builder buildAck(int msgId) {
        OcsProtocol.Packet.Builder x = buildPacket(OcsProtocol.Packet.PacketType.MESSAGE_ACK, 1, "");
        x.setMsgId(msgId);
        return x;
    }

    /**
     * Returns true only when the bytes were handed to an open connection. Otherwise the packet is
     * logged as cancelled and not kept.
     */
    public boolean sendPacket(final OcsProtocol.Packet packet) {
        if (connection != null) {
            if (!connection.isClosed()) {
                final String desc0 = "发送：" + packet.getType().name() + ", " + packet.getContentType() + ", " + packet.getMsgId();
                SdkLog.log(LOG_TAG, desc0);
                SdkLog.log(LOG_TAG, "content = " + packet.getContent().toStringUtf8());

                connection.send(packet.toByteArray());

                return true;
            } else {
                Ut.logAssistantI(LOG_TAG, "连接已断开");
            }
        } else {
            SdkLog.log(LOG_TAG, "send cancel, conn null");
        }
        return false;
    }

    public boolean sendSimplePacket(final OcsProtocol.Packet.PacketType type) {
        return sendPacket(buildSimplePacket(type).build());
    }

    public void sendAck(int msgId) {
        sendPacket(buildAck(msgId).build());
    }


    /**
     * Registers the media receiver on first use. While pending, it checks the current storage
     * state once; after that it returns true until a removal broadcast arrives.
     */
    public boolean checkSdCard() {
        registerMediaReceiver();
        if (sdCardPending) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                sdCardPending = false;
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Needs a context. The registering context is remembered so unregistering uses the same one,
     * and repeat calls do nothing.
     */
    public void registerMediaReceiver() {
        if (context != null && !receiverRegistered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
            filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            context.registerReceiver(mediaReceiver, filter);
            receiverContext = context;
            receiverRegistered = true;
        }
    }

    public void unregisterMediaReceiver() {
        if (receiverContext != null && receiverRegistered) {
            receiverContext.unregisterReceiver(mediaReceiver);
            receiverContext = null;
            receiverRegistered = false;
        }
    }

    /**
     * Must be set to a positive value before open, which refuses to run otherwise.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setOcsKey(String ocsKey) {
        this.ocsKey = ocsKey;
    }

    public void setHostPort(String host, String port) {
        this.host = host;
        this.port = port;
    }


    public String getOcsKey() {
        return ocsKey;
    }


    public String getSessionId() {
        return sessionId;
    }

    public int getUserId() {
        return userId;
    }


    public int getNakCount() {
        return nakCount;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
