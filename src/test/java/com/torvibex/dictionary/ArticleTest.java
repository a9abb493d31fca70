package com.torvibex.dictionary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.duden.container.R;
import com.slovoed.core.DictionaryLookup;
import com.slovoed.core.WordItem;
import com.slovoed.translation.Translation;
import com.slovoed.translation.ViewState;
import com.slovoed.widget.WebView;
import com.torvibex.ActionBarActivity;
import com.torvibex.container.notes.NoteEditor;
import com.torvibex.container.notes.NotesDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	private ActionBarActivity activity;
	private DictionaryLookup lookup;
	private WebView web;
	private Translation translation;
	private final List<String> events = new ArrayList<>();

	@Before public void setUp() {
		activity = Robolectric.buildActivity(ActionBarActivity.class).setup().get();
		lookup = LaunchApplication.getInstance().getMainLookup();
		web = new WebView(activity);
		translation = new Translation(activity, lookup, web, false) {
			@Override public void onMenuInvalidated() {}
			@Override public void onError(int errorCode, String errorText) { events.add("error " + errorCode + " " + errorText); }
			@Override public void onItemLoading(WordItem item) { events.add("loading " + item.getWord()); }
			@Override public void onPopup(WordItem item, String title, String html, ViewState state) { events.add("popup " + title); }
			@Override public void onArticleReady(String html, ViewState state) { showArticle(html); }
			@Override public void onScriptMessage(JSONObject json) {}
			@Override public View getContentView() { return web; }
			@Override public boolean isPreview() { return false; }
		};
		translation.init();
		lookup.setTranslation(translation);
	}

	private String shown() {
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private boolean click(String url) {
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	@Test public void linksAndHistory() {
		lookup.open(lookup.getDictionary().getWordItem(0, 1));
		assertTrue(shown().contains("<b>book</b>"));
		assertEquals("shdd:/translation", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		assertFalse(translation.canGoBack());

		assertTrue(click("link:/0?id=5;"));
		assertTrue(shown().contains("<b>read</b>"));
		assertTrue(translation.canGoBack());
		assertFalse(translation.canGoForward());

		translation.goBack();
		assertEquals("book", translation.getItem().getWord());
		assertTrue(translation.canGoForward());
		translation.goForward();
		assertTrue(shown().contains("<b>read</b>"));
		assertEquals("[loading book, loading read, loading book, loading read]", events.toString());

		// while locked (loading) links are swallowed; other addresses are left to the view
		translation.setLocked(true);
		assertTrue(click("link:/0?id=1;"));
		assertEquals("read", translation.getItem().getWord());
		assertFalse(click("https://example.org/"));
	}

	@Test public void popupAndMissingWord() {
		lookup.open(lookup.getDictionary().getWordItem(0, 1));
		click("popup:/0?id=6");
		assertTrue(events.contains("popup water"));
		assertEquals("book", translation.getItem().getWord());

		lookup.searchWord("unicorn", 0, -1, null);
		assertTrue(events.contains("error " + Translation.ERROR_NOT_FOUND + " unicorn"));
		lookup.searchWord("WATER", 0, -1, null);
		assertEquals("water", translation.getItem().getWord());
	}

	@Test public void hiddenBlocksExpandAndCollapse() {
		WordItem apple = lookup.getDictionary().getWordItem(0, 0);
		assertTrue(apple.hasHideBlocks());
		assertFalse(lookup.getDictionary().getWordItem(0, 1).hasHideBlocks());
		lookup.open(apple);
		assertTrue(shown().contains("class=\"hideable\" style=\"display:none\""));

		translation.expandBlocks();
		assertTrue(apple.hasExpandedBlocks());
		assertFalse(shown().contains("display:none"));
		translation.collapseBlocks();
		assertTrue(shown().contains("display:none"));
	}

	@Test public void writeANote() throws Exception {
		WordItem house = lookup.getDictionary().getWordItem(0, 4);
		NotesDatabase.Notes notes = NotesDatabase.getInstance(activity).getNotes();
		assertFalse(notes.hasNote(house.getWordIndex(), house.getListIndex()));

		new NoteEditor().open(activity, house, lookup);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.note_text)).setText("my house");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(notes.hasNote(house.getWordIndex(), house.getListIndex()));
		assertFalse(notes.hasNote(house.getWordIndex(), 1));

		new NoteEditor().open(activity, house, lookup);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("my house", ((EditText) dialog.findViewById(R.id.note_text)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(notes.hasNote(house.getWordIndex(), house.getListIndex()));
	}

	@Test public void morphologyOfAWord() {
		WordItem go = lookup.getDictionary().getWordItem(0, 3);
		assertTrue(go.hasMorphology());
		assertFalse(lookup.getDictionary().getWordItem(0, 1).hasMorphology());

		Intent intent = new Intent(activity, TranslationMorphoActivity.class).putExtra("item", go)
				.putExtra("as", TranslationMorphoFragment.Mode.MORPHO);
		TranslationMorphoActivity morpho = Robolectric.buildActivity(TranslationMorphoActivity.class, intent).setup().get();
		View page = ((android.view.ViewGroup) morpho.findViewById(R.id.translation_fragment)).getChildAt(0);
		String html = shadowOf((WebView) page).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<b>went</b>") && html.contains("<b>gone</b>"));
		assertFalse(html.contains("houses"));
	}
}
