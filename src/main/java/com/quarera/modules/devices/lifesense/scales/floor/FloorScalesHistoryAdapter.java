/*
 * Adapter for a sectioned history list in which each header string keys a list of readings. Rows
 * show the time and the weight of a reading; headers show the section string. setItems replaces
 * the data, and the remove methods delete single readings by flat position or by section and row,
 * dropping a section once it is empty. A SparseBooleanArray records which flat positions are
 * selected, for multi-select.
 */
package com.quarera.modules.devices.lifesense.scales.floor;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarera.R;
import com.quarera.modules.devices.lifesense.scales.floor.model.FitnessHistory;
import com.quarera.util.ViewHolder;
import com.quarera.widgets.ThreeTextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class FloorScalesHistoryAdapter extends SectionedBaseAdapter {

    /**
     * Each string in mSectionsArray must be a key here; getItem, getCountForSection and remove
     * look up the list without a null check.
     */
    private HashMap<String, ArrayList<FitnessHistory>> mHistoryMap;
    private ArrayList<String> mSectionsArray;
    private SparseBooleanArray mSelectedItemsIds;
    private Context context;

    public FloorScalesHistoryAdapter(Context context) {
        this.context = context;
        mHistoryMap = new HashMap<>();
        mSectionsArray = new ArrayList<>();
        mSelectedItemsIds = new SparseBooleanArray();
    }

    public void setItems(ArrayList<String> headersArray, HashMap<String, ArrayList<FitnessHistory>> elementsMap) {
        // The caller's list and map are kept by reference, so remove and clear change those same
        // collections.
        mSectionsArray = headersArray;
        mHistoryMap = elementsMap;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int section, int position) {
        String key = mSectionsArray.get(section);
        return mHistoryMap.get(key).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getSectionCount() {
        return mSectionsArray.size();
    }

    @Override
    public int getCountForSection(int section) {
        String key = mSectionsArray.get(section);
        return mHistoryMap.get(key).size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_weight_history,
                    parent, false);
        }
        FitnessHistory item = (FitnessHistory) getItem(section, position);
        ThreeTextView weight = ViewHolder.get(convertView, R.id.weight);
        TextView time = ViewHolder.get(convertView, R.id.weight_time);
        // Only the time of day is shown, in the short style of the default locale; the day comes
        // from the section header.
        time.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(item.date));
        weight.setText(item.weight, R.string.kg);
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.header_weight_history,
                    parent, false);
        }
        TextView title = ViewHolder.get(convertView, R.id.weight_date);
        title.setText(mSectionsArray.get(section));
        return convertView;
    }

    public void remove(int position) {
        // The flat list position, which counts section headers as well as rows, is turned into a
        // section index and a row index within it by the base class.
        int section = getSectionForPosition(position);
        int positionInSection = getPositionInSectionForPosition(position);
        remove(section, positionInSection);
    }

    public void remove(int section, int position) {
        Log.i("news", "remove: (" + section + ", " + position + ")");
        String key = mSectionsArray.get(section);
        mHistoryMap.get(key).remove(position);
        // A section left without rows loses its header, so no empty heading is drawn; its key
        // stays in the map with an empty list.
        if (mHistoryMap.get(key).size() == 0) {
            mSectionsArray.remove(section);
        }
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // SparseBooleanArray.get returns false for positions it does not hold, so the first toggle
        // selects a position.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        mSelectedItemsIds.clear();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        // Only true values are stored and deselection deletes the entry, so getSelectedIds holds
        // just the selected positions.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the live array, not a copy; later toggles change what the caller holds.
        return mSelectedItemsIds;
    }

    /**
     * Unlike the other mutators, this does not call notifyDataSetChanged.
     */
    public void clear() {
        mHistoryMap.clear();
        mSectionsArray.clear();
        mSelectedItemsIds.clear();
    }
}
