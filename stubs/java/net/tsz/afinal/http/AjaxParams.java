/**
 * Stand-in for afinal's AjaxParams (the afinal library is not served by any registry): the form
 * fields of a FinalHttp request. Plain fields are sent as application/x-www-form-urlencoded UTF-8;
 * once a File is put, the whole body is sent as multipart/form-data, the file parts as
 * application/octet-stream under the file's own name. As in afinal, a null key or value is ignored.
 */
package net.tsz.afinal.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	/**
	 * The boundary here is the same for every body, whereas afinal's multipart entity draws a
	 * random boundary for each one.
	 */
	private static final String BOUNDARY = "----AjaxParamsBoundary7d4a1c2e9b";

	private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();

	public AjaxParams() {
	}

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/** Attaches a file part; as in afinal, a file that can't be read throws right away. */
	public void put(String key, File file) throws FileNotFoundException {
		if (key == null || file == null) {
			return;
		}
		if (!file.isFile() || !file.canRead()) {
			throw new FileNotFoundException(file.getPath());
		}
		fileParams.put(key, file);
	}

	boolean hasFiles() {
		return !fileParams.isEmpty();
	}

	boolean isEmpty() {
		return urlParams.isEmpty() && fileParams.isEmpty();
	}

	/** The plain fields as a UTF-8 url-encoded string, e.g. "a=1&b=x%20y". */
	String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	String getContentType() {
		if (hasFiles()) {
			return "multipart/form-data; boundary=" + BOUNDARY;
		}
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/** The exact number of bytes {@link #writeBody} writes. */
	long getContentLength() {
		if (!hasFiles()) {
			return utf8(getParamString()).length;
		}
		long length = 0;
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			length += textPart(e.getKey(), e.getValue()).length;
		}
		for (Map.Entry<String, File> e : fileParams.entrySet()) {
			length += fileHeader(e.getKey(), e.getValue()).length + e.getValue().length() + 2;
		}
		return length + utf8("--" + BOUNDARY + "--\r\n").length;
	}

	/** Writes the body, telling the listener (if any) how many bytes of the total are out. */
	void writeBody(OutputStream out, ProgressListener listener) throws IOException {
		long total = getContentLength();
		long[] written = new long[1];
		if (!hasFiles()) {
			write(out, utf8(getParamString()), total, written, listener);
			return;
		}
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			write(out, textPart(e.getKey(), e.getValue()), total, written, listener);
		}
		byte[] buffer = new byte[8192];
		for (Map.Entry<String, File> e : fileParams.entrySet()) {
			write(out, fileHeader(e.getKey(), e.getValue()), total, written, listener);
			InputStream in = new FileInputStream(e.getValue());
			try {
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					written[0] += n;
					if (listener != null) {
						listener.onProgress(total, written[0]);
					}
				}
			} finally {
				in.close();
			}
			write(out, utf8("\r\n"), total, written, listener);
		}
		write(out, utf8("--" + BOUNDARY + "--\r\n"), total, written, listener);
	}

	private static void write(OutputStream out, byte[] bytes, long total, long[] written,
			ProgressListener listener) throws IOException {
		out.write(bytes);
		written[0] += bytes.length;
		if (listener != null) {
			listener.onProgress(total, written[0]);
		}
	}

	private static byte[] textPart(String key, String value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] head = utf8("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + quote(key)
				+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
		bytes.write(head, 0, head.length);
		byte[] body = utf8(value + "\r\n");
		bytes.write(body, 0, body.length);
		return bytes.toByteArray();
	}

	private static byte[] fileHeader(String key, File file) {
		return utf8("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + quote(key)
				+ "\"; filename=\"" + quote(file.getName())
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
	}

	private static String quote(String s) {
		return s.replace("\"", "%22").replace("\r", "").replace("\n", "");
	}

	private static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return getParamString();
	}

	/** Upload progress of {@link #writeBody}. */
	interface ProgressListener {
		void onProgress(long total, long current);
	}
}
