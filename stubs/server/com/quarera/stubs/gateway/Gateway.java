package com.quarera.stubs.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarera.connection.Config;
import com.quarera.stubs.appliances.Appliance;
import com.quarera.stubs.appliances.Appliances;
import com.quarera.stubs.content.ContentServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A stand-in for the gateway that reaches the user's appliances for the app, a TCP
 * server on the address {@link Config#SERVER_URL} resolves to (stubs/hosts) at
 * {@link Config#SERVER_PORT}. On each link it greets (HELLO, VERSION, MODE), takes AUTH with the
 * name of a content server account and keys the link's two AES-CFB8 streams with that account's
 * access token (the last one the content server stand-in issued), then answers the encrypted
 * messages: PING with PONG, DEVICES with the LIST of the user's devices in its reach, and DATA
 * with sessions to the stand-in appliances (each paired with the appliance's token), relaying a
 * session's commands as frames and answering with their values, or with the gateway's error
 * codes. While a session is open it pushes the appliance's state (command 06) each time it
 * changes, checked after each command and every second. TERM ends the link.
 */
public final class Gateway {

    /** Error codes of a DATA answer (none: -1). */
    private static final int SUCCESS = -1;
    private static final int ERROR_CONNECT = 2;
    private static final int ERROR_SESSION = 4;
    private static final int ERROR_USER_DEVICE = 5;

    private static Gateway sRunning;

    private final ServerSocket mServer;
    private final List<Link> mLinks = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService mTimer = Executors.newSingleThreadScheduledExecutor();
    private int mLastSession;

    private Gateway() throws IOException {
        mServer = new ServerSocket();
        mServer.setReuseAddress(true);
        mServer.bind(new InetSocketAddress(InetAddress.getByName(Config.SERVER_URL), Config.SERVER_PORT));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Link link = new Link(mServer.accept());
                        mLinks.add(link);
                        if (mServer.isClosed()) {
                            // Stopped meanwhile, after it dropped its links.
                            link.close();
                        }
                        Thread thread = new Thread(link, "gateway link");
                        thread.setDaemon(true);
                        thread.start();
                    }
                } catch (IOException e) {
                    // The server socket is closed: the gateway stopped.
                }
            }
        }, "gateway");
        accept.setDaemon(true);
        accept.start();
        mTimer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                for (Link link : mLinks) {
                    link.pushAll();
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    /** Starts a fresh gateway; one that runs already is stopped first. */
    public static synchronized void start() {
        stop();
        try {
            sRunning = new Gateway();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stops the gateway: it listens no more and drops its links. */
    public static synchronized void stop() {
        if (sRunning != null) {
            try {
                sRunning.mServer.close();
            } catch (IOException ignored) {
                // Closed all the same.
            }
            sRunning.mTimer.shutdownNow();
            for (Link link : sRunning.mLinks) {
                link.close();
            }
            sRunning = null;
        }
    }

    /** The addresses of the appliances that have a session open now, on any link. */
    public static synchronized Set<String> sessions() {
        Set<String> addresses = new HashSet<>();
        if (sRunning != null) {
            for (Link link : sRunning.mLinks) {
                addresses.addAll(link.addresses());
            }
        }
        return addresses;
    }

    private synchronized int nextSession() {
        return ++mLastSession;
    }

    /** Whether the address is one of the user's devices (not deleted) on the content server. */
    private static boolean owned(String address) {
        for (JsonElement e : ContentServer.table("user_device")) {
            JsonObject device = e.getAsJsonObject();
            if (device.get("address").getAsString().equals(address) && device.get("state").getAsInt() != 2) {
                return true;
            }
        }
        return false;
    }

    /** The user's devices whose appliance is in reach. */
    private static JsonArray reach() {
        JsonArray addresses = new JsonArray();
        for (Appliance appliance : Appliances.all()) {
            if (appliance.isPresent() && owned(appliance.getAddress())) {
                addresses.add(appliance.getAddress());
            }
        }
        return addresses;
    }

    /** A session: the gateway's own paired link to one appliance. */
    private static final class Session {
        final int mId;
        final Appliance mAppliance;
        final Appliance.Session mLink;
        int mPackage;
        /** The state last sent to the app. */
        byte[] mShown;

        Session(int id, Appliance appliance) {
            mId = id;
            mAppliance = appliance;
            mLink = appliance.open();
        }

        /** Sends one command to the appliance and gives the value of its answer; null: no answer. */
        byte[] request(int command, byte[] payload) {
            mPackage = (mPackage + 1) % 101;
            return mLink.request(mPackage, command, payload);
        }
    }

    /** One app's link to the gateway. */
    private final class Link implements Runnable {

        private final Socket mSocket;
        private OutputStream mOut;
        /** The gateway-to-app stream and the app-to-gateway one, keyed at AUTH. */
        private Cipher mEncrypt;
        private Cipher mDecrypt;
        private final Map<String, Session> mSessions = new HashMap<>();

        Link(Socket socket) {
            mSocket = socket;
        }

        @Override
        public void run() {
            try {
                mOut = mSocket.getOutputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(mSocket.getInputStream(),
                        StandardCharsets.UTF_8));
                write("HELLO");
                write("VERSION:1.0");
                write("MODE:CLIENT");
                String line;
                while ((line = in.readLine()) != null) {
                    int colon = line.indexOf(':');
                    String phase = colon < 0 ? line : line.substring(0, colon);
                    String data = colon < 0 ? "" : line.substring(colon + 1);
                    if (phase.equals("AUTH") && mEncrypt == null) {
                        if (!auth(data)) {
                            break;
                        }
                    } else if (phase.equals("CRYPT") && mEncrypt != null) {
                        crypt(data);
                    } else {
                        // TERM, or what the link may not send now.
                        if (!phase.equals("TERM")) {
                            write("BYE");
                        }
                        break;
                    }
                }
            } catch (IOException | RuntimeException e) {
                // A lost link, or a message it cannot read: the link ends.
            }
            close();
        }

        /** Keys the streams with the account's access token; an unknown account gets BYE:AUTHERR. */
        private synchronized boolean auth(String login) throws IOException {
            String token = ContentServer.accessToken(login);
            if (token == null || token.length() < 16) {
                write("BYE:AUTHERR");
                return false;
            }
            try {
                SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(token.getBytes()), "AES");
                IvParameterSpec iv = new IvParameterSpec(token.substring(0, 16).getBytes());
                mEncrypt = Cipher.getInstance("AES/CFB8/NoPadding");
                mEncrypt.init(Cipher.ENCRYPT_MODE, key, iv);
                mDecrypt = Cipher.getInstance("AES/CFB8/NoPadding");
                mDecrypt.init(Cipher.DECRYPT_MODE, key, iv);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            write("OK");
            return true;
        }

        /** Answers one encrypted message: TYPE:SEQ[:FIELD...], zero-padded. */
        private synchronized void crypt(String data) throws IOException {
            byte[] plain = mDecrypt.update(Base64.getDecoder().decode(data));
            int end = 0;
            while (end < plain.length && plain[end] != 0) {
                end++;
            }
            String[] parts = new String(plain, 0, end, StandardCharsets.UTF_8).split(":");
            int sequence = Integer.parseInt(parts[1]);
            switch (parts[0]) {
                case "PING":
                    send("PONG:" + sequence);
                    break;
                case "DEVICES":
                    send("LIST:" + sequence + ":" + encode(reach().toString()));
                    break;
                case "DATA":
                    String address = new String(Base64.getDecoder().decode(parts[2]), StandardCharsets.UTF_8);
                    data(sequence, address, JsonParser.parseString(
                            new String(Base64.getDecoder().decode(parts[3]), StandardCharsets.UTF_8)).getAsJsonObject());
                    break;
            }
        }

        /** Opens (type 0) or closes (1) the session of an address, or relays its command (2). */
        private void data(int sequence, String address, JsonObject json) throws IOException {
            JsonObject command = json.getAsJsonObject("command");
            int type = command.get("type").getAsInt();
            int session = json.get("session").getAsInt();
            Session open = mSessions.get(address);
            JsonObject answer = new JsonObject();
            answer.addProperty("type", type);
            int error = SUCCESS;
            Appliance appliance = Appliances.find(address);
            if (!owned(address)) {
                error = ERROR_USER_DEVICE;
            } else if (type == 0) {
                mSessions.remove(address);
                open = appliance == null || !appliance.isPresent() ? null : new Session(nextSession(), appliance);
                byte[] paired = open == null ? null : open.request(0xFF, appliance.getToken());
                if (paired == null || paired[0] != 1) {
                    open = null;
                    error = ERROR_CONNECT;
                } else {
                    mSessions.put(address, open);
                }
            } else if (open == null || open.mId != session) {
                open = null;
                error = ERROR_SESSION;
            } else if (type == 1) {
                mSessions.remove(address);
            } else if (!open.mAppliance.isPresent()) {
                mSessions.remove(address);
                error = ERROR_CONNECT;
            } else {
                int id = command.get("id").getAsInt();
                JsonArray parameters = command.getAsJsonArray("parameters");
                byte[] payload = new byte[parameters.size()];
                for (int i = 0; i < payload.length; i++) {
                    payload[i] = parameters.get(i).getAsByte();
                }
                byte[] value = open.request(id & 0xFF, payload);
                if (value == null) {
                    // The appliance did not answer: neither does the gateway.
                    return;
                }
                if (id == 6) {
                    open.mShown = value;
                }
                answer.addProperty("id", id);
                answer.add("answer", bytes(value));
            }
            answer.addProperty("error", error);
            reply(sequence, address, open == null ? session : open.mId, answer);
            if (open != null && type == 2) {
                push(address, open);
            }
        }

        /** Sends the state of each open session that changed since it was last sent. */
        synchronized void pushAll() {
            try {
                for (Map.Entry<String, Session> e : new ArrayList<>(mSessions.entrySet())) {
                    push(e.getKey(), e.getValue());
                }
            } catch (IOException e) {
                close();
            }
        }

        private void push(String address, Session open) throws IOException {
            if (!open.mAppliance.isPresent()) {
                return;
            }
            byte[] state = open.request(0x06, new byte[0]);
            if (state != null && !Arrays.equals(state, open.mShown)) {
                open.mShown = state;
                JsonObject answer = new JsonObject();
                answer.addProperty("type", 2);
                answer.addProperty("id", 6);
                answer.add("answer", bytes(state));
                answer.addProperty("error", SUCCESS);
                reply(0, address, open.mId, answer);
            }
        }

        private void reply(int sequence, String address, int session, JsonObject command) throws IOException {
            JsonObject json = new JsonObject();
            json.addProperty("address", address);
            json.addProperty("session", session);
            json.add("command", command);
            send("DATA:" + sequence + ":" + encode(address) + ":" + encode(json.toString()));
        }

        synchronized Set<String> addresses() {
            return new HashSet<>(mSessions.keySet());
        }

        /** Encrypts one message on the gateway's stream: zero-padded to a whole block, at least one zero. */
        private void send(String message) throws IOException {
            byte[] plain = message.getBytes(StandardCharsets.UTF_8);
            byte[] padded = Arrays.copyOf(plain, (plain.length / 16 + 1) * 16);
            write("CRYPT:" + Base64.getEncoder().encodeToString(mEncrypt.update(padded)));
        }

        private synchronized void write(String line) throws IOException {
            mOut.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
            mOut.flush();
        }

        void close() {
            mLinks.remove(this);
            try {
                mSocket.close();
            } catch (IOException ignored) {
                // Closed all the same.
            }
        }

        private String encode(String text) {
            return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
        }

        private JsonArray bytes(byte[] value) {
            JsonArray array = new JsonArray();
            for (byte b : value) {
                array.add(b);
            }
            return array;
        }
    }
}
