/*
 * Robolectric tests of the catalogue screen, CatalogoActivity, in its default and MANAGE modes,
 * plus the product page, a product list dialog and the launcher drawer. Each test gets a local
 * file server rooted in a temporary folder, and its address is stored as the base URL, so
 * downloads read files the test writes there. Base files the app owns sit in the bases folder
 * under the app's files directory. Helpers build list rows afresh, read visible texts and dialog
 * messages, and run the main looper until a condition holds.
 */
package com.torvibex.container;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.duden.container.R;
import com.slovoed.prefs.Preferences;
import com.torvibex.container.dialogs.CommonDialogFragment;
import com.torvibex.container.dialogs.CommonDialogProductList;
import com.torvibex.container.dialogs.DialogType;
import com.torvibex.container.products.Component;
import com.torvibex.container.products.LanguageRegistry;
import com.torvibex.container.products.ProductRegistry;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;
import com.torvibex.stubs.LocalFileServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

	/**
	 * A fresh folder for each test, removed afterwards, so served files never carry over between
	 * tests.
	 */
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	private LocalFileServer server;
	private File served;
	private File bases;

	@Before public void setUp() throws Exception {
		served = folder.newFolder();
		server = new LocalFileServer(served);
		server.start();
		// The base URL points at the local server, so the app's downloads fetch the files written
		// to served.
		Preferences.get().edit().putString(BaseManager.BASE_URL_KEY, server.url("")).commit();
		// Tests write base files here to make a product owned, and check here that downloads and
		// deletions happened.
		bases = new File(LaunchApplication.getContext().getFilesDir(), "bases");
		bases.mkdirs();
	}

	@After public void tearDown() { server.stop(); }

	/**
	 * setup drives the activity through create, start and resume. A null mode leaves the extra
	 * off, so the default mode applies.
	 */
	private static ActivityController<CatalogoActivity> controller(String mode) {
		Intent intent = new Intent(LaunchApplication.getContext(), CatalogoActivity.class);
		return Robolectric.buildActivity(CatalogoActivity.class, mode == null ? intent
				: intent.putExtra(CatalogoFragment.modeExtraKey, mode)).setup();
	}

	private static ListView list(android.app.Activity activity) { return (ListView) activity.findViewById(android.R.id.list); }

	/**
	 * A new row from the adapter with no view to recycle, so it shows the adapter's current state
	 * whether or not the list has laid it out.
	 */
	private static View row(ListView list, int position) { return list.getAdapter().getView(position, null, list); }

	private static String text(View view, int id) {
		TextView text = (TextView) view.findViewById(id);
		// A hidden text reads as empty, so an expected empty string also shows that the view is
		// hidden.
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
	}

	private static String string(int id, Object... args) { return LaunchApplication.getContext().getString(id, args); }

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms for up to 10 s. Downloads finish off the main thread and post back to
		// it, so the main looper is run before each check.
		for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			// The deadline is checked only after a failed check, so a condition that is already
			// true never fails here.
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	// The messages of the common dialogs on show, oldest first.
	private static List<String> messages(android.app.Activity activity) {
		// Runs pending main-thread work first, so dialog fragments just shown are in the fragment
		// manager.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> messages = new ArrayList<>();
		for (Fragment fragment : activity.getFragmentManager().getFragments()) {
			// isAdded skips dialog fragments that are being removed.
			if (fragment instanceof CommonDialogFragment && fragment.isAdded()) {
				messages.add(text(((CommonDialogFragment) fragment).getDialog().getWindow().getDecorView(), R.id.common_dialog_message));
			}
		}
		return messages;
	}

	private static boolean has(View view, String text) {
		// Depth-first search for a TextView whose whole text equals the given one.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (has(((ViewGroup) view).getChildAt(i), text)) return true;
		}
		return false;
	}

	private static void menu(android.app.Activity activity, int id) {
		Menu menu = shadowOf(activity).getOptionsMenu();
		// Dispatches the item as if it were picked from the options panel.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}

	@Test public void browseShowsTheProductsAndFiltersByLanguage() {
		CatalogoActivity activity = controller(null).get();
		ListView list = list(activity);
		// A language header row and three products: the shipped free one, a downloadable
		// dictionary of 4.0 KB and a paid one.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(string(R.string.lang_results, "All languages"), ((TextView) row(list, 0)).getText().toString());
		View free = row(list, 1);
		assertEquals("English-German Dictionary", text(free, R.id.name));
		assertNotNull(((ImageView) free.findViewById(R.id.icon)).getDrawable());
		assertEquals("Open", text(free, R.id.launch_button));
		assertEquals("Download dictionary (4.0 KB)", text(row(list, 2), R.id.dictionary));
		assertEquals("€9.99", text(row(list, 3), R.id.status));

		for (int pick = 0; pick < 2; pick++) {
			// Kept so it can be compared by identity after the pick, since a new filter installs a
			// new adapter.
			Object adapter = list.getAdapter();
			activity.findViewById(R.id.from).performClick();
			PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
			assertEquals("German", popup.getMenu().getItem(1).getTitle());
			// The popup's listener is called directly with item 1, German, as a tap on that item
			// would.
			shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
			// The second pick of the same language changes nothing.
			assertEquals(pick == 1, adapter == list.getAdapter());
		}
		// The header plus the one product left by the German filter.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("German-English Professional", text(row(list, 1), R.id.name));
	}

	@Test public void openTheShippedProductAndChooseARow() {
		CatalogoActivity activity = controller(null).get();
		ListView list = list(activity);
		// The shipped product opens straight into the dictionary screen.
		row(list, 1).findViewById(R.id.launch_button).performClick();
		assertEquals(WordsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// A tap on a product row opens its product page. That intent is fed to a real
		// ProductActivity to check the name and language pair shown.
		list.performItemClick(row(list, 2), 2, 2);
		Intent chosen = shadowOf(activity).getNextStartedActivity();
		ProductActivity product = Robolectric.buildActivity(ProductActivity.class, chosen).setup().get();
		assertEquals("English-French Dictionary\nEN - FR", text(product.findViewById(R.id.product_frame), R.id.name));
	}

	@Test public void downloadABaseAndRecoverFromAMissingFile() throws Exception {
		// The served dictionary file; only its 4096-byte length matters, matching the 4.0 KB the
		// row offers.
		Files.write(new File(served, "en_fr.base").toPath(), new byte[4096]);
		CatalogoActivity activity = controller(null).get();
		ListView list = list(activity);
		row(list, 2).findViewById(R.id.dictionary).performClick();
		// Right after the click, the download button shows progress starting at 0%.
		assertEquals("0%", text(row(list, 2), R.id.dictionary));
		// Open replaces the download button once the file is in place.
		waitFor(() -> "Open".equals(text(row(list, 2), R.id.launch_button)));
		assertEquals(4096, new File(bases, "en_fr.base").length());

		// The sound base is not served: 404.
		((ViewGroup) row(list, 2).findViewById(R.id.components)).getChildAt(0).performClick();
		// The 404 reaches the main thread later, so the test polls for the error dialog.
		waitFor(() -> CommonDialogFragment.findDialog(activity, DialogType.DOWNLOAD_DIALOG_ERROR_TAG) != null);
		CommonDialogFragment error = CommonDialogFragment.findDialog(activity, DialogType.DOWNLOAD_DIALOG_ERROR_TAG);
		assertTrue(messages(activity).contains(string(R.string.cant_download_base_try_later)));
		LanguageRegistry product = ProductRegistry.getInstance().findById("en_fr");
		Component sound = product.getComponents(false, Component.ComponentType.SOUND).get(0);
		assertEquals(BaseManager.BaseState.FAILED, BaseManager.getInstance().getState(product, sound));
		// Confirming the error dialog resets the sound base from FAILED to NOT_DOWNLOADED.
		error.getDialog().findViewById(R.id.common_dialog_btn_positive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BaseManager.BaseState.NOT_DOWNLOADED, BaseManager.getInstance().getState(product, sound));
	}

	@Test public void aNetworkChangeRefreshesTheList() throws Exception {
		// The list is read once the screen is up, before the base file appears.
		ListView list = list(controller(null).get());
		// A base that turned up while the catalogue was not told.
		Files.write(new File(bases, "en_fr.base").toPath(), new byte[4096]);
		ConnectivityManager connectivity = (ConnectivityManager) LaunchApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every registered network callback gets onLost, as on a real network change.
		for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
			callback.onLost(connectivity.getActiveNetwork());
		}
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt reads the row the list already shows, not a new one, so this checks that the
		// list itself was refreshed.
		assertEquals("Open", text(list.getChildAt(2), R.id.launch_button));
	}

	@Test public void thePaidProductStaysLockedAndRestoreFindsNothing() {
		CatalogoActivity activity = controller(null).get();
		ListView list = list(activity);
		// The paid row's button only reports that the product is not paid.
		row(list, 3).findViewById(R.id.launch_button).performClick();
		assertEquals(string(R.string.purchase_not_paid), ShadowToast.getTextOfLatestToast());
		// A restore with no purchases leaves the row priced and offering Buy.
		ContainerUtils.restorePurchases(activity, false, null);
		assertEquals(string(R.string.restore_nothing_found), ShadowToast.getTextOfLatestToast());
		assertEquals("€9.99", text(row(list, 3), R.id.status));
		assertEquals("Buy", text(row(list, 3), R.id.launch_button));
	}

	@Test public void manageModeEditsSelectsAndDeletesBases() throws Exception {
		// An owned dictionary and sound base for en_fr, plus old.base, which belongs to no product
		// and is offered for deletion as 1.0 KB of useless bases.
		File dictionary = new File(bases, "en_fr.base"), sound = new File(bases, "en_fr_sound.base"), old = new File(bases, "old.base");
		Files.write(dictionary.toPath(), new byte[4096]);
		Files.write(sound.toPath(), new byte[2048]);
		Files.write(old.toPath(), new byte[1024]);
		CatalogoActivity activity = controller(CatalogoFragment.Mode.MANAGE.name()).get();
		ListView list = list(activity);
		// Manage mode lists only the owned product and hides the language filter.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.lang).getVisibility());

		assertEquals(string(R.string.snackbar_has_useless_bases, "1.0 KB"), text(activity.getWindow().getDecorView(), R.id.message_bar_text));
		activity.findViewById(R.id.message_bar_action).performClick();
		// The deletion completes later, so the test polls for the file's absence.
		waitFor(() -> !old.exists());

		row(list, 0).findViewById(R.id.action_edit).performClick();
		AlertDialog manage = (AlertDialog) ShadowDialog.getLatestDialog();
		((ViewGroup) manage.findViewById(R.id.manage_bases)).getChildAt(1).performClick();
		// With the second entry of the edit dialog picked, delete removes only the sound base, and
		// the row offers its download again at 2.0 KB.
		manage.findViewById(R.id.manage_delete).performClick();
		assertEquals(string(R.string.delete_bases_success), ShadowToast.getTextOfLatestToast());
		assertFalse(sound.exists());
		assertEquals("Download sounds (2.0 KB)", ((TextView) ((ViewGroup) row(list, 0).findViewById(R.id.components)).getChildAt(0)).getText());

		// A long press starts the selection mode with this row checked.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		// Selected: the row is marked and the action mode's title counts it.
		assertEquals(activity.getColor(R.color.action_mode_item_checked), ((ColorDrawable) row(list, 0).getBackground()).getColor());
		assertTrue(has(activity.getWindow().getDecorView(), "1"));
		// Tapping the only checked row while selecting unchecks it instead of opening the product.
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(0, ((ColorDrawable) row(list, 0).getBackground()).getColor());
		// The mode has ended: a click chooses the product again.
		assertNull(shadowOf(activity).getNextStartedActivity());
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals("en_fr", shadowOf(activity).getNextStartedActivity().getStringExtra(ProductActivity.PRODUCT_ID));

		// howto and delete_all each show a common dialog; delete_all deletes nothing until its
		// confirmation is accepted.
		menu(activity, R.id.howto);
		assertTrue(messages(activity).contains(string(R.string.manage_howto)));
		menu(activity, R.id.delete_all);
		assertTrue(dictionary.exists());
		assertTrue(messages(activity).contains(string(R.string.delete_bases_all_confirm)));
		// The newest fragment is taken as the confirmation dialog just shown.
		List<Fragment> fragments = activity.getFragmentManager().getFragments();
		((CommonDialogFragment) fragments.get(fragments.size() - 1)).getDialog().findViewById(R.id.common_dialog_btn_positive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dictionary.exists());
		// Nothing owned is left: the find-dictionary screen opens.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CatalogoFragment.Mode.NORMAL.name(), next.getStringExtra(CatalogoFragment.modeExtraKey));
	}

	@Test public void aDownloadedBaseThatDiffersFromTheCatalogueHasAnUpdate() throws Exception {
		// An older dictionary file than the catalogue's entry (4096 bytes); the sound base is current.
		Files.write(new File(bases, "en_fr.base").toPath(), new byte[1024]);
		Files.write(new File(bases, "en_fr_sound.base").toPath(), new byte[2048]);
		// The owned product is the only row in the manage list.
		assertEquals(1, list(controller(CatalogoFragment.Mode.MANAGE.name()).get()).getAdapter().getCount());
		LanguageRegistry product = ProductRegistry.getInstance().findById("en_fr");
		assertEquals(BaseManager.BaseUpdate.UpdateState.UPDATE, BaseManager.getInstance().getUpdate(product.getMainComponent(false)).state);
		Component sound = product.getComponents(false, Component.ComponentType.SOUND).get(0);
		assertEquals(BaseManager.BaseUpdate.UpdateState.NONE, BaseManager.getInstance().getUpdate(sound).state);
	}

	@Test public void trialNoticesOnReturn() {
		ActivityController<CatalogoActivity> controller = controller(null);
		// The first show greets the trial with 14 days left.
		assertTrue(messages(controller.get()).contains(string(R.string.trial_good_message_body, "14 days")));
		// Going through stop and restart brings the activity back to the front, which shows the
		// trial end date.
		controller.pause().stop().restart().start().resume();
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_MONTH, 14);
		// The expected text is the day, month name and year of today plus 14 days. Calendar.MONTH
		// is zero-based, so January 20 gives February 3 and index 1 into R.array.month.
		String date = string(R.string.trial_is_get, end.get(Calendar.DAY_OF_MONTH),
				LaunchApplication.getContext().getResources().getStringArray(R.array.month)[end.get(Calendar.MONTH)], end.get(Calendar.YEAR));
		List<String> messages = messages(controller.get());
		// The date notice is the newest dialog on show.
		assertEquals(date, messages.get(messages.size() - 1));
	}

	@Test public void productListDialogShowsIconsAndNames() {
		CatalogoActivity activity = controller(null).get();
		List<LanguageRegistry> products = ProductRegistry.getInstance().getProducts();
		// Products 1 and 2 of the registry go into the dialog directly, outside any click path.
		CommonDialogProductList dialog = new CommonDialogProductList().show(activity,
				new CommonDialogProductList.ProductArgs().setProductIds(products.get(1), products.get(2)), DialogType.UNKNOWN, null);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) dialog.getDialog().findViewById(R.id.list);
		// Row 1 of the dialog's list carries the name with its language pair and an icon.
		assertEquals("German-English Professional\nDE - EN", text(row(list, 1), R.id.name));
		assertNotNull(((ImageView) row(list, 1).findViewById(R.id.icon)).getDrawable());
	}

	@Test public void theLauncherDrawerOpensTheCatalogue() {
		WordsActivity words = Robolectric.buildActivity(WordsActivity.class).setup().get();
		// The home item opens the left drawer.
		shadowOf(words).clickMenuItem(android.R.id.home);
		ListView drawer = (ListView) words.findViewById(R.id.left_drawer);
		assertEquals(View.VISIBLE, drawer.getVisibility());
		assertEquals("My dictionaries", drawer.getAdapter().getItem(2));
		// Item 2, My dictionaries, starts the catalogue in MANAGE mode.
		drawer.performItemClick(null, 2, 2);
		Intent next = shadowOf(words).getNextStartedActivity();
		assertEquals(CatalogoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(CatalogoFragment.Mode.MANAGE.name(), next.getStringExtra(CatalogoFragment.modeExtraKey));
	}
}
