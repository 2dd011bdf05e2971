/*
 * Base for tests that talk to the StandIn server. JUnit runs trustStandIn once per subclass before
 * any of its tests, then startStandIn and stopStandIn around every test, so each test owns its own
 * server and folder. Subclasses place files with serve, where the first path segment names the
 * host. They wait for app replies with await, which keeps pumping the main looper while polling a
 * condition.
 */
package de.pelridex.dasfest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.content.SharedPreferenceStore;
import de.pelridex.dasfest.standin.StandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs the app against the stand-in server of stubs/server: its trust store is set before the app
 * builds its HTTP client, and each test gets a fresh server with an empty folder to serve.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class)
public abstract class StandInTest {
	/**
	 * TemporaryFolder makes a new root before each test and deletes it afterwards. The server is
	 * started on this root, so served files never carry over between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected StandIn server;

	@BeforeClass
	public static void trustStandIn() throws Exception {
		StandIn.trustOncePerJvm();
	}

	@Before
	public void startStandIn() throws Exception {
		// JUnit 4 rules wrap the @Before and @After methods, so the folder already exists here and
		// is still present when the server is closed.
		server = StandIn.start(folder.getRoot().toPath());
	}

	@After
	public void stopStandIn() throws Exception {
		server.close();
	}

	/** Puts a file on the stand-in, e.g. serve("content.example/a/b.txt", bytes). */
	protected void serve(String hostAndPath, byte[] data) throws Exception {
		// The host stays the first directory: "content.example/a/b.txt" becomes
		// root/content.example/a/b.txt. The parents are made first because Files.write does not
		// create them.
		Path file = folder.getRoot().toPath().resolve(hostAndPath);
		Files.createDirectories(file.getParent());
		Files.write(file, data);
	}

	protected static SharedPreferenceStore settings() {
		return ContentManager.getInstance().getSettings();
	}

	/** What Android sends when the network comes or goes. */
	protected static void connectivityChanged() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The receivers are run by posting to the main looper, so it is idled before returning and
		// the broadcast has been handled once this method ends.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until done holds (replies come on background threads and post back), up
	 * to about 10 s; counted in steps, since Robolectric's clock stands still.
	 */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		// The first idle lets work that is already posted finish before the condition is read the
		// first time.
		shadowOf(Looper.getMainLooper()).idle();
		for (int step = 0; !done.getAsBoolean(); step++) {
			// The step counter starts at 0, so the assertion fails on the 501st unmet poll, after
			// 500 sleeps of 20 ms of real time.
			assertTrue("timed out", step < 500);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
