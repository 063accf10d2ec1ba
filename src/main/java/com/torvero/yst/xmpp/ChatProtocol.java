package com.torvero.yst.xmpp;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Kinds of message body: a file (by its name or URL's extension), a position ("geo:lat,lng[,label]"), or a goods or
 * order card (a JSON object whose "type" is "goods" or "order"). Anything else is text.
 */
public class ChatProtocol {

	public static boolean isImgFile(String body) {
		return hasExt(body, ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp");
	}

	public static boolean isAudioFile(String body) {
		return hasExt(body, ".amr", ".mp3", ".aac", ".m4a", ".wav", ".ogg");
	}

	public static boolean isVideoFile(String body) {
		return hasExt(body, ".mp4", ".3gp", ".avi", ".mov");
	}

	public static boolean isMapPos(String body) {
		return body != null && body.trim().matches("(?s)geo:-?\\d{1,3}(\\.\\d+)?,-?\\d{1,3}(\\.\\d+)?(,.*)?");
	}

	public static boolean isGoods(String body) {
		return "goods".equals(cardType(body));
	}

	public static boolean isOrder(String body) {
		return "order".equals(cardType(body));
	}

	/** A single word (no blanks) ending with one of the extensions, query and fragment left out. */
	private static boolean hasExt(String body, String... exts) {
		if (body == null || body.trim().length() == 0 || body.trim().matches(".*\\s.*")) {
			return false;
		}
		String path = body.trim().replaceAll("[?#].*$", "").toLowerCase(Locale.US);
		for (String ext : exts) {
			if (path.endsWith(ext) && path.length() > ext.length()) {
				return true;
			}
		}
		return false;
	}

	private static String cardType(String body) {
		if (body == null || !body.trim().startsWith("{")) {
			return null;
		}
		try {
			return new JSONObject(body.trim()).optString("type");
		} catch (Exception e) {
			return null;
		}
	}
}
