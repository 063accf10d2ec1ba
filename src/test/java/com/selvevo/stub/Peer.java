// Stand-in for another participant's VideoOffice client (e.g. the doctor's device) in the same room:
// it joins through the conference server with the client's wire protocol (CCA/CER, CTS, whiteboard
// packets) and records what it receives, so a test can talk to the app and see what the app sends.
package com.selvevo.stub;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.selvevo.stub.ConferenceServer.b64;
import static com.selvevo.stub.ConferenceServer.join;

public class Peer implements Closeable {
    public final String name;
    /** Commands received on the command socket and whiteboard texts received, without the ending tab. */
    public final List<String> commands = new CopyOnWriteArrayList<>(), board = new CopyOnWriteArrayList<>();
    /** Video packets (18-byte header, then the frame) the others sent, once openVideo has joined. */
    public final List<byte[]> video = new CopyOnWriteArrayList<>();
    public int handle;
    String roomNo = "0", doc = "0", page = "0";
    final int port;
    final Socket cmd;
    Socket wb, vs;

    public Peer(int port, String roomId, String name, String group) throws IOException {
        this.port = port;
        this.name = name;
        cmd = new Socket(InetAddress.getLoopbackAddress(), port);
        send(cmd, join("CCA", "", b64(name), b64(""), 1, 1, "127.0.0.1", "255.255.255.0", "6.7.8", 70, 70, 28, b64(name), 2, group));
        InputStream in = cmd.getInputStream();
        handle = Integer.parseInt(ConferenceServer.readCommand(in).split("\b")[1]);
        send(cmd, join("CER", handle, -1, b64(""), b64(name), b64(""), "", 1, 1, 4, "M4", roomId, "", "", 1, -1, 28, 15, 4,
                ConferenceServer.RIGHTS, group));
        String ser = ConferenceServer.readCommand(in);
        commands.add(ser);
        roomNo = ser.split("\b")[1];
        reader(() -> { while (true) commands.add(ConferenceServer.readCommand(in)); });
    }

    /** Opens the whiteboard socket (WS1) and learns the page in view. */
    public Peer openBoard() throws Exception {
        wb = new Socket(InetAddress.getLoopbackAddress(), port);
        send(wb, join("WS1", handle));
        InputStream in = wb.getInputStream();
        while (in.read() != 9) { }
        reader(() -> {
            byte[] h = new byte[36];
            while (true) {
                ConferenceServer.readFully(in, h, 0, 36);
                byte[] data = new byte[ConferenceServer.le(h, 16, 4)];
                ConferenceServer.readFully(in, data, 0, data.length);
                if (ConferenceServer.le(h, 8, 4) != 3) continue;
                String line = new String(data, 0, data.length - 1, StandardCharsets.US_ASCII);
                String[] f = line.split("\b");
                if (f[0].equals("MDRCCDP")) { doc = f[3]; page = f[4]; }
                board.add(line);
            }
        });
        boardSend(join("MDRCDP", roomNo, handle));
        await(board, "MDRCCDP", 5000);
        return this;
    }

    /** Opens the video socket (VS1) and records the video the others send. */
    public Peer openVideo() throws IOException {
        vs = new Socket(InetAddress.getLoopbackAddress(), port);
        send(vs, join("VS1", handle));
        InputStream in = vs.getInputStream();
        while (in.read() != 9) { }
        reader(() -> {
            while (true) {
                byte[] h = new byte[18];
                ConferenceServer.readFully(in, h, 0, 18);
                byte[] p = Arrays.copyOf(h, 18 + ConferenceServer.le(h, 1, 4));
                ConferenceServer.readFully(in, p, 18, p.length - 18);
                video.add(p);
            }
        });
        return this;
    }

    public void chat(String text) throws IOException {
        send(cmd, join("CTS", 1, roomNo, handle, b64(name), "000000", 0, 0, b64(text)));
    }

    /** Sends a whiteboard command on the page in view. */
    public void boardSend(String line) throws IOException {
        byte[] p = ConferenceServer.wbPacket(3, 3, Integer.parseInt(roomNo), doc, page, (line + "\t").getBytes(StandardCharsets.US_ASCII));
        ConferenceServer.putLe(p, 12, handle);
        synchronized (wb) { wb.getOutputStream().write(p); }
    }

    /** The first line starting with prefix, waiting up to ms for it; null when none came. */
    public static String await(List<String> lines, String prefix, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20))
            for (String l : lines) if (l.startsWith(prefix)) return l;
        return null;
    }

    public void close() throws IOException {
        send(cmd, join("COA", handle, 1, roomNo, b64(name), 0, -1));
        cmd.close();
        if (wb != null) wb.close();
        if (vs != null) vs.close();
    }

    static void send(Socket s, String line) throws IOException {
        synchronized (s) { s.getOutputStream().write((line + "\t").getBytes(StandardCharsets.US_ASCII)); }
    }

    interface Loop { void run() throws Exception; }

    static void reader(Loop loop) {
        Thread t = new Thread(() -> { try { loop.run(); } catch (Exception ignored) { } }, "peer-reader");
        t.setDaemon(true);
        t.start();
    }
}
