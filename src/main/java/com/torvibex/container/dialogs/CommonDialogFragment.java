/*
 * Base for the dialogs here: a DialogFragment with an optional title, up to three buttons and a
 * content area a subclass supplies. A caller builds DialogArgs and calls show(Activity, ...),
 * which closes any dialog of the same type, gives the args a fresh id, stores them as fragment
 * arguments and registers the caller's receiver with LocalBroadcastManager on an action built from
 * that id. onCreate reads the args back and onCreateView builds the views from them. Show, cancel,
 * dismiss and button events go out as local broadcasts on that action, tagged with an event kind,
 * and receivers are unregistered on dismiss.
 */
package com.torvibex.container.dialogs;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.app.DialogFragment;
import android.app.Activity;
import android.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duden.container.R;
import com.slovoed.branding.Branding;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("serial")
public abstract class CommonDialogFragment extends DialogFragment implements DialogInterface.OnShowListener,
		View.OnClickListener {


	/**
	 * Key under which the whole DialogArgs object is stored, serialized, in the fragment
	 * arguments.
	 */
	public static final String ARGS_KEY = CommonDialogFragment.class + ".dialog_args";

	public static final String LISTENER_TYPE_KEY = CommonDialogFragment.class + ".listener_type";

	/**
	 * Event kinds carried under LISTENER_TYPE_KEY. They are built from the Class object, so each
	 * value begins with "class " followed by the full class name, unlike CLASS_NAME.
	 */
	public static final String ON_CANCEL_ACTION = CommonDialogFragment.class+".oncancel";
	public static final String ON_SHOW_ACTION = CommonDialogFragment.class+".onshow";
	public static final String ON_DISMISS_ACTION = CommonDialogFragment.class+".ondismiss";
	public static final String BUTTONS_KEY = CommonDialogFragment.class+".buttons";
	public static final String SENDER_ARGS_KEY = CommonDialogFragment.class+".sender_args";
	public static final String BUTTON_TYPE_KEY = CommonDialogFragment.class+".button_type";

	
	/**
	 * Prefix of every dialog's broadcast action; makeAction appends the id.
	 */
	public static final String CLASS_NAME = CommonDialogFragment.class.getName(); 
	
	/**
	 * Process-wide source of dialog ids; incrementAndGet makes the first id 1 and keeps ids
	 * distinct across threads.
	 */
	private static AtomicInteger requestCounter = new AtomicInteger();
	
	public static class DialogArgs implements Serializable {

		private String text;
		private int textRes;
		
		/**
		 * Unmodifiable set. DialogButton equality is by role, so it holds at most one positive,
		 * one negative and one neutral button.
		 */
		private Set<DialogButton> buttons = Collections.emptySet();
		
		private boolean cancelable = true;

		private boolean dismissOnClick = true;

		/**
		 * Null until show assigns it; toBundle and makeAction both depend on it.
		 */
		private Integer id;

		/**
		 * Values below 2 make each button single-line; 2 or more gives each button exactly that
		 * many lines.
		 */
		private int maxLines = 1;

		/**
		 * Private so only show(Activity, ...) can assign the id; toBundle rejects args without one.
		 */
		private <T extends DialogArgs> T setId(int id) {
			this.id = id;
			return ((T) this);
		}

		public <T extends DialogArgs> T setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return ((T) this);
		}

		public <T extends DialogArgs> T setButtons(DialogButton... buttons) {
			this.buttons = buttons == null ? Collections.<DialogButton> emptySet() : Collections
					.unmodifiableSet(new HashSet<DialogButton>(Arrays.asList(buttons)));
			return ((T) this);
		}

		public <T extends DialogArgs> T setTextRes(int textRes) {
			this.textRes = textRes;
			// text and textRes exclude each other; each setter clears the other.
			this.text = null;
			return ((T) this);
		}

		public <T extends DialogArgs> T setText(String text) {
			this.text = text;
			this.textRes = 0;
			return ((T) this);
		}

		public <T extends DialogArgs> T setDismissOnClick(boolean dismissOnClick) {
			this.dismissOnClick = dismissOnClick;
			return (T) this;
		}

		public <T extends DialogArgs> T setMaxLines(int maxLines) {
			this.maxLines = maxLines;
			return (T) this;
		}

		protected final int hashOf(Object object){
			return (object != null) ? object.hashCode() : 0;
		}

		protected int computeHash() {
			// Only the title text feeds the base hash, and subclasses add their own fields. The
			// result becomes the fragment tag of UNKNOWN-type dialogs.
			return hashOf(text);
		}

		/**
		 * Fails fast if the args were never passed through show(Activity, ...).
		 */
		public Bundle toBundle() {
			if (id == null) {
				throw new IllegalStateException("You should set Args.id");
			}
			Bundle bundle = new Bundle();
			// The args object itself goes in, so onCreate gets back every field, including the id.
			bundle.putSerializable(ARGS_KEY, this);
			return bundle;
		}
	}

	public static interface OnDialogResultListener {
		public void onResult(DialogType type, int buttonType, Bundle args);
	}
	
	protected DialogArgs args;
	
	private Set<BroadcastReceiver> receivers = Collections.newSetFromMap(new WeakHashMap<BroadcastReceiver, Boolean>());

	/**
	 * Reattaches a receiver to a dialog of this type that is already showing, for example after
	 * the activity is recreated, and returns false when none is found. UNKNOWN-type dialogs are
	 * never found, because findDialog returns null for them.
	 */
	public static boolean resumeIfShowing(Activity activity, DialogType dialogType,
			BroadcastReceiver listener) {
		CommonDialogFragment dialog = findDialog(activity, dialogType);
		if (dialog == null) {
			// not found
			return false;
		}

		dialog.registerReceiver(activity, listener);

		return true;
	}

	private static String makeAction(int id) {
		// For id 7 the action is CLASS_NAME followed by "7", so a receiver registered for one
		// dialog ignores every other dialog's events.
		return CLASS_NAME+id;
	}

	protected Intent createIntent(String senderType) {
		// Each event carries its kind under LISTENER_TYPE_KEY and the fragment arguments, which
		// hold the serialized args, under SENDER_ARGS_KEY.
		return new Intent()
				.setAction(makeAction(args.id))
				.putExtra(LISTENER_TYPE_KEY, senderType)
				.putExtra(SENDER_ARGS_KEY, getArguments());
	}

	private SparseArray<TextView> findButtonViews(LinearLayout buttonList) {
		// Keyed by DialogInterface button code, which matches DialogButton.code, so setupButtons
		// can look views up by role.
		SparseArray<TextView> result = new SparseArray<TextView>(3);
		result.put(DialogInterface.BUTTON_POSITIVE, (TextView) buttonList.findViewById(R.id.common_dialog_btn_positive));
		result.put(DialogInterface.BUTTON_NEGATIVE, (TextView) buttonList.findViewById(R.id.common_dialog_btn_negative));
		result.put(DialogInterface.BUTTON_NEUTRAL, (TextView) buttonList.findViewById(R.id.common_dialog_btn_neutral));
		return result;
	}
	
	public <T extends CommonDialogFragment> T show(Activity activity, DialogArgs args, DialogType type, BroadcastReceiver listener) {
		// Closing the old dialog of the same type first means that findDialog, which looks up by
		// tag, sees only the new one.
		dismissExisting(activity, type);

		// The id must be set before applyArgs, because toBundle throws without it, and before
		// registerReceiver, which builds the action from it.
		args.setId(requestCounter.incrementAndGet());
		
		applyArgs(args);

		registerReceiver(activity, listener);

		// The tag is the type name or, for UNKNOWN, the args hash; findDialog and getDialogType
		// read it back.
		super.show(activity.getFragmentManager(), tagFor(args, type));

		return (T) this;
	}

	public <T extends CommonDialogFragment> T show(Activity activity, DialogArgs args, BroadcastReceiver listener) {
		return show(activity, args, DialogType.UNKNOWN, listener);
	}

	private String tagFor(DialogArgs args, DialogType type) {
		if (DialogType.UNKNOWN.equals(type)) {
			// A hash string never parses as a DialogType name, so getDialogType also reports
			// UNKNOWN for these dialogs.
			return String.valueOf(args.computeHash());
		}
		return type.toString();
	}

	private void applyArgs(DialogArgs args) {
		this.args = args;
		// The Bundle copy is what onCreate reads, so the args survive when the system recreates
		// the fragment.
		setArguments(args.toBundle());
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Args are read back from the fragment arguments so they survive recreation, not from the
		// field set in show(Activity, ...).
		args = (DialogArgs) getArguments().getSerializable(ARGS_KEY);
		// When false, the back key cannot cancel; outside touches are turned off separately in
		// onCreateDialog.
		setCancelable(args.cancelable);
		// No platform title bar, because setupTitle fills the layout's own title view.
		setStyle(STYLE_NO_TITLE, getDialogTheme());
	}

	protected int getDialogTheme() {
		return R.style.ContainerDialogTheme;
	}

	public static CommonDialogFragment findDialog(Activity activity, DialogType type){
		// UNKNOWN is never used as a tag, so there is nothing to look up for it.
		return (DialogType.UNKNOWN == type) ? null
				: (CommonDialogFragment) activity.getFragmentManager().findFragmentByTag(type.toString());
	}

	@Override public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.common_dialog_fragment, container,
				false);
		// Buttons and title are built from the args before the subclass content; a null content
		// view leaves the frame empty.
		setupButtons((LinearLayout) root.findViewById(R.id.cmn_dlg_btns_lnr_lt));

		setupTitle((TextView) root.findViewById(R.id.common_dialog_title));

		FrameLayout contentFrame = (FrameLayout) root.findViewById(R.id.content_frame);

		View content = onCreateContent(inflater, contentFrame, savedInstanceState);
		if (content != null) {
			contentFrame.addView(content);
		}
		return root;
	}

	private void dismissExisting(Activity activity, DialogType dialogType) {
		CommonDialogFragment existingDialog = findDialog(activity, dialogType);
		if (existingDialog != null) {
			existingDialog.dismiss();
		}
	}

	public void registerReceiver(Activity activity, BroadcastReceiver listener) {
		// A null listener is ignored. Receivers are held weakly, so this fragment does not keep
		// them alive, and adding the same one twice keeps a single entry.
		if (listener != null) {
			LocalBroadcastManager.getInstance(activity).registerReceiver(
					listener,
					new IntentFilter(makeAction(args.id)));
			receivers.add(listener);
		}
	}

	/**
	 * Blocked so every dialog goes through show(Activity, ...) and gets an id and arguments.
	 */
	@Override @Deprecated public void show(FragmentManager manager, String tag) {
		throw new UnsupportedOperationException("show(FragmentManager, String) is not supported in CommonDialogFragment");
	}

	public DialogType getDialogType() {
		// Falls back to UNKNOWN when the tag is not a type name, as with the hash tags of UNKNOWN
		// dialogs.
		DialogType result = DialogType.UNKNOWN;
		try {
			result = DialogType.valueOf(getTag());
		} catch (IllegalArgumentException e) {

		}
		return result;
	}

	@Override public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog result = super.onCreateDialog(savedInstanceState);

		// Outside touches never cancel; only the back key does, and only when the dialog is
		// cancelable.
		result.setCanceledOnTouchOutside(false);
		result.setOnShowListener(this);
		return result;
	}

	private void sendAction(int code) {
		// Order: first the subclass hook, then an activity that implements OnDialogResultListener,
		// then the broadcast to registered receivers.
		onButtonClicked(code);

		if (getActivity() instanceof OnDialogResultListener) {
			((OnDialogResultListener) getActivity()).onResult(getDialogType(), code, getArguments());
		}

		sendLocalBroadcast(createIntent(BUTTONS_KEY).putExtra(BUTTON_TYPE_KEY, code));
	}

	protected void onButtonClicked(int code) {
		
	}

	protected void sendLocalBroadcast(Intent intent) {
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

	@Override public void onClick(View v) {
		// Dismisses first if dismissOnClick is set, then reports the button by its view id; any
		// other id is ignored.
		dismissIfAutoDismiss();
		switch (v.getId()) {
		case R.id.common_dialog_btn_positive:
			sendAction(DialogInterface.BUTTON_POSITIVE);
			break;

		case R.id.common_dialog_btn_neutral:
			sendAction(DialogInterface.BUTTON_NEUTRAL);

			break;
		case R.id.common_dialog_btn_negative:
			sendAction(DialogInterface.BUTTON_NEGATIVE);

			break;
		}
	}

	/**
	 * Shared by button clicks and the list subclasses' item clicks, so both follow dismissOnClick.
	 */
	protected void dismissIfAutoDismiss() {
		if (args.dismissOnClick) {
			dismiss();
		}
	}

	@Override public void onCancel(DialogInterface dialog) {
		sendLocalBroadcast(createIntent(ON_CANCEL_ACTION));
	}

	@Override public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		// Sent before the receivers are unregistered below, after which this dialog's action
		// reaches none of them.
		sendLocalBroadcast(createIntent(ON_DISMISS_ACTION));

		for (BroadcastReceiver receiver : receivers) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		}
	}

	@Override public void onShow(DialogInterface dialog) {
		sendLocalBroadcast(createIntent(ON_SHOW_ACTION));
	}

	private void setupButtons(LinearLayout buttonPanel) {
		// With no buttons the whole panel is hidden.
		if (args.buttons.size() == 0) {
			buttonPanel.setVisibility(View.GONE);
		} else {
			buttonPanel.setVisibility(View.VISIBLE);

			SparseArray<TextView> buttonViews = findButtonViews(buttonPanel);

			for (DialogButton button : args.buttons) {
				TextView textView = buttonViews.get(button.code);
				// A resource id wins over literal text.
				if (button.textRes != 0) {
					textView.setText(button.textRes);
				} else {
					textView.setText(button.text);
				}
				textView.setVisibility(View.VISIBLE);
				textView.setOnClickListener(this);

				if (args.maxLines < 2){
					textView.setSingleLine();
				} else {
					textView.setLines(args.maxLines);
				}

				// A lone positive button gets weight 1, so it takes the row's free width.
				if (args.buttons.size() == 1  && button.code == DialogInterface.BUTTON_POSITIVE){
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
					params.weight = 1;
				}

				// Removing each handled role leaves only unused views; with OK and CANCEL only the
				// neutral view remains, and the loop below hides it.
				buttonViews.remove(button.code);
			}

			//hide unused button views
			for (int i = 0; i < buttonViews.size(); i++) {
				View view = buttonViews.valueAt(i);
				view.setVisibility(View.GONE);
			}
		}
	}

	private void setupTitle(TextView title) {
		// Hidden only when neither text nor a resource is set; otherwise a nonzero resource wins
		// over the text and the title is styled through Branding.
		if (args.text == null && args.textRes == 0) {
			// no text, hide view
			title.setVisibility(View.GONE);
		} else {
			if (args.textRes != 0) {
				title.setText(args.textRes);
			} else {
				title.setText(args.text);
			}
			title.setVisibility(View.VISIBLE);
			Branding.getInstance().styleTitle(title);
		}
	}

	protected abstract View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/**
	 * Receivers use this to tell events apart: one of the ON_* actions, BUTTONS_KEY, or
	 * ON_ITEM_ACTION from the list dialogs.
	 */
	public static String getListenerType(Intent intent) {
		return intent.getStringExtra(LISTENER_TYPE_KEY);
	}

	/**
	 * Button role and label. code is a DialogInterface button constant, and the label comes from
	 * textRes when it is nonzero, otherwise from text.
	 */
	public static class DialogButton implements Serializable {

		public static final DialogButton YES = positiveResource(R.string.yes);
		public static final DialogButton NO = negativeResource(R.string.no);

		public static final DialogButton OK = positiveResource(R.string.ok);
		public static final DialogButton CANCEL = negativeResource(R.string.cancel);

		public final int code;
		public final String text;
		public final int textRes;

		private DialogButton(int type, String text) {
			this.code = type;
			this.text = text;
			this.textRes = 0;
		}

		private DialogButton(int type, int textRes) {
			this.code = type;
			this.text = null;
			this.textRes = textRes;
		}

		public static DialogButton negativeResource(int textRes) {
			return new DialogButton(DialogInterface.BUTTON_NEGATIVE, textRes);
		}

		public static DialogButton negativeText(String text) {
			return new DialogButton(DialogInterface.BUTTON_NEGATIVE, text);
		}

		public static DialogButton neutralResource(int textRes) {
			return new DialogButton(DialogInterface.BUTTON_NEUTRAL, textRes);
		}

		public static DialogButton neutralText(String text) {
			return new DialogButton(DialogInterface.BUTTON_NEUTRAL, text);
		}

		public static DialogButton positiveResource(int textRes) {
			return new DialogButton(DialogInterface.BUTTON_POSITIVE, textRes);
		}

		public static DialogButton positiveText(String text) {
			return new DialogButton(DialogInterface.BUTTON_POSITIVE, text);
		}

		@Override public boolean equals(Object o) {
			// Equality and hash use only the role, so a Set keeps one button per role whatever the
			// label.
			return this == o || (o instanceof DialogButton && code == ((DialogButton) o).code);
		}

		@Override public int hashCode() {
			return code;
		}

	}

}
