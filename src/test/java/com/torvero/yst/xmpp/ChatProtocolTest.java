package com.torvero.yst.xmpp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChatProtocolTest {

	private static String kind(String body) {
		return ChatProtocol.isImgFile(body) ? "img" : ChatProtocol.isAudioFile(body) ? "audio"
				: ChatProtocol.isVideoFile(body) ? "video" : ChatProtocol.isMapPos(body) ? "pos"
				: ChatProtocol.isGoods(body) ? "goods" : ChatProtocol.isOrder(body) ? "order" : "text";
	}

	@Test
	public void filesAreKnownByExtensionIgnoringCaseAndQuery() {
		assertEquals("img", kind("http://127.0.0.1/up/a.JPG?w=100"));
		assertEquals("img", kind("/sdcard/yst/b.png"));
		assertEquals("audio", kind("http://127.0.0.1/up/v1.amr"));
		assertEquals("video", kind("clip.mp4#t=3"));
		assertEquals("text", kind("see photo.jpg please"));
		assertEquals("text", kind(".png"));
		assertEquals("text", kind(null));
	}

	@Test
	public void positionsAndCardsNeedTheirExactForm() {
		assertEquals("pos", kind("geo:22.54,114.05,深圳"));
		assertEquals("text", kind("geo:here"));
		assertEquals("goods", kind("{\"type\":\"goods\",\"title\":\"玻尿酸\"}"));
		assertEquals("order", kind(" {\"type\":\"order\",\"no\":\"A1\"}"));
		assertEquals("text", kind("{\"type\":\"goods\""));
		assertEquals("text", kind("你好"));
	}
}
