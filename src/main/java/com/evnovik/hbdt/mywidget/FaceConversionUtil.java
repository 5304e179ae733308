/*
 * Builds the emoji catalogue from two parallel resource arrays, one of drawables and one of codes,
 * and uses it in both directions. getFileText lays the panel out in pages and fills a map from
 * code to picture. getExpressionString scans text for bracketed codes and lays picture spans over
 * them, and addFace wraps a single code in its picture for the input box. getExpressionString
 * loads the catalogue itself when the map is empty, so emojiLists is filled only after getFileText
 * or a first conversion.
 */
package com.evnovik.hbdt.mywidget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.evnovik.hbdt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The comment emoji. Each emoji is a picture with a text code such as "[微笑]"; comments are
 * stored and sent as text with the codes in it, and shown with the codes turned back into their
 * pictures. The emoji and their codes are listed in res/values/faceconversionutil.xml.
 */
public class FaceConversionUtil {

	/** Emoji per page of the face panel; each page ends with a delete key after them. */
	private static final int PAGE_SIZE = 20;
	/** Size of an emoji in a text, in dp. */
	private static final int FACE_SIZE_DP = 20;
	/**
	 * Matches one bracket pair with at least one character inside and no bracket within it, so
	 * "[[x]" matches only "[x]" and "[]" matches nothing.
	 */
	private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

	/**
	 * The face panel's pages: PAGE_SIZE emoji (the last page padded with empty cells, id 0) and
	 * then the delete key (id R.drawable.face_del_icon, no code). Filled by getFileText.
	 */
	public List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();

	/** Emoji picture by code. */
	private final HashMap<String, Integer> emojiMap = new HashMap<String, Integer>();

	/**
	 * Loads the emoji list and lays it out in emojiLists, replacing what an earlier call loaded.
	 */
	public void getFileText(Context context) {
		Resources res = context.getResources();
		TypedArray drawables = res.obtainTypedArray(R.array.faceconversionutil_drawables);
		String[] codes = res.getStringArray(R.array.faceconversionutil_codes);
		List<ChatEmoji> all = new ArrayList<ChatEmoji>();
		emojiMap.clear();
		try {
			// Only as many entries as the shorter array holds are read, so a code without a
			// drawable, or a drawable without a code, is dropped.
			int count = Math.min(drawables.length(), codes.length);
			for (int i = 0; i < count; i++) {
				int id = drawables.getResourceId(i, 0);
				// getResourceId returns the default 0 for an entry that is not a resource. Such
				// entries are skipped, which also keeps 0 free to mark blank cells.
				if (id == 0) {
					continue;
				}
				ChatEmoji emoji = new ChatEmoji();
				emoji.setId(id);
				emoji.setCharacter(codes[i]);
				all.add(emoji);
				// If a code is listed twice, the map keeps the later picture while both entries
				// stay in the panel.
				emojiMap.put(codes[i], id);
			}
		} finally {
			// recycle sits in finally so the TypedArray is released even if a lookup throws;
			// drawables must not be used after this.
			drawables.recycle();
		}

		// A new list is made rather than the old one cleared, so a list handed out earlier keeps
		// its old pages.
		emojiLists = new ArrayList<List<ChatEmoji>>();
		// Example: 45 emoji give three pages, holding 20, 20 and 5 emoji, the last padded with 15
		// blanks; each page is 21 cells with the delete key last. No emoji gives no pages.
		for (int start = 0; start < all.size(); start += PAGE_SIZE) {
			List<ChatEmoji> page = new ArrayList<ChatEmoji>(
					all.subList(start, Math.min(start + PAGE_SIZE, all.size())));
			while (page.size() < PAGE_SIZE) {
				ChatEmoji blank = new ChatEmoji();
				blank.setCharacter("");
				page.add(blank);
			}
			ChatEmoji delete = new ChatEmoji();
			delete.setId(R.drawable.face_del_icon);
			page.add(delete);
			emojiLists.add(page);
		}
	}

	/**
	 * Returns str with every known emoji code shown as its picture; other text, unknown codes
	 * included, stays as it is. A null str gives an empty text.
	 */
	public SpannableString getExpressionString(Context context, String str) {
		if (str == null) {
			str = "";
		}
		// An empty map means nothing is loaded yet, so the first call loads it. If the arrays
		// yield no usable entries, the load is repeated on every call.
		if (emojiMap.isEmpty()) {
			getFileText(context);
		}
		SpannableString spannable = new SpannableString(str);
		Matcher matcher = CODE.matcher(str);
		while (matcher.find()) {
			Integer id = emojiMap.get(matcher.group());
			if (id != null) {
				// The exclusive bounds keep text typed right before or after a code outside its
				// picture span.
				spannable.setSpan(imageSpan(context, id), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/**
	 * Returns the code spannableString (e.g. "[微笑]") shown as the picture imgId, ready to be
	 * put into the input box.
	 */
	public SpannableString addFace(Context context, int imgId, String spannableString) {
		SpannableString spannable = new SpannableString(spannableString);
		// An empty code gets no span, because a zero-length span with exclusive bounds is refused.
		if (spannableString.length() > 0) {
			spannable.setSpan(imageSpan(context, imgId), 0, spannableString.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	private static ImageSpan imageSpan(Context context, int imgId) {
		Drawable drawable = context.getResources().getDrawable(imgId);
		// Rounds dp to whole pixels: at density 1.5, 20 dp is 30 px; at 2.625 it is 52.5 + 0.5,
		// cut to 53 px.
		int size = (int) (FACE_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		// ImageSpan draws the drawable within its bounds, so the bounds are set to a square of
		// that size.
		drawable.setBounds(0, 0, size, size);
		return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
	}
}
