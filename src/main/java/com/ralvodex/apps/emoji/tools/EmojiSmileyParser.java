/*
 * Turns emoji characters in text into inline image spans, and pulls bracketed face tags out of
 * text as image URLs. A single shared instance builds three things once in its constructor: the
 * emoji strings, a map from each string to a drawable id paired by array index with
 * Smileys.sIconIds, and a regex that matches any of the strings. A second regex matches tags of
 * the form [/name#name]. getFaceList finds those tags, removes them, builds one URL per tag, and
 * then passes the remaining text through addSmileySpans.
 */
package com.ralvodex.apps.emoji.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import com.ralvodex.apps.emoji.model.EmojiFaceBean;
import com.ralvodex.apps.emoji.model.FaceBean;
import com.ixnezo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiSmileyParser {
	/**
	 * Null until the first getInstance call; afterwards it always refers to the same parser.
	 */
	private static EmojiSmileyParser sInstance;

	/**
	 * Creates the parser on first use and returns that same object on every later call; the first
	 * call pays for building the text table, map and both regexes.
	 */
	public static EmojiSmileyParser getInstance() {
		if (sInstance == null) {
			synchronized (EmojiSmileyParser.class) {
				if (sInstance == null) {
					sInstance = new EmojiSmileyParser();
				}
			}
		}
		return sInstance;
	}

	static class Smileys {
		/**
		 * Position matters: buildSmileyToRes pairs entry i with mSmileyTexts[i], so inserting or
		 * reordering here without the same change in getSmileyTexts shifts which image each emoji
		 * shows.
		 */
		public static final int sIconIds[] = {
			R.drawable.emoji_1,
			R.drawable.emoji_4,
			R.drawable.emoji_2,
			R.drawable.emoji_5,
			R.drawable.emoji_6,
			R.drawable.emoji_7,
			R.drawable.emoji_8,
			R.drawable.emoji_9,
			R.drawable.emoji_15,
			R.drawable.emoji_18,
			
			R.drawable.emoji_16,
			R.drawable.emoji_12,
			R.drawable.emoji_13,
			R.drawable.emoji_19,
			R.drawable.emoji_57,
			R.drawable.emoji_29,
			R.drawable.emoji_17,
			R.drawable.emoji_20,
			R.drawable.emoji_37,
			R.drawable.emoji_26,
			
			R.drawable.emoji_27,
			R.drawable.emoji_32,
			R.drawable.emoji_21,
			R.drawable.emoji_22,
			R.drawable.emoji_24,
			R.drawable.emoji_23,
			R.drawable.emoji_44,
			R.drawable.emoji_33,
			R.drawable.emoji_34,
			R.drawable.emoji_35,
			
			R.drawable.emoji_25,
			R.drawable.emoji_40,
			R.drawable.emoji_49,
			R.drawable.emoji_173,
			R.drawable.emoji_174,
			R.drawable.emoji_126,
			R.drawable.emoji_132,
			R.drawable.emoji_68,
			R.drawable.emoji_64,
			R.drawable.emoji_105,
			
			R.drawable.emoji_151,
			R.drawable.emoji_152,
			R.drawable.emoji_156,
			R.drawable.emoji_160,
			R.drawable.emoji_166,
			R.drawable.emoji_147,
			R.drawable.emoji_167,
			R.drawable.emoji_162,
			R.drawable.emoji_168,
			R.drawable.emoji_295,
			
			R.drawable.emoji_299,
			R.drawable.emoji_297,
			R.drawable.emoji_287,
			R.drawable.emoji_298,
			R.drawable.emoji_302,
			R.drawable.emoji_93,
			R.drawable.emoji_724,
			R.drawable.emoji_381,
			R.drawable.emoji_382,
			R.drawable.emoji_541,
			
			R.drawable.emoji_383,
			R.drawable.emoji_89,
			R.drawable.emoji_72,
			R.drawable.emoji_254,
			R.drawable.emoji_255,
			R.drawable.emoji_256,
			R.drawable.emoji_257,
			R.drawable.emoji_258,
			R.drawable.emoji_261,
			R.drawable.emoji_267,
			
			R.drawable.emoji_316,
			R.drawable.emoji_317,
			R.drawable.emoji_318,
			R.drawable.emoji_320,
			R.drawable.emoji_348,
			R.drawable.emoji_322,
			R.drawable.emoji_324,
			R.drawable.emoji_90,
			R.drawable.emoji_106,
			R.drawable.emoji_107,
			
			R.drawable.emoji_108,
			R.drawable.emoji_111,
			R.drawable.emoji_120,
			R.drawable.emoji_122,
			R.drawable.emoji_154,
			R.drawable.emoji_99,
			R.drawable.emoji_445,
			R.drawable.emoji_123,
			R.drawable.emoji_370,
			R.drawable.emoji_328,
			
			R.drawable.emoji_362,
			R.drawable.emoji_460,
			R.drawable.emoji_474,
			R.drawable.emoji_472,
			R.drawable.emoji_433,
			R.drawable.emoji_455,
			R.drawable.emoji_439,
			R.drawable.emoji_477,
			R.drawable.emoji_441,
			R.drawable.emoji_482,
			
			R.drawable.emoji_486,
			R.drawable.emoji_505,
			R.drawable.emoji_512,
			R.drawable.emoji_519,
			R.drawable.emoji_525,
			R.drawable.emoji_526,
			R.drawable.emoji_488,
			R.drawable.emoji_184,
			R.drawable.emoji_746,
			R.drawable.emoji_183,
			
			R.drawable.emoji_798,
			R.drawable.emoji_791,
			R.drawable.emoji_544,
			R.drawable.emoji_200,
			R.drawable.emoji_223,
			R.drawable.emoji_228,
			R.drawable.emoji_guoqi,
			R.drawable.emoji_811,
			R.drawable.emoji_336,
			R.drawable.emoji_188,
			
			R.drawable.emoji_574,
			R.drawable.emoji_573,
			R.drawable.emoji_603,
			R.drawable.emoji_582,
			R.drawable.emoji_600,
			R.drawable.emoji_360
		};

		/**
		 * Named indices 0 through 10 into sIconIds; DEFAULT_SMILEY_RES_IDS reads them when
		 * EmojiSmileyParser is initialized.
		 */
		public static int aini = 0;
		public static int aoteman = 1;
		public static int baibai = 2;
		public static int baobao = 3;
		public static int beiju = 4;
		public static int beishang = 5;
		public static int bianbian = 6;
		public static int bishi = 7;
		public static int bizui = 8;
		public static int buyao = 9;
		public static int chanzui = 10;

		/**
		 * Plain array lookup; any index outside 0 to sIconIds.length - 1 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public static int getSmileyResource(int which) {
			return sIconIds[which];
		}

	}

	/**
	 * Because the named indices run 0 to 10, this holds the first eleven entries of sIconIds, in
	 * the same order.
	 */
	public static final int DEFAULT_SMILEY_RES_IDS[] = {
			Smileys.getSmileyResource(Smileys.aini),
			Smileys.getSmileyResource(Smileys.aoteman),
			Smileys.getSmileyResource(Smileys.baibai),
			Smileys.getSmileyResource(Smileys.baobao),
			Smileys.getSmileyResource(Smileys.beiju),
			Smileys.getSmileyResource(Smileys.beishang),
			Smileys.getSmileyResource(Smileys.bianbian),
			Smileys.getSmileyResource(Smileys.bishi),
			Smileys.getSmileyResource(Smileys.bizui),
			Smileys.getSmileyResource(Smileys.buyao),
			Smileys.getSmileyResource(Smileys.chanzui),
	};

	/**
	 * Emoji strings to recognise; the string at index i maps to Smileys.sIconIds[i].
	 */
	private final String[] mSmileyTexts;

	/**
	 * Keyed by exact emoji string; if two entries held the same text, put would keep the later
	 * index's drawable.
	 */
	private final HashMap<String, Integer> mSmileyToRes;

	/**
	 * Alternation of every entry in mSmileyTexts, used by addSmileySpans.
	 */
	private final Pattern mPattern;

	/**
	 * mSmileyTexts must be assigned first, because buildSmileyToRes and buildPattern both read it;
	 * the face pattern does not depend on it.
	 */
	private EmojiSmileyParser() {
		mSmileyTexts = getSmileyTexts();
		mSmileyToRes = buildSmileyToRes();
		mPattern = buildPattern();
		mPatternFace = buildFacePattern();
	}

	/**
	 * Each entry decodes a UTF-8 byte array into one string, and its array position is its index
	 * into Smileys.sIconIds. New emoji therefore go at matching positions in both arrays. If a
	 * decode throws, texts stays null and null is returned.
	 */
	private String[] getSmileyTexts() {
		String[] texts = null;
		try {
			texts = new String[] {
					new String(new byte[] { -16, -97, -104, -124 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -118 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -125 }, "UTF-8"),
					new String(new byte[] { -30, -104, -70 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -119 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -115 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -104 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -102 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -77 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -116 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -127 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -100 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -99 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -110 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -113 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -109 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -108 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -98 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -106 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -91 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -80 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -88 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -93 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -94 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -83 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -126 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -78 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -79 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -96 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -95 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -86 }, "UTF-8"),
					new String(new byte[] { -16, -97, -104, -73 }, "UTF-8"),
					new String(new byte[] { -16, -97, -111, -65 }, "UTF-8"),
					new String(new byte[] { -30, -99, -92 }, "UTF-8"),
					new String(new byte[] { -16, -97, -110, -108 }, "UTF-8"),
					new String(new byte[] { -16, -97, -110, -125 }, "UTF-8"),
					new String(new byte[] { -16, -97, -110, -111 }, "UTF-8"),
					new String(new byte[] { -16, -97, -111, -87 }, "UTF-8"),
					new String(new byte[] { -16, -97, -111, -74 }, "UTF-8"),
					new String(new byte[] { -16, -97, -111, -124 }, "UTF-8"),
					new String(new byte[] { -16, -97, -111, -96 }, "UTF-8"),
					new String(new byte[] { -16, -97, -111, -94 }, "UTF-8"),
					new String(new byte[] { -16, -97, -111, -105 }, "UTF-8"),
					new String(new byte[] { -16, -97, -111, -103 }, "UTF-8"),
					new String(new byte[] { -16, -97, -114, -128 }, "UTF-8"),
					new String(new byte[] { -16, -97, -111, -110 }, "UTF-8"),
					new String(new byte[] { -16, -97, -116, -126 }, "UTF-8"),
					new String(new byte[] { -16, -97, -111, -100 }, "UTF-8"),
					new String(new byte[] { -16, -97, -110, -124 }, "UTF-8"),
					new String(new byte[] { -30, -104, -128 }, "UTF-8"),
					new String(new byte[] { -30, -104, -108 }, "UTF-8"),
					new String(new byte[] { -30, -104, -127 }, "UTF-8"),
					new String(new byte[] { -16, -97, -116, -103 }, "UTF-8"),
					new String(new byte[] { -30, -102, -95 }, "UTF-8"),
					new String(new byte[] { -16, -97, -116, -128 }, "UTF-8"),
					new String(new byte[] { -16, -97, -116, -97 }, "UTF-8"),
					new String(new byte[] { -16, -97, -102, -68 }, "UTF-8"),
					new String(new byte[] { -16, -97, -110, -118 }, "UTF-8"),
					new String(new byte[] { -16, -97, -110, -119 }, "UTF-8"),
					new String(new byte[] { -16, -97, -113, -91 }, "UTF-8"),
					new String(new byte[] { -16, -97, -110, -80 }, "UTF-8"),
					new String(new byte[] { -16, -97, -111, -67 }, "UTF-8"),
					new String(new byte[] { -16, -97, -111, -68 }, "UTF-8"),
					new String(new byte[] { -16, -97, -116, -72 }, "UTF-8"),
					new String(new byte[] { -16, -97, -116, -73 }, "UTF-8"),
					new String(new byte[] { -16, -97, -115, -128 }, "UTF-8"),
					new String(new byte[] { -16, -97, -116, -71 }, "UTF-8"),
					new String(new byte[] { -16, -97, -116, -69 }, "UTF-8"),
					new String(new byte[] { -16, -97, -115, -125 }, "UTF-8"),
					new String(new byte[] { -16, -97, -116, -76 }, "UTF-8"),
					new String(new byte[] { -16, -97, -114, -125 }, "UTF-8"),
					new String(new byte[] { -16, -97, -111, -69 }, "UTF-8"),
					new String(new byte[] { -16, -97, -114, -123 }, "UTF-8"),
					new String(new byte[] { -16, -97, -114, -127 }, "UTF-8"),
					new String(new byte[] { -16, -97, -108, -108 }, "UTF-8"),
					new String(new byte[] { -16, -97, -114, -119 }, "UTF-8"),
					new String(new byte[] { -16, -97, -114, -120 }, "UTF-8"),
					new String(new byte[] { -16, -97, -110, -87 }, "UTF-8"),
					new String(new byte[] { -16, -97, -111, -115 }, "UTF-8"),
					new String(new byte[] { -16, -97, -111, -114 }, "UTF-8"),
					new String(new byte[] { -16, -97, -111, -116 }, "UTF-8"),
					new String(new byte[] { -30, -100, -116 }, "UTF-8"),
					new String(new byte[] { -16, -97, -103, -113 }, "UTF-8"),
					new String(new byte[] { -16, -97, -111, -113 }, "UTF-8"),
					new String(new byte[] { -16, -97, -111, -108 }, "UTF-8"),
					new String(new byte[] { -16, -97, -110, -92 }, "UTF-8"),
					new String(new byte[] { -16, -97, -114, -74 }, "UTF-8"),
					new String(new byte[] { -16, -97, -110, -86 }, "UTF-8"),
					new String(new byte[] { -16, -97, -101, -128 }, "UTF-8"),
					new String(new byte[] { -16, -97, -109, -73 }, "UTF-8"),
					new String(new byte[] { -16, -97, -110, -95 }, "UTF-8"),
					new String(new byte[] { -30, -102, -67 }, "UTF-8"),
					new String(new byte[] { -16, -97, -113, -118 }, "UTF-8"),
					new String(new byte[] { -16, -97, -114, -65 }, "UTF-8"),
					new String(new byte[] { -16, -97, -109, -106 }, "UTF-8"),
					new String(new byte[] { -16, -97, -128, -124 }, "UTF-8"),
					new String(new byte[] { -16, -97, -114, -88 }, "UTF-8"),
					new String(new byte[] { -16, -97, -114, -92 }, "UTF-8"),
					new String(new byte[] { -30, -104, -107 }, "UTF-8"),
					new String(new byte[] { -16, -97, -115, -69 }, "UTF-8"),
					new String(new byte[] { -16, -97, -115, -76 }, "UTF-8"),
					new String(new byte[] { -16, -97, -115, -77 }, "UTF-8"),
					new String(new byte[] { -16, -97, -114, -126 }, "UTF-8"),
					new String(new byte[] { -16, -97, -115, -114 }, "UTF-8"),
					new String(new byte[] { -16, -97, -115, -119 }, "UTF-8"),
					new String(new byte[] { -16, -97, -115, -109 }, "UTF-8"),
					new String(new byte[] { -16, -97, -115, -108 }, "UTF-8"),
					new String(new byte[] { -16, -97, -110, -114 }, "UTF-8"),
					new String(new byte[] { -16, -97, -108, -98 }, "UTF-8"),
					new String(new byte[] { -16, -97, -110, -115 }, "UTF-8"),
					new String(new byte[] { -30, -83, -107 }, "UTF-8"),
					new String(new byte[] { -30, -99, -116 }, "UTF-8"),
					new String(new byte[] { -16, -97, -113, -87 }, "UTF-8"),
					new String(new byte[] { -16, -97, -112, -73 }, "UTF-8"),
					new String(new byte[] { -16, -97, -112, -103 }, "UTF-8"),
					new String(new byte[] { -16, -97, -112, -77 }, "UTF-8"),
					new String(new byte[] { -16, -97, -121, -88, -16, -97,
							-121, -77 }, "UTF-8"),
					new String(new byte[] { -16, -97, -107, -110 }, "UTF-8"),
					new String(new byte[] { -16, -97, -109, -79 }, "UTF-8"),
					new String(new byte[] { -16, -97, -111, -93 }, "UTF-8"),
					new String(new byte[] { -30, -100, -120 }, "UTF-8"),
					new String(new byte[] { -16, -97, -102, -128 }, "UTF-8"),
					new String(new byte[] { -16, -97, -102, -111 }, "UTF-8"),
					new String(new byte[] { -16, -97, -102, -123 }, "UTF-8"),
					new String(new byte[] { -16, -97, -102, -109 }, "UTF-8"),
					new String(new byte[] { -16, -97, -108, -111 }, "UTF-8") };
		} catch (Exception e) {
			// UTF-8 is always supported; nothing to do here
		}
		return texts;

	}

	/**
	 * Walks mSmileyTexts by index, so sIconIds must be at least as long as mSmileyTexts or the
	 * loop throws ArrayIndexOutOfBoundsException; the initial capacity is only a sizing hint.
	 */
	private HashMap<String, Integer> buildSmileyToRes() {

		HashMap<String, Integer> smileyToRes = new HashMap<String, Integer>(
				mSmileyTexts.length);
		for (int i = 0; i < mSmileyTexts.length; i++) {
			smileyToRes.put(mSmileyTexts[i], Smileys.sIconIds[i]);
		}

		return smileyToRes;
	}

	/**
	 * Builds one regex alternation over all emoji strings so a single find loop can locate any of
	 * them.
	 */
	private Pattern buildPattern() {
		StringBuilder patternString = new StringBuilder(mSmileyTexts.length * 3);

		// Build a regex that looks like (:-)|:-(|...), but escaping the smilies
		// properly so they will be interpreted literally by the regex matcher.
		patternString.append('(');
		// Alternatives are tried left to right, so where one text is a prefix of another at the
		// same position, the one listed earlier in mSmileyTexts wins the match.
		for (String s : mSmileyTexts) {
			// quote wraps the text in \Q and \E so any regex metacharacter in it is taken
			// literally; for example, two texts x and y give (\Qx\E|\Qy\E).
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		// Replace the extra '|' with a ')'
		patternString.replace(patternString.length() - 1, patternString.length(), ")");

		// The list must not be empty: otherwise the lone '(' would itself be replaced by ')' and
		// compile would throw PatternSyntaxException.
		Pattern p = Pattern.compile(patternString.toString());
		return p;
	}

	/**
	 * size: 表情图片的宽和高（px）
	 */
	public CharSequence addSmileySpans(CharSequence text, int size,
			Context context) {
		// Copies the characters into a builder that can carry spans; the text itself is never
		// changed, only marked.
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// Matches against the original text; its offsets line up with the builder's because both
		// hold the same characters.
		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			// The group is always one of mSmileyTexts, because the pattern is built from exactly
			// those strings, so get finds the key and unboxing to int never meets null.
			int resId = mSmileyToRes.get(matcher.group());

			// A drawable is fetched for every match, including repeats of the same emoji.
			Drawable d = context.getResources().getDrawable(resId);
			// The bounds set the drawn size to size by size pixels, whatever the image's own
			// dimensions; for example, size 40 draws a 40x40 image.
			d.setBounds(0, 0, size, size);
			// ALIGN_BASELINE puts the image bottom on the text baseline; SPAN_EXCLUSIVE_EXCLUSIVE
			// keeps text later inserted at either edge outside the span.
			builder.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE),
					matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Text with no matches comes back as an unspanned copy.
		return builder;
	}

	/**
	 * Assigned in the constructor from buildFacePattern and read by addFaceSmileySpans and
	 * getFaceList.
	 */
	private final Pattern mPatternFace;

	private Pattern buildFacePattern() {
		Pattern p = Pattern
				.compile("\\[\\/([\\u4e00-\\u9fa5a-zA-Z0-9]+?)#{1}([\\u4e00-\\u9fa5a-zA-Z0-9]+?)\\]");
		return p;
	}

	public CharSequence addFaceSmileySpans(CharSequence text) {
		long stime = System.currentTimeMillis();
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = mPatternFace.matcher(text);
		while (matcher.find()) {
			String face = matcher.group();
		}
		return builder;
	}

	/**
	 * 提取大表情的url，并为剩余文本添加表情
	 */
	public EmojiFaceBean getFaceList(CharSequence text, Context context) {
		// Two passes over the tags: the first records each match, and the second deletes it from a
		// copy of the text and turns it into a URL. The tag-free text then goes to addSmileySpans
		// at 15sp, which applyDimension converts to pixels using scaledDensity, so 2.0 gives 30
		// and 1.5 gives 22.5, cut to 22 by the int cast.
		EmojiFaceBean result = new EmojiFaceBean();
		ArrayList<FaceBean> list = new ArrayList<FaceBean>();
		Matcher matcher = mPatternFace.matcher(text);
		// 获取face list
		while (matcher.find()) {
			FaceBean bean = new FaceBean();
			bean.text = matcher.group();
			// start is inclusive and end exclusive, both as offsets into the original text.
			bean.start = matcher.start();
			bean.end = matcher.end();
			// Tag texts are joined in source order with no separator; for example, "[/a#b]" then
			// "[/c#d]" give "[/a#b][/c#d]".
			result.face += bean.text;
			list.add(bean);
		}
		// 删除face
		StringBuffer buffer = new StringBuffer(text);
		// Deleting from last to first keeps earlier offsets valid. In "hi[/a#b]x[/c#d]", removing
		// 9 to 15 first and then 2 to 8 leaves "hix"; going forwards, the second tag would have
		// shifted left by 6.
		for (int i = list.size() - 1; i >= 0; i--) {
			FaceBean bean = list.get(i);
			// Matches from find never overlap, so each recorded range still covers exactly its own
			// tag when it is removed.
			buffer = buffer.delete(bean.start, bean.end);
			// 组装成url
			StringBuffer url = new StringBuffer(bean.text);
			// Whatever getExpressionUrl returns is used as a plain prefix, with no separator
			// added; it is fetched again for each tag.
			String faceUrlHead = SharePrefsUtil.getExpressionUrl(context);
			// Dropping the closing ']' first means the two leading characters can then be cut at
			// fixed offsets 0 to 2; "[/abc#12]" becomes "[/abc#12" and then "abc#12".
			url.deleteCharAt(url.length() - 1);
			url.delete(0, 2);
			// 组装/
			int index = url.indexOf("#");
			// The pattern requires exactly one '#' and the character class excludes it, so index
			// is never -1; "abc#12" becomes "abc/12".
			url.replace(index, index + 1, "/");
			url.insert(0, faceUrlHead);
			// The result is head + "abc/12.jpg"; the extension is always .jpg, whatever the tag
			// contains.
			url.append(".jpg");
			bean.url = url.toString();
			// Because the loop runs backwards, urls lists the tags last-to-first, the reverse of
			// the order in face.
			result.urls.add(url.toString());
		}
		// 添加正常表情
		result.charsequence = addSmileySpans(buffer, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics()), context);
		// With no tags, urls is empty, face stays empty and charsequence is the whole text with
		// emoji spans.
		return result;
	}
}
