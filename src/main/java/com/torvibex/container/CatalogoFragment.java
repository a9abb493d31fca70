/*
 * Shows the product catalog as a list in one of two modes: a normal mode for browsing and buying,
 * and a manage mode for deleting, moving and updating downloaded bases. onCreate chooses the mode
 * from the launching intent, then from branding, then from the product filter. onViewCreated
 * builds the list through reloadList and createAdapter, and the adapter picks one of three row
 * layouts per item. While resumed, the fragment is registered with seven manager singletons, and
 * their callbacks end in either a cheap refresh through refreshTask or a full reload that rebuilds
 * the adapter and passes a product to the host activity. In manage mode a long click can start an
 * action mode; its menu items are enabled from the selectedProducts set, and its actions are
 * dispatched through onOptionsItemSelected.
 */
package com.torvibex.container;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.app.Fragment;
import android.view.ActionMode;
import android.widget.PopupMenu;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.duden.container.R;
import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.component.http_downloader.DownloadObserver;
import com.torvibex.component.http_downloader.Downloader;
import com.torvibex.component.http_downloader.SpaceChecker;
import com.torvibex.container.BaseManager.BaseState;
import com.torvibex.container.analytics.EventTracker;
import com.torvibex.container.analytics.EventTracker.TrackingScope;
import com.torvibex.container.dialogs.CommonDialogCharSequence;
import com.torvibex.container.dialogs.CommonDialogFragment;
import com.torvibex.container.dialogs.DialogType;
import com.torvibex.container.dialogs.ManageDialog;
import com.torvibex.container.dialogs.MessageDialogs;
import com.torvibex.container.format.DateFormatter;
import com.torvibex.container.hierarchy.HierarchyItem;
import com.torvibex.container.holders.DownloadViewHolder;
import com.torvibex.container.holders.LaunchViewHolder;
import com.torvibex.container.holders.PromoViewHolder;
import com.torvibex.container.holders.TagsViewHolder;
import com.torvibex.container.navigation.DrawerController;
import com.torvibex.container.navigation.NavigationHelper;
import com.torvibex.container.navigation.ProductType;
import com.torvibex.container.products.Component;
import com.torvibex.container.products.LanguageRegistry;
import com.torvibex.container.products.LanguageSelector;
import com.torvibex.container.products.ProductFilter;
import com.torvibex.container.products.ProductFilter.FilterMode;
import com.torvibex.container.products.ProductRegistry;
import com.torvibex.container.products.TrialConfig;
import com.torvibex.container.util.LayoutHelper;
import com.torvibex.container.util.LayoutResolver;
import com.torvibex.container.util.ShortcutHelper;
import com.torvibex.container.util.SpannableHelper;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.security.trial.Trial;
import com.slovoed.branding.Branding;
import com.slovoed.core.market.StoreType;
import com.slovoed.prefs.Preferences;
import com.slovoed.widget.DownloadButton;
import com.slovoed.widget.MessageBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements the listener interfaces of the managers it registers with in onResume and removes
 * from in onPause. Most callbacks below finish by calling refresh(), which rebinds rows, or
 * reload(), which rebuilds the adapter.
 */
