package com.quarera.modules.devices.redmond.multicooker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarera.R;
import com.quarera.db.DataBaseHelper;
import com.quarera.modules.BaseActivity;
import com.quarera.modules.devices.model.CookerProgram;
import com.quarera.modules.user.model.UserDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose which program fills one favorites slot. Saving returns the slot index, the
 * chosen program id and the whole favorites array.
 */
public class ChangeMenuActivity extends BaseActivity {


    public static final String EXTRA_FAVORITES_MENU_ID = "com.quarera.extras.FAVORITES_MENU_ID";
    public static final String EXTRA_FAVORITES_PROGRAM_ID = "com.quarera.extras.FAVORITES_PROGRAM_ID";
    public static final String EXTRA_FAVORITES = "com.quarera.extras.FAVORITES";
    public static final String SELECTED_ID = "selected_id";

    private UserDevice mUserDevice;
    private List<CookerProgram> programs = new ArrayList<>();
    private int selectedId = 0;
    private int indexId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.change_menu_activity);
        setTitle(R.string.settings);
        mUserDevice = (UserDevice) getIntent().getParcelableExtra("com.quarera.db_data.extras.USER_DEVICE");
        // SELECTED_ID is a slot index into the favorites array, not a program id, so it must lie
        // within the array's bounds.
        indexId = getIntent().getIntExtra(SELECTED_ID, 0);
        int[] favorites =  mUserDevice.getFavoritesProgram();
        // Preselects the program already in that slot, so saving without a tap keeps it.
        selectedId = favorites[indexId];// сохранение старого программы.


        final ListView listView = (ListView) findViewById(R.id.list_change_menu);
        programs = DataBaseHelper.getInstance(this).getHeaderCookerProgram(mUserDevice.deviceObject);
        final ProgramsAdapter adapter = new ProgramsAdapter(this, programs);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // записываем он program.
                selectedId = programs.get(i).id;
                // Redraws the list so the highlight moves to the tapped row.
                adapter.notifyDataSetChanged();
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.change_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        if (item.getItemId() == R.id.action_save) {

            // The whole updated array is returned, so the caller need not rebuild it from the slot
            // index.
            int[] favorites = mUserDevice.getFavoritesProgram();
            favorites[indexId] = selectedId;

            final Intent data = new Intent();
            data.putExtra(EXTRA_FAVORITES_MENU_ID, indexId);
            data.putExtra(EXTRA_FAVORITES_PROGRAM_ID, selectedId);
            data.putExtra(EXTRA_FAVORITES, favorites);
            setResult(RESULT_OK, data);
            finish();

            handled = true;
        }

        // Items other than save, such as home or up, go to the base class.
        if (!handled) handled = super.onOptionsItemSelected(item);

        return handled;
    }

    private class ProgramsAdapter extends ArrayAdapter<CookerProgram> {
        public ProgramsAdapter(Context context, List<CookerProgram> programs) {

            // The resource id is 0 because getView inflates its own rows.
            super(context, 0, programs);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;

            // A recycled view without a tag has no holder, so a new one is inflated.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.list_item_change_menu, parent, false);

                holder = new Holder();
                holder.title = (TextView) convertView.findViewById(R.id.program_name);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }



            // The row whose program id equals the selection is highlighted. The other branch
            // resets both icon and background because row views are recycled.
            if (getItem(position).id == selectedId) {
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
}
