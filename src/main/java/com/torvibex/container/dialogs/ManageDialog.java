/*
 * Builds the manage panel: a checked box per location, a radio button per product base BaseManager
 * reports as downloaded, and delete and move buttons. Delete hands the checked locations and
 * chosen base to the listener, then drops bases no longer downloaded. Move hands over the checked
 * locations, the first unchecked valid target and the chosen base, with a callback that toasts the
 * outcome. create returns only the view; the object lives on in the click listeners.
 */
package com.torvibex.container.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.duden.container.R;
import com.torvibex.ActionBarActivity;
import com.torvibex.container.BaseManager;
import com.torvibex.container.ContainerUtils;
import com.torvibex.container.LanguageOptions;
import com.torvibex.container.products.Component;
import com.torvibex.container.products.LanguageRegistry;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The panel that manages a product's downloaded bases: the locations to act on, the base, and
 * delete or (with a second location) move.
 */
public class ManageDialog {

	public interface ManageListener {
		Boolean onDelete(ManageDialog manageDialog, LanguageRegistry product, LanguageOptions.LanguageOption[] languages,
				Component base);
	}

	public interface ManageConfirmListener {
		Boolean onMove(ManageDialog manageDialog, LanguageRegistry product, LanguageOptions.LanguageOption[] languages,
				LanguageOptions.LanguageOption language, Component base, ContainerUtils.Transformer<Boolean, Void> transformer);
	}

	private final View view;
	/**
	 * Box i belongs to location i; chosenLocations and firstUnchosenLocation rely on this.
	 */
	private final List<CheckBox> locationBoxes = new ArrayList<CheckBox>();
	private final List<LanguageOptions.LanguageOption> locations;
	/**
	 * Radio child i shows bases.get(i), so a removal must happen in both at the same index.
	 */
	private final List<Component> bases = new ArrayList<Component>();
	private final RadioGroup baseGroup;

	public static View create(ActionBarActivity activity, LanguageRegistry product,
			LinkedList<LanguageOptions.LanguageOption> languages, ManageListener listener, ManageConfirmListener confirmListener) {
		return new ManageDialog(activity, product, languages, listener, confirmListener).view;
	}

	private ManageDialog(final ActionBarActivity activity, final LanguageRegistry product,
			LinkedList<LanguageOptions.LanguageOption> languages, final ManageListener listener,
			final ManageConfirmListener confirmListener) {
		view = activity.getLayoutInflater().inflate(R.layout.manage_dialog, null);
		locations = languages;
		ViewGroup locationList = (ViewGroup) view.findViewById(R.id.manage_locations);
		for (LanguageOptions.LanguageOption location : languages) {
			CheckBox box = new CheckBox(activity);
			box.setText(location.title);
			box.setChecked(true);
			locationList.addView(box);
			locationBoxes.add(box);
		}
		baseGroup = (RadioGroup) view.findViewById(R.id.manage_bases);
		String[] types = activity.getResources().getStringArray(R.array.component_types);
		for (Component base : product.getComponents(false, Component.ComponentType.values())) {
			if (BaseManager.getInstance().getState(product, base) == BaseManager.BaseState.DOWNLOADED) {
				RadioButton button = new RadioButton(activity);
				// The id lets baseGroup.check and chosenBase find the button.
				button.setId(View.generateViewId());
				button.setText(types[base.getType().ordinal()]);
				baseGroup.addView(button);
				bases.add(base);
			}
		}
		if (!bases.isEmpty()) {
			// Preselects the first base; with no downloaded base nothing is checked and delete
			// does nothing.
			baseGroup.check(baseGroup.getChildAt(0).getId());
		}
		view.findViewById(R.id.manage_delete).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (chosenBase() != null) {
					listener.onDelete(ManageDialog.this, product, chosenLocations(), chosenBase());
					// Only the bases still downloaded stay on offer.
					for (int i = bases.size() - 1; i >= 0; i--) {
						// Runs from the end, so removing index i leaves lower indexes in place:
						// with three bases and the last two gone, index 2 and then index 1 are
						// removed.
						if (BaseManager.getInstance().getState(product, bases.get(i)) != BaseManager.BaseState.DOWNLOADED) {
							baseGroup.removeViewAt(i);
							bases.remove(i);
						}
					}
					if (!bases.isEmpty()) {
						// The previous choice may be gone, so the first remaining base is checked.
						baseGroup.check(baseGroup.getChildAt(0).getId());
					}
				}
			}
		});
		// The all-locations entry is not counted: one location plus that entry gives 2 - 1 = 1,
		// and the button stays hidden.
		View move = view.findViewById(R.id.manage_move);
		// Moving needs a second location to move to.
		move.setVisibility(confirmListener != null && languages.size() - (LanguageOptions.hasAllOption(languages) ? 1 : 0) > 1
				? View.VISIBLE : View.GONE);
		move.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				confirmListener.onMove(ManageDialog.this, product, chosenLocations(), firstUnchosenLocation(), chosenBase(),
						new ContainerUtils.Transformer<Boolean, Void>() {
							@Override public Void apply(Boolean moved) {
								Toast.makeText(activity, moved ? R.string.move_bases_success : R.string.move_bases_failure,
										Toast.LENGTH_SHORT).show();
								return null;
							}
						});
			}
		});
	}

	private Component chosenBase() {
		// With nothing checked, the id is -1, findViewById gives null, indexOfChild -1, so the
		// result is null.
		int checked = baseGroup.indexOfChild(baseGroup.findViewById(baseGroup.getCheckedRadioButtonId()));
		return checked < 0 ? null : bases.get(checked);
	}

	private LanguageOptions.LanguageOption[] chosenLocations() {
		List<LanguageOptions.LanguageOption> chosen = new ArrayList<LanguageOptions.LanguageOption>();
		for (int i = 0; i < locations.size(); i++) {
			if (locationBoxes.get(i).isChecked()) {
				chosen.add(locations.get(i));
			}
		}
		return chosen.toArray(new LanguageOptions.LanguageOption[chosen.size()]);
	}

	private LanguageOptions.LanguageOption firstUnchosenLocation() {
		for (int i = 0; i < locations.size(); i++) {
			if (!locationBoxes.get(i).isChecked() && LanguageOptions.isValidTarget(locations.get(i))) {
				return locations.get(i);
			}
		}
		return null;
	}
}
