/*
 * Tests the start screen that offers a dictionary download and a purchase restore. Before each
 * test a local file server serves a temporary folder, its URL is stored under
 * BaseManager.BASE_URL_KEY, and OnStartDummyActivity is launched from WordsActivity without
 * extras. Tests check the blank action bar and formatted messages, then a download that copies the
 * served dictionary.json into files/bases and restarts WordsActivity. Other tests cover the error
 * dialog when the server is stopped and the toast when nothing is restored. waitFor repeatedly
 * idles the main looper until a condition holds, because the download's result arrives later.
 */
package com.torvibex.container;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duden.container.R;
import com.slovoed.prefs.Preferences;
import com.torvibex.container.dialogs.CommonDialogFragment;
import com.torvibex.container.dialogs.DialogType;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;
import com.torvibex.stubs.LocalFileServer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shared.core.app.launch.LaunchExtras;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	/**
	 * JUnit deletes the temporary folder after each test, so each test starts with an empty served
	 * folder.
	 */
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	private LocalFileServer server;
	private File served;
	private OnStartDummyActivity activity;

	@Before public void setUp() throws Exception {
		served = folder.newFolder();
		server = new LocalFileServer(served);
		server.start();
		// The server is started and its URL committed before the start screen is built, so the
		// activity never sees an unset address.
		Preferences.get().edit().putString(BaseManager.BASE_URL_KEY, server.url("")).commit();
		WordsActivity from = Robolectric.buildActivity(WordsActivity.class).setup().get();
		OnStartDummyActivity.launch(from);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// launch must add no extras; the intent is then reused to build the screen under test.
		assertNull(intent.getExtras());
		activity = Robolectric.buildActivity(OnStartDummyActivity.class, intent).setup().get();
	}

	@After public void tearDown() { server.stop(); }

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms with a ten-second deadline. The looper is idled before each check so
		// posted callbacks run. The assertion fails only once the deadline has passed, and the
		// condition is tested at least once.
		for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	@Test public void opensWithABlankBarAndFormattedMessages() {
		assertEquals("", activity.getActionBar().getTitle().toString());
		// The bar's icon and logo are the transparent shape.
		Object bar = ReflectionHelpers.getField(activity.getActionBar(), "mDecorToolbar");
		for (String drawable : new String[] {"mIcon", "mLogo"}) {
			assertEquals(0, ((GradientDrawable) ReflectionHelpers.getField(bar, drawable)).getColor().getDefaultColor());
		}
		Spanned message = (Spanned) ((TextView) activity.findViewById(R.id.message)).getText();
		assertEquals("Welcome! Download the dictionary to start.", message.toString());
		// Exactly one StyleSpan must cover part of the welcome text, and the web container must
		// start with no children.
		assertEquals(1, message.getSpans(0, message.length(), StyleSpan.class).length);
		assertEquals("Bought it before? Restore your purchases.", ((TextView) activity.findViewById(R.id.message3)).getText().toString());
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.web)).getChildCount());
	}

	@Test public void downloadInstallsTheMainBaseAndRestarts() throws Exception {
		File base = new File(served, "dictionary.json");
		// The bundled asset is copied into the served folder, so the server has a dictionary to
		// hand out.
		try (InputStream in = activity.getAssets().open("dictionary.json")) { Files.copy(in, base.toPath()); }
		Object before = LaunchApplication.getInstance().getMainLookup();
		activity.findViewById(R.id.download).performClick();
		// The activity finishing after the click marks the end of the download and install.
		waitFor(activity::isFinishing);
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(WordsActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(restart.getBooleanExtra(LaunchExtras.RESTARTED, false));
		// assertEquals on the whole flag value means no flag other than new task and clear task
		// may be set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
		File installed = new File(new File(activity.getFilesDir(), "bases"), "dictionary.json");
		assertArrayEquals(Files.readAllBytes(base.toPath()), Files.readAllBytes(installed.toPath()));
		// The main lookup object must be replaced once the base is installed.
		assertNotSame(before, LaunchApplication.getInstance().getMainLookup());
	}

	@Test public void downloadWithTheServerMissingShowsTheErrorAndStays() throws Exception {
		// With the server already stopped, the download fails and the error dialog is looked up by
		// its tag.
		server.stop();
		activity.findViewById(R.id.download).performClick();
		waitFor(() -> CommonDialogFragment.findDialog(activity, DialogType.DOWNLOAD_UTILS_DIALOG_ERROR_TAG) != null);
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test public void restoreFindsNothingAndStays() {
		activity.findViewById(R.id.restore).performClick();
		// The toast is checked right after the click without idling, so it must be shown
		// synchronously.
		assertEquals(activity.getString(R.string.restore_nothing_found), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
