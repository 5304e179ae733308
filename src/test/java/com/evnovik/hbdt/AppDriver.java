/*
 * Test helper that runs the app under Robolectric as a phone would, together with the local
 * StubServer that answers its network calls. phone() prepares the device side once per test: it
 * clears the shared service map and registers the player service for binding. launch() and open()
 * bring activities up. idle() runs the main looper and turns every startService the app made into
 * a real service command, and the wait methods repeat idle() in real time until a background reply
 * changes the screen. The remaining methods read, photograph or log what happened, and media() and
 * fetch() give Robolectric's MediaPlayer real data from the server.
 */
package com.evnovik.hbdt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.evnovik.hbdt.service.MediaPlayerService;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import localserver.StubServer;

/** Drives the app under Robolectric as a phone would: launches it, waits for screens, reads and photographs them. */
public final class AppDriver {
	private AppDriver() {
	}

	/**
	 * What a phone provides around the app: the station's servers (the stand-in), the real date, a
	 * player service that binding starts, a media player that plays what the servers send, a device id and
	 * its storage mounted (the download service keeps its records there).
	 */
	public static void phone() {
		// The server must be up before anything is created, because activities and services may
		// call it as soon as they start.
		StubServer.start();
		// Robolectric's clock is moved to the real UTC time so that schedule lookups in the app
		// agree with the tests, which compare against System.currentTimeMillis().
		android.os.SystemClock.setCurrentTimeMillis(java.time.Clock.systemUTC().millis());
		android.app.Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(app, MediaPlayerService.class);
		// The map is static and outlives a test, so controllers from the previous test are dropped
		// before the new application registers its own.
		services.clear();
		ServiceController<MediaPlayerService> player = Robolectric.buildService(MediaPlayerService.class, bind).create();
		services.put(MediaPlayerService.class.getName(), player);
		// Makes bindService for this intent hand back the binder of the service that was just
		// created, so the app and idle() share one MediaPlayerService instance.
		shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), player.get().onBind(bind));
		// From here on every data source given to a shadow MediaPlayer is resolved by media(), so
		// the duration comes from the bytes the server actually returns.
		ShadowMediaPlayer.setMediaInfoProvider(AppDriver::media);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID,
				"9774d56d682e549c");
	}

	/** Starts the phone's side and the activity that the manifest names as the launcher. */
	public static Activity launch() {
		phone();
		// Asks the package manager for the launcher intent of the app's package, which names the
		// activity to start.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.evnovik.hbdt");
		return open(intent);
	}

	/** Creates, starts and resumes the activity that the intent names. */
	public static Activity open(Intent intent) {
		try {
			// The activity class is loaded from the component name, so the intent must name an
			// explicit component; an implicit intent fails here.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			// setup() takes the activity through create, start, postCreate, resume and visible,
			// and idle() then runs whatever the activity posted or started on the way.
			controller.setup();
			idle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper and waits in real time until the activity starts another one. */
	public static Intent waitForNext(Activity activity, long timeoutMs) {
		// The deadline is wall-clock time rather than Robolectric time, because the replies come
		// from real threads.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			// Sleeping between polls lets the server and the app's worker threads finish before
			// the looper runs again.
			sleep(50);
		}
		// On timeout the method returns null instead of throwing.
		return null;
	}

	/** Runs the main looper until the condition holds, in real time, as background replies arrive. */
	public static boolean waitUntil(java.util.function.BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			sleep(50);
		}
		// A condition that can never hold, such as () -> false, turns this into a plain real-time
		// wait that keeps the looper running.
		return false;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		android.app.Application app = RuntimeEnvironment.getApplication();
		// Each recorded start is taken off Robolectric's queue once, so a second idle() does not
		// repeat commands.
		Intent started;
		// Robolectric only records startService: the phone creates the service once, then runs each command.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			// An intent without a component is resolved through the package manager to the service
			// class the manifest declares for it.
			String name = started.getComponent() != null ? started.getComponent().getClassName()
					: app.getPackageManager().resolveService(started, 0).serviceInfo.name;
			// A service that was already created or bound, such as the player from phone(), is
			// reused, so its state carries over from one command to the next.
			ServiceController<?> service = services.get(name);
			if (service == null) {
				try {
					service = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), started)
							.create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				services.put(name, service);
			}
			// startId is static and only ever grows, so each command gets a fresh id, including
			// across tests.
			service.withIntent(started).startCommand(0, ++startId);
			// The looper is run again so that work the command posts is done before the next
			// queued start is handled.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The services the app has started or bound, by class name, and the last start id. */
	private static final java.util.Map<String, ServiceController<?>> services = new java.util.HashMap<>();
	private static int startId;

	/**
	 * An interrupt ends the sleep early and restores the flag, so the wait loops just poll again
	 * sooner.
	 */
	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The texts of the text views that are shown on the screen, in layout order. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	/**
	 * Depth-first in child order. An invisible or off-screen view is skipped along with its whole
	 * subtree, and empty TextViews add nothing.
	 */
	private static void collect(View view, List<String> texts) {
		// Views off the screen, such as a pager's neighbour pages, are not visible to a person.
		if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** The process's console, and the copy of what was printed since {@link #recordServerLog}. */
	private static PrintStream console;
	/**
	 * This buffer is written by server threads and read by the test thread, so every access locks
	 * on it.
	 */
	private static final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();

	/**
	 * Keeps a copy of what the process prints from now on: the server stand-in prints its log ("[stub] ...")
	 * from its own threads, and a test reads from it what the server kept (codes, call-backs, feedback).
	 */
	public static void recordServerLog() {
		// The current console is saved so stopServerLog() can put it back and the tee below can
		// still echo to it.
		console = System.out;
		synchronized (serverLog) {
			serverLog.reset();
		}
		// A tee: every byte still reaches the console and is also copied into serverLog. The
		// PrintStream is created with auto-flush.
		System.setOut(new PrintStream(new java.io.OutputStream() {
			@Override
			public void write(int b) {
				console.write(b);
				synchronized (serverLog) {
					serverLog.write(b);
				}
			}

			@Override
			public void write(byte[] b, int off, int len) {
				console.write(b, off, len);
				synchronized (serverLog) {
					serverLog.write(b, off, len);
				}
			}
		}, true));
	}

	/** What was printed since {@link #recordServerLog}. */
	public static String serverLog() {
		synchronized (serverLog) {
			// Decoded as UTF-8 so that the Chinese text the server prints comes out readable.
			return new String(serverLog.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	public static void stopServerLog() {
		// Restores the stream saved by recordServerLog().
		System.setOut(console);
	}

	/**
	 * Waits for the pages that paged lists are still fetching, running what they post: a reply that came after
	 * the test would otherwise be laid out while the next test's application is being made.
	 */
	public static void finishPageLoads() {
		// Polls all live threads until none of them has a TotiPotentListView frame on its stack,
		// allowing up to 10 seconds. If the wait times out, the result is ignored.
		waitUntil(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> java.util.Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(com.evnovik.hbdt.mywidget.TotiPotentListView.class.getName()))), 10000);
	}

	/** Draws the screen into target/screens/NAME.png and returns the file. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Before layout the decor view may measure 0 by 0, which createBitmap would reject, so a
		// 480 by 800 canvas is used instead.
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// mkdirs() does nothing when the directory already exists, and a file with the same name
		// is overwritten.
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * What Robolectric's MediaPlayer plays: the URL is fetched from the server stand-in, as a
	 * player would, and its WAV header gives the duration; a URL that is not served fails.
	 */
	static ShadowMediaPlayer.MediaInfo media(DataSource source) {
		try {
			// The URL passed to setDataSource is taken from DataSource's private field
			// "dataSource" by reflection.
			Field f = DataSource.class.getDeclaredField("dataSource");
			f.setAccessible(true);
			byte[] wav = fetch((String) f.get(source));
			// In the standard 44-byte WAV header the byte rate sits at offset 28 and the data size
			// at offset 40. For example, 88200 data bytes at 44100 bytes per second gives 88200 ×
			// 1000 / 44100 = 2000 ms.
			int byteRate = le(wav, 28);
			int dataSize = le(wav, 40);
			// The 1000L makes the multiplication run in long, so large data sizes do not overflow
			// int before the division.
			return new ShadowMediaPlayer.MediaInfo((int) (dataSize * 1000L / byteRate), 0);
		} catch (Exception e) {
			// Any failure here, including a short file, an HTTP error or a byte rate of zero,
			// becomes an IllegalArgumentException that names the source.
			throw new IllegalArgumentException("cannot play " + source + ": " + e, e);
		}
	}

	private static int le(byte[] b, int at) {
		// Reads four bytes as a little-endian int; masking with 0xff stops sign extension. For
		// example, bytes 44 AC 00 00 give 0xAC44 = 44100.
		return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
	}

	public static byte[] fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Any status other than 200 throws with the URL and the code, so an unknown path fails
		// loudly instead of returning an error page.
		if (c.getResponseCode() != 200) {
			throw new IllegalStateException(url + ": HTTP " + c.getResponseCode());
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}
}
