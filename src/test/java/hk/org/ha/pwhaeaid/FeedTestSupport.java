package hk.org.ha.pwhaeaid;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.FeedServer;

/**
 * Starts the stand-in feed server and runs the screens' AsyncTasks on demand. Data that a test
 * changes through setData is put back after the test.
 */
public abstract class FeedTestSupport {
	private final Map<Path, byte[]> saved = new HashMap<>();
	protected PausedExecutorService executor;

	@BeforeClass
	public static void startServer() throws Exception {
		FeedServer.ensureStarted();
	}

	@Before
	public void pauseAsyncTasks() {
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	@After
	public void restoreData() throws IOException {
		for (Map.Entry<Path, byte[]> file : saved.entrySet()) {
			Files.write(file.getKey(), file.getValue());
		}
	}

	/** Starts a screen with the given intent and lets its feeds arrive. */
	protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs queued background work and the main looper until both are quiet. */
	protected void settle() {
		do {
			shadowOf(getMainLooper()).idle();
		} while (executor.runAll() > 0);
		shadowOf(getMainLooper()).idle();
	}

	/** Leaves the device with no active network. */
	protected void goOffline() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Sets one value in a properties file that the stand-in serves from; null removes it. */
	protected void setData(String file, String key, String value) throws IOException {
		Path path = Paths.get(System.getProperty("stub.data"), file);
		saved.putIfAbsent(path, Files.readAllBytes(path));
		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
			properties.load(reader);
		}
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
		try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
			properties.store(writer, null);
		}
	}

	/** Replaces text in a file that the stand-in serves from. */
	protected void replaceData(String file, String from, String to) throws IOException {
		Path path = Paths.get(System.getProperty("stub.data"), file);
		saved.putIfAbsent(path, Files.readAllBytes(path));
		Files.writeString(path, Files.readString(path).replace(from, to));
	}
}
