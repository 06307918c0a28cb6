/*
 * Shows the live state of a running Cooker40 multicooker program. The controlling fragment creates
 * this screen with the device and the response that opened it, then calls refreshState with each
 * new response. refreshState reloads the program record only when the program number changes, then
 * updates the temperature, heat switch, time, stage text and master chief view. For program types
 * 16 and 18 the master chief view, its underline and the heat switch are hidden, and
 * setMasterChiefEnabled skips them.
 */
package com.quarera.modules.devices.redmond.multicooker.cooker40;

import android.os.Bundle;
import android.view.View;

import com.quarera.R;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Multicooker40Response;
import com.quarera.connection.interfaces.manager.Multicooker40;
import com.quarera.modules.devices.redmond.multicooker.CookerCookFragment;
import com.quarera.modules.user.model.UserDevice;

public class Cooker40CookFragment extends CookerCookFragment<Multicooker40Response> {

    public static final String TAG = Cooker40CookFragment.class.getSimpleName();

    /**
     * Puts the device, and the response that led to opening this screen, into the fragment
     * arguments under fixed keys.
     */
    public static Cooker40CookFragment newInstance(final UserDevice device, final Multicooker40Response response) {
        Cooker40CookFragment fragment = new Cooker40CookFragment();
        final Bundle args = new Bundle();
        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", device);
        args.putParcelable("com.quarera.bleframework.manager.redmond.protocol.response.BYTE_RESPONSE", response);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Redmond Multicooker specific methods
     */
    @Override
    public void refreshState(Multicooker40Response response) {
        super.refreshState(response);
        // The program record is looked up only on the first response or when the device reports a
        // different program number, so the title and switch visibility are not reset on every
        // update.
        if (mProgram == null || mProgram.type != response.getProgram()) {
            mProgram = mDataBaseHelper.getCookerProgram(response.getProgram(), mUserDevice.deviceObject);
            getActivity().setTitle(mProgram.name);
            // Starts from the program's auto-heat flag. The temperature check below can then
            // change it, and a program without auto heat keeps the switch disabled.
            mHeatSwitch.setEnabled(mProgram.hasAutoHeat);
            if (mProgram.type == 16 || mProgram.type == 18) {
                mMasterChiefLiteView.setVisibility(View.GONE);
                mMasterChiefUnderline.setVisibility(View.GONE);
                mHeatSwitch.setVisibility(View.GONE);
            } else {
                mMasterChiefLiteView.setVisibility(View.VISIBLE);
                mMasterChiefUnderline.setVisibility(View.VISIBLE);
                mHeatSwitch.setVisibility(View.VISIBLE);
            }
        }
        // set temperature value
        mTemperature = response.getTemperature();
        mTemperatureTextView.setText(mTemperature + " ℃");
        if (mProgram.hasAutoHeat) {
            if (mTemperature < 80) {
                // heating offers above 80 degree
                mHeatSwitch.setEnabled(false);
            } else {
                mHeatSwitch.setEnabled(true);
            }
        }
        setHeatSwitch(response.isHeating());
        // set time value
        int elapsedMinutes = response.getTimeAsMinutes() - response.getRemainingTimeAsMinutes();
        // Example: a total of 60 min with 45 remaining gives 15 elapsed, so mTime is 45. A total
        // of 30 with 90 remaining gives -60, so mTime is the total, 30. The hour and minute labels
        // below show the remaining time in both cases.
        if (elapsedMinutes < 0) {
            // in this case working delayed start program
            mTime = response.getTimeAsMinutes();
        } else {
            mTime = response.getRemainingTimeAsMinutes();
        }
        mHoursTextView.setText(String.format(getString(R.string.time_format_small), response.getRemainingTimeHours()));
        mMinutesTextView.setText(String.format(getString(R.string.time_format_small), response.getRemainingTimeMinutes()));
        // set stage text
        final Multicooker40.DeviceState deviceState = Multicooker40.DeviceState.fromByte(response.getState());
        mStageTextView.setText(deviceState.getStringId());
        // Only EXECUTE enables the master chief view. WAIT_PRODUCT shows its dialog and leaves the
        // view as it was.
        switch (deviceState) {
            case DELAYED_START:
                setMasterChiefEnabled(false);
                break;
            case EXECUTE:
                setMasterChiefEnabled(true);
                break;
            case WAIT_PRODUCT:
                mWaitProductDialog.show();
                break;
            case HEAT:
                setMasterChiefEnabled(false);
                break;
            default:
                setMasterChiefEnabled(false);
        }
    }

    private void setMasterChiefEnabled(boolean enabled) {
        if (mProgram.type != 16 && mProgram.type != 18) {
            mMasterChiefLiteView.setEnabled(enabled);
        }
    }
}
