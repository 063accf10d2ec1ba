package com.torvero.yst.xmpp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChatProtocolTest {

	private static String kind(String body) {
		return ChatProtocol.isImgFile(body) ? "img" : ChatProtocol.isAudioFile(body) ? "audio"
				: ChatProtocol.isVideoFile(body) ? "video" : ChatProtocol.isMapPos(body) ? "pos"
				: ChatProtocol.isGoods(body) ? "goods" : ChatProtocol.isOrder(body) ? "order" : "text";
	}

	/** The kinds the message list labels (图片 and text are covered by ChatUserListDaoTest and the chat job tests). */
	@Test
	public void eachLabelledKindIsKnown() {
		assertEquals("audio", kind("http://127.0.0.1/up/v1.amr"));
		assertEquals("video", kind("http://127.0.0.1/up/clip.mp4"));
		assertEquals("pos", kind("geo:22.54,114.05,深圳"));
		assertEquals("goods", kind("{\"type\":\"goods\",\"title\":\"玻尿酸\"}"));
		assertEquals("order", kind("{\"type\":\"order\",\"no\":\"A1\"}"));
	}
}
