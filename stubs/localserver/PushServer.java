// Part of the server stand-in (see LocalServer): the push TCP socket the app's BinaryPushConnection
// connects to (the debug push address), speaking its JsonPacketCodec framing.
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Frames are a 2-byte command, then (but for the heartbeat 21011) a 4-byte length and the body, all
 * big-endian. The handshake 20993 carries the access_token as "t" and is answered {"ret":0} (1 for an
 * unknown token); a heartbeat is echoed. A chat packet (20994 text and the like, 20996 audio segments,
 * 21013 read receipts) is acknowledged with 21010 (the 2-byte command it answers, then JSON id, from,
 * to, time, feed_id) and relayed to the partner (audio whole as 20997 once its last segment came);
 * typing status (21012) is relayed while the partner is online. What is relayed is kept for its
 * receiver until the receiver's 21010 acknowledges it, and sent again on each connect. An audio
 * message's sound asked for again (21009, by its feed id) comes back as long audio (20998).
 */
final class PushServer {

    /** One packet on its way to a user. */
    private static final class Frame {
        final short command;
        final String id;
        final byte[] body;

        Frame(short command, String id, byte[] body) {
            this.command = command;
            this.id = id;
            this.body = body;
        }
    }

    /** Every chat message sent (the JSON as sent plus feed_id and time), oldest first. */
    final List<JsonObject> chats = new CopyOnWriteArrayList<>();
    /** The sound of each audio message, by its feed id. */
    final Map<Long, byte[]> audios = new ConcurrentHashMap<>();
    private final Store store;
    private final ServerSocket socket;
    private final Map<Long, DataOutputStream> online = new ConcurrentHashMap<>();
    private final Map<Long, List<Frame>> waiting = new ConcurrentHashMap<>();
    private final Map<String, ByteArrayOutputStream> audio = new ConcurrentHashMap<>();

    PushServer(Store store, int port) throws IOException {
        this.store = store;
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    int port() {
        return socket.getLocalPort();
    }

    void start() {
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    Thread reader = new Thread(() -> serve(client), "push-client");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, "push-server");
        accept.setDaemon(true);
        accept.start();
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Sends a packet to a user, kept (under its "id") until the user acknowledges it; typing status
     * and a sound asked for again are not kept.
     */
    void send(long userId, short command, JsonObject json, byte[] data) {
        byte[] meta = json.toString().getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (data != null) {
            body.write(meta.length >> 8);
            body.write(meta.length);
        }
        body.write(meta, 0, meta.length);
        if (data != null) {
            body.write(data, 0, data.length);
        }
        Frame frame = new Frame(command, json.has("id") ? json.get("id").getAsString() : null, body.toByteArray());
        if (command != 21012 && command != 20998) {
            waiting.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(frame);
        }
        DataOutputStream out = online.get(userId);
        if (out != null) {
            write(out, frame);
        }
    }

    private void serve(Socket client) {
        Store.Account user = null;
        DataOutputStream out = null;
        try (Socket s = client) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            out = new DataOutputStream(s.getOutputStream());
            while (true) {
                short command = in.readShort();
                if (command == 21011) {
                    synchronized (out) {
                        out.writeShort(21011);
                        out.flush();
                    }
                    continue;
                }
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                if (command == 20993) {
                    JsonElement token = json(body, 0, body.length).get("t");
                    user = token == null ? null : store.accountByToken(token.getAsString());
                    write(out, new Frame((short) 20993, null, bytes("{\"ret\":" + (user == null ? 1 : 0) + "}")));
                    if (user != null) {
                        online.put(user.id, out);
                        for (Frame frame : waiting.getOrDefault(user.id, new CopyOnWriteArrayList<>())) {
                            write(out, frame);
                        }
                    }
                } else if (user != null) {
                    received(user, out, command, body);
                }
            }
        } catch (IOException | RuntimeException closed) {
            if (user != null) {
                // a newer connection of the same user stays
                online.remove(user.id, out);
            }
        }
    }

