/*
 * Hosts the multicooker screens as child fragments in one container and passes activity results
 * and back presses to whichever screen is on top. openFragment uses the screen's class simple name
 * as both its tag and its back-stack entry name. The lookups then find the top screen by searching
 * for the tag equal to the newest entry's name. It also sets and cancels an alarm that starts
 * NotificationService for this device. mManager is assigned in onCreate, and every other method
 * that uses it needs that to have happened first.
 */
package com.quarera.modules.devices.redmond.multicooker;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quarera.R;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.ByteResponse;
import com.quarera.connection.interfaces.manager.RedmondDeviceManager;
import com.quarera.modules.BaseRedmondControlFragment;
import com.quarera.modules.devices.redmond.NotificationService;
import com.quarera.modules.devices.redmond.multicooker.listener.OnBackPressedListener;
import com.quarera.modules.devices.redmond.multicooker.listener.OnDoListener;

public abstract class BaseCookerControlFragment<T extends RedmondDeviceManager, S extends ByteResponse>
        extends BaseRedmondControlFragment<T, S> implements OnDoListener<S>, OnBackPressedListener {

    /**
     * Request codes shared with child screens. For example, CookerCookFragment starts an activity
     * through getParentFragment() with code 5. The result therefore lands here and is forwarded to
     * the top child.
     */
    public static final int REQUEST_CHANGE_FAVORITES = 4;
    public static final int REQUEST_GET_RECIPE_REQUEST = 3;
    public static final int REQUEST_GET_MASTER_CHIEF_LITE_PARAM = 5;
    public static final int REQUEST_GET_DELAY_REQUEST = 6;
    public static final int REQUEST_GET_MASTER_CHIEF_PARAM = 7;

    /**
     * Менеджер вызовов fragment'ов
     */
    protected FragmentManager mManager;

    /**
     * The dialog shown for the cooker's reported state (an error, a power loss, a wait for
     * confirmation). A state reported again while it shows builds no second one.
     */
    protected AlertDialog mStateDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The child manager gives these screens their own back stack, separate from the
        // activity's.
        mManager = getChildFragmentManager();
    }

    @Override
    protected boolean mustCheckState() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cooker;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With no child screen open there is nobody to forward to, so the result stops after
        // super.
        if (mManager == null || mManager.getBackStackEntryCount() == 0)  return;

        // получить последни добавленный в back stack FragmentTransaction (т.е. над каим открыт данный fragment)
        FragmentManager.BackStackEntry backEntry = mManager.getBackStackEntryAt(mManager.getBackStackEntryCount() - 1);
        // получить сам fragment
        Fragment fragment = mManager.findFragmentByTag(backEntry.getName());
        // передать через него результат
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The tag and the back-stack name must be the same string, or the top-screen lookups return
     * null. A null fragment is ignored. commitAllowingStateLoss lets this run after state is
     * saved, at the risk that the transaction is not restored.
     */
    protected void openFragment(final OnBackPressedFragment fragment) {
        if (fragment != null)
            // заменить текущий fragment на новый
            mManager.beginTransaction()
                    .replace(R.id.container, fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
    }

    protected boolean isStateDialogShowing() {
        return mStateDialog != null && mStateDialog.isShowing();
    }

    protected String getCurrentFragmentName() {
        final int index = mManager.getBackStackEntryCount() - 1;

        // Returns null when no child screen is open; otherwise returns the class simple name of
        // the top screen.
        return (index == -1) ? null : mManager.getBackStackEntryAt(index).getName();
    }

    private OnBackPressedFragment getCurrentFragment() {
        final int index = mManager.getBackStackEntryCount() - 1;

        // The cast holds only while every back-stack entry was added through openFragment with
        // OnBackPressedFragment instances.
        return (index == -1)
                ? null
                : (OnBackPressedFragment) mManager.findFragmentByTag(mManager.getBackStackEntryAt(index).getName());
    }

    public void setNotification(final int timeHours, final int timeMinutes) {
        // A zero total delay sets no alarm at all.
        if (timeHours + timeMinutes == 0) return;

        AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        //определение timestamp'а
        final long timeNow = System.currentTimeMillis();
        // Example: 1 h 30 min gives (60 + 30) * 60 * 1000 = 5,400,000 ms after now.
        final long notificationTime = timeNow + (timeHours * 60 + timeMinutes) * 60 * 1000;
        // установка оповещения
        am.set(AlarmManager.RTC_WAKEUP, notificationTime, getNotificationPendingIntent());
    }

    public void cancelNotification() {
        final AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // отмена оповещения
        am.cancel(getNotificationPendingIntent());
    }

    public PendingIntent getNotificationPendingIntent() {
        final Intent exitIntent = new Intent(getActivity(), NotificationService.class);
        exitIntent.putExtra("com.quarera.extras.NOTIFICATION_TYPE", NotificationService.NOTIFICATION_MULTI_COOKER);
        exitIntent.putExtra("com.quarera.db_data.extras.USER_DEVICE", mUserDevice);

        // The request code is the hash of the device address, so each device gets its own
        // PendingIntent. A later setNotification for the same device replaces its alarm.
        // cancelNotification matches it because it rebuilds the same intent.
        return PendingIntent.getService(getActivity(), mUserDevice.address.hashCode(), exitIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public boolean onBackPressed() {
        // The top screen gets the first chance; if it declines, one screen is popped. Returns
        // false only when no child screen exists, leaving the press to the activity.
        boolean handled = false;
        final OnBackPressedFragment fragment = getCurrentFragment();

        if (fragment != null) {
            handled = fragment.onBackPressed();

            if (!handled && mManager.getBackStackEntryCount() != 0) {
                mManager.popBackStackImmediate();
                handled = true;
            }
        }

        return handled;
    }

}
