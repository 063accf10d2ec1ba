/*
 * Pins down the wire formats the consultation code relies on, without any UI. Media headers are
 * written and read back in little-endian order, and startup parameters are decoded from a base64
 * reply of the local conference server. Text command packets are built and parsed with
 * backspace-separated fields, and the send ring buffers are checked to keep an item that has
 * already been taken out. The packet test depends on the static vendor setting in Global, which it
 * sets to 1 and later to 0.
 */
package com.selvevo.VideoOffice.Network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvevo.VideoOffice.Common.Utility;
import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.StartupParam;
import com.selvevo.VideoOffice.Whiteboard.WBPacket;
import com.selvevo.VideoOffice.Whiteboard.WBRingBufferItem;
import com.selvevo.VideoOffice.Whiteboard.WBSocketRingBuffer;
import com.selvevo.stub.ConferenceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wire rules the consultation jobs rest on: byte order, base64, the text packets, the send queues. */
@RunWith(RobolectricTestRunner.class)
public class WireRulesTest {

    @Test
    public void mediaHeadersAreLittleEndian() {
        byte[] b = new byte[4];
        AVHeader audio = new AVHeader();
        audio.nDataSize = 300;
        audio.nTextSockH = 101;
        audio.cIndex = 2;
        audio.cPacketCount = 3;
        byte[] h = new byte[AVHeader.AUDIO_HEADER_SIZE];
        AVHeader.makeHeader(audio, h, b, false);
        assertEquals((byte) 0xF1, h[0]);
        // 300 is 0x012C, so little-endian order puts 0x2C first, at offset 2, and 0x01 after it,
        // at offset 3.
        assertEquals(0x2C, h[2]);
        assertEquals(0x01, h[3]);
        AVHeader back = new AVHeader();
        AVHeader.splitHeader(back, h, b, false);
        assertEquals(300, back.nDataSize);
        assertEquals(101, back.nTextSockH);
        assertEquals(3, back.cPacketCount);

        AVHeader video = new AVHeader();
        video.cPackDef1 = AVHeader.VIDEO_HEADER_CODE;
        video.nDataSize = 70000;
        video.nWidth = 320;
        video.nHeight = 240;
        h = new byte[AVHeader.VIDEO_HEADER_SIZE];
        // The last argument selects the longer video layout. Width 320 is 0x0140, so it lands at
        // offsets 10 and 11 with the low byte first.
        AVHeader.makeHeader(video, h, b, true);
        assertEquals(0x40, h[10]);
        assertEquals(0x01, h[11]);
        AVHeader.splitHeader(back, h, b, true);
        // 70000 needs more than two bytes, so this round trip also shows that the size field is
        // wider than 16 bits.
        assertEquals(70000, back.nDataSize);
        assertEquals(240, back.nHeight);
    }

    @Test
    public void startupParamsDecodeTheVcisReply() throws Exception {
        // The name mixes non-ASCII characters, a space and a slash, to test the base64 round trip
        // through the reply.
        String name = "李 Lily/1";
        ConferenceServer server = ConferenceServer.start(0);
        try {
            String reply = server.vcisReply("DeviceType=Mobile&UserID=" + Utility.base64Encoding("12") + "&UserName="
                    + Utility.base64Encoding(name) + "&ConsultID=" + Utility.base64Encoding("77"));
            // The reply carries base64 fields joined like a query string. They must come back
            // decoded as the user name and room id, and the media address must point at the local
            // server's port.
            StartupParam p = new StartupParam("12", "x", "", reply);
            // isValidParams gives a negative value on failure, so any value from 0 upward passes.
            assertTrue(p.isValidParams() > -1);
            assertEquals(name, p.userName);
            assertEquals("77", p.roomID);
            assertEquals(server.port(), p.mwAddress.getPort());
            assertEquals("127.0.0.1", p.mwAddress.getHostString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void commandPacketsBuildAndParseAsTheServerSpeaksThem() {
        Global.g_nCustomizeVendor = 1;
        PacketCCA cca = new PacketCCA();
        cca.userName = Utility.base64Encoding("Lily");
        cca.userGroup = "1";
        StringBuffer sb = new StringBuffer();
        cca.makePacket(null, sb);
        // Splitting with limit -1 keeps trailing empty fields, so the last element really is the
        // packet's end: the group followed by a tab.
        String[] f = sb.toString().split("\b", -1);
        assertEquals("CCA", f[0]);
        // The user name stays base64 on the wire, at field index 2.
        assertEquals("Lily", Utility.base64Decoding(f[2]));
        assertEquals("1\t", f[f.length - 1]);

        // join builds a server line from its arguments, with the web id and the group last. With
        // vendor 1, the parser takes the group value 3 from the line.
        String line = ConferenceServer.join("SUA", 101, 101, Utility.base64Encoding("Dr Wang"), "", 1, 1, "127.0.0.1", "255.255.255.0",
                "127.0.0.1", "Speaker", 2, 2, 1, 70, 70, 28, Utility.base64Encoding("d1"), 2, 3);
        PacketSUA sua = new PacketSUA();
        assertTrue(sua.update(line));
        assertEquals("Dr Wang", sua.name);
        assertEquals("2", sua.audioIndex);
        assertEquals("d1", sua.webID);
        assertEquals("3", sua.userGroup);
        // With vendor 0 the same line yields group "0" instead of the line's 3.
        Global.g_nCustomizeVendor = 0;
        sua = new PacketSUA();
        sua.update(line);
        assertEquals("0", sua.userGroup);

        PacketSTU stu = new PacketSTU();
        stu.update(ConferenceServer.join("STU", 1, 102, Utility.base64Encoding("Dr Wang"), "000000", 0, 0, Utility.base64Encoding("你好")));
        assertEquals("Dr Wang", stu.userName);
        assertEquals("你好", stu.msg);

        PacketSWS sws = new PacketSWS();
        // A whiteboard state line can also be parsed from a literal: field 2 is the board state
        // and field 3 is the video mode.
        sws.update("SWS\b1\bDOCMIN\bS2\bM4");
        assertEquals("DOCMIN", sws.wbState);
        assertEquals("S2", sws.videoMode);
    }

    /** The sender takes an item and writes it out while the capture side queues more: the taken item stays as it was. */
    @Test
    public void queuesDoNotReuseTheItemBeingSent() {
        AVSocketRingBuffer audio = new AVSocketRingBuffer(32000, 5, 0); // as SocketAudioThread makes it
        audio.add(new byte[] { 1, 1 }, 2, new AVHeader(), false);
        // The taken item is held as the sender would hold it. Then six adds, one more than the
        // constructor's second argument, go into the queue, and the taken item's first byte must
        // still be 1.
        AVRingBufferItem sending = (AVRingBufferItem) audio.del(true);
        for (int i = 0; i < 6; i++) audio.add(new byte[] { 9, 9 }, 2, new AVHeader(), false);
        assertEquals(1, sending.data[0]);

        WBSocketRingBuffer board = new WBSocketRingBuffer(1024, 20, 0); // as SocketWBThread makes it
        board.add("MDRCDP", new WBPacket(), false);
        WBRingBufferItem out = (WBRingBufferItem) board.del(true);
        // The same check for the whiteboard queue: 21 adds against its 20, after which the taken
        // item must still begin with the 'M' of its command.
        for (int i = 0; i < 21; i++) board.add("XXXXXX", new WBPacket(), false);
        assertEquals('M', out.data[0]);
    }
}
