/*
 * Stand-in for the GT SDK's data ingestion web socket (wss://data-ingestion.example/<mode>/v1.1,
 * opened by GTWebSocket for GTAnalytics). The JDK HttpsServer on port 443 of standin.ip cannot
 * upgrade a connection, so this is a TLS server (the stand-in certificate) on port 443 of the
 * address the hosts file gives data-ingestion.example. It does the RFC 6455 handshake for a client
 * that sends its token, first tells each connection the server clock ({"timestamp": ms}, which
 * GTWebSocket takes as the base of its event times), answers pings and closes, and keeps each text
 * message so that a run can read back what arrived.
 */
package com.vng.cuuam.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class DataIngestionSocket {

    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    /**
     * Binds once per JVM. The messages are kept JVM-wide in the system properties, so that every
     * Robolectric sandbox reads the same ones.
     */
    static void start(SSLContext context) throws IOException {
        ServerSocket server = context.getServerSocketFactory()
                .createServerSocket(443, 50, InetAddress.getByName("data-ingestion.example"));
        List<String> messages = Collections.synchronizedList(new ArrayList<>());
        System.getProperties().put(DataIngestionSocket.class.getName(), messages);
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket, messages), "data-ingestion connection").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "data-ingestion");
        accept.setDaemon(true);
        accept.start();
    }

    /** The text messages received so far, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<String> received() {
        List<String> messages = (List<String>) System.getProperties().get(DataIngestionSocket.class.getName());
        return messages == null ? new ArrayList<>() : new ArrayList<>(messages);
    }

    @SuppressWarnings("deprecation")
    private static void serve(Socket socket, List<String> messages) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String[] requestLine = String.valueOf(in.readLine()).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            String key = headers.get("sec-websocket-key");
            String token = headers.get("authorization");
            String refusal = key == null || !"websocket".equalsIgnoreCase(headers.get("upgrade")) ? "400 Bad Request"
                    : token == null || token.isEmpty() ? "401 Unauthorized"
                    : requestLine.length < 2 || !requestLine[1].matches("/sdk(-google|-facebook)?/v1\\.1") ? "404 Not Found"
                    : null;
            if (refusal != null) {
                out.write(("HTTP/1.1 " + refusal + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                return;
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(StandardCharsets.US_ASCII));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + Base64.getEncoder().encodeToString(digest) + "\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            send(out, 0x1, ("{\"timestamp\":\"" + System.currentTimeMillis() + "\"}").getBytes(StandardCharsets.UTF_8));
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            while (true) {
                int first = in.readUnsignedByte();
                int second = in.readUnsignedByte();
                long length = second & 0x7f;
                if (length == 126) {
                    length = in.readUnsignedShort();
                } else if (length == 127) {
                    length = in.readLong();
                }
                byte[] mask = new byte[(second & 0x80) != 0 ? 4 : 0];
                in.readFully(mask);
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                for (int i = 0; i < payload.length && mask.length > 0; i++) {
                    payload[i] ^= mask[i % 4];
                }
                int opcode = first & 0x0f;
                if (opcode == 0x8) {
                    send(out, 0x8, payload);
                    return;
                } else if (opcode == 0x9) {
                    send(out, 0xA, payload);
                } else if (opcode == 0x1 || opcode == 0x0) {
                    text.write(payload);
                    if ((first & 0x80) != 0) {
                        messages.add(text.toString(StandardCharsets.UTF_8));
                        text.reset();
                    }
                }
            }
        } catch (Exception e) {
            // The client went away.
        }
    }

    /** One unmasked, final server frame; every frame sent here is under 126 bytes. */
    private static void send(OutputStream out, int opcode, byte[] payload) throws IOException {
        out.write(0x80 | opcode);
        out.write(payload.length);
        out.write(payload);
        out.flush();
    }
}
