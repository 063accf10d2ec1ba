// Stand-in for the video-conference servers of com.selvevo.VideoOffice: the VCIS web reply (HTTP) that
// tells the client where to connect, and the conference server whose one TCP port carries the command
// socket (CCA...) and the video/audio/whiteboard/file-share sockets (VS1/AS1/WS1/FS1). Written from the
// client's own builders and parsers (Network.Packet*, Whiteboard.Packet*, AVHeader, WBPacket).
package com.selvevo.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ConferenceServer {
    public static final String RIGHTS = "TFTFTFTFTFTFTFTFTFTFTFTTTTTTTFTF";

    final HttpServer http;
    final ServerSocket tcp;
    final Map<String, Room> rooms = new HashMap<>();
    final AtomicInteger nextHandle = new AtomicInteger(101);
    /** Commands the server received, in order ("CCA\b...", without the ending tab); tests read it. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** When false, a joiner gets no SWS (no view is chosen). */
    public volatile boolean announceView = true;

    static class Room {
        String id, title;
        int no;
        String wbState = "VIDEOMIN", videoMode = "M4", videoModeM = "S2";
        final List<Member> members = new CopyOnWriteArrayList<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        // whiteboard: documents, page images, draw commands per page, the page everyone is on
        final Map<String, Doc> docs = new LinkedHashMap<>();
        final Map<String, byte[]> images = new HashMap<>();
        final Map<String, List<String>> drawings = new HashMap<>();
        String doc = "0", page = "0";
    }

    static class Doc {
        String begin, end; // MDDIB and MDDIE lines
        final List<String> pages = new ArrayList<>(); // MDPI lines

        List<String> lines() {
            List<String> l = new ArrayList<>();
            if (begin != null) l.add(begin);
            l.addAll(pages);
            if (end != null) l.add(end);
            return l;
        }
    }

    static class Member {
        int handle, audioIdx, videoIdx;
        String name = "", pos = "", webId = "", comp = "0", level = "1", group = "0";
        Room room;
        Socket cmd;
        final Map<String, OutputStream> media = new HashMap<>(); // "VS1" "AS1" "WS1" "FS1"
        String uploadName;
        int uploadSize;
    }

    public static ConferenceServer start(int httpPort) throws IOException {
        return new ConferenceServer(httpPort, 0);
    }

    ConferenceServer(int httpPort, int tcpPort) throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        tcp = new ServerSocket(tcpPort, 50, lo);
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        http.createContext("/", ex -> {
            byte[] body = vcisReply(ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.US_ASCII);
            ex.sendResponseHeaders(body.length > 0 ? 200 : 400, body.length > 0 ? body.length : -1);
            if (body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
            ex.close();
        });
        http.start();
        Thread t = new Thread(this::acceptLoop, "conference-accept");
        t.setDaemon(true);
        t.start();
    }

    public String vcisUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/runinfo.asp"; }

    public String mediaUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/share/myvideo.mp4"; }

    public int port() { return tcp.getLocalPort(); }

    public void stop() {
        http.stop(0);
        try { tcp.close(); } catch (IOException ignored) { }
        synchronized (rooms) {
            for (Room r : rooms.values()) for (Member m : r.members) close(m);
        }
    }

    // ---- VCIS: ?DeviceType=Mobile&UserID=<b64>&UserName=<b64>&ConsultID=<b64> (base64 not URL-encoded)
    public String vcisReply(String query) {
        Map<String, String> q = new HashMap<>();
        if (query != null) for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), unb64(kv.substring(i + 1).replace(' ', '+')));
        }
        String consult = q.get("ConsultID");
        if (consult == null || consult.isEmpty()) return "";
        Map<String, String> p = new LinkedHashMap<>();
        p.put("VOServerIP", "127.0.0.1");
        p.put("VOServerPort", Integer.toString(port()));
        p.put("Roomid", consult);
        p.put("Roomtitle", "Consultation " + consult);
        p.put("UserName", q.getOrDefault("UserName", ""));
        p.put("Webid", q.getOrDefault("UserID", ""));
        p.put("Userlevel", "1");
        p.put("MaxPerson", "4");
        p.put("AutoRight", "1");
        p.put("ProductVersion", "6.7.8");
        p.put("CompanyIndex", "1");
        p.put("AudioCount", "4");
        p.put("DefaultVideoModeEx", "M4");
        p.put("Right_State", RIGHTS);
        p.put("UserGroup", "1");
        p.put("MaxShareFileSize", "10");
        for (String k : new String[]{"UseVideoSharing", "UseWhiteboardSharing", "UseFileSharing", "UseMessage"}) p.put(k, "true");
        StringBuilder sb = new StringBuilder("vo://");
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (sb.length() > 5) sb.append('/');
            sb.append(e.getKey()).append('=').append(b64(escape(e.getValue())).replace("/", "%2F"));
        }
        return sb.toString();
    }

    /** JavaScript-style escape(), which the client undoes with Utility.unescape. */
    static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '%') sb.append("%25");
            else if (c < 0x80) sb.append(c);
            else sb.append(String.format("%%u%04X", (int) c));
        }
        return sb.toString();
    }

    public static String b64(String s) { return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)); }

    public static String unb64(String s) {
        try { return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return ""; }
    }

    // ---- TCP: the first message tells a command socket (CCA) from a media socket (VS1/AS1/WS1/FS1)
    void acceptLoop() {
        while (!tcp.isClosed()) {
            try {
                Socket s = tcp.accept();
                s.setTcpNoDelay(true);
                Thread t = new Thread(() -> serve(s), "conference-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    void serve(Socket s) {
        Member m = null;
        try {
            InputStream in = s.getInputStream();
            String first = readCommand(in);
            String[] f = first.split("\b");
            if (f[0].equals("CCA")) {
                m = new Member();
                m.cmd = s;
                commandLoop(m, f, in);
            } else {
                Member owner = find(f.length > 1 ? Integer.parseInt(f[1]) : -1);
                if (owner == null) { s.close(); return; }
                synchronized (owner.media) { owner.media.put(f[0], s.getOutputStream()); }
                write(owner.media.get(f[0]), new byte[]{9});
                if (f[0].equals("WS1")) send(owner, "WSOK");
                if (f[0].equals("WS1")) whiteboardLoop(owner, in);
                else if (f[0].equals("FS1")) fileLoop(owner, in);
                else mediaLoop(owner, f[0], in);
            }
        } catch (IOException | RuntimeException e) {
            // the peer went away
        } finally {
            if (m != null) leave(m);
        }
    }

    void commandLoop(Member m, String[] cca, InputStream in) throws IOException {
        // CCA \b userID \b b64 name \b b64 pos \b comp \b level \b ip \b mask \b version \b mic \b spk \b qty \b b64 webID \b type [\b group]
        received.add(String.join("\b", cca));
        m.handle = nextHandle.getAndIncrement();
        m.name = unb64(at(cca, 2));
        m.pos = unb64(at(cca, 3));
        m.comp = at(cca, 4);
        m.level = at(cca, 5);
        m.webId = unb64(at(cca, 12));
        m.group = cca.length > 14 ? cca[14] : "0";
        send(m, "SCO", m.handle, "127.0.0.1", "0");
        while (true) {
            String line = readCommand(in);
            received.add(line);
            String[] f = line.split("\b", -1);
            switch (f[0]) {
                case "CER": enter(m, f); break;
                case "CTS": // comp, room, tsock, b64 name, colour, bold, italic, b64 msg
                    if (m.room != null) broadcast(m.room, null, "STU", m.room.no, m.handle, f[4], f[5], f[6], f[7], f[8]);
                    break;
                case "CWS": if (m.room != null) setView(m.room.id, f[f.length - 2]); break;
                case "CFUS": // room, b64 name, b64 file, size
                    m.uploadName = unb64(f[3]);
                    m.uploadSize = Integer.parseInt(f[4]);
                    send(m, "SFUO", f[1], f[2], f[3]);
                    break;
                case "CFDS": { // room, b64 name, b64 file
                    byte[] data = m.room == null ? null : m.room.files.get(unb64(f[3]));
                    if (data == null) send(m, "SFDN", f[2], b64("no such file"));
                    else send(m, "SFDO", f[1], f[2], f[3], data.length);
                    break;
                }
                case "CFDTS": { // room, b64 name, b64 file, size: the bytes go out on the file-share socket
                    byte[] data = m.room.files.get(unb64(f[3]));
                    if (data != null) write(m.media.get("FS1"), fileBytesSent < 0 ? data : Arrays.copyOf(data, fileBytesSent));
                    break;
                }
                case "CALIVE2": send(m, "SALIVE2", f[1], f[2], f[3]); break;
                case "COA": return;
                default: break; // Garbage, PING and what the stand-in has no use for
            }
        }
    }

    void enter(Member m, String[] f) {
        // CER \b tsock \b roomNo \b b64 title \b b64 name \b b64 pos \b pw \b comp \b level \b max \b mode \b roomID ...
        Room r;
        synchronized (rooms) {
            r = rooms.get(f[11]);
            if (r == null) {
                r = new Room();
                r.id = f[11];
                r.title = unb64(f[3]);
                r.no = rooms.size() + 1;
                rooms.put(r.id, r);
            }
            if (r.members.size() >= 4) { send(m, "SEN", "0003"); return; }
            m.room = r;
            m.audioIdx = r.members.size() + 1;
            m.videoIdx = freeVideoIndex(r);
            r.members.add(m);
        }
        send(m, "SER", r.no, b64(r.title), r.id, r.members.size());
        for (Member o : r.members) send(m, sua(o));
        broadcast(r, m, sua(m));
        broadcast(r, null, "SSCO", m.comp, r.no, m.handle, b64(m.name), m.audioIdx);
        if (announceView) send(m, sws(r));
    }

    static int freeVideoIndex(Room r) {
        for (int i = 1; ; i++) {
            boolean used = false;
            for (Member o : r.members) used |= o.videoIdx == i;
            if (!used) return i;
        }
    }

    String sua(Member o) {
        String right = o.audioIdx == 1 ? "Captain" : "Speaker";
        return join("SUA", o.handle, o.handle, b64(o.name), b64(o.pos), o.comp, o.level, "127.0.0.1", "255.255.255.0",
                "127.0.0.1", right, o.audioIdx, o.videoIdx, 1, 70, 70, 28, b64(o.webId), 2, o.group);
    }

    static String sws(Room r) {
        boolean video = r.wbState.startsWith("VIDEO");
        // in DOC/WEB/MOVIE states the two video mode fields swap roles
        return join("SWS", r.no, r.wbState, video ? r.videoMode : r.videoModeM, video ? r.videoModeM : r.videoMode);
    }

    /** Switches a room's view (VIDEOMIN, DOCMIN, ...) as the host would, telling everyone. */
    public void setView(String roomId, String wbState) {
        Room r = rooms.get(roomId);
        r.wbState = wbState;
        broadcast(r, null, sws(r));
    }

    /** Forces a participant out (SBU), as the captain or the service would. */
    public void kick(String roomId, String name) {
        Room r = rooms.get(roomId);
        for (Member o : r.members) if (o.name.equals(name)) broadcast(r, null, "SBU", r.no, o.handle, b64(o.name));
    }

    public List<String> participants(String roomId) {
        List<String> names = new ArrayList<>();
        Room r = rooms.get(roomId);
        if (r != null) for (Member o : r.members) names.add(o.name);
        return names;
    }

    public byte[] file(String roomId, String name) { return rooms.get(roomId).files.get(name); }

    /** When 0 or more, a download sends only this many bytes of the file and then stalls, as a broken link does. */
    public volatile int fileBytesSent = -1;

    /** Sends one command to a participant in two writes, pauseMillis apart, so it reaches the client in two reads. */
    public void sendInTwo(String roomId, String name, String line, long pauseMillis) throws Exception {
        byte[] b = (line + "\t").getBytes(StandardCharsets.US_ASCII);
        for (Member o : rooms.get(roomId).members) if (o.name.equals(name)) {
            OutputStream out = o.cmd.getOutputStream();
            synchronized (out) {
                write(out, Arrays.copyOf(b, b.length / 2));
                Thread.sleep(pauseMillis);
                write(out, Arrays.copyOfRange(b, b.length / 2, b.length));
            }
        }
    }

    void leave(Member m) {
        Room r = m.room;
        if (r != null && r.members.remove(m)) broadcast(r, null, "SOU", m.handle, b64(m.name));
        close(m);
    }

    static void close(Member m) {
        try { m.cmd.close(); } catch (IOException ignored) { }
        synchronized (m.media) {
            for (OutputStream o : m.media.values()) try { o.close(); } catch (IOException ignored) { }
        }
    }

    Member find(int handle) {
        synchronized (rooms) {
            for (Room r : rooms.values()) for (Member o : r.members) if (o.handle == handle) return o;
        }
        return null;
    }

    // ---- audio (0xF1, 16-byte header) and video (0xF2/0xF4, 18-byte header): relayed unchanged to the others
    void mediaLoop(Member m, String kind, InputStream in) throws IOException {
        while (true) {
            int code = in.read();
            if (code < 0) return;
            if (code != 0xF1 && code != 0xF2 && code != 0xF4) continue;
            int hs = code == 0xF1 ? 16 : 18;
            byte[] h = new byte[hs];
            h[0] = (byte) code;
            readFully(in, h, 1, hs - 1);
            int size = code == 0xF1 ? le(h, 2, 2) : le(h, 1, 4);
            if (size <= 0) continue; // ping
            byte[] pkt = new byte[hs + size];
            System.arraycopy(h, 0, pkt, 0, hs);
            readFully(in, pkt, hs, size);
            for (Member o : m.room.members) if (o != m) write(o.media.get(kind), pkt);
        }
    }

    // ---- file share: after FS1 the socket carries the raw bytes announced by CFUS
    void fileLoop(Member m, InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        while (true) {
            int n = in.read(b);
            if (n < 0) return;
            buf.write(b, 0, n);
            if (m.uploadName != null && buf.size() >= m.uploadSize) {
                byte[] all = buf.toByteArray();
                byte[] data = Arrays.copyOf(all, m.uploadSize);
                buf.reset();
                buf.write(all, m.uploadSize, all.length - m.uploadSize);
                String name = m.uploadName;
                m.uploadName = null;
                m.room.files.put(name, data);
                broadcast(m.room, null, "SFUI", m.room.no, m.handle, b64(m.name), b64(name), data.length);
            }
        }
    }

    // ---- whiteboard: 36-byte header (nine little-endian u32: 0x5989, 0xFF03, type, sender, size, fmt, room, doc, page)
    void whiteboardLoop(Member m, InputStream in) throws IOException {
        byte[] h = new byte[36];
        while (true) {
            readFully(in, h, 0, 36);
            int type = le(h, 8, 4), size = le(h, 16, 4);
            if ((le(h, 0, 4) & 0xFFFF) != 0x5989 || (le(h, 4, 4) & 0xFFFF) != 0xFF03) throw new IOException("bad whiteboard header");
            byte[] data = new byte[size];
            readFully(in, data, 0, size);
            String doc = Integer.toUnsignedString(le(h, 28, 4)), page = Integer.toUnsignedString(le(h, 32, 4));
            Room r = m.room;
            if (type == 1) { synchronized (r) { r.images.put(page, data); } continue; }
            if (type != 3 || size == 0) continue;
            String line = new String(data, 0, size - 1, StandardCharsets.US_ASCII);
            String[] f = line.split("\b", -1);
            synchronized (r) { whiteboardCommand(m, r, f, line, h, doc, page); }
        }
    }

    void whiteboardCommand(Member m, Room r, String[] f, String line, byte[] h, String doc, String page) {
        switch (f[0]) {
            case "MDRADPI": { // room, tsock, b64 default doc name, b64 default page name
                if (r.docs.isEmpty()) { // a blank whiteboard named as the client asks
                    Doc d = new Doc();
                    r.doc = "1";
                    r.page = "1";
                    d.begin = join("MDDIB", r.no, 0, r.doc, f[3], 1, 0, 0, "", f[3], "", 1);
                    d.pages.add(join("MDPI", r.no, 0, r.doc, r.page, f[4], 100, 1, 0, 1, 0, 0, 0));
                    d.end = join("MDDIE", r.no, 0, r.doc, f[3], 0, 1);
                    r.docs.put(r.doc, d);
                }
                int pages = 0;
                for (Doc d : r.docs.values()) pages += d.pages.size();
                wbSend(m, r, "0", "0", join("MDADPS", pages));
                for (Doc d : r.docs.values()) for (String l : d.lines()) wbSend(m, r, r.doc, r.page, l);
                wbSend(m, r, "0", "0", "MDADPE");
                break;
            }
            case "MDRCDP": wbSend(m, r, r.doc, r.page, join("MDRCCDP", r.no, m.handle, r.doc, r.page, 1001)); break;
            case "MDRCCDP": // a page change: everyone goes to that page
                r.doc = f[3];
                r.page = f[4];
                for (Member o : r.members) wbSend(o, r, r.doc, r.page, join("MDRCCDP", r.no, m.handle, r.doc, r.page, 1001));
                break;
            case "MDRPD": {
                byte[] img = r.images.get(f[4]);
                if (img != null) write(m.media.get("WS1"), wbPacket(1, 1, r.no, f[3], f[4], img));
                break;
            }
            case "MDRWBD": {
                List<String> d = r.drawings.get(f[4]);
                if (d == null || d.isEmpty()) { wbSend(m, r, f[3], f[4], join("MDNPWD", r.no, m.handle, f[3], f[4])); break; }
                wbSend(m, r, f[3], f[4], join("MDWRDB", m.handle, 1001));
                for (String l : d) wbSend(m, r, f[3], f[4], l);
                wbSend(m, r, f[3], f[4], join("MDWRDE", m.handle, 1001));
                break;
            }
            case "MDDIB": case "MDPI": case "MDDIE": { // a document or page the client uploads
                Doc d = r.docs.computeIfAbsent(f[3], k -> new Doc());
                if (f[0].equals("MDPI")) d.pages.add(line);
                else if (f[0].equals("MDDIB")) { if (d.begin == null) d.begin = line; }
                else if (d.end == null) d.end = line;
                everyone(r, h, line);
                break;
            }
            default:
                if (f[0].startsWith("W")) { // drawing: kept for the page (WINIT erases it) and relayed to the others
                    List<String> d = r.drawings.computeIfAbsent(page, k -> new ArrayList<>());
                    if (f[0].equals("WINIT")) d.clear(); else d.add(line);
                    for (Member o : r.members) if (o != m) write(o.media.get("WS1"), wbPacket(h, line));
                } else everyone(r, h, line); // MPUOK, MDUOK, ...
        }
    }

    void everyone(Room r, byte[] h, String line) {
        for (Member o : r.members) write(o.media.get("WS1"), wbPacket(h, line));
    }

    void wbSend(Member m, Room r, String doc, String page, String line) {
        write(m.media.get("WS1"), wbPacket(3, 3, r.no, doc, page, (line + "\t").getBytes(StandardCharsets.US_ASCII)));
    }

    public static byte[] wbPacket(int type, int fmt, int room, String doc, String page, byte[] data) {
        byte[] p = new byte[36 + data.length];
        int[] v = {0x5989, 0xFF03, type, 0, data.length, fmt, room, (int) Long.parseLong(doc), (int) Long.parseLong(page)};
        for (int i = 0; i < 9; i++) putLe(p, i * 4, v[i]);
        System.arraycopy(data, 0, p, 36, data.length);
        return p;
    }

    static byte[] wbPacket(byte[] header, String line) {
        byte[] data = (line + "\t").getBytes(StandardCharsets.US_ASCII);
        byte[] p = Arrays.copyOf(header, 36 + data.length);
        putLe(p, 16, data.length);
        System.arraycopy(data, 0, p, 36, data.length);
        return p;
    }

    // ---- wire helpers
    public static int le(byte[] b, int off, int n) {
        int v = 0;
        for (int i = n - 1; i >= 0; i--) v = (v << 8) | (b[off + i] & 0xFF);
        return v;
    }

    public static void putLe(byte[] b, int off, int v) {
        for (int i = 0; i < 4; i++) b[off + i] = (byte) (v >>> (8 * i));
    }

    public static String join(Object... fields) {
        StringBuilder sb = new StringBuilder();
        for (Object o : fields) sb.append(sb.length() == 0 ? "" : "\b").append(o);
        return sb.toString();
    }

    static String at(String[] f, int i) { return i < f.length ? f[i] : ""; }

    /** Reads one command up to its tab (the tab is dropped). */
    public static String readCommand(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != '\t') {
            if (c < 0) throw new EOFException();
            b.write(c);
        }
        return b.toString(StandardCharsets.UTF_8.name());
    }

    public static void readFully(InputStream in, byte[] b, int off, int n) throws IOException {
        while (n > 0) {
            int r = in.read(b, off, n);
            if (r < 0) throw new EOFException();
            off += r;
            n -= r;
        }
    }

    void send(Member m, Object... fields) {
        String line = fields.length == 1 ? (String) fields[0] : join(fields);
        try {
            write(m.cmd.getOutputStream(), (line + "\t").getBytes(StandardCharsets.US_ASCII));
        } catch (IOException ignored) { }
    }

    void broadcast(Room r, Member except, Object... fields) {
        for (Member o : r.members) if (o != except) send(o, fields);
    }

    /** One write per packet. The client joins a command that arrives split over reads; sendInTwo splits one on purpose. */
    static void write(OutputStream o, byte[] b) {
        if (o == null) return;
        synchronized (o) {
            try { o.write(b); o.flush(); } catch (IOException ignored) { }
        }
    }
}
