/*
 * Reduces HTML to a trimmed plain-text excerpt through a fixed sequence of regex removals and
 * entity replacements.
 */
package com.evnovik.hbdt.utils;

/**
 * Turns HTML into short plain text.
 */
public class HtmlTool {

	/**
	 * Strips the tags, scripts, styles and entities from html and returns the first length
	 * characters of the text that is left, with runs of white space joined into one space. For
	 * example "<p>Hello&nbsp;<b>world</b></p>" with 8 gives "Hello wo". A null html gives "".
	 */
	public static String getNoHTMLString(String html, int length) {
		if (html == null) {
			return "";
		}
		// Script and style blocks are removed with their contents first, because the next step
		// would remove only their tags and leave the code as text. \1 makes the closing tag match
		// the opening one.
		String text = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "");
		text = text.replaceAll("(?s)<[^>]*>", "");
		// &amp; is replaced last, so text such as "&amp;lt;" is never turned into "<".
		text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
		text = text.replaceAll("&[a-zA-Z]+;|&#\\d+;", "");
		text = text.replaceAll("\\s+", " ").trim();
		// A negative length keeps the whole text.
		if (length >= 0 && text.length() > length) {
			text = text.substring(0, length);
		}
		return text;
	}
}
