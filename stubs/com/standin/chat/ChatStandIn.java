/*
 * Stand-in for the assistant's customer-service chat server (OCS), which cannot be had here.
 *
 * Usage: ChatStandIn.start() before the assistant's config is fetched. It listens on 127.0.0.1
 * (a free port) and sets the system properties standin.chat.host / standin.chat.port, which the
 * back-end stand-in puts into the assistant config's metaData (host, port). Wire format: each
 * frame is a 4-byte big-endian length and one OcsProtocol.Packet.
 * Per connection: HANDSHAKE_REQ with a user_id and an ocs_key gets HANDSHAKE_ACK (timestamp,
 * sessionid, kfid, kfname) followed by the agent's greeting; without them HANDSHAKE_NAK errcode 2.
 * HEART_BEAT_REQ gets HEART_BEAT_RES. A client MESSAGE_ASK gets a MESSAGE_ACK with its msg_id,
 * then the agent's reply quoting the text. Client MESSAGE_ACKs are recorded (acked()).
 */
package com.standin.chat;

import com.google.protobuf.ByteString;
import com.welvaren.plugin.assistant.ocs.OcsProtocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ChatStandIn {
    private static ChatStandIn sInstance;

    private final ServerSocket mServer;
    private final AtomicInteger mIds = new AtomicInteger(1000);
    private final List<Integer> mAcked = new ArrayList<>();
    private final List<String> mReceived = new ArrayList<>();

    private ChatStandIn() throws IOException {
        mServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "chat-standin");
        t.setDaemon(true);
        t.start();
    }

    public static synchronized ChatStandIn start() {
        if (sInstance == null) {
            try {
                sInstance = new ChatStandIn();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("standin.chat.host", "127.0.0.1");
        System.setProperty("standin.chat.port", "" + sInstance.mServer.getLocalPort());
        return sInstance;
    }

    /** Message ids the clients acknowledged. */
    public synchronized List<Integer> acked() {
        return new ArrayList<>(mAcked);
    }

    /** Texts the clients sent. */
    public synchronized List<String> received() {
        return new ArrayList<>(mReceived);
    }

    private void acceptLoop() {
        while (!mServer.isClosed()) {
            try {
                final Socket s = mServer.accept();
                Thread t = new Thread(() -> serve(s), "chat-standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        String user = "0";
        String session = "s" + mIds.incrementAndGet();
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                Packet p = Packet.parseFrom(frame);
                switch (p.getType()) {
                    case HANDSHAKE_REQ: {
                        user = field(p, "user_id");
                        if (user.isEmpty() || field(p, "ocs_key").isEmpty()) {
                            send(out, packet(Packet.PacketType.HANDSHAKE_NAK, 0, 1, "").addFields(pair("errcode", "2")));
                            return;
                        }
                        send(out, packet(Packet.PacketType.HANDSHAKE_ACK, 0, 1, "")
                                .addFields(pair("timestamp", "" + System.currentTimeMillis() / 1000L))
                                .addFields(pair("sessionid", session)).addFields(pair("kfid", "7"))
                                .addFields(pair("kfname", "Agent 7")));
                        send(out, packet(Packet.PacketType.MESSAGE_ASK, mIds.incrementAndGet(), 1,
                                "Hello player " + user + ", how can I help?"));
                        break;
                    }
                    case HEART_BEAT_REQ:
                        send(out, packet(Packet.PacketType.HEART_BEAT_RES, 0, 1, ""));
                        break;
                    case MESSAGE_ASK: {
                        String text = p.getContent().toStringUtf8();
                        synchronized (this) {
                            mReceived.add(text);
                        }
                        send(out, packet(Packet.PacketType.MESSAGE_ACK, p.getMsgId(), 1, ""));
                        send(out, packet(Packet.PacketType.MESSAGE_ASK, mIds.incrementAndGet(), 1,
                                "We received: " + text).addFields(pair("kfid", "7")).addFields(pair("kfname", "Agent 7")));
                        break;
                    }
                    case MESSAGE_ACK:
                        synchronized (this) {
                            mAcked.add(p.getMsgId());
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException e) {
            // client gone
        }
    }

    private static String field(Packet p, String key) {
        for (Packet.Field f : p.getFieldsList()) {
            if (f.getKey().toStringUtf8().equals(key)) {
                return f.getValue().toStringUtf8();
            }
        }
        return "";
    }

    private static Packet.Field pair(String key, String value) {
        return Packet.Field.newBuilder().setKey(ByteString.copyFromUtf8(key)).setValue(ByteString.copyFromUtf8(value)).build();
    }

    private static Packet.Builder packet(Packet.PacketType type, int msgId, int contentType, String content) {
        return Packet.newBuilder().setVersion(1).setType(type).setRole(Packet.Role.SERVER).setMsgId(msgId)
                .setTimestamp((int) (System.currentTimeMillis() / 1000L)).setContentType(contentType)
                .setContent(ByteString.copyFromUtf8(content));
    }

    private static void send(DataOutputStream out, Packet.Builder p) throws IOException {
        byte[] b = p.build().toByteArray();
        out.writeInt(b.length);
        out.write(b);
        out.flush();
    }
}
