package com.android.ifuture;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.android.ifuture.utils.Constants;

import java.io.File;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for tests and the launcher: the stand-in API server from stubs/, run on a
 * copy of its data file for each test that holds this rule, the app's preferences, and waiting
 * on the main looper.
 */
public class AppHost extends ExternalResource {

	@Override
	protected void before() throws Exception {
		startServer();
	}

	@Override
	protected void after() {
		try {
			stopServer();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static Process server;
	private static File data;

	public static void startServer() throws Exception {
		data = File.createTempFile("api_data", ".json");
		data.deleteOnExit();
		Files.copy(Paths.get("stubs/api_data.json"), data.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		int port = new URL(Constants.API_URL).getPort();
		server = new ProcessBuilder("python3", "stubs/api_server.py", "" + port, data.getPath())
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return;
			} catch (Exception e) {
				if (System.currentTimeMillis() > deadline) {
					throw e;
				}
				Thread.sleep(50);
			}
		}
	}

	public static void stopServer() throws InterruptedException {
		if (server != null) {
			server.destroy();
			server.waitFor();
			server = null;
		}
	}

	/** Replaces text in the server's data file, which it reads on every request. */
	public static void editData(String from, String to) throws Exception {
		String text = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
		Files.write(data.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SP_IFUTURE_FILE, Context.MODE_PRIVATE);
	}

	/** Runs the main looper until the condition holds, while background tasks finish. */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Pages through the first launch's guide and taps its last page, the only one that answers a tap. */
	public static void tapThroughGuide(LoadingActivity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.navviewpager);
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
	}
}
