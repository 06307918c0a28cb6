/*
 * Lists the recipes of one category for a user device in a grid, loads them with a LoaderManager
 * loader, and filters them by a search query in the action bar. The loader result is kept whole in
 * mAllRecipes, while mCurrentRecipes is the list the adapter was built with. Search, reset and
 * load results all clear and refill that same list and then notify the adapter. A grid click
 * passes the shown recipe to the hosting activity, which must implement OnRecipeSelectedListener.
 * Back is consumed first by clearing or collapsing the search.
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
import com.quarera.modules.devices.redmond.multicooker.recipes.adapter.RecipeAdapter;
import com.quarera.modules.devices.redmond.multicooker.recipes.listener.OnRecipeSelectedListener;
import com.quarera.modules.devices.redmond.multicooker.recipes.loader.RecipesAsyncTaskLoader;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeCategory;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeDesc;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class RecipesFragment extends Fragment implements AdapterView.OnItemClickListener, OnBackPressedListener,
        LoaderManager.LoaderCallbacks<List<RecipeDesc>> {

    /**
     * View type passed to the adapter; it is read from and saved to PreferenceHelper so the choice
     * outlasts this screen.
     */
    private int mContainerType;
    private SearchView mSearchView;

    private UserDevice mUserDevice;
    private OnRecipeSelectedListener mListener;
    private RecipeAdapter mAdapter;
    private ProgressBar mProgress;

    private RecipeCategory mRecipeCategory;
    /**
     * Full loader result; null until the first load finishes.
     */
    private List<RecipeDesc> mAllRecipes;
    /**
     * Shared with mAdapter, so it is only cleared and refilled, never reassigned, or the adapter
     * would keep showing the old list.
     */
    private List<RecipeDesc> mCurrentRecipes = new ArrayList<>();
    /**
     * True while mCurrentRecipes holds a filtered subset, which lets restoreRecipesAdapter skip
     * the refill when nothing was filtered.
     */
    private boolean isRecipesChanged;

    public static RecipesFragment newInstance(RecipeCategory recipeCategory, UserDevice userDevice) {

        final Bundle args = new Bundle();
        args.putParcelable("com.quarera.modules.devices.redmond.multicooker.recipes.model.extra.RECIPE_CATEGORY", recipeCategory);
        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", userDevice);

        final RecipesFragment fragment = new RecipesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both onAttach overloads set the listener, since which one the platform calls depends on its
     * version; a host without the interface fails at once with a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnRecipeSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnRecipeSelectedListener");
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            mListener = (OnRecipeSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnRecipeSelectedListener");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onItemClick's null check ignores clicks after detach.
        mListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 with this fragment as callbacks; on recreation the LoaderManager reconnects
        // an existing loader with that id instead of creating a new one.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Read before the adapter is built below, so the grid starts in the saved view type.
        mContainerType = PreferenceHelper.getInstance(getActivity()).getRecipesViewType();

        mUserDevice = getArguments().getParcelable("com.quarera.db_data.extras.USER_DEVICE");
        mRecipeCategory = getArguments().getParcelable("com.quarera.modules.devices.redmond.multicooker.recipes.model.extra.RECIPE_CATEGORY");

        // mRecipeCategory comes from newInstance's arguments and is assumed non-null here.
        getActivity().setTitle(mRecipeCategory.name);

        mAdapter = new RecipeAdapter(getActivity(), mCurrentRecipes, mContainerType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final GridView gridView = (GridView) view.findViewById(R.id.grid);

        mProgress = (ProgressBar) view.findViewById(R.id.progress);

        gridView.setOnItemClickListener(this);
        gridView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != mListener) {
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.
            mListener.onRecipeSelected(mCurrentRecipes.get(position));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.recipes, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) searchItem.getActionView();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String query) {
                // A query that is blank after trimming, such as "  ", restores the full list;
                // otherwise the trimmed text filters it.
                final String formattedQuery = query.trim();
                if (TextUtils.isEmpty(formattedQuery)) {
                    restoreRecipesAdapter();
                } else {
                    searchRecipesAdapter(formattedQuery);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.action_change_view:
                toggleListView(item);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void toggleListView(MenuItem menuItem) {
        // Switch between the two view types (CONTAINER_TYPE_LIST_LARGE and
        // CONTAINER_TYPE_LIST_MINIMAL)
        mContainerType = (mContainerType == RecipeAdapter.CONTAINER_TYPE_LIST_LARGE) ? RecipeAdapter.CONTAINER_TYPE_LIST_MINIMAL : RecipeAdapter.CONTAINER_TYPE_LIST_LARGE;
        final PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(getActivity());
        preferenceHelper.setRecipesViewType(mContainerType);

        // After switching to CONTAINER_TYPE_LIST_LARGE the icon becomes ic_minimal_list_view, and
        // otherwise ic_list_view.
        menuItem.setIcon((mContainerType == RecipeAdapter.CONTAINER_TYPE_LIST_LARGE) ?
                R.drawable.ic_minimal_list_view : R.drawable.ic_list_view);
        mAdapter.setType(mContainerType);
    }

    @Override
    public boolean onBackPressed() {
        // Back first empties a non-empty query, then collapses an open search view; only when
        // neither applies does it return false, so the activity pops its back stack.
        boolean consumed = true;
        if (!TextUtils.isEmpty(mSearchView.getQuery())) {
            mSearchView.setQuery("", false);
            restoreRecipesAdapter();
        } else if (!mSearchView.isIconified()) {
            mSearchView.onActionViewCollapsed();
        } else {
            consumed = false;
        }

        return consumed;
    }

    private void restoreRecipesAdapter() {
        // Skips the refill when the list is already unfiltered, so typing into an empty query does
        // not redraw the grid.
        if (isRecipesChanged) {
            isRecipesChanged = false;
            mCurrentRecipes.clear();
            if (mAllRecipes != null) {
                mCurrentRecipes.addAll(mAllRecipes);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private void searchRecipesAdapter(String formattedQuery) {
        isRecipesChanged = true;
        mCurrentRecipes.clear();

        if (mAllRecipes != null) {
            // Case-insensitive substring match on the recipe name: both "ou" and "SOUP" keep a
            // recipe named "Soup".
            for (int i = 0; i < mAllRecipes.size(); i++) {
                final RecipeDesc r = mAllRecipes.get(i);
                if (r.recipeObject.name.toLowerCase().contains(formattedQuery.toLowerCase())) {
                    mCurrentRecipes.add(r);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Loader<List<RecipeDesc>> onCreateLoader(int id, Bundle args) {
        // Uses mRecipeCategory and mUserDevice set in onCreate, which runs before
        // onActivityCreated starts the loader.
        return new RecipesAsyncTaskLoader(getActivity(), mRecipeCategory, mUserDevice.deviceObject);
    }

    @Override
    public void onLoadFinished(Loader<List<RecipeDesc>> loader, List<RecipeDesc> data) {
        mProgress.setVisibility(View.INVISIBLE);
        mAllRecipes = data;
        // A query typed before loading finished is applied to the new data instead of showing it
        // unfiltered.
        final String query = (mSearchView != null) ? mSearchView.getQuery().toString().trim() : "";
        if (!TextUtils.isEmpty(query)) {
            searchRecipesAdapter(query);
        } else {
            isRecipesChanged = false;
            mCurrentRecipes.clear();
            mCurrentRecipes.addAll(mAllRecipes);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<List<RecipeDesc>> loader) {
        // Empties the shared list so the adapter stops showing items from data the loader is
        // releasing.
        mCurrentRecipes.clear();
        mAdapter.notifyDataSetChanged();
    }
}
