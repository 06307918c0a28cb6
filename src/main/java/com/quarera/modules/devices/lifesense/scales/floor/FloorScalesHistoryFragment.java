/*
 * The adapter is built when the view is created, and a loader then reads this device's history off
 * the main thread and passes its date headers and per-day records to the adapter. The list works
 * in flat positions that mix header rows and record rows, and the adapter maps a flat position to
 * a section and an index inside it; clicks and deletion both depend on that mapping. Checked rows
 * are tracked in the adapter, fed by the modal choice listener and cleared when the action mode
 * ends. The host listener is held only between attach and detach.
 */
package com.quarera.modules.devices.lifesense.scales.floor;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quarera.R;
import com.quarera.modules.devices.lifesense.scales.floor.loader.History;
import com.quarera.modules.devices.lifesense.scales.floor.loader.HistoryAsyncTaskLoader;
import com.quarera.modules.devices.lifesense.scales.floor.model.FitnessHistory;
import com.quarera.modules.model.ResponseSuccess;
import com.quarera.modules.user.model.UserDevice;

/**
 * The records of one floor scale grouped by day, newest first. A click opens a record through the
 * host; a long click starts a multi-choice action mode whose delete action removes the checked
 * records from the list, the database and the server.
 */
public class FloorScalesHistoryFragment extends Fragment implements LoaderManager.LoaderCallbacks<History> {

    private static final String TAG = "FloorScalesHistory";
    private static final String ARG_USER_DEVICE = "com.quarera.db_data.extras.USER_DEVICE";
    private static final int LOADER_HISTORY = 0;

    private UserDevice mUserDevice;
    private ListView mListView;
    private FloorScalesHistoryAdapter mAdapter;
    private OnHistoryFragmentListener mListener;

    public static FloorScalesHistoryFragment newInstance(UserDevice userDevice) {
        FloorScalesHistoryFragment fragment = new FloorScalesHistoryFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_USER_DEVICE, userDevice);
        fragment.setArguments(args);
        return fragment;
    }

    public FloorScalesHistoryFragment() {
        // Required empty public constructor
    }

    /**
     * Both onAttach overloads are kept because older platform levels call the Activity one and
     * newer ones call the Context one. Each fails at once with a ClassCastException naming the
     * host if the host does not implement the listener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnHistoryFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHistoryFragmentListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (OnHistoryFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHistoryFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that clicks after detach do not reach a host that is gone; the click handler
        // checks for null.
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on newInstance having set the arguments; the device chooses whose records the
        // loader reads.
        mUserDevice = getArguments().getParcelable(ARG_USER_DEVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_floor_scales_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.history);
        // The adapter is created here, before onActivityCreated starts the loader, so the loader
        // callbacks always find it.
        mAdapter = new FloorScalesHistoryAdapter(getActivity());
        mListView = (ListView) view.findViewById(R.id.list_history);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are dates, not records.
                if (!mAdapter.isSectionHeader(position) && mListener != null) {
                    mListener.onHistoryItemClick((FitnessHistory) mAdapter.getItem(
                            mAdapter.getSectionForPosition(position),
                            mAdapter.getPositionInSectionForPosition(position)));
                }
            }
        });
        // In modal multiple-choice mode a long click checks a row and starts the action mode run
        // by mMultiChoiceModeListener.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        mListView.setMultiChoiceModeListener(mMultiChoiceModeListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // HistoryAsyncTaskLoader does not start itself, so the load is forced here.
        getLoaderManager().initLoader(LOADER_HISTORY, null, this).forceLoad();
    }

    @Override
    public Loader<History> onCreateLoader(int id, Bundle args) {
        // The loader gets the device so it reads only this scale's records.
        return new HistoryAsyncTaskLoader(getActivity(), mUserDevice);
    }

    @Override
    public void onLoadFinished(Loader<History> loader, History history) {
        // The loaded headers and their grouped records go straight to the adapter; the fragment
        // keeps no copy of them.
        mAdapter.setItems(history.headersArray, history.elementsMap);
    }

    @Override
    public void onLoaderReset(Loader<History> loader) {
        // On reset the loaded data may no longer be used, so the adapter is emptied and the list
        // is redrawn.
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes the checked records, from the highest flat position down, so the positions still to
     * be removed stay valid while rows disappear.
     */
    private void deleteSelected() {
        // The keys are flat list positions, and SparseBooleanArray keeps them in ascending order,
        // so counting i down visits the highest position first: with rows 2, 5 and 7 checked,
        // keyAt returns 7, then 5, then 2.
        SparseBooleanArray selected = mAdapter.getSelectedIds();
        FitnessDataProvider provider = new FitnessDataProvider(getActivity());
        for (int i = selected.size() - 1; i >= 0; i--) {
            int position = selected.keyAt(i);
            // The record is looked up before remove, because after remove the position no longer
            // names it.
            FitnessHistory item = (FitnessHistory) mAdapter.getItem(
                    mAdapter.getSectionForPosition(position),
                    mAdapter.getPositionInSectionForPosition(position));
            // The server result is only logged; the row leaves the list at once whether the
            // request succeeds or fails.
            provider.deleteFitnessData(item, new Response.Listener<ResponseSuccess>() {
                @Override
                public void onResponse(ResponseSuccess response) {
                    Log.i(TAG, "fitness data deleted on the server: " + response.success);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "fitness data not deleted on the server", error);
                }
            });
            mAdapter.remove(position);
        }
    }

    private final AbsListView.MultiChoiceModeListener mMultiChoiceModeListener = new AbsListView.MultiChoiceModeListener() {
        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // Unchecking a header makes the framework call this method again with checked false,
            // which this branch ends without doing anything else.
            if (mAdapter.isSectionHeader(position)) {
                // A date header cannot be deleted on its own.
                if (checked) {
                    mListView.setItemChecked(position, false);
                }
                return;
            }
            mAdapter.selectView(position, checked);
            // The title is the count of checked records, for example 3 after three record rows are
            // checked; header rows are never counted.
            mode.setTitle(String.valueOf(mAdapter.getSelectedIds().size()));
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The inflated menu supplies action_delete, which onActionItemClicked handles;
            // returning true lets the action mode start.
            mode.getMenuInflater().inflate(R.menu.kitchen_scales_actions, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False because the menu needs no change after it is created.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.action_delete) {
                deleteSelected();
                // Finishing the mode leads to onDestroyActionMode, which clears the selection once
                // the rows are gone.
                mode.finish();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs whether the mode ended by delete or by cancel, so no check state is left in the
            // adapter.
            mAdapter.removeSelection();
        }
    };

    /**
     * Implemented by the host activity; it gets the record of a clicked row that is not a header.
     */
    public interface OnHistoryFragmentListener {
        void onHistoryItemClick(FitnessHistory fitnessHistory);
    }
}