public class CatalogoFragment extends Fragment implements
        AdapterView.OnItemClickListener, BaseManager.BaseListener, ResultManager.ResultListener,
        StoreManager.StoreListener, PromoManager.PromoListener, PurchaseManager.PurchaseListener,
        ConnectionManager.ConnectionListener, SettingsManager.SettingsListener
{
    /**
     * NORMAL hides the per-row edit button and requests no options menu. MANAGE shows the edit
     * buttons, enables the options menu in onActivityCreated, and is the only mode in which
     * reloadList installs the long-click listener that starts the action mode.
     */
    public static enum Mode
    {
        NORMAL,
        MANAGE
    };
    /**
     * Set by the host through setProductListener. openProduct is called from launch buttons, with
     * a null state for promo products and with the main component's local state otherwise.
     * chooseProduct is called by a plain row click while no action mode is active.
     */
    public static interface ProductListener
    {
        public void openProduct(LanguageRegistry product, BaseManager.BaseState localState);
        public void chooseProduct(LanguageRegistry product);
    }

    /**
     * Intent extra read by initMode; its value is compared with Mode names such as "NORMAL" or
     * "MANAGE". The key itself is built from the Class toString, so it reads like "class
     * com.torvibex.container.CatalogoFragment: extra_mode".
     */
    public static final String modeExtraKey = CatalogoFragment.class + ": extra_mode";
    /**
     * Stays null until initMode runs in onCreate; onProductsReloaded may replace it later, and
     * reloadList and getView read it on every rebuild.
     */
    Mode mode = null;

    private CatalogoActivity activity;
    private ListView listView;
    private View languageBar;
    private TextView fromLanguageView;
    private TextView toLanguageView;
    /**
     * Rebuilt by reloadList on every full reload; refreshTask compares its count with the product
     * filter to choose between rebinding and rebuilding.
     */
    ArrayAdapter<LanguageRegistry> adapter;
    /**
     * Non-null only while the action mode is shown; onDestroyActionMode sets it back to null, and
     * the long-click listener starts a new one only when it is null.
     */
    private ActionMode actionMode;
    /**
     * Products picked in the action mode. Without multi-selection branding, toggleSelection clears
     * the set before adding, so it never holds more than one product in that case;
     * onDestroyActionMode empties it.
     */
    private HashSet<LanguageRegistry> selectedProducts;
    private View footerView;
    /**
     * Computed once in onActivityCreated; onPrepareActionMode reads this cached value to decide
     * whether the home screen shortcut item may appear.
     */
    private boolean hasShortcutPermission;
    /**
     * reloadList clears it. While it is true, onStart rebuilds the list with reload(null) instead
     * of only refreshing the existing rows.
     */
    boolean dirty = false;
    private ProductListener productListener;
    /**
     * Last product chosen by a row click or selectProduct; in compact layout the language pickers
     * pass it to reload so the host keeps showing it.
     */
    private LanguageRegistry lastSelectedProduct;
    /**
     * The most recently created fragment. onDestroy releases the shared managers only when the
     * fragment being destroyed is still this instance, so an older fragment destroyed after a
     * newer one was created leaves the managers alone.
     */
    private static CatalogoFragment instance;

    /**
     * Builds the inline manage view that updateFooter adds as the list footer. The product comes
     * from branding, or else from the first entry ProductRegistry finds. onDone is run after every
     * delete attempt and after a refused move; updateFooter passes refreshTask so the catalog rows
     * follow the change.
     */
    static View buildInlineManageView(final ActionBarActivity activity, final Runnable onDone)
    {
        // find product to manage bases
        LanguageRegistry product = Branding.getInstance().getInlineManageProduct();
        if (product == null)
        {
            product = ProductRegistry.findProducts(new ProductKind[0]).get(0);
        }
        if (product == null)
        {
            // should never happen
            throw new IllegalStateException("Product unknown for use in Inline Manage Bases.");
        }
        // find language options
        LinkedList<LanguageOptions.LanguageOption> languages = LanguageOptions.getLanguages(null);
        // Appends an all-languages choice only when the list has neither one nor exactly one
        // option. For example, options [A, B] become [A, B, ALL], while a single option [A] is
        // left as it is.
        if (! LanguageOptions.hasAllOption(languages) && ! LanguageOptions.hasSingleOption(languages))
        {
            languages.add(LanguageOptions.ALL_LANGUAGES);
        }
        // configure a Manage Dialog
        return ManageDialog.create(activity, product, languages, new ManageDialog.ManageListener()
        {
            @Override
            public Boolean onDelete(ManageDialog manageDialog, LanguageRegistry product, LanguageOptions.LanguageOption[] languages, Component base)
            {
                if (LanguageOptions.isValidSelection(languages))
                {
                    // delete bases permitted
                    boolean successfull = BaseManager.getInstance().deleteBases(product, base, Arrays.asList(languages));
                    // show result toast
                    Toast.makeText(activity, successfull ? R.string.delete_bases_success : R.string.delete_bases_failure, Toast.LENGTH_SHORT).show();
                    // update Catalog Fragment
                    onDone.run();
                    // update Drawer
                    if (activity instanceof MainNavDrawerActivity)
                    {
                        DrawerController drawerController = ((MainNavDrawerActivity)activity).getDrawerController();
                        if (drawerController != null)
                        {
                            drawerController.refresh();
                        }
                    }
                    // open dictionaries management
                    if (ProductRegistry.getInstance().isEmbedded() && base.getType() == Component.ComponentType.DICT)
                    {
                        NavigationHelper.navigate(null, activity, ProductType.MY_DICTIONARIES_MANAGE, null);
                    }
                    return successfull;
                }
                else
                {
                    // delete bases restricted
                    onDone.run();
                }
                return false;
            }
        }, new ManageDialog.ManageConfirmListener()
        {
            @Override
            public Boolean onMove(ManageDialog manageDialog, LanguageRegistry product, LanguageOptions.LanguageOption[] languages, LanguageOptions.LanguageOption language, Component base, final ContainerUtils.Transformer<Boolean, Void> transformer)
            {
                if (LanguageOptions.isValidSelection(languages) && LanguageOptions.isValidTarget(language) && BaseManager.canMoveBases(languages, base))
                {
                    // check free space at the target location
                    if (! SpaceChecker.hasEnoughSpace(new File(language.path), base.getRequiredSpace(language)))
                    {
                        // no enough space, show error
                        Toast.makeText(activity, R.string.insufficient, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    BaseManager.getBaseFile(base, language).delete();
                    // ContainerUtils.execute runs the FileCheckTask; the onStart and onFinish
                    // overrides below show a loading dialog for as long as the task runs.
                    ContainerUtils.execute(new FileCheckTask(base, languages, language, transformer)
                    {
                        // Assigned in onStart and dismissed in onFinish, so onFinish depends on
                        // onStart having run first.
                        private DialogFactory.LoadingDialog loading;

                        @Override
                        protected void onStart()
                        {
                            // show progress
                            loading = new DialogFactory.LoadingDialog(activity);
                            loading.show();
                        }

                        @Override
                        protected void onFinish()
                        {
                            // hide progress
                            loading.dismiss();
                        }
                    });
                    return true;
                }
                else
                {
                    // download bases restricted
                    onDone.run();
                }
                return null;
            }
        });
    }

    /**
     * With a null parent, the LayoutParams declared on the root element of mcatalog_view are not
     * applied; the view is not attached here, and the framework adds it to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.mcatalog_view, null);
    }

    @Override
    public void onAttach(Activity hostActivity)
    {
        super.onAttach(hostActivity);
        // The cast ties the fragment to CatalogoActivity; attaching it to any other activity
        // throws ClassCastException here.
        activity = (CatalogoActivity)hostActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // instance
        instance = this;
        // mode
        initMode();
        // Analytics
        Pair<TrackingScope,String> analytics = EventTracker.getLastEvent();
        // Reports the value of the last recorded analytics event, or an empty string when there is
        // none, under the scope of the current mode. initMode must run before this line because
        // trackProduct reads mode.
        trackProduct(analytics != null ? analytics.second : "");
        // actionMode data
        selectedProducts = new HashSet<>();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // Branding adjusts the menu items according to the current mode.
        Branding.getInstance().prepareMenu(mode, menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        // No menu is inflated when there is no usable activity, when the drawer is open, or when
        // branding disables the options menu.
        if (activity == null || activity.isFinishing() ||
            activity.getDrawerController().isOpen() || ! Branding.getInstance().isOptionsMenuEnabled())
        {
            // no activity, the drawer is opened or restricted by branding
            return;
        }
        // A standalone registry whose first product is not downloaded gets only the restore menu.
        // Every other case gets the manage menu in MANAGE mode and no menu in NORMAL mode.
        if (! ProductRegistry.getInstance().isStandalone() || ProductRegistry.getInstance().getProducts().get(0).isDownloaded())
        {
            // regular mode
            if (mode == Mode.MANAGE)
            {
                menuInflater.inflate(R.menu.manage, menu);
            }
        }
        else
        {
            // show restore
            menuInflater.inflate(R.menu.restore, menu);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Options menu callbacks are requested only in MANAGE mode, so onCreateOptionsMenu and
        // onOptionsItemSelected from the toolbar are reached only there.
        setHasOptionsMenu(mode == Mode.MANAGE);
        // The launcher shortcut permission is checked once here; onPrepareActionMode reads the
        // cached flag instead of asking again.
        hasShortcutPermission = activity.checkSelfPermission("com.android.launcher.permission.INSTALL_SHORTCUT")
            == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // These lookups must come before reloadList, because it reads languageBar, both language
        // views and listView.
        languageBar = getView().findViewById(R.id.lang);
        fromLanguageView = (TextView)languageBar.findViewById(R.id.from);
        toLanguageView = (TextView)languageBar.findViewById(R.id.to);
        listView = (ListView)getView().findViewById(android.R.id.list);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.catalog_list_divider_color)));
        // setDivider resets the divider height from the drawable's intrinsic height, which is -1
        // for a ColorDrawable, so the height has to be set after the drawable to get a one-pixel
        // line.
        listView.setDividerHeight(1);
        // The list is built before applyStyle, so the styler acts on the views after they have
        // been configured.
        reloadList();
        applyStyle();
    }

    /**
     * Shows the branding how-to text as rich text in a dialog titled with the menu item's own
     * title, with a single OK button.
     */
    private void showHowTo(MenuItem howtoMenuItem)
    {
        final String howtoText = Branding.getInstance().getManageHowtoText();
        SpannableStringBuilder messageBuilder = new SpannableStringBuilder(howtoText);
        String title = howtoMenuItem.getTitle().toString();

        final CommonDialogCharSequence.CharSequenceArgs dialogArgs = new CommonDialogCharSequence.CharSequenceArgs();
        dialogArgs.setListener(ViewActions.ViewAction.MANAGE_HOWTO);
        dialogArgs.setText(title);
        dialogArgs.setHtmlText(messageBuilder);
        dialogArgs.setButtons(new CommonDialogFragment.DialogButton[]{CommonDialogFragment.DialogButton.OK});
        new CommonDialogCharSequence().show(getActivity(), dialogArgs, DialogType.HOW_TO_MENU_TAG, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handles both options menu items and action mode items, because the action mode callback
        // forwards its clicks here. It returns true for every id it handles and false otherwise.
        int id = item.getItemId();
        switch (id)
        {
            case R.id.howto:
                showHowTo(item);
                return true;
            case R.id.delete_all:
            case R.id.delete:
                String message;
                // For delete_all the message is picked by ConfirmStrings between the regular and
                // the standalone text. For delete it depends on the selection size: one product
                // gives the single text, and any other count gives the multiple text.
                if (id == R.id.delete_all)
                {
                    message = getString(ConfirmStrings.getInstance().pick(
                        R.string.delete_bases_all_confirm, R.string.delete_bases_all_confirm_standalone));
                }
                else
                {
                    if (selectedProducts.size() == 1)
                    {
                        message = getString(R.string.delete_bases_all_single_confirm);
                    }
                    else
                    {
                        message = getString(R.string.delete_bases_all_multiple_confirm);
                    }
                }
                final int itemId = id;
                // The deletion runs only when the user confirms, and it copies selectedProducts at
                // that moment. It must run before actionMode.finish(), because finishing calls
                // onDestroyActionMode, which empties the set.
                MessageDialogs.showConfirm(activity, message, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        boolean successfull;
                        if (itemId == R.id.delete_all)
                        {
                            successfull = BaseManager.getInstance().deleteAll();
                        }
                        else
                        {
                            successfull = BaseManager.getInstance().deleteProducts(new LinkedList<LanguageRegistry>(selectedProducts));
                        }
                        // Finishing ends the action mode; onDestroyActionMode then clears the
                        // selection and refreshes the rows.
                        if (actionMode != null)
                        {
                            actionMode.finish();
                        }
                        // The same toast reports the result for both delete_all and the deletion
                        // of selected products; the drawer is refreshed only on success.
                        Toast.makeText(activity, successfull ? R.string.delete_bases_success : R.string.delete_bases_failure,
                                Toast.LENGTH_SHORT).show();
                        if (successfull)
                        {
                            activity.getDrawerController().refresh();
                        }
                    }
                });
                // Runs right after the confirm dialog is shown, not after the deletion, so the
                // menu is rebuilt before the user answers.
                activity.invalidateOptionsMenu();
                return true;
            case R.id.manage:
                // Uses the first product in the set; canManage enables this item only when exactly
                // one product is selected. The callback deletes the chosen bases and refreshes the
                // drawer on success, and the second Runnable closes the action mode.
                BaseManager.showManageDialog(activity, selectedProducts.iterator().next(), new BaseManager.BaseCallback()
                {
                    @Override
                    public Boolean onBasesChosen(LanguageRegistry product, LanguageOptions.LanguageOption[] languages, Component base)
                    {
                        boolean successfull = BaseManager.getInstance().deleteBases(product, base, Arrays.asList(languages));
                        Toast.makeText(activity, successfull ? R.string.delete_bases_success : R.string.delete_bases_failure,
                                Toast.LENGTH_SHORT).show();
                        if (successfull)
                        {
                            activity.getDrawerController().refresh();
                        }
                        return true;
                    }
                }, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (actionMode != null)
                        {
                            actionMode.finish();
                        }
                    }
                });
                return true;
            case R.id.home_screen_shortcut:
                // Promo products get no shortcut; every other selected product gets one.
                for (LanguageRegistry product : selectedProducts)
                {
                    if (! product.isPromo())
                    {
                        ShortcutHelper.createShortcut(activity, product);
                    }
                }
                actionMode.finish();
                selectedProducts.clear();
                return true;
            case R.id.consume_purchases:
                // Collects SKUs to consume. An IN_APP product adds its own id, a FULLPACK adds the
                // ids of its hierarchy children but not its own, and any other kind adds nothing.
                // For example, a fullpack with two children adds two ids.
                ArrayList<String> skuList = new ArrayList<>();
                for (LanguageRegistry product : selectedProducts)
                {
                    switch (ProductKind.of(product))
                    {
                        case IN_APP:
                            skuList.add(product.id);
                            break;
                        case FULLPACK:
                            for (HierarchyItem child : ProductRegistry.getInstance().getHierarchy().getChildren(product))
                            {
                                skuList.add(child.product.id);
                            }
                            break;
                    }
                }
                PurchaseManager.getInstance().consume(activity, skuList);
                actionMode.finish();
                selectedProducts.clear();
                return true;
            case R.id.restore_product:
                // Restores purchases through ContainerUtils; this item comes from the restore menu
                // inflated for a standalone registry whose product is not downloaded.
                ContainerUtils.restorePurchases(activity, false, null);
                return true;
        }
        return false;
    }

    /**
     * Resolves mode in this order: the intent extra, used only while mode is still null, then the
     * branding default, then the business rule. An unknown extra value leaves mode null, so the
     * later steps decide.
     */
    private void initMode()
    {
        String extra = getActivity().getIntent().getStringExtra(modeExtraKey);
        if (extra != null && mode == null)
        {
            if (extra.equals(Mode.NORMAL.name()))
            {
                // synchronization with an old filter
                FilterMode filter = ProductFilter.getSavedMode();
                // Enum compareTo returns 0 only for the same constant. A saved manage filter is
                // turned into ALL for normal mode, and any other saved filter is applied
                // unchanged.
                if (filter.compareTo(FilterMode.BOUGHT_OR_HAS_ANY_DOWNLOADED_COMPONENTS) == 0)
                {
                    filter = FilterMode.ALL;
                }
                ProductFilter.getInstance().setMode(filter);
                mode = Mode.NORMAL;
            }
            if (extra.equals(Mode.MANAGE.name()))
            {
                // Opening in manage mode always narrows the list to bought products or products
                // that have downloaded components.
                ProductFilter.getInstance().setMode(FilterMode.BOUGHT_OR_HAS_ANY_DOWNLOADED_COMPONENTS);
                mode = Mode.MANAGE;
            }
        }
        if (mode == null)
        {
            // determine from branding
            mode = Branding.getInstance().getDefaultMode();
        }
        if (mode == null)
        {
            // determine from Business scenario
            if (ProductRegistry.getInstance().isStandalone() ||
                FilterMode.BOUGHT_OR_HAS_ANY_DOWNLOADED_COMPONENTS == ProductFilter.getInstance().getMode())
            {
                mode = Mode.MANAGE;
            }
            else
            {
                mode = Mode.NORMAL;
            }
        }
    }

    private void applyStyle()
    {
        // Branding may supply no styler, in which case the views keep their layout styling. apply
        // returns the styler, which allows the chained call.
        ListStyler styler = Branding.getInstance().getListStyler();
        if (styler != null)
        {
            styler
                    .apply(false, languageBar)
                    .apply(false, listView);
        }
    }

    private void connectStore()
    {
        // Connects only when the store is supported and not yet connected, so repeated onResume
        // calls do not open a second connection.
        if (ProductKind.isStoreSupported(getActivity()) && ! StoreManager.getInstance().isConnected())
        {
            StoreManager.getInstance().connect(getActivity());
        }
    }

    /**
     * Starts a purchase migration only when every check passes: the current store is the Google
     * one, the purchase manager is not busy, the "migration_launched_first_time" preference is not
     * set, the migration info is incomplete or lists items, and either the branding flag or legacy
     * shortcuts are present. This method never writes that preference itself.
     */
    private void startMigration()
    {
        // google only
        if (StoreType.CURRENT.equals(StoreType.GOOGLE))
        {
            if (! PurchaseManager.getInstance().isBusy())
            {
                if (! Preferences.get().getBoolean("migration_launched_first_time", false))
                {
                    ShortcutHelper.ShortcutInfo info = ShortcutHelper.getMigrationInfo(activity);
                    // A complete migration info with zero items means there is nothing to migrate,
                    // so the branching stops here.
                    if (! info.complete || info.items.length != 0)
                    {
                        if ((Branding.getInstance().hasFlag(101)) || (ShortcutHelper.hasLegacyShortcuts(activity)))
                        {
                            PurchaseManager.getInstance().migrate(activity, info.items);
                        }
                    }
                }
            }
        }
    }

    private void loadPromo()
    {
        PromoManager.getInstance().load(getActivity());
    }

    /**
     * Language header rows return false, so the long press is not consumed and no selection
     * happens. The first long click on a product starts the action mode, and each long click
     * toggles the product in the selection.
     */
    private AdapterView.OnItemLongClickListener createLongClickListener()
    {
        return new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                LanguageRegistry product = adapter.getItem(position);
                if (LanguageRegistry.isLanguageItem(product))
                {
                    return false;
                }
                if (actionMode == null)
                {
                    actionMode = getActivity().startActionMode(
                        actionModeCallback);
                }
                toggleSelection(product);
                return true;
            }
        };
    }

    private void reloadList()
    {
        // Clearing dirty here is what lets onStart choose a plain refresh next time instead of a
        // rebuild.
        dirty = false;
        // The promo-enabled flag is stored on the root view as a Boolean. onStart() later compares it to
        // detect a promo toggle while the screen was away.
        getView().setTag(PromoManager.getInstance().isEnabled());
        final LanguageSelector selector = LanguageSelector.getInstance();
        List<LanguageRegistry> products = Branding.getInstance().getCatalogProducts();
        // The language bar appears only outside MANAGE mode and only when the selector applies to
        // the branding products; the list is then reduced to the chosen from/to pair.
        if (selector.isApplicable(products) && mode != Mode.MANAGE)
        {
            setupLanguageView(fromLanguageView, selector.getFrom(), products, selector, new ContainerUtils.Transformer<String, Void>()
            {
                @Override
                public Void apply(String language)
                {
                    // Choosing the language that is already selected does nothing; only a real
                    // change triggers a reload.
                    if (! selector.getFrom().equals(language))
                    {
                        selector.setFrom(language);
                        // In compact layout the last chosen product is passed so the host keeps
                        // showing it; otherwise the host receives null.
                        reload(LayoutHelper.isCompactLayout() ? lastSelectedProduct : null);
                    }
                    return null;
                }
            });
            setupLanguageView(toLanguageView, selector.getTo(), products, selector, new ContainerUtils.Transformer<String, Void>()
            {
                @Override
                public Void apply(String language)
                {
                    if (! selector.getTo().equals(language))
                    {
                        selector.setTo(language);
                        reload(LayoutHelper.isCompactLayout() ? lastSelectedProduct : null);
                    }
                    return null;
                }
            });
            // INVISIBLE rather than GONE keeps the space of the from view and the separator, so
            // the to view does not shift.
            if (Branding.getInstance().hideFromLanguage())
            {
                fromLanguageView.setVisibility(View.INVISIBLE);
                languageBar.findViewById(R.id.sep).setVisibility(View.INVISIBLE);
            }
            languageBar.setVisibility(View.VISIBLE);
            products = selector.filter(products);
        }
        else
        {
            languageBar.setVisibility(View.GONE);
        }
        // The adapter is replaced before the action mode is finished, so the refresh triggered by
        // onDestroyActionMode compares counts against the new adapter.
        adapter = createAdapter(products);
        if (actionMode != null)
        {
            // The selection refers to rows of the old list, so an open action mode is closed; this
            // also clears selectedProducts.
            actionMode.finish();
        }
        // The footer is added before setAdapter because older Android versions accept
        // addFooterView only before an adapter is set.
        updateFooter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Long-click selection needs MANAGE mode and, in addition, either branding permission or
        // the test purchases mode.
        if (mode == Mode.MANAGE &&
            (Branding.getInstance().isActionModeEnabled() || isTestPurchasesMode()))
        {
            // permitted if action mode is enabled by branding or in test purchases mode
            listView.setOnItemLongClickListener(createLongClickListener());
        }
    }

    /**
     * Shows the display name of the given language and, on each click, builds a popup menu from
     * the selector entries for the current products and filter mode. Each menu item id is the
     * index of its entry, so a click maps back to the language code that is handed to onChange.
     */
    private void setupLanguageView(TextView view, String language, List<LanguageRegistry> products,
                   final LanguageSelector selector, final ContainerUtils.Transformer<String, Void> onChange)
    {
        final Resources resources = view.getResources();
        view.setText(LanguageSelector.getDisplayName(resources, language));
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PopupMenu popupMenu = new PopupMenu(getActivity(), view);
                final ArrayList<Pair<String, Integer>> entries = selector.getEntries(
                    resources, products, ProductFilter.getInstance().getMode());
                for (int i = 0; i < entries.size(); i++)
                {
                    // The item id i is the only link back to entries; onMenuItemClick reads
                    // entries.get(id).first.
                    popupMenu.getMenu().add(0, i, 0, entries.get(i).second);
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        String language = entries.get(item.getItemId()).first;
                        onChange.apply(language);
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }

    /**
     * Removes the previous footer first, so repeated reloads never stack several inline manage
     * views under the list.
     */
    private void updateFooter()
    {
        if (footerView != null)
        {
            listView.removeFooterView(footerView);
        }
        // inline bases management, if enabled by branding for this screen
        if (Branding.getInstance().getInlineManageScreens().contains(Branding.Screen.CATALOGO_FRGM))
        {
            footerView = buildInlineManageView(activity, refreshTask);
            listView.addFooterView(footerView);
        }
    }

    /**
     * Runs the same check as refreshTask: a full reload when the row count has changed, and a
     * rebind otherwise.
     */
    private void refresh()
    {
        refreshTask.run();
    }

    /**
     * Scrolls to row 0 when scrollToTop is set, and otherwise to the row of the product; it also
     * records the product as the last selection and tracks it under the scope of the current mode.
     */
    public void selectProduct(LanguageRegistry product, boolean scrollToTop)
    {
        listView.setSelection(scrollToTop ? 0 : adapter.getPosition(product));
        lastSelectedProduct = product;
        EventTracker.track(mode == Mode.MANAGE ? TrackingScope.MANAGE : TrackingScope.CATALOG, product.id);
    }

    /**
     * A single callback object reused for every action mode this fragment starts; it reads and
     * changes the fragment's selectedProducts and actionMode fields.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback()
    {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu)
        {
            getActivity().getMenuInflater().inflate(R.menu.manage_action_mode, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item)
        {
            // Item clicks are routed through onOptionsItemSelected, so toolbar and action mode
            // actions share one implementation; the click is always reported as handled.
            CatalogoFragment.this.onOptionsItemSelected(item);
            return true;
        }

        // Enabled only when exactly one product is selected. A promo product needs some manageable
        // component. A regular product needs a manageable component, or a downloaded main
        // component whose update state is UPDATE.
        private boolean canManage(LanguageRegistry product, List<Component> componentTypes, Component component)
        {
            boolean enabled = false;
            if (product.isPromo())
            {
                // single promo product
                enabled = selectedProducts.size() == 1 && BaseManager.getInstance().hasManageable(componentTypes);
            }
            else
            {
                // single regular product
                enabled = selectedProducts.size() == 1 &&
                          (BaseManager.getInstance().hasManageable(componentTypes) ||
                          (BaseState.DOWNLOADED == BaseManager.getInstance().getState(product, component) &&
                          BaseManager.BaseUpdate.UpdateState.UPDATE == BaseManager.getInstance().getUpdate(component).state));
            }
            return enabled;
        }

        // With one product selected, it applies the same per-product rule as canManage, using
        // hasDeletable. With several selected, it returns true as soon as any selected product
        // passes that rule. For example, if the first of two products has nothing deletable and
        // the second has a pending update, the result is true.
        private boolean canDelete(LanguageRegistry product, List<Component> componentTypes, Component component)
        {
            boolean enabled = false;
            if (selectedProducts.size() == 1)
            {
                if (product.isPromo())
                {
                    // single promo product
                    enabled = BaseManager.getInstance().hasDeletable(componentTypes);
                }
                else
                {
                    // single regular product
                    enabled = BaseManager.getInstance().hasDeletable(componentTypes) ||
                              (BaseState.DOWNLOADED == BaseManager.getInstance().getState(product, component) &&
                              BaseManager.BaseUpdate.UpdateState.UPDATE == BaseManager.getInstance().getUpdate(component).state);
                }
            }
            else
            {
                // multiple products
                outer:
                for (LanguageRegistry prod : selectedProducts)
                {
                    // In the multiple-selection path the component list is recomputed per product
                    // and includes GAME, while onPrepareActionMode passes only DICT and SOUND for
                    // the single-product case.
                    componentTypes = prod.getComponents(false, Component.ComponentType.DICT, Component.ComponentType.SOUND, Component.ComponentType.GAME);
                    if (prod.isPromo())
                    {
                        enabled = BaseManager.getInstance().hasDeletable(componentTypes);
                        if (enabled)
                        {
                            break outer;
                        }
                    }
                    else
                    {
                        component = prod.getMainComponent(false);
                        boolean anyUpdates = BaseManager.getInstance().hasDeletable(componentTypes) ||
                                             (BaseState.DOWNLOADED == BaseManager.getInstance().getState(prod, component) &&
                                             BaseManager.BaseUpdate.UpdateState.UPDATE == BaseManager.getInstance().getUpdate(component).state);
                        if (anyUpdates)
                        {
                            enabled = true;
                            break outer;
                        }
                    }
                }
            }
            return enabled;
        }

        // Promo products are skipped. Every other selected product needs its dictionary component
        // DOWNLOADED or ASSETS. After that, a selection made of a single promo product is refused:
        // {promo} gives false, while {promo, downloaded product} gives true.
        private boolean allInstalledOrAssets()
        {
            for (LanguageRegistry product : selectedProducts)
            {
                if (product.isPromo())
                {
                    continue;
                }
                BaseState state = BaseManager.getInstance().getState(product, product.getDictionaryComponent());
                if (state != BaseState.DOWNLOADED && state != BaseState.ASSETS)
                {
                    return false;
                }
            }
            // do NOT permit shortcut for 1 promo product
            return selectedProducts.size() != 1 || !selectedProducts.iterator().next().isPromo();
        }

        // True only when the selection is not empty and every selected product is IN_APP or
        // FULLPACK.
        private boolean allProductsPurchased()
        {
            for (LanguageRegistry product : selectedProducts)
            {
                ProductKind kind = ProductKind.of(product);
                if (kind != ProductKind.IN_APP && kind != ProductKind.FULLPACK)
                {
                    return false;
                }
            }
            return ! selectedProducts.isEmpty();
        }

        // Chooses the icon from the item's current enabled state, so it must be called after
        // setEnabled.
        private void setIconFor(MenuItem item, int normalImage, int disabledImage)
        {
            item.setIcon(LayoutResolver.getIcon(activity.getResources(),
                item.isEnabled() ? normalImage : disabledImage));
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu)
        {
            // Returning false tells the framework that nothing changed, which happens when the
            // menu is empty or nothing is selected.
            if ((menu.size() == 0) || selectedProducts.isEmpty())
            {
                return false;
            }
            // The single-product checks use the first product from the set's iteration; canManage
            // and canDelete require a selection size of one before that product matters.
            LanguageRegistry product = selectedProducts.iterator().next();
            List<Component> componentTypes = product.getComponents(
                    false, Component.ComponentType.DICT, Component.ComponentType.SOUND);
            Component component = product.getMainComponent(false);
            for (int i = 0; i < menu.size(); i++)
            {
                MenuItem item = menu.getItem(i);
                switch (item.getItemId())
                {
                    case R.id.manage:
                        item.setEnabled(canManage(product, componentTypes, component));
                        setIconFor(item, R.drawable.action_mode_edit, R.drawable.action_mode_edit_dis);
                        break;
                    case R.id.delete:
                        item.setEnabled(canDelete(product, componentTypes, component));
                        setIconFor(item, R.drawable.action_mode_delete, R.drawable.action_mode_delete_dis);
                        item.setVisible(Branding.getInstance().isDeleteEnabled());
                        break;
                    case R.id.home_screen_shortcut:
                        // When branding, the permission or the launcher rules out shortcuts, the
                        // item keeps its inflated state and only the break runs.
                        if (! Branding.getInstance().isShortcutEnabled() || ! hasShortcutPermission ||
                            ! ShortcutHelper.isSupported(getContext()))
                        {
                            break;
                        }
                        item.setVisible(true);
                        item.setEnabled(allInstalledOrAssets());
                        setIconFor(item, R.drawable.action_mode_shortcut, R.drawable.action_mode_shortcut_dis);
                        break;
                    case R.id.consume_purchases:
                        if (! isTestPurchasesMode())
                        {
                            // test purchases mode only
                            break;
                        }
                        // Consumption is offered only in test purchases mode, and only while every
                        // selected product is a purchase kind.
                        item.setVisible(allProductsPurchased());
                        item.setEnabled(allProductsPurchased());
                        setIconFor(item, R.drawable.restart_icon, R.drawable.transparent);
                        break;
                }
            }
            return true;
        }

        // Clearing actionMode lets the next long click start a new mode. The selection is emptied,
        // and refresh repaints the rows without their highlight.
        @Override
        public void onDestroyActionMode(ActionMode mode)
        {
            actionMode = null;
            selectedProducts.clear();
            refresh();
        }
    };

    /**
     * Tapping a selected product removes it. Tapping an unselected one adds it, after clearing the
     * others when branding does not allow multi-selection. An empty set ends the action mode.
     * Otherwise, with multi-selection the title becomes the count, such as "3" for three products,
     * and the menu is re-prepared. refresh repaints the highlight colors.
     */
    private void toggleSelection(LanguageRegistry product)
    {
        if (selectedProducts.contains(product))
        {
            selectedProducts.remove(product);
        }
        else
        {
            if (! Branding.getInstance().isMultiSelection())
            {
                selectedProducts.clear();
            }
            selectedProducts.add(product);
        }
        if (selectedProducts.isEmpty())
        {
            actionMode.finish();
        }
        else
        {
            if (Branding.getInstance().isMultiSelection())
            {
                actionMode.setTitle("" + selectedProducts.size());
            }
            actionMode.invalidate();
        }
        refresh();
    }

    private void trackProduct(String productId)
    {
        // Enum compareTo returns 0 only for MANAGE itself, so every other mode is tracked under
        // the catalog scope.
        if (mode.compareTo(Mode.MANAGE) == 0)
        {
            EventTracker.track(TrackingScope.MANAGE, productId);
        }
        else
        {
            EventTracker.track(TrackingScope.CATALOG, productId);
        }
    }

    @Override
    public void onDataChanged()
    {
        refresh();
    }

    @Override
    public void onStateChanged()
    {
        refresh();
    }

    @Override
    public void onProductChanged(LanguageRegistry product)
    {
        reload(product);
    }

    /**
     * Besides the rows, the host views and the action mode menu are updated, because item
     * enablement in onPrepareActionMode depends on base states.
     */
    @Override
    public void onStatusChanged(String status)
    {
        refresh();
        activity.updateViews();
        if (actionMode != null)
        {
            actionMode.invalidate();
        }
    }

    @Override
    public void onPurchasesUpdated(HashSet<LanguageRegistry> products, ArrayList<LanguageRegistry> purchases)
    {
        reload(null);
    }

    /**
     * Resets the filter from ownership: bought-or-downloaded when any product is owned, ALL
     * otherwise. Mode is then recomputed with the business rule from initMode, ignoring the intent
     * extra and the branding default. Finally the list, the host views and the drawer are rebuilt.
     */
    @Override
    public void onProductsReloaded(boolean enabled)
    {
        refresh();
        if (ProductRegistry.hasOwnedProducts())
        {
            ProductFilter.getInstance().setMode(FilterMode.BOUGHT_OR_HAS_ANY_DOWNLOADED_COMPONENTS);
        }
        else
        {
            ProductFilter.getInstance().setMode(FilterMode.ALL);
        }
        mode = (ProductRegistry.getInstance().isStandalone() || FilterMode.BOUGHT_OR_HAS_ANY_DOWNLOADED_COMPONENTS ==
                ProductFilter.getInstance().getMode()) ?
                Mode.MANAGE : Mode.NORMAL;
        reloadList();
        activity.updateViews();
        activity.getDrawerController().reload();
        if (actionMode != null)
        {
            actionMode.invalidate();
        }
    }

    @Override
    public void onProductsAdded(LinkedList<LanguageRegistry> products)
    {
        // Passes the first product of the list to reload so the host shows it.
        reload(products.get(0));
    }

    /**
     * In compact layout only STATE changes matter, since compact rows show a downloading label and
     * no progress; other changes return before anything is redrawn.
     */
    @Override
    public void onDownloadChanged(Downloader downloader, DownloadObserver.ChangeType state)
    {
        if (LayoutHelper.isCompactLayout() && state != DownloadObserver.ChangeType.STATE)
        {
            // not affected
            return;
        }
        refresh();
        activity.updateViews();
        if (actionMode != null)
        {
            actionMode.invalidate();
        }
        if (state == DownloadObserver.ChangeType.STATE)
        {
            String error;
            // The request extras carry the product under "product" and the component under "base";
            // both are cast back here.
            LanguageRegistry product = (LanguageRegistry)downloader.request.extras.get("product");
            switch (downloader.status)
            {
                case SUCCESSFULL:
                    Component component = (Component)downloader.request.extras.get("base");
                    if (component.getType() == Component.ComponentType.DICT)
                    {
                        BaseState local = BaseManager.getInstance().getState(product, product.getDictionaryComponent());
                        // After a dictionary download succeeds, the prompt is shown only when the
                        // dictionary is really DOWNLOADED and DownloadPrompt agrees for this
                        // product.
                        if (local == BaseState.DOWNLOADED && DownloadPrompt.shouldShow(product))
                        {
                            DownloadPrompt.show(activity, product, local);
                        }
                    }
                    error = null;
                    break;

                // Redirect, HTTP, server and resume failures all map to the try-later message.
                case HTTP_CODE_from_300_to_400_UNHANDLED_REDIRECT:
                case HTTP_CODE_from_400_to_600_UNHANDLED_HTTP_OR_SERVER:
                case HTTP_CODE_500_INTERNAL_ERROR:
                case HTTP_CODE_503_UNAVAILABLE:
                case HTTP_CODE_all_UNHANDLED_OTHER:
                case HTTP_CANNOT_RESUME:
                case TOO_MANY_REDIRECTS:
                    error = getString(R.string.cant_download_base_try_later);
                    break;
                case HTTP_DATA_ERROR:
                case NETWORK_UNAVAILABLE:
                    error = getString(R.string.cant_download_base_check_network);
                    break;
                case STORAGE_INSUFFICIENT_SPACE:
                    error = getString(R.string.cant_download_base_ext_storage_insufficient_space);
                    break;
                // Canceled, running, paused and connecting downloads leave the method without
                // finishing the request or showing an error.
                case CANCELED:
                case DOWNLOADING:
                case PAUSED:
                    return;
                case CONNECTING:
                    return;
                case FILE_ERROR:
                    error = getString(R.string.cant_download_base_fs_error);
                    break;
                case UNKNOWN_ERROR:
                    error = getString(R.string.cant_download_base);
                    break;
                // Any status not listed above throws IllegalArgumentException.
                default:
                    // critical error
                    throw new IllegalArgumentException();
            }
            // The download is finished only while the fragment is attached, that is, when isAdded() is
            // true.
            if (isAdded())
            {
                BaseManager.getInstance().finishDownload(downloader.request);
                DownloadPrompt.reset();
            }
            // The error dialog needs both a mapped error message and the downloader's own consent
            // to notify.
            if ((error != null) && downloader.shouldNotify())
            {
                // prompt if error occurred
                DownloadErrorDialog.newInstance(getActivity(), product, error);
            }
        }
    }

    /**
     * Package-private entry for the host's activity results; the purchase manager receives the
     * result before the result manager.
     */
    void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        PurchaseManager.getInstance().onActivityResult(requestCode, resultCode, data);
        ResultManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * In MANAGE mode with no owned products and a non-standalone registry, it navigates to the
     * find-dictionary screen with the ALL filter and returns without rebuilding. Otherwise it
     * rebuilds the list and asks the host activity to show the given product, which may be null.
     */
    void reload(LanguageRegistry product)
    {
        if (mode == Mode.MANAGE)
        {
            ProductRegistry.getInstance();
            if (! ProductRegistry.hasOwnedProducts() && ! ProductRegistry.getInstance().isStandalone())
            {
                NavigationHelper.navigate(null, activity, ProductType.FIND_DICTIONARY_STATE, FilterMode.ALL);
                return;
            }
        }
        reloadList();
        ((CatalogoActivity)getActivity()).showProduct(product);
    }

    /**
     * Reads the "TEST_PURCHASES_DEVEL" flag from the private "TEST_MODE_PREFS" file and returns
     * false when the flag is absent.
     */
    public boolean isTestPurchasesMode()
    {
        return activity.getSharedPreferences("TEST_MODE_PREFS", Context.MODE_PRIVATE)
                        .getBoolean("TEST_PURCHASES_DEVEL", false);
    }

    /**
     * Static check of the shared product filter, independent of any fragment's mode.
     */
    public static boolean isManageFilterActive()
    {
        return FilterMode.BOUGHT_OR_HAS_ANY_DOWNLOADED_COMPONENTS ==
                ProductFilter.getInstance().getMode();
    }

    public void setProductListener(ProductListener productListener)
    {
        this.productListener = productListener;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The tag was stored through autoboxing, which uses Boolean.valueOf and its two cached
        // instances, so the identity check with == is true exactly when the promo flag equals the
        // stored value. A changed flag or a dirty list forces reload(null).
        if (! dirty &&
            Boolean.valueOf(PromoManager.getInstance().isEnabled()) == getView().getTag())
        {
            ProductRegistry.getInstance();
            // With owned products a plain refresh is enough. Without them reload(null) runs, which
            // in MANAGE mode may navigate away to the find-dictionary screen.
            if (ProductRegistry.hasOwnedProducts())
            {
                refresh();
            }
            else
            {
                reload(null);
            }
        }
        else
        {
            // product list must be reloaded
            reload(null);
        }
        // A trial that has just started shows its length, such as a config value of "7" formatted
        // with the plural day string. An active trial shows its end date, using Calendar.MONTH,
        // which counts from 0, as the index into the month name array.
        if (Trial.getInstance().isJustStarted())
        {
            int period = Integer.parseInt(TrialConfig.getTrialDays(LaunchApplication.getContext()));
            DialogFactory.showInfo(activity, getString(R.string.trial_good_message_title), activity.getString(R.string.trial_good_message_body,
                            getResources().getQuantityString(R.plurals.quantityOfDay, period, period)));
        }
        else if (Trial.getInstance().isActive())
        {
            Calendar date = Trial.getInstance().getEndDate();
            Resources resources = activity.getResources();
            MessageDialogs.showMessage(activity,
                            getString(R.string.trial_good_message_title),
                            getString(R.string.trial_is_get, date.get(Calendar.DAY_OF_MONTH),
                                    resources.getStringArray(R.array.month)[date.get(Calendar.MONTH)], date.get(Calendar.YEAR)));
        }
        // Only in MANAGE mode: the sizes of all useless bases are summed into one total for the
        // snackbar text, and its delete action runs a DeleteTask in the background and dismisses
        // the bar.
        if (mode == Mode.MANAGE)
        {
            final HashSet<Pair<String, Component>> useless = ProductRegistry.findUselessBases();
            if (useless.size() > 0)
            {
                long totalSize = 0;
                for (Pair<String, Component> item : useless)
                {
                    totalSize += item.second.getSize();
                }
                // snackbar
                final MessageBar bar = MessageBar.make(activity.findViewById(android.R.id.content), getString(R.string.snackbar_has_useless_bases, SpannableHelper.formatSize(totalSize)), 15000);
                // delete action
                bar.setAction(getString(R.string.flashcard_ab_delete), new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        ContainerUtils.execute(new DeleteTask(activity, useless));
                        bar.dismiss();
                    }
                });
                // show customized
                bar.setColor(Branding.getInstance().getSnackbarColor(activity.getResources()));
                bar.show();
            }
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Resets DownloadPrompt whenever the fragment leaves the screen, as it is also reset after
        // each finished download.
        DownloadPrompt.reset();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Only the latest instance releases the five shared managers; ConnectionManager and
        // BaseManager are not released here.
        if (instance == this)
        {
            instance = null;
            StoreManager.getInstance().release();
            SettingsManager.getInstance().release();
            PurchaseManager.getInstance().release();
            ResultManager.getInstance().release();
            PromoManager.getInstance().release();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The style is applied again on every resume, not only when the view is created.
        applyStyle();
        // Listeners are registered on resume and removed in onPause(), so callbacks reach only a visible
        // fragment.
        StoreManager.getInstance().addListener(this);
        SettingsManager.getInstance().addListener(this);
        PurchaseManager.getInstance().addListener(this);
        ResultManager.getInstance().addListener(this);
        PromoManager.getInstance().addListener(this);
        ConnectionManager.getInstance().addListener(this);
        BaseManager.getInstance().addListener(this);
        // Embedded registries skip the store connection, the migration and the promo loading; the
        // listeners are registered in every case.
        if (! ProductRegistry.getInstance().isEmbedded())
        {
            connectStore();
            startMigration();
            loadPromo();
        }
    }

    @Override
    public void onPause()
    {
        // Removes exactly the seven listeners added in onResume; the two lists must be kept in
        // step.
        super.onPause();
        StoreManager.getInstance().removeListener(this);
        SettingsManager.getInstance().removeListener(this);
        PurchaseManager.getInstance().removeListener(this);
        ResultManager.getInstance().removeListener(this);
        PromoManager.getInstance().removeListener(this);
        ConnectionManager.getInstance().removeListener(this);
        BaseManager.getInstance().removeListener(this);
    }

    /**
     * When the filter's product count differs from the adapter count, a row has to appear or
     * disappear, so it calls reload(null); for example, 5 filtered products against 4 rows
     * rebuilds the list. Equal counts only rebind the rows and request a new layout.
     */
    private final Runnable refreshTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (ProductFilter.getInstance().getProducts().size() != adapter.getCount())
            {
                reload(null);
            }
            else
            {
                adapter.notifyDataSetChanged();
                listView.requestLayout();
            }
        }
    };

    /**
     * Builds the list adapter over the given products. Row types are 0 for products, 1 for
     * language headers and 2 for the "lang_not_found" row; getViewTypeCount must stay 3 so
     * recycled views are handed back only to rows of the same layout.
     */
    private ArrayAdapter<LanguageRegistry> createAdapter(List<LanguageRegistry> products)
    {
        return new ArrayAdapter<LanguageRegistry>(getActivity(), R.layout.mcatalog_item, products)
        {
            private LayoutInflater inflater = getActivity().getLayoutInflater();
            private Resources resources = getActivity().getResources();
            // Colors are resolved once per adapter: the checked color marks selected rows in
            // action mode, and transparent marks all others.
            private final int checkedColor = resources.getColor(R.color.action_mode_item_checked);
            private final int transparentColor = resources.getColor(android.R.color.transparent);
            @Override
            public int getViewTypeCount()
            {
                return 3;
            }

            @Override
            public int getItemViewType(int position)
            {
                LanguageRegistry product = getItem(position);
                if (LanguageRegistry.isLanguageItem(product))
                {
                    if ("lang_not_found".equals(product.id))
                    {
                        return 2;
                    }
                    return 1;
                }
                return 0;
            }

            // Language rows take the layout for their type and return early; the not-found row has
            // no data to bind. Product rows bind the icon, title, edit button, subscription date,
            // promo header, tags and launch controls.
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                final LanguageRegistry product = getItem(position);

                // Lang items
                if (LanguageRegistry.isLanguageItem(product))
                {
                    if ("lang_not_found".equals(product.id))
                    {
                        if (convertView == null)
                        {
                            convertView = inflater.inflate(R.layout.mcatalog_item_lang_not_found, parent, false);
                        }
                    }
                    else
                    {
                        if (convertView == null)
                        {
                            convertView = inflater.inflate(R.layout.mcatalog_item_lang_found_for, parent, false);
                        }
                        // Uses the product's language, or the fallback when that is null;
                        // "_all_languages" becomes the all-languages string, and any other code is
                        // turned into a language name resource.
                        String langDeviceId = product.language != null ? product.language : product.fallbackLanguage;
                        final TextView tv = (TextView)convertView.findViewById(android.R.id.text1);
                        if ("_all_languages".equals(langDeviceId))
                        {
                            langDeviceId = getString(R.string.lang_all);
                        }
                        else
                        {
                            langDeviceId = getString(LayoutResolver.getLanguageNameRes(resources, langDeviceId));
                        }
                        tv.setText(getString(R.string.lang_results, langDeviceId));
                    }
                    return convertView;
                }

                // Both flags are read once and passed to the binding methods, so every part of the
                // row uses the same values.
                final boolean productDownloaded = product.isDownloaded();
                final boolean hasPromo = product.hasPromo();

                if (convertView == null)
                {
                    convertView = inflater.inflate(R.layout.mcatalog_item, parent, false);
                }

                // load image icon
                ImageView iconImageView = (ImageView)convertView.findViewById(R.id.icon);
                int iconResId = product.getIconResId(
                    adapter.getContext().getResources(), adapter.getContext().getPackageName());
                iconImageView.setImageResource(iconResId);
                // load text
                TextView productTextView = (TextView)convertView.findViewById(R.id.name);
                ProductFragment.bindTitle(product, productTextView, false);
                productTextView.setContentDescription(product.toString());
                // load edit button
                Button editButton =
                    (Button)convertView.findViewById(R.id.action_edit);
                // In MANAGE mode the edit button is visible, enabled only for manageable products,
                // and opens the manage dialog that deletes the chosen bases. The dismiss Runnable
                // does nothing here, since no action mode is involved.
                if (mode == Mode.MANAGE)
                {
                    editButton.setVisibility(View.VISIBLE);
                    editButton.setEnabled(product.isManageable());
                    editButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            BaseManager.showManageDialog(activity, product, new BaseManager.BaseCallback()
                            {
                                @Override
                                public Boolean onBasesChosen(LanguageRegistry product, LanguageOptions.LanguageOption[] languages, Component base)
                                {
                                    boolean successfull = BaseManager.getInstance().deleteBases(product, base, Arrays.asList(languages));
                                    Toast.makeText(activity, successfull ? R.string.delete_bases_success : R.string.delete_bases_failure,
                                            Toast.LENGTH_SHORT).show();
                                    if (successfull)
                                    {
                                        activity.getDrawerController().refresh();
                                    }
                                    return true;
                                }
                            }, new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // no any actions required
                                }
                            });
                        }
                    });
                }
                else
                {
                    // NOT managed
                    editButton.setVisibility(View.GONE);
                }
                // load subscription product
                final TextView subscriptionDate = (TextView)convertView.findViewById(R.id.product_available_until);
                // The product kind gives an end date only for products that have one; any row
                // without a date hides the field, so a recycled row does not keep an old date.
                Long date = ProductKind.of(product).getAvailableUntil(product);
                if (date != null)
                {
                    subscriptionDate.setVisibility(View.VISIBLE);
                    subscriptionDate.setText(DateFormatter.getInstance().format(date));
                }
                else
                {
                    subscriptionDate.setVisibility(View.GONE);
                }
                // promo header
                PromoViewHolder promoHolder = new PromoViewHolder(convertView.findViewById(R.id.promoc));
                if (hasPromo)
                {
                    String[] promoTexts = Branding.getInstance().getPromoTexts(adapter.getContext().getResources(),
                            product.getPromo().getId());
                    promoHolder.title.setText(promoTexts[0]);
                    // The promo texts may hold a title only; the subtitle is set only when a
                    // second entry exists, else cleared.
                    if (promoTexts.length > 1)
                    {
                        promoHolder.subtitle.setText(promoTexts[1]);
                    }
                    else
                    {
                        promoHolder.subtitle.setText(null);
                    }
                    promoHolder.container.setVisibility(View.VISIBLE);
                }
                else
                {
                    promoHolder.container.setVisibility(View.GONE);
                }
                // tags
                TagsViewHolder tagsViewHolder = new TagsViewHolder(convertView.findViewById(R.id.tags));
                tagsViewHolder.bind(product);
                // holder
                LaunchViewHolder holder = new LaunchViewHolder(convertView.findViewById(R.id.launch));
                DownloadViewHolder dictHolder = new DownloadViewHolder(holder.root,
                        (DownloadButton)holder.root.findViewById(R.id.dictionary), product.getMainComponent(false));
                final DownloadViewHolder components[] = DownloadViewHolder.createAll(product, convertView);
                // Compact layout shows only a status label or an open button; the full layout
                // binds the download and purchase controls.
                if (LayoutHelper.isCompactLayout())
                {
                    bindItem(product, productDownloaded, hasPromo, holder);
                }
                else
                {
                    bindItemFull(product, productDownloaded, hasPromo, holder,
                            dictHolder, components);
                }
                // The background is set on every bind because recycled views would otherwise keep
                // the highlight of a previously selected row.
                convertView.setBackgroundColor((actionMode != null && selectedProducts.contains(product)) ?
                    checkedColor : transparentColor);
                return convertView;
            }

            // Binds the compact row in priority order: a promo product gets an open button; a
            // product with any download running shows the lowercase downloading label in the
            // device locale; a downloaded product gets an open button only when its main component
            // is DOWNLOADED or ASSETS; anything else shows a price or kind label.
            private void bindItem(final LanguageRegistry product,
                                  boolean productDownloaded, boolean hasPromo, LaunchViewHolder holder)
            {
                if (product.isPromo())
                {
                    // promo product
                    holder.launchPanel.button.setText(Branding.getInstance().getOpenLabel(product));
                    holder.launchPanel.setButtonVisible(holder.launchPanel.button, View.VISIBLE);
                    holder.launchPanel.button.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            productListener.openProduct(product, null);
                        }
                    });
                    return;
                }
                if (BaseManager.isAnyDownloading(product.getComponents(
                        ! productDownloaded && ! hasPromo,
                        Component.ComponentType.DICT, Component.ComponentType.SOUND)))
                {
                    // something in download
                    holder.statusView.setText(Branding.getInstance().getDownloadingLabel(getActivity().getApplicationContext()).toLowerCase(
                        getActivity().getResources().getConfiguration().locale));
                    // An empty downloading label from branding hides the status view instead of
                    // leaving a blank line.
                    holder.setVisible(holder.statusView, TextUtils.isEmpty(holder.statusView.getText()) ? View.GONE : View.VISIBLE);
                }
                else if (productDownloaded)
                {
                    // ready to use
                    final Component component = product.getMainComponent(false);
                    BaseState local = BaseManager.getInstance().getState(product, component);
                    if (BaseState.DOWNLOADED == local ||
                        BaseState.ASSETS == local)
                    {
                        holder.launchPanel.button.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // The state is read again at click time, since it may have changed
                                // after binding; a state that is no longer openable only triggers
                                // a refresh.
                                BaseState local = BaseManager.getInstance().getState(product, component);
                                if (local == BaseState.DOWNLOADED || local == BaseState.ASSETS)
                                {
                                    // not updated at the moment
                                    productListener.openProduct(product, local);
                                }
                                else
                                {
                                    refresh();
                                }
                            }
                        });
                        holder.launchPanel.button.setText(Branding.getInstance().getOpenLabel(product));
                        holder.launchPanel.setButtonVisible(holder.launchPanel.button, View.VISIBLE);
                    }
                }
                else
                {
                    // buy required
                    ProductKind.KindInfo info = product.getKindInfo();
                    // A positive price is formatted by SpannableHelper; otherwise the kind label
                    // is shown, and NONE gives an empty text.
                    if (info.price > 0)
                    {
                        holder.statusView.setText(SpannableHelper.formatPrice(info, 11));
                    }
                    else
                    {
                        holder.statusView.setText(info.label != ProductKind.KindLabel.NONE ? info.label.text : "");
                    }
                    holder.setVisible(holder.statusView, View.VISIBLE);
                }
            }

            // Binds the full row. A promo product gets only an open button. Every other product is
            // bound through the launch holder; while it is downloading nothing else is bound. A
            // downloaded product or one with a promo gets download controls, and the rest get
            // purchase controls.
            public void bindItemFull(final LanguageRegistry product, boolean productDownloaded,
                                     boolean hasPromo,
                                     LaunchViewHolder holder, DownloadViewHolder dictHolder,
                                     DownloadViewHolder[] components)
            {
                if (product.isPromo())
                {
                    // promo product
                    holder.launchPanel.button.setText(Branding.getInstance().getOpenLabel(product));
                    holder.launchPanel.setButtonVisible(holder.launchPanel.button, View.VISIBLE);
                    holder.launchPanel.button.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            productListener.openProduct(product, null);
                        }
                    });
                    return;
                }
                holder.bind(dictHolder, components, activity, product, refreshTask);
                if (product.isDownloading())
                {
                    return;
                }
                if (productDownloaded || hasPromo)
                {
                    holder.bindDownload(product, dictHolder);
                }
                else
                {
                    // buy required
                    holder.bindPurchase(activity, product);
                }
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        // Language header rows ignore clicks. Product clicks are tracked, then toggle the
        // selection while an action mode is active, or otherwise go to the host as chooseProduct.
        LanguageRegistry product = adapter.getItem(position);
        if (LanguageRegistry.isLanguageItem(product))
        {
            // language item, not a product
            return;
        }
        trackProduct(product.id);
        if (actionMode != null)
        {
            toggleSelection(product);
        }
        else
        {
            productListener.chooseProduct(product);
            lastSelectedProduct = product;
        }
    }

    /**
     * Error dialog for a failed download. newInstance stores the product id in the dialog
     * arguments, and onDismiss looks the product up by that id to reset its download.
     */
    public static class DownloadErrorDialog extends CommonDialogCharSequence
    {
        public static DownloadErrorDialog newInstance(Activity activity, LanguageRegistry product, String message)
        {
            final CommonDialogCharSequence.CharSequenceArgs dialogArgs = new CommonDialogCharSequence.CharSequenceArgs();
            dialogArgs
                    .setHtmlText(message)
                    .setButtons(new CommonDialogFragment.DialogButton[]{CommonDialogFragment.DialogButton.OK})
                    .setText(activity.getString(R.string.shdd_error));

            DownloadErrorDialog downloadErrorDialog = new DownloadErrorDialog()
                    .show(activity, dialogArgs, DialogType.DOWNLOAD_DIALOG_ERROR_TAG, null);
            // The id is written into the arguments Bundle of the shown dialog, which onDismiss
            // reads back later.
            downloadErrorDialog.getArguments().putString("product_id", product.id);
            return downloadErrorDialog;
        }

        @Override
        public void onDismiss(DialogInterface dialog)
        {
            super.onDismiss(dialog);
            // The product is found again by id through the registry, and its download is reset
            // with the flag set to true.
            LanguageRegistry product = ProductRegistry.getInstance().findById(getArguments().getString("product_id"));
            BaseManager.getInstance().resetDownload(product, true);
        }
    }
}
