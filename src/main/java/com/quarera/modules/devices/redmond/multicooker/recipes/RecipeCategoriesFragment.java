/*
 * Shows a device's recipe categories in a GridView whose column count switches between a list
 * layout and a grid layout, with a search box that filters by name. Categories are loaded once
 * through a loader into mAllRecipeCategories. mCurrentRecipeCategories is the list the adapter
 * displays, and it is refilled in place on load, search and restore. The host activity must
 * implement OnRecipeSelectedListener and receives the tapped category. The back key first clears a
 * query, then collapses the search view, and only after that is left to the host.
 */
package com.quarera.modules.devices.redmond.multicooker.recipes;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.SearchView;

import com.quarera.R;
import com.quarera.modules.devices.redmond.multicooker.listener.OnBackPressedListener;
import com.quarera.modules.devices.redmond.multicooker.recipes.adapter.RecipeCategoryAdapter;
import com.quarera.modules.devices.redmond.multicooker.recipes.listener.OnRecipeSelectedListener;
import com.quarera.modules.devices.redmond.multicooker.recipes.loader.RecipesCategoriesAsyncTaskLoader;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeCategory;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class RecipeCategoriesFragment extends Fragment
        implements AdapterView.OnItemClickListener, OnBackPressedListener, LoaderManager.LoaderCallbacks<List<RecipeCategory>> {

    /**
     * The adapter holds this same list object, so it must only be cleared and refilled, never
     * reassigned, or the grid would keep showing the old list.
     */
    private List<RecipeCategory> mCurrentRecipeCategories = new ArrayList<>();
    /**
     * Null until the loader delivers; both onActivityCreated and the search use that null as "not
     * loaded yet".
     */
    private List<RecipeCategory> mAllRecipeCategories;
    private GridView mRecipesGridView;
    private OnRecipeSelectedListener mListener;
    /**
     * Layout mode, read from and written back to preferences; the same value is used as the column
     * count.
     */
    private int mContainerType;
    private RecipeCategoryAdapter mAdapter;
    private UserDevice mUserDevice;
    private SearchView mSearchView;
    /**
     * True while the displayed list is a filtered subset, letting a restore skip work when nothing
     * was filtered.
     */
    private boolean isRecipeCategoriesChanged;
    private ProgressBar mProgress;

    /**
     * The device travels in the arguments so it is available again when the fragment is recreated.
     */
    public static RecipeCategoriesFragment newInstance(UserDevice device) {
        Bundle args = new Bundle();
        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", device);

        RecipeCategoriesFragment fragment = new RecipeCategoriesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public RecipeCategoriesFragment() {
        // Required empty public constructor
    }

    /**
     * Fails fast with a ClassCastException naming the host if the activity does not implement the
     * listener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnRecipeSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnRecipeSelectedListener");
        }
    }

    /**
     * On newer platforms the framework's onAttach(Context) also calls onAttach(Activity), so the
     * cast can run twice; both versions assign the same host.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            mListener = (OnRecipeSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnRecipeSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onItemClick, which checks for null, sends nothing to a host that is
        // gone.
        mListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skips loading when this instance already holds data, e.g. when only its view was
        // recreated; initLoader reuses an existing loader with id 0 instead of starting another.
        if (mAllRecipeCategories == null) {
            getLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // The mode has to be known before the adapter is built, because the adapter takes it.
        mContainerType = PreferenceHelper.getInstance(getActivity()).getRecipeCategoryViewType();
        mUserDevice = getArguments().getParcelable("com.quarera.db_data.extras.USER_DEVICE");
        mAdapter = new RecipeCategoryAdapter(getActivity(), mCurrentRecipeCategories, mContainerType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecipesGridView = (GridView) view.findViewById(R.id.grid);
        mProgress = (ProgressBar) view.findViewById(R.id.progress);
        mRecipesGridView.setAdapter(mAdapter);
        // The column count is the container type itself, 1 for list and 2 for grid.
        mRecipesGridView.setNumColumns(mContainerType);
        mRecipesGridView.setOnItemClickListener(this);
        getActivity().setTitle(R.string.title_activity_recipes);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (mListener != null) {
            // The position indexes the filtered list, which is the list the adapter shows, so it
            // stays correct during a search.
            mListener.onRecipeCategorySelected(mCurrentRecipeCategories.get(position));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.recipes_categories, menu);

        MenuItem changeView = menu.findItem(R.id.action_change_view);
        // The icon shows the layout the button switches to: in list mode it shows the grid icon.
        changeView.setIcon(mContainerType == RecipeCategoryAdapter.CONTAINER_TYPE_LIST
                ? R.drawable.ic_grid_view
                : R.drawable.ic_list_view);

        MenuItem search = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) search.getActionView();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // A query of only spaces trims to empty and restores the full list instead of
                // filtering on blanks.
                s = s.trim();
                if (TextUtils.isEmpty(s)) {
                    restoreRecipeCategoriesAdapter();
                } else {
                    searchRecipeCategoriesAdapter(s);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_change_view:
                toggleGridView(item);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void toggleGridView(MenuItem menuItem) {
        // The container type is also the column count: CONTAINER_TYPE_LIST is 1,
        // CONTAINER_TYPE_GRID 2
        mContainerType = (mContainerType == RecipeCategoryAdapter.CONTAINER_TYPE_LIST) ? RecipeCategoryAdapter.CONTAINER_TYPE_GRID : RecipeCategoryAdapter.CONTAINER_TYPE_LIST;
        // Saved so the next time this screen opens it uses the same layout.
        PreferenceHelper.getInstance(getActivity()).setRecipeCategoryViewType(mContainerType);
        mAdapter.setType(mContainerType);
        mRecipesGridView.setNumColumns(mContainerType);
        menuItem.setIcon(mContainerType == RecipeCategoryAdapter.CONTAINER_TYPE_LIST
                ? R.drawable.ic_grid_view
                : R.drawable.ic_list_view);
    }

    @Override
    public boolean onBackPressed() {
        boolean result = true;
        // First press clears the query and restores the list, the second collapses the search
        // view, and only the third returns false so the host handles back.
        if (!TextUtils.isEmpty(mSearchView.getQuery())) {
            // Passing false sets the text without submitting it as a query.
            mSearchView.setQuery("", false);
            restoreRecipeCategoriesAdapter();
        } else if (!mSearchView.isIconified()) {
            mSearchView.onActionViewCollapsed();
        } else {
            result = false;
        }
        return result;
    }

    private void restoreRecipeCategoriesAdapter() {
        // Does nothing when no filter is in effect, avoiding a needless redraw; the flag is reset
        // so the next restore is skipped as well.
        if (isRecipeCategoriesChanged) {
            isRecipeCategoriesChanged = false;
            mCurrentRecipeCategories.clear();
            mCurrentRecipeCategories.addAll(mAllRecipeCategories);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void searchRecipeCategoriesAdapter(String s) {
        // Before loading finishes there is nothing to filter, so typing is ignored and the flag
        // stays false.
        if (mAllRecipeCategories == null) {
            return;
        }
        isRecipeCategoriesChanged = true;
        mCurrentRecipeCategories.clear();
        int allItemSize = mAllRecipeCategories.size();
        for (int i = 0; i < allItemSize; i++) {
            RecipeCategory item = mAllRecipeCategories.get(i);
            // Case-insensitive substring match, e.g. "sou" matches "Soups"; lowercasing uses the
            // default locale.
            if (item.name.toLowerCase().contains(s.toLowerCase())) {
                mCurrentRecipeCategories.add(item);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public Loader<List<RecipeCategory>> onCreateLoader(int id, Bundle args) {
        return new RecipesCategoriesAsyncTaskLoader(getActivity(), mUserDevice.deviceObject);
    }

    @Override
    public void onLoadFinished(Loader<List<RecipeCategory>> loader, List<RecipeCategory> data) {
        // The progress bar is hidden only once data arrives.
        mProgress.setVisibility(View.INVISIBLE);
        // Keeps the loader's list as the full set, while the displayed list receives a copy of its
        // elements.
        mAllRecipeCategories = data;
        mCurrentRecipeCategories.clear();
        mCurrentRecipeCategories.addAll(mAllRecipeCategories);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<List<RecipeCategory>> loader) {
        // Empties only the displayed list; the full list stays as it was.
        mCurrentRecipeCategories.clear();
        mAdapter.notifyDataSetChanged();
    }
}
