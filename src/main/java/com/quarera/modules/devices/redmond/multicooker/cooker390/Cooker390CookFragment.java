/*
 * Shows a running cooking program. Each device response passed to refreshState updates the title,
 * heat switch, temperature, remaining time, stage text and which controls are visible. The program
 * record is read from the database only when the response names a program other than the one
 * shown, so later updates reuse mProgram and refresh only the live values. The MasterChiefLite
 * view changes visibility through setMasterChiefVisibility, which keeps it hidden for program type
 * 20.
 */
package com.quarera.modules.devices.redmond.multicooker.cooker390;

import android.os.Bundle;
import android.view.View;

import com.quarera.R;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Multicooker390Response;
import com.quarera.connection.interfaces.manager.Multicooker390;
import com.quarera.modules.devices.redmond.multicooker.CookerCookFragment;
import com.quarera.modules.user.model.UserDevice;

public class Cooker390CookFragment extends CookerCookFragment<Multicooker390Response> {

    public static final String TAG = Cooker390CookFragment.class.getSimpleName();

    /**
     * Builds the screen with the device and the response that opened it packed into the arguments
     * bundle.
     */
    public static Cooker390CookFragment newInstance(final UserDevice device,
                                                    Multicooker390Response response) {
        final Cooker390CookFragment fragment = new Cooker390CookFragment();

        final Bundle args = new Bundle();
        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", device);
        args.putParcelable("com.quarera.bleframework.manager.redmond.protocol.response.BYTE_RESPONSE", response);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void refreshState(Multicooker390Response response) {
        // The parent update runs first. mProgram and the views below are then set from the same
        // response.
        super.refreshState(response);
        // mProgram is null on the first update. Comparing the type means a program change on the
        // device reloads the record, the title and the auto-heat controls, while repeated updates
        // for the same program skip the lookup.
        if (mProgram == null || mProgram.type != response.getProgram()) {
            mProgram = mDataBaseHelper.getCookerProgram(response.getProgram(),
                    mUserDevice.deviceObject);
            getActivity().setTitle(mProgram.name);
            if (!mProgram.hasAutoHeat) {
                mHeatSwitch.setVisibility(View.GONE);
                mMasterChiefUnderline.setVisibility(View.GONE);
            } else {
                mHeatSwitch.setVisibility(View.VISIBLE);
                mMasterChiefUnderline.setVisibility(View.VISIBLE);
            }
            // The view is hidden once here for program type 20, and setMasterChiefVisibility never
            // shows it again for that type.
            if (mProgram.type == 20) mMasterChiefLiteView.setVisibility(View.GONE);
        }

        mTemperature = response.getTemperature();
        mTemperatureTextView.setText(mTemperature + " ℃");

        // Elapsed minutes are the total minus the remaining. If remaining exceeds total, the
        // difference is negative and mTime takes the total: total 30 and remaining 40 give -10, so
        // mTime is 30. Total 60 and remaining 45 give 15, so mTime is 45.
        int time = response.getTimeAsMinutes() - response.getRemainingTimeAsMinutes();
        if (time < 0) {
            mTime = response.getTimeAsMinutes();
        } else {
            mTime = response.getRemainingTimeAsMinutes();
        }

        // The hours and minutes fields show the remaining time from the response, whichever value
        // mTime took.
        mHoursTextView.setText(String.format(getString(R.string.time_format_small),
                response.getRemainingTimeHours()));
        mMinutesTextView.setText(String.format(getString(R.string.time_format_small),
                response.getRemainingTimeMinutes()));

        setHeatSwitch(response.isHeating());

        Multicooker390.DeviceState deviceState = Multicooker390.DeviceState.fromByte(response.getState());
        mStageTextView.setText(deviceState.getStringId());

        switch (deviceState) {
            case DELAYED_START: {
                setMasterChiefVisibility(View.GONE);
                break;
            }
            case WAIT_PRODUCT:
                mWaitProductDialog.show();
                break;
            case EXECUTE: {
                setMasterChiefVisibility(View.VISIBLE);
                break;
            }
            // Only the program-change branch above shows the heat switch and its underline again,
            // so they stay hidden until the device reports a different program.
            case HEAT: {
                mHeatSwitch.setVisibility(View.GONE);
                mMasterChiefUnderline.setVisibility(View.GONE);
                setMasterChiefVisibility(View.GONE);
                break;
            }
            default: {
                setMasterChiefVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Each state branch that changes this view goes through here, which is how program type 20
     * keeps it hidden.
     */
    private void setMasterChiefVisibility(int visible) {
        if (mProgram.type != 20) {
            mMasterChiefLiteView.setVisibility(visible);
        }
    }
}
