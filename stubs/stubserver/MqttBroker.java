/*
 * Accepts MQTT connections on the loopback address, one daemon thread each, and keeps connected
 * clients in a map by client id; the backend sends to one of them through publish, while client
 * publishes to topics starting with "$TO(" are handed to Calls.
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's MQTT broker: a small MQTT 3.1.1 (and 3.1) broker on 127.0.0.1, one thread per
 * connection. The app never subscribes, so the backend pushes to a client by its client id (publish);
 * a client's "$TO(handler.method)" publishes go to Calls. CONNECT is checked by Auth (refused: return code 4).
 * A second connection with the same client id replaces the first (Auth may publish to older connections while
 * it accepts a new one: the backend tells a member's other client id of a session conflict).
 */
public class MqttBroker {

    public interface Auth {
        boolean accept(String clientId, String userName, String password);
    }

    public interface Calls {
        void call(String clientId, String topic, byte[] payload);
    }

    private final int wantedPort;
    private final Auth auth;
    private final Calls calls;
    private final Map<String, Conn> conns = new HashMap<>();
    private ServerSocket server;

    public MqttBroker(int port, Auth auth, Calls calls) {
        this.wantedPort = port;
        this.auth = auth;
        this.calls = calls;
    }

    public void start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), wantedPort));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        Socket s = server.accept();
                        Thread c = new Thread(new Conn(s), "mqtt-conn");
                        c.setDaemon(true);
                        c.start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        }, "mqtt-accept");
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        List<Conn> all;
        synchronized (conns) {
            all = new ArrayList<>(conns.values());
            conns.clear();
        }
        for (Conn c : all) c.close();
    }

    public int port() {
        return server != null ? server.getLocalPort() : wantedPort;
    }

    /** Sends to the connected client with this id; false if it is not connected. */
    public boolean publish(String clientId, String topic, byte[] payload, int qos) {
        Conn c;
        synchronized (conns) {
            c = conns.get(clientId);
        }
        return c != null && c.sendPublish(topic, payload, qos);
    }

    private class Conn implements Runnable {
        private final Socket socket;
        private OutputStream out;
        private String clientId;
        private int nextId;
        private final Set<Integer> qos2In = new HashSet<>();

        Conn(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                int header = in.readUnsignedByte();
                if ((header >> 4) != 1 || !connect(readBody(in))) return;
                while (true) {
                    header = in.readUnsignedByte();
                    if (!packet(header, readBody(in))) return;
                }
            } catch (IOException e) {
                // connection gone
            } finally {
                close();
            }
        }

        private boolean connect(byte[] body) throws IOException {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
            String protocol = readString(in);
            int level = in.readUnsignedByte();
            int flags = in.readUnsignedByte();
            int keepAlive = in.readUnsignedShort();
            String id = readString(in);
            // The will topic and message are read and dropped; this stub never publishes them when
            // a connection ends, unlike an MQTT broker, which sends the will after an unexpected
            // disconnect.
            if ((flags & 0x04) != 0) { // will topic and message
                readString(in);
                in.readFully(new byte[in.readUnsignedShort()]);
            }
            String user = (flags & 0x80) != 0 ? readString(in) : null;
            String password = (flags & 0x40) != 0 ? readString(in) : null;
            if (!("MQTT".equals(protocol) && level == 4) && !("MQIsdp".equals(protocol) && level == 3)) {
                write(new byte[]{0x20, 2, 0, 1}); // unacceptable protocol version
                return false;
            }
            if (!auth.accept(id, user, password)) {
                write(new byte[]{0x20, 2, 0, 4}); // bad user name or password
                return false;
            }
            clientId = id;
            if (keepAlive > 0) socket.setSoTimeout(keepAlive * 1500);
            Conn replaced;
            synchronized (conns) {
                replaced = conns.put(id, this);
            }
            if (replaced != null) replaced.close();
            write(new byte[]{0x20, 2, 0, 0});
            return true;
        }

        /** Handles one packet after CONNECT; false ends the connection. */
        private boolean packet(int header, byte[] body) throws IOException {
            int type = header >> 4;
            int id = body.length >= 2 ? ((body[0] & 0xff) << 8) | (body[1] & 0xff) : 0;
            switch (type) {
                case 3: // PUBLISH
                    // The retain flag (bit 0 of the header) is ignored, so nothing is stored for
                    // later subscribers as an MQTT broker would store it.
                    int qos = (header >> 1) & 3;
                    int topicLen = id; // a PUBLISH starts with the topic length
                    String topic = new String(body, 2, topicLen, StandardCharsets.UTF_8);
                    int pos = 2 + topicLen;
                    int packetId = 0;
                    if (qos > 0) {
                        packetId = ((body[pos] & 0xff) << 8) | (body[pos + 1] & 0xff);
                        pos += 2;
                    }
                    byte[] payload = new byte[body.length - pos];
                    System.arraycopy(body, pos, payload, 0, payload.length);
                    if (qos == 2) {
                        boolean first;
                        synchronized (qos2In) {
                            first = qos2In.add(packetId);
                        }
                        if (first) deliver(topic, payload);
                        write(ack(0x50, packetId)); // PUBREC
                    } else {
                        deliver(topic, payload);
                        if (qos == 1) write(ack(0x40, packetId)); // PUBACK
                    }
                    return true;
                case 5: // PUBREC -> PUBREL
                    write(ack(0x62, id));
                    return true;
                case 6: // PUBREL -> PUBCOMP
                    synchronized (qos2In) {
                        qos2In.remove(id);
                    }
                    write(ack(0x70, id));
                    return true;
                // Subscriptions are acknowledged but not recorded, and no client publish is
                // forwarded to subscribers, unlike an MQTT broker; only publish from the backend
                // reaches clients.
                case 8: { // SUBSCRIBE -> SUBACK, granting the requested QoS
                    ByteArrayOutputStream codes = new ByteArrayOutputStream();
                    int p = 2;
                    while (p < body.length) {
                        p += 2 + (((body[p] & 0xff) << 8) | (body[p + 1] & 0xff));
                        codes.write(Math.min(body[p] & 3, 2));
                        p++;
                    }
                    ByteArrayOutputStream b = new ByteArrayOutputStream();
                    b.write(id >> 8);
                    b.write(id);
                    b.write(codes.toByteArray());
                    write(frame(0x90, b.toByteArray()));
                    return true;
                }
                case 10: // UNSUBSCRIBE -> UNSUBACK
                    write(ack(0xB0, id));
                    return true;
                case 12: // PINGREQ -> PINGRESP
                    write(new byte[]{(byte) 0xD0, 0});
                    return true;
                case 14: // DISCONNECT
                    return false;
                default: // PUBACK, PUBCOMP
                    return true;
            }
        }

        private void deliver(String topic, byte[] payload) {
            if (!topic.startsWith("$TO(")) return;
            try {
                calls.call(clientId, topic, payload);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        boolean sendPublish(String topic, byte[] payload, int qos) {
            try {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] t = topic.getBytes(StandardCharsets.UTF_8);
                b.write(t.length >> 8);
                b.write(t.length);
                b.write(t);
                // Outgoing QoS 1 and 2 messages are written once, and true is returned without
                // waiting for PUBACK or PUBREC or ever resending, unlike an MQTT broker, which
                // retries until the client acknowledges.
                if (qos > 0) {
                    int id;
                    synchronized (this) {
                        nextId = nextId % 65535 + 1;
                        id = nextId;
                    }
                    b.write(id >> 8);
                    b.write(id);
                }
                b.write(payload);
                write(frame(0x30 | (qos << 1), b.toByteArray()));
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        private void write(byte[] packet) throws IOException {
            synchronized (socket) {
                out.write(packet);
                out.flush();
            }
        }

        void close() {
            synchronized (conns) {
                if (clientId != null && conns.get(clientId) == this) conns.remove(clientId);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static byte[] readBody(DataInputStream in) throws IOException {
        int len = 0;
        int shift = 0;
        int b;
        do {
            b = in.readUnsignedByte();
            len |= (b & 0x7f) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        byte[] body = new byte[len];
        in.readFully(body);
        return body;
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readUnsignedShort()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static byte[] ack(int header, int id) {
        return new byte[]{(byte) header, 2, (byte) (id >> 8), (byte) id};
    }

    private static byte[] frame(int header, byte[] body) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(header);
        int len = body.length;
        do {
            int d = len & 0x7f;
            len >>= 7;
            b.write(len > 0 ? d | 0x80 : d);
        } while (len > 0);
        b.write(body, 0, body.length);
        return b.toByteArray();
    }
}
