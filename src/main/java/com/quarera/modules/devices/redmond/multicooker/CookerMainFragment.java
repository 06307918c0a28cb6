/*
 * Drives a multicooker main screen built around a radial quick menu of favorite programs anchored
 * on the start button, a side panel listing all header programs over a dimming shadow, and a
 * recipes entry. onViewCreated loads the programs from the database, sorts them by type, turns the
 * stored favorites into radial items and builds the panel and shadow animators, the panel one only
 * inside a posted runnable. Pressing start toggles the menu between dismissible and persistent,
 * and the change-menu option switches item presses from opening program settings to opening
 * ChangeMenuActivity for that slot. Back presses unwind the open panel, then change mode, then the
 * menu, before finishing the activity.
 */
package com.quarera.modules.devices.redmond.multicooker;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarera.R;
import com.quarera.db.DataBaseHelper;
import com.quarera.modules.devices.model.CookerProgram;
import com.quarera.modules.devices.redmond.multicooker.adapter.ProgramsAdapter;
import com.quarera.modules.devices.redmond.multicooker.recipes.RecipesActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.valrelor.radialmenu.RadialMenu;
import ru.valrelor.radialmenu.RadialMenuItem;

public abstract class CookerMainFragment extends OnBackPressedFragment implements
        RadialMenuItem.OnRadialMenuItemSelectedListener,
        RadialMenu.OnRadialMenuChangeListener,
        View.OnClickListener {

    /**
     * True while the user picks a favorite slot to replace. The change-menu option sets it; back,
     * closeFastMenu and a second start press clear it. It decides what an item press opens and
     * which title and options item are shown.
     */
    private boolean isChangeMode = false;
    /**
     * Animation duration read from resources in onViewCreated and shared by both animators; it is
     * zero before that.
     */
    private int ANIMATION_SPEED;
    /**
     * Header programs sorted by ascending type; the adapter shows them in this order, so list
     * position i is mPrograms.get(i).
     */
    private List<CookerProgram> mPrograms = new ArrayList<>();

    private DataBaseHelper mDataBaseHelper;
    private ListView mProgramsListView;
    private View mRoot;
    private Button mStart;
    private TextView mSalutation;
    private View mShadowView;
    /**
     * Panel width in pixels, set in the posted runnable.
     */
    private int width;

    /**
     * Slides the list from just past the right screen edge to widthPixels - width. It stays null
     * until the posted runnable runs, and also stays null if the list has no layout params;
     * onBackPressed checks for that.
     */
    private ObjectAnimator mProgramsTranslateIn;
    /**
     * Fades the shadow from 0 to 0.8 alpha; reversing it fades back to 0.
     */
    private ObjectAnimator mShadowAlphaIn;

    private RadialMenu mRadialMenu;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called, which show the
        // change-menu item and set the title.
        setHasOptionsMenu(true);
        // Obtained here so onViewCreated can load programs and createMenu can persist seeded
        // favorites.
        mDataBaseHelper = DataBaseHelper.getInstance(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cooker_800_main, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The screen top of this container is subtracted in onMenuInitialize to express the start
        // button bounds relative to it.
        mRoot = view.findViewById(R.id.controls_field);
        mStart = (Button) view.findViewById(R.id.btn_start);

        mProgramsListView = (ListView) view.findViewById(R.id.list_programs);
        mShadowView = view.findViewById(R.id.shadow_view);
        mRadialMenu = (RadialMenu) view.findViewById(R.id.radial_menu_actual);
        mSalutation = (TextView) view.findViewById(R.id.text_desc_salutation);

        mSalutation = (TextView) view.findViewById(R.id.text_desc_salutation);

        ANIMATION_SPEED = getResources().getInteger(R.integer.animation_duration);

        ImageView imageView = (ImageView) view.findViewById(R.id.image_device);
        imageView.setImageResource(getBackgroundResourceId());

        view.findViewById(R.id.btn_programs).setOnClickListener(this);
        view.findViewById(R.id.btn_recipes).setOnClickListener(this);
        mShadowView.setOnClickListener(this);

        mRadialMenu.setShowMenuText(true);
        mRadialMenu.setOnRadialMenuChangeListener(this);
        mRadialMenu.setStartAngle(45f);
        mRadialMenu.setTextSize(getResources().getDimension(R.dimen.cooker_radial_menu_item_text_size));

        // Programs for the device object of the inherited mUserDevice.
        mPrograms = mDataBaseHelper.getHeaderCookerProgram(mUserDevice.deviceObject);
        // Ascending by type, e.g. types 3, 1, 2 become 1, 2, 3; this order feeds both the list and
        // the default favorites.
        Collections.sort(mPrograms, new Comparator<CookerProgram>() {
            @Override
            public int compare(CookerProgram lhs, CookerProgram rhs) {
                return lhs.type - rhs.type;
            }
        });


        // Must follow the sort: with no stored favorites, createMenu takes the first four programs
        // in sorted order.
        createMenu();

        mProgramsListView.setAdapter(new ProgramsAdapter(getActivity(), mPrograms));
        mProgramsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
                // The list passes -1 for time and temperature, as radial item presses do; only the
                // recipe result supplies values from its extras.
                mDoListener.openSettingsFragment(mPrograms.get(i), -1, -1);
            }
        });

        // Runs after the current message; if the list still has no layout params, all panel setup
        // is skipped. Width is the smaller of 75% of the screen and five action bar heights: on a
        // 1080 px screen with a 168 px action bar, min(810, 840) = 810, so the list is parked at x
        // = 1080 and slides in to 270.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mProgramsListView.getLayoutParams();

                if (rl != null) {
                    int actionBarHeight = 0;
                    TypedValue tv = new TypedValue();
                    // If the theme does not resolve actionBarSize, actionBarHeight stays 0 and the
                    // computed width is 0.
                    if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                        actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                    width = Math.min((int) (dm.widthPixels * 0.75f), actionBarHeight * 5);
                    rl.width = width;
                    // Parking the list at x = widthPixels keeps it off-screen; onBackPressed
                    // treats any x below widthPixels as the panel being open.
                    mProgramsListView.setX(dm.widthPixels);


                    mProgramsListView.setLayoutParams(rl);
                    // The start value is read right after setX, so it equals widthPixels;
                    // reverse() returns the list there.
                    mProgramsTranslateIn = ObjectAnimator.ofFloat(mProgramsListView, "x", mProgramsListView.getX(), dm.widthPixels - width);
                    mProgramsTranslateIn.setDuration(ANIMATION_SPEED);
                }
            }
        });

        mShadowAlphaIn = ObjectAnimator.ofFloat(mShadowView, "alpha", 0f, 0.8f);
        mShadowAlphaIn.setDuration(ANIMATION_SPEED);
        // The listener toggles visibility by the current alpha, so the shadow is visible, and can
        // take the tap that hides the panel, only while it is faded in.
        mShadowAlphaIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animator) {
                // A forward run starts at alpha 0, so the shadow is made visible; a reverse run
                // starts at 0.8 and leaves visibility alone.
                if (mShadowView.getAlpha() == 0f)
                    mShadowView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                // After a reverse run alpha is back at 0 and the shadow is hidden; after a forward
                // run it stays at 0.8 and visible.
                if (mShadowView.getAlpha() == 0f)
                    mShadowView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(final Animator animator) {
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplies the title choice made in onPrepareOptionsMenu when the radial menu is visible;
        // otherwise the title is not touched here.
        if (mRadialMenu.isMenuVisible())
            getActivity().setTitle(isChangeMode ? R.string.main_change_menu_title : R.string.title_fragment_main_in_start);
    }

    /**
     * Adds one radial item per favorite slot, with the slot index as menu ID and the program name
     * as label. With no stored favorites it seeds the ids of the first four sorted programs, e.g.
     * sorted ids 7, 2, 9, 4, 5 give 7, 2, 9, 4, and saves them on the user device in the database.
     */
    private void createMenu() {
        int[] favorites = mUserDevice.getFavoritesProgram();
        if (favorites == null) {
            favorites = new int[4];
            for (int i = 0; i < 4; i++)
                favorites[i] = mPrograms.get(i).id;
            mUserDevice.setFavoritesProgram(favorites);
            mDataBaseHelper.updateUserDevice(mUserDevice);
        }

        for (int i = 0; i < favorites.length; i++) {
            CookerProgram program = null;
            for (CookerProgram temp : mPrograms) {
                if (temp.id == favorites[i]) {
                    program = temp;
                    break;
                }
            }

            // Returns rather than skipping, so a favorite id not among the loaded programs also
            // leaves every later slot without an item.
            if (program == null)
                return;

            // The menu ID is the slot index, which onMenuItemPressed, updateMenu and
            // openChangeMenuActivity use to address the favorite.
            RadialMenuItem menuItem = new RadialMenuItem(i, program.name);
            menuItem.setTextFont(getString(R.string.font_name_main));
            menuItem.setMenuNormalColor(getResources().getColor(R.color.item_background));
            menuItem.setMenuSelectedColor(getResources().getColor(R.color.item_selected_background));
            menuItem.setOnRadialMenuItemPressed(this);
            mRadialMenu.addMenuItem(menuItem);
        }
    }

    /**
     * Relabels radial item menuID with the name of programID; if that id is not among the loaded
     * programs the item keeps its old label.
     */
    private void updateMenu(final int menuID, final int programID) {
        CookerProgram program = null;
        for (CookerProgram temp : mPrograms) {
            if (temp.id == programID) {
                program = temp;
                break;
            }
        }
        if (program != null)
            mRadialMenu.updateItem(menuID, program.name);
    }

    /**
     * Centres the radial menu on the start button. The button's screen position is shifted up by
     * the screen top of mRoot, and the radius is the smaller distance from the button centre to
     * the menu's right and bottom edges: centre (300, 900) with right 1080 and bottom 1500 gives
     * min(780, 600) = 600.
     */
    @Override
    public void onMenuInitialize(final RadialMenu radialMenu) {
        int[] l = new int[2];
        mStart.getLocationOnScreen(l);
        int x = l[0];
        int y = l[1];
        int w = mStart.getMeasuredWidth();
        int h = mStart.getMeasuredHeight();

        mRoot.getLocationOnScreen(l);
        int diff = l[1];

        // Only y is made relative to mRoot; x keeps its screen value.
        RectF bounds = new RectF(x, y - diff, x + w, y + h - diff);

        float radius = Math.min(radialMenu.getRight() - bounds.centerX(), radialMenu.getBottom() - bounds.centerY());
        radialMenu.setRadius(radius);
        radialMenu.setMenuButtonBounds(bounds);
    }

    @Override
    public void onMenuItemPressed(final RadialMenuItem radialMenuItem) {
        // In change mode a press opens ChangeMenuActivity for that slot instead of program
        // settings.
        if (isChangeMode) {
            openChangeMenuActivity(radialMenuItem.getMenuID());
            return;
        }
        int id = radialMenuItem.getMenuID();
        // The slot index maps to a program id on the user device, and the program is read from the
        // database rather than from mPrograms.
        int programId = mUserDevice.getFavoriteProgramById(id);
        CookerProgram program = mDataBaseHelper.getProgram(programId);
        mDoListener.openSettingsFragment(program, -1, -1);
    }

    @Override
    public void onMenuButtonPressed() {
        // The first press makes the menu persist, selects start and refreshes the options menu so
        // the change item and start title appear; a press while it persists leaves change mode and
        // closes the menu.
        if (mRadialMenu.shouldPersistSelection()) {
            isChangeMode = false;
            closeFastMenu();
        } else {
            mRadialMenu.setShouldPersistSelection(true);
            mStart.setSelected(true);
            mSalutation.setText(R.string.status_choose_recipe);
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onMenuDismissed() {
        // Restores the idle start state and salutation whenever the menu is dismissed, including
        // through closeFastMenu.
        mStart.setSelected(false);
        mSalutation.setText(R.string.cooker_salutation);
        mSalutation.setAllCaps(true);
    }

    /**
     * Clears change mode and persistence and dismisses at once with zero delay, then refreshes the
     * options menu so the title and change item follow the new state.
     */
    private void closeFastMenu() {
        isChangeMode = false;
        mRadialMenu.setShouldPersistSelection(false);
        mRadialMenu.setDismissDelay(0);
        mRadialMenu.dismissMenu();
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recipes:
                openRecipeActivity();
                break;
            case R.id.btn_programs:
                showPrograms();
                break;
            case R.id.shadow_view:
                hidePrograms();
                break;
        }
    }

    private void showPrograms() {
        // Assumes the posted runnable has already created mProgramsTranslateIn.
        mProgramsTranslateIn.start();
        mShadowAlphaIn.start();
    }

    private void hidePrograms() {
        // Each reverse runs from the current values back to the parked x and alpha 0.
        mProgramsTranslateIn.reverse();
        mShadowAlphaIn.reverse();
    }

    public void openRecipeActivity() {
        Intent intent = new Intent(getActivity(), RecipesActivity.class);
        // The user device travels under this extra key.
        intent.putExtra("com.quarera.db_data.extras.USER_DEVICE", mUserDevice);
        // Request code REQUEST_GET_RECIPE_REQUEST must match the recipe branch in onActivityResult.
        startActivityForResult(intent, BaseCookerControlFragment.REQUEST_GET_RECIPE_REQUEST);
    }

    public void openChangeMenuActivity(final int menuId) {
        Intent intent = new Intent(getActivity(), ChangeMenuActivity.class);
        // selected_id carries the index of the radial slot that was pressed.
        intent.putExtra("selected_id", menuId);
        intent.putExtra("com.quarera.db_data.extras.USER_DEVICE", mUserDevice);
        // Request code REQUEST_CHANGE_FAVORITES must match the favorites branch in
        // onActivityResult.
        startActivityForResult(intent, BaseCookerControlFragment.REQUEST_CHANGE_FAVORITES);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled ones change nothing.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case BaseCookerControlFragment.REQUEST_GET_RECIPE_REQUEST:
                    final CookerProgram program = data.getParcelableExtra("com.quarera.modules.devices.model.extra.COOKER_PROGRAM");
                    // Missing time or temperature extras default to -1, the same values the list
                    // and radial menu pass.
                    final int time = data.getIntExtra("com.quarera.modules.devices.redmond.multicooker.extra.TIME", -1);
                    final int temperature = data.getIntExtra("com.quarera.modules.devices.redmond.multicooker.extra.TEMPERATURE", -1);

                    mDoListener.openSettingsFragment(program, time, temperature);
                    break;
                case BaseCookerControlFragment.REQUEST_CHANGE_FAVORITES:
                    // Missing menu or program id extras default to 0.
                    int menuId = data.getIntExtra("com.quarera.extras.FAVORITES_MENU_ID", 0);
                    int programId = data.getIntExtra("com.quarera.extras.FAVORITES_PROGRAM_ID", 0);
                    int[] favorites = data.getIntArrayExtra("com.quarera.extras.FAVORITES");

                    updateFavorites(menuId, programId, favorites);

                    break;
            }
    }

    /**
     * Stores the whole favorites array on the user device and persists it, but relabels only slot
     * menuId with the name of programId.
     */
    public void updateFavorites(final int menuId, final int programId, final int[] favorites) {
        mUserDevice.setFavoritesProgram(favorites);
        mDataBaseHelper.updateUserDevice(mUserDevice);

        updateMenu(menuId, programId);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // The change item shows only while the radial menu is visible and not in change mode; the
        // title is the change-mode title, the start title or, with the menu hidden, the device
        // name.
        MenuItem item = menu.findItem(R.id.action_change_menu);
        if (mRadialMenu.isMenuVisible()) {
            item.setVisible(!isChangeMode);
            getActivity().setTitle(isChangeMode ? R.string.main_change_menu_title : R.string.title_fragment_main_in_start);
        } else {
            item.setVisible(false);
            getActivity().setTitle(mUserDevice.name);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.main_control_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        boolean result;

        switch (menuItem.getItemId()) {
            case R.id.action_change_menu:
                // Entering change mode swaps the salutation and refreshes the options menu, which
                // then hides this item and sets the change-mode title.
                isChangeMode = true;
                mSalutation.setText(R.string.cooker_change_favorites_menu);
                getActivity().invalidateOptionsMenu();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
        }

        return result;
    }

    @Override
    public boolean onBackPressed() {
        // The panel counts as open when its x is left of the screen's right edge; the null checks
        // cover back presses before the posted runnable has run.
        if (mProgramsListView != null && mProgramsTranslateIn != null
                && mProgramsListView.getX() < getResources().getDisplayMetrics().widthPixels)
            hidePrograms();
        else if (isChangeMode) {
            // Leaving change mode keeps the menu open and restores the choose-recipe prompt.
            isChangeMode = false;
            mSalutation.setText(R.string.status_choose_recipe);
            getActivity().invalidateOptionsMenu();
        } else if (mRadialMenu.isMenuVisible())
            closeFastMenu();
        else
            getActivity().finish();
        // Every branch returns true; the activity is finished here only when nothing else was
        // open.
        return true;
    }

    /**
     * Drawable shown in image_device, supplied by each subclass.
     */
    protected abstract int getBackgroundResourceId();
}
