package com.torvibex.container.flashcard.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.duden.container.R;
import com.torvibex.container.flashcard.data.FlashcardStore;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.TranslationFragment;

/**
 * The tablets' popup that adds the article's pending flashcard.
 */
public class AddCardsPopup {

	public AddCardsPopup(TranslationFragment fragment) {
	}

	public void show(View anchor) {
		final PopupWindow popup = new PopupWindow(anchor.getContext());
		popup.setContentView(createAddButton(anchor.getContext(), new Runnable() {
			@Override
			public void run() {
				popup.dismiss();
			}
		}));
		popup.setFocusable(true);
		popup.showAsDropDown(anchor);
	}

	/** A button that adds the pending card (a new entry or one merged into its entry), then runs done. */
	static Button createAddButton(Context context, final Runnable done) {
		final FlashcardStore store = LaunchApplication.getInstance().getMainLookup().getFlashcards();
		Button button = new Button(context);
		button.setText(context.getString(R.string.article_add_card, store.pendingCard.getWord()));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!store.getEntries().contains(store.pendingCard)) {
					store.add(store.pendingCard);
				}
				store.save();
				store.pendingCard = null;
				done.run();
			}
		});
		return button;
	}
}
