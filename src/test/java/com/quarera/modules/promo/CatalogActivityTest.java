/*
 * A Robolectric test of the device catalog. From the device list that deviceList reaches, the
 * catalog menu item opens CatalogActivity, whose list fragment loads the server's devices. Tapping
 * one replaces the list with a detail fragment in the same container, and back brings the list
 * back without closing the activity.
 */
package com.quarera.modules.promo;

import android.app.Fragment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarera.R;
import com.quarera.host.Activities;
import com.quarera.host.Host;
import com.quarera.host.HostTest;
import com.quarera.modules.devices.model.Device;
import com.quarera.modules.user.AccountSettingsActivityTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CatalogActivityTest extends HostTest {

    @Test
    public void listsTheServersDevicesAndShowsOnesDetails() {
        shadowOf(AccountSettingsActivityTest.deviceList("English")).clickMenuItem(R.id.action_catalog);
        final CatalogActivity catalog = AccountSettingsActivityTest.waitForTop(CatalogActivity.class);
        final ListView list = ((CatalogFragment) catalog.getFragmentManager().findFragmentById(R.id.container))
                .getListView();
        assertTrue(Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                // Waits until all 18 catalog devices the server offers are in the list.
                return list.getCount() == 18;
            }
        }, 10000));
        int cooker = -1;
        // Finds the position of the device with this display name; when several match, the last
        // one is kept.
        for (int i = 0; i < list.getCount(); i++) {
            if ("Multicooker M92S".equals(((Device) list.getItemAtPosition(i)).displayName)) {
                cooker = i;
            }
        }
        // The adapter's view for the item is a TextView holding the display name.
        assertEquals("Multicooker M92S",
                ((TextView) list.getAdapter().getView(cooker, null, list)).getText().toString());

        list.performItemClick(list.getChildAt(cooker), cooker, list.getItemIdAtPosition(cooker));
        final Fragment[] detail = {null};
        // Waits until the detail fragment fills the container and its image has a drawable, which
        // shows the picture has loaded.
        assertTrue(Host.waitFor(new Host.Check() {
            @Override
            public boolean done() {
                detail[0] = catalog.getFragmentManager().findFragmentById(R.id.container);
                return detail[0] instanceof CatalogDetailFragment
                        && ((ImageView) detail[0].getView().findViewById(R.id.iv_catalog_image)).getDrawable() != null;
            }
        }, 10000));
        assertEquals("Multicooker M92S",
                ((TextView) detail[0].getView().findViewById(R.id.tv_catalog_name)).getText().toString());
        assertEquals("The multicooker m92s of the smart kitchen.",
                ((TextView) detail[0].getView().findViewById(R.id.tv_catalog_description)).getText().toString());

        // Back pops the detail fragment, so the same catalog activity stays on top with the list
        // fragment in place.
        Activities.back();
        assertSame(catalog, Activities.top());
        assertTrue(catalog.getFragmentManager().findFragmentById(R.id.container) instanceof CatalogFragment);
    }
}