    private void received(Store.Account user, DataOutputStream out, short command, byte[] body) {
        Store.Account partner = store.partner(user);
        if (command == 21010) {
            // the user's acknowledgement of a packet sent to it: the code, then {"id":...}
            JsonObject ack = json(body, 2, body.length - 2);
            String id = ack.has("id") ? ack.get("id").getAsString() : null;
            List<Frame> frames = waiting.get(user.id);
            if (frames != null) {
                frames.removeIf(f -> f.id != null && f.id.equals(id));
            }
            return;
        }
        if (command == 21012) {
            if (partner != null) {
                send(partner.id, command, json(body, 0, body.length), null);
            }
            return;
        }
        if (command == 21009) {
            // an audio message's sound asked for by its feed id: answered as long audio (20998)
            JsonObject seek = json(body, 0, body.length);
            byte[] sound = audios.get(seek.get("audio_id").getAsLong());
            int start = seek.has("start") ? seek.get("start").getAsInt() : 0;
            if (sound != null && start >= 0 && start < sound.length) {
                JsonObject meta = new JsonObject();
                meta.addProperty("id", seek.get("audio_id").getAsString());
                meta.add("from", seek.get("from"));
                meta.add("to", seek.get("to"));
                send(user.id, (short) 20998, meta, java.util.Arrays.copyOfRange(sound, start, sound.length));
            }
            return;
        }
        if (command != 20994 && command != 20996 && command != 21013) {
            return;
        }
        int metaLength = command == 20996 ? ((body[0] & 0xff) << 8 | (body[1] & 0xff)) : body.length;
        int skip = command == 20996 ? 2 : 0;
        JsonObject packet = json(body, skip, metaLength);
        String id = packet.has("id") ? packet.get("id").getAsString() : "";
        long to = partner == null ? 0 : partner.id;
        JsonObject ack = new JsonObject();
        ack.addProperty("ret", 0);
        ack.addProperty("id", id);
        ack.addProperty("from", user.id);
        ack.addProperty("to", packet.has("to") ? packet.get("to").getAsLong() : to);
        if (command == 20996) {
            ByteArrayOutputStream segments = audio.computeIfAbsent(user.id + "/" + id, k -> new ByteArrayOutputStream());
            segments.write(body, skip + metaLength, body.length - skip - metaLength);
            if (!packet.has("eof")) {
                return;
            }
            audio.remove(user.id + "/" + id);
            packet.addProperty("type", 18);
            packet.addProperty("size", segments.size());
            keep(user, packet, ack);
            audios.put(packet.get("feed_id").getAsLong(), segments.toByteArray());
            if (to != 0) {
                packet.addProperty("to", to);
                send(to, (short) 20997, packet, segments.toByteArray());
            }
        } else if (command == 20994) {
            keep(user, packet, ack);
            if (to != 0) {
                packet.addProperty("to", to);
                send(to, command, packet, null);
            }
        } else if (command == 21013 && to != 0) {
            packet.addProperty("from", user.id);
            packet.addProperty("to", to);
            send(to, command, packet, null);
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        answer.write(command >> 8);
        answer.write(command);
        byte[] json = bytes(ack.toString());
        answer.write(json, 0, json.length);
        write(out, new Frame((short) 21010, null, answer.toByteArray()));
    }

    /**
     * Gives a chat message its feed id and time, and keeps it for the chat history. The relayed
     * packet's "id" becomes the feed id: the receiver parses it as a number (its row's create time
     * and the audio id it asks for again), where the sender's client id ("r_time") would read as 0
     * and make each later message of the sender a duplicate; the sender's ack keeps its client id.
     */
    private void keep(Store.Account user, JsonObject packet, JsonObject ack) {
        long feedId = store.nextId();
        long time = System.currentTimeMillis();
        packet.addProperty("id", feedId);
        packet.addProperty("from", user.id);
        packet.addProperty("feed_id", feedId);
        packet.addProperty("time", time);
        JsonObject record = packet.deepCopy();
        record.addProperty("space_id", user.spaceId);
        chats.add(record);
        ack.addProperty("time", time);
        ack.addProperty("feed_id", String.valueOf(feedId));
    }

    private static void write(DataOutputStream out, Frame frame) {
        try {
            synchronized (out) {
                out.writeShort(frame.command);
                out.writeInt(frame.body.length);
                out.write(frame.body);
                out.flush();
            }
        } catch (IOException gone) {
            // the reader of that connection sees it closed and takes the user off line
        }
    }

    private static JsonObject json(byte[] body, int offset, int length) {
        JsonElement parsed = JsonParser.parseString(new String(body, offset, length, StandardCharsets.UTF_8));
        return parsed.getAsJsonObject();
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
