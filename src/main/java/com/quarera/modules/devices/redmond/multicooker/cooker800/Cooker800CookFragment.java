/*
 * Shows the live cooking screen for this cooker model and redraws it from each status response
 * passed to refreshState. newInstance packs the user device and the first response into the
 * fragment arguments. Each later refreshState call updates the program title, the temperature, the
 * remaining time, the heat switch and the stage text, and enables or disables the cooking view by
 * device state.
 */
package com.quarera.modules.devices.redmond.multicooker.cooker800;

import android.os.Bundle;

import com.quarera.R;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Multicooker800Response;
import com.quarera.connection.interfaces.manager.Multicooker800;
import com.quarera.modules.devices.redmond.multicooker.CookerCookFragment;
import com.quarera.modules.user.model.UserDevice;

public class Cooker800CookFragment extends CookerCookFragment<Multicooker800Response> {

    public static final String TAG = Cooker800CookFragment.class.getSimpleName();

    /**
     * Arguments given to setArguments survive fragment recreation, so the device and response are
     * kept in the Bundle rather than in fields.
     */
    public static Cooker800CookFragment newInstance(UserDevice userDevice, Multicooker800Response response) {
        Cooker800CookFragment fragment = new Cooker800CookFragment();

        Bundle args = new Bundle();
        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", userDevice);
        args.putParcelable("com.quarera.bleframework.manager.redmond.protocol.response.BYTE_RESPONSE", response);

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void refreshState(Multicooker800Response response) {
        super.refreshState(response);

        // The program is looked up again only when none is loaded yet or the device reports a
        // different program, so the title is not reset on every response. The heat switch is only
        // ever disabled here, never re-enabled.
        if (mProgram == null || mProgram.type != response.getProgram()) {
            mProgram = mDataBaseHelper.getCookerProgram(response.getProgram(), mUserDevice.deviceObject);

            getActivity().setTitle(mProgram.name);

            if (!mProgram.hasAutoHeat) {
                mHeatSwitch.setEnabled(false);
            }
        }

        mTemperature = response.getTemperature();
        mTemperatureTextView.setText(mTemperature + " ℃");

        // Elapsed time is total minus remaining. With total 60 and remaining 45 it is 15, so mTime
        // becomes 45. With total 30 and remaining 40 it is -10, so mTime falls back to the total
        // 30.
        int time = response.getTimeAsMinutes() - response.getRemainingTimeAsMinutes();
        if (time < 0) {
            mTime = response.getTimeAsMinutes();
        } else {
            mTime = response.getRemainingTimeAsMinutes();
        }

        mHoursTextView.setText(String.format(getString(R.string.time_format_small), response.getRemainingTimeHours()));
        mMinutesTextView.setText(String.format(getString(R.string.time_format_small), response.getRemainingTimeMinutes()));

        setHeatSwitch(response.isHeating());

        Multicooker800.DeviceState state = Multicooker800.DeviceState.fromByte(response.getState());
        mStageTextView.setText(state.getStringId());

        // WAIT_PRODUCT shows the dialog but leaves the view's enabled state as it was.
        switch (state) {
            case DELAYED_START:
                mMasterChiefLiteView.setEnabled(false);
                break;
            case EXECUTE:
                mMasterChiefLiteView.setEnabled(true);
                break;
            case WAIT_PRODUCT:
                mWaitProductDialog.show();
                break;
            default:
                mMasterChiefLiteView.setEnabled(false);
                break;
        }
    }

}
