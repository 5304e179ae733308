/**
 * Stand-in for afinal's HttpHandler (the afinal library is not served by any registry): one
 * running FinalHttp request. It does real HTTP over java.net.HttpURLConnection on a background
 * thread and hands every callback to the main looper. A text reply (get/post) is accepted only with
 * status 200 and decoded with the reply's charset (UTF-8 if none); a download is written to its
 * target file, continuing an existing file with a Range request when asked to resume (a 206 reply
 * is appended, a 200 reply rewrites the file). Any other status goes to onFailure with the status
 * code and an org.apache.http.client.HttpResponseException; an I/O error goes to onFailure with
 * code 0. No cookies are sent or kept. After {@link #stop()} the transfer ends and no further
 * callback is delivered (a partial download stays on disk for a later resume).
 * The xUtils stand-in runs its requests through this class too (see {@link #onUploading}).
 */
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.client.HttpResponseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpHandler<T> implements Runnable {
	/** Minimum time between two progress callbacks, as afinal's default rate. */
	private static final long RATE_MS = 1000;

	private static final AtomicInteger THREADS = new AtomicInteger();
	/**
	 * A cached pool starts each request at once and grows as needed, whereas afinal's FinalHttp
	 * runs requests on a fixed pool of three threads, so further requests wait there.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp #" + THREADS.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});
	private static final Pattern CHARSET = Pattern.compile("charset=\\s*\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final String method;
	private final String url;
	private final AjaxParams params;
	private final int timeout;
	private final File target;
	private final boolean resume;
	private final AjaxCallBack<T> callBack;
	private volatile boolean stopped;
	private volatile HttpURLConnection connection;

	/**
	 * @param method  "GET" or "POST"; a POST sends the params as its body, a GET sends no body
	 * @param target  the file a download is written to, or null for a text reply
	 * @param resume  for a download: continue an existing target file
	 */
	public HttpHandler(String method, String url, AjaxParams params, int timeout, File target,
			boolean resume, AjaxCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.timeout = timeout;
		this.target = target;
		this.resume = resume;
		this.callBack = callBack;
	}

	/** Runs the request on the shared background pool. */
	public HttpHandler<T> start() {
		EXECUTOR.execute(this);
		return this;
	}

	/** Ends the transfer; no callback follows. */
	public void stop() {
		stopped = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	public boolean isStop() {
		return stopped;
	}

	/**
	 * Upload progress of a POST body, called on the main looper (at most once a second and once
	 * at the end). afinal reports none; the xUtils stand-in overrides this.
	 */
	protected void onUploading(long total, long current) {
	}

	@Override
	public void run() {
		post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.onStart();
				}
			}
		});
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(url).openConnection();
			connection = c;
			if (stopped) {
				return;
			}
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			c.setUseCaches(false);
			c.setRequestMethod(method);
			long existing = 0;
			if (target != null && resume && target.isFile()) {
				existing = target.length();
				if (existing > 0) {
					c.setRequestProperty("Range", "bytes=" + existing + "-");
				}
			}
			if ("POST".equals(method)) {
				writeBody(c);
			}
			int code = c.getResponseCode();
			if (stopped) {
				return;
			}
			// Only 200, or 206 for a resumed download, counts as success here, whereas afinal
			// fails a reply only when its status is 300 or above, so a 201 or 204 reply succeeds
			// there.
			boolean ok = code == HttpURLConnection.HTTP_OK
					|| (target != null && existing > 0 && code == HttpURLConnection.HTTP_PARTIAL);
			if (!ok) {
				String reason = c.getResponseMessage();
				discard(c);
				String msg = "response status error code:" + code;
				if (code == 416 && resume) {
					msg += " \n maybe you have download complete.";
				}
				fail(new HttpResponseException(code, reason == null ? "" : reason), code, msg);
				return;
			}
			final Object result;
			if (target != null) {
				result = readToFile(c, code == HttpURLConnection.HTTP_PARTIAL ? existing : 0);
			} else {
				result = readText(c);
			}
			if (result == null || stopped) {
				return;
			}
			post(new Runnable() {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					if (callBack != null) {
						callBack.onSuccess((T) result);
					}
				}
			});
		} catch (IOException e) {
			// An I/O error goes straight to onFailure here, whereas afinal's HttpHandler first
			// retries the request through the retry handler that FinalHttp installs.
			if (!stopped) {
				fail(e, 0, e.getMessage() == null ? e.toString() : e.getMessage());
			}
		} finally {
			connection = null;
			if (c != null) {
				c.disconnect();
			}
		}
	}

	private void writeBody(HttpURLConnection c) throws IOException {
		AjaxParams body = params != null ? params : new AjaxParams();
		final long length = body.getContentLength();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", body.getContentType());
		c.setFixedLengthStreamingMode(length);
		OutputStream out = c.getOutputStream();
		try {
			final long[] last = { 0 };
			body.writeBody(out, new AjaxParams.ProgressListener() {
				@Override
				public void onProgress(final long total, final long current) {
					long now = System.currentTimeMillis();
					if (current == total || now - last[0] >= RATE_MS) {
						last[0] = now;
						post(new Runnable() {
							@Override
							public void run() {
								onUploading(total, current);
							}
						});
					}
				}
			});
		} finally {
			out.close();
		}
	}

	private String readText(HttpURLConnection c) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = c.getInputStream();
		try {
			copy(in, bytes, c.getContentLengthLong(), 0);
		} finally {
			in.close();
		}
		if (stopped) {
			return null;
		}
		String charset = "UTF-8";
		String type = c.getContentType();
		if (type != null) {
			Matcher m = CHARSET.matcher(type);
			if (m.find()) {
				charset = m.group(1);
			}
		}
		try {
			return new String(bytes.toByteArray(), charset);
		} catch (java.io.UnsupportedEncodingException e) {
			return new String(bytes.toByteArray(), "UTF-8");
		}
	}

	private File readToFile(HttpURLConnection c, long offset) throws IOException {
		File parent = target.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.isDirectory()) {
			parent.mkdirs();
		}
		long length = c.getContentLengthLong();
		InputStream in = c.getInputStream();
		OutputStream out = new FileOutputStream(target, offset > 0);
		try {
			copy(in, out, length < 0 ? -1 : length + offset, offset);
		} finally {
			try {
				out.close();
			} finally {
				in.close();
			}
		}
		return stopped ? null : target;
	}

	/** Copies the reply, reporting progress to onLoading(count, current). */
	private void copy(InputStream in, OutputStream out, final long count, long current) throws IOException {
		byte[] buffer = new byte[8192];
		long last = System.currentTimeMillis();
		int n;
		while (!stopped && (n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			current += n;
			long now = System.currentTimeMillis();
			if (now - last >= RATE_MS) {
				last = now;
				loading(count, current);
			}
		}
		if (!stopped) {
			loading(count, current);
		}
	}

	private void loading(final long count, final long current) {
		post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.onLoading(count, current);
				}
			}
		});
	}

	private static void discard(HttpURLConnection c) {
		try {
			InputStream err = c.getErrorStream();
			if (err != null) {
				err.close();
			}
		} catch (IOException ignored) {
		}
	}

	private void fail(final Throwable t, final int code, final String msg) {
		post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.onFailure(t, code, msg);
				}
			}
		});
	}

	/** Delivers on the main looper, dropping everything once stopped. */
	private void post(final Runnable r) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!stopped) {
					r.run();
				}
			}
		});
	}
}
