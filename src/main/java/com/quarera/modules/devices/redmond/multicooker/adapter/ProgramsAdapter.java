/*
 * Each row shows a program name, and the one row whose program id equals the stored selection also
 * gets a check mark on the right and the selected background. Rows are recycled, and a Holder kept
 * in each view's tag saves the lookup of the title view.
 */
package com.quarera.modules.devices.redmond.multicooker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarera.R;
import com.quarera.modules.devices.model.CookerProgram;

import java.util.List;

/**
 * Rows of cooker program names, one per list position. The row of the selected program, if any, is
 * highlighted.
 */
public class ProgramsAdapter extends ArrayAdapter<CookerProgram> {

    /**
     * Id of the highlighted program; -1 highlights none.
     */
    private int mSelectedId = -1;

    public ProgramsAdapter(Context context, List<CookerProgram> programs) {

        // The resource id is 0 because getView inflates its own row layout and never calls the
        // superclass for a view.
        super(context, 0, programs);
    }

    /**
     * Sets the program whose row is highlighted. Call notifyDataSetChanged to redraw the rows.
     */
    public void setSelectedId(int selectedId) {
        mSelectedId = selectedId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;

        // A recycled view without a tag is inflated anew, so the cast below sees only rows this
        // adapter built.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.list_item_change_menu, parent, false);

            holder = new Holder();
            holder.title = (TextView) convertView.findViewById(R.id.program_name);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }



        // Both branches set the text, the drawable and the background, so a recycled row that was
        // highlighted loses both marks; with mSelectedId 5, only the program whose id is 5 is
        // marked.
        if (getItem(position).id == mSelectedId) {
            holder.title.setText(getItem(position).name);
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_selected_item, 0);
            holder.title.setBackgroundResource(R.drawable.bg_list_item_change_menu_selected);

        } else {
            holder.title.setText(getItem(position).name);
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.title.setBackgroundResource(android.R.color.transparent);

        }
        return convertView;
    }

    private class Holder {
        TextView title;

        Holder() {
        }
    }
}
