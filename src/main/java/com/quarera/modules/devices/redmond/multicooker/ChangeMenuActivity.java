/*
 * Lets the user choose which cooker program fills one favorites slot of a device. The device and
 * the slot index come from the launching intent. The programs come from the database for the
 * device's model, and the slot's current program starts highlighted. Tapping a row moves the
 * highlight. Only the save action returns the slot, the chosen program id and the rewritten
 * favorites array, then finishes. Leaving any other way returns no result.
 */
package com.quarera.modules.devices.redmond.multicooker;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quarera.R;
import com.quarera.db.DataBaseHelper;
import com.quarera.modules.BaseActivity;
import com.quarera.modules.devices.model.CookerProgram;
import com.quarera.modules.devices.redmond.multicooker.adapter.ProgramsAdapter;
import com.quarera.modules.user.model.UserDevice;

import java.util.ArrayList;
import java.util.List;

public class ChangeMenuActivity extends BaseActivity {


    /**
     * Keys of the result intent built on save.
     */
    public static final String EXTRA_FAVORITES_MENU_ID = "com.quarera.extras.FAVORITES_MENU_ID";
    public static final String EXTRA_FAVORITES_PROGRAM_ID = "com.quarera.extras.FAVORITES_PROGRAM_ID";
    public static final String EXTRA_FAVORITES = "com.quarera.extras.FAVORITES";
    /**
     * Incoming key holding the favorites slot index, not a program id.
     */
    public static final String SELECTED_ID = "selected_id";

    private UserDevice mUserDevice;
    private List<CookerProgram> programs = new ArrayList<>();
    /**
     * Id of the highlighted program, initially the id stored in the chosen slot.
     */
    private int selectedId = 0;
    private int indexId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.change_menu_activity);
        setTitle(R.string.settings);
        mUserDevice = (UserDevice) getIntent().getParcelableExtra("com.quarera.db_data.extras.USER_DEVICE");
        // A missing extra means slot 0. The index must be within the favorites array, or the next
        // access throws.
        indexId = getIntent().getIntExtra(SELECTED_ID, 0);
        int[] favorites =  mUserDevice.getFavoritesProgram();
        // Example: favorites {5, 12, 7} with index 1 gives selectedId 12.
        selectedId = favorites[indexId];// сохранение старого программы.


        final ListView listView = (ListView) findViewById(R.id.list_change_menu);
        programs = DataBaseHelper.getInstance(this).getHeaderCookerProgram(mUserDevice.deviceObject);
        final ProgramsAdapter adapter = new ProgramsAdapter(this, programs);
        adapter.setSelectedId(selectedId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // записываем он program.
                selectedId = programs.get(i).id;
                adapter.setSelectedId(selectedId);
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

            int[] favorites = mUserDevice.getFavoritesProgram();
            // Example: {5, 12, 7}, slot 1, chosen 9 gives {5, 9, 7}. The whole array is sent back
            // with the slot and the id.
            favorites[indexId] = selectedId;

            final Intent data = new Intent();
            data.putExtra(EXTRA_FAVORITES_MENU_ID, indexId);
            data.putExtra(EXTRA_FAVORITES_PROGRAM_ID, selectedId);
            data.putExtra(EXTRA_FAVORITES, favorites);
            setResult(RESULT_OK, data);
            finish();

            handled = true;
        }

        // Other items, such as home navigation, go to the base class.
        if (!handled) handled = super.onOptionsItemSelected(item);

        return handled;
    }
}
