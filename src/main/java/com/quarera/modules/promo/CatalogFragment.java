/*
 * Sets up the list adapter once the activity exists, then starts the catalog loader. Each
 * delivered list replaces the adapter's rows, and a loader reset empties them.
 */
package com.quarera.modules.promo;

import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarera.modules.devices.model.Device;

import java.util.List;

/**
 * Lists the catalog devices from the database by their display names. A tap hands the device to
 * the host activity, which must implement OnDeviceSelectedListener.
 */
public class CatalogFragment extends ListFragment
        implements LoaderManager.LoaderCallbacks<List<Device>> {

    /**
     * Id of the catalog loader within this fragment's LoaderManager; it only needs to be unique
     * among this fragment's loaders.
     */
    private static final int LOADER_CATALOG = 0;

    private ArrayAdapter<Device> mAdapter;

    public static CatalogFragment newInstance() {
        return new CatalogFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The stock row would show Device.toString(), so getView overwrites the row text with
        // displayName.
        mAdapter = new ArrayAdapter<Device>(getActivity(), android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).displayName);
                return view;
            }
        };
        setListAdapter(mAdapter);
        // After a configuration change, initLoader reuses the existing loader and delivers its
        // last result again instead of loading anew.
        getLoaderManager().initLoader(LOADER_CATALOG, null, this);
    }

    /**
     * The cast throws ClassCastException if the host activity does not implement
     * OnDeviceSelectedListener.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((OnDeviceSelectedListener) getActivity()).onDeviceSelected(mAdapter.getItem(position));
    }

    @Override
    public Loader<List<Device>> onCreateLoader(int id, Bundle args) {
        return new CatalogLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<Device>> loader, List<Device> data) {
        // Clearing first keeps repeated deliveries from appending duplicate rows.
        mAdapter.clear();
        mAdapter.addAll(data);
    }

    @Override
    public void onLoaderReset(Loader<List<Device>> loader) {
        mAdapter.clear();
    }
}
