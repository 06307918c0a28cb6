/*
 * Shows a running program on the cooker and updates the screen from each status response. The
 * factory stores the device and the first response in the arguments, and the controller calls
 * refreshState for later responses. refreshState runs the base update first, then reloads the
 * program only when its code changes, and then sets temperature, time, heat switch, stage text and
 * the lite view's visibility for the state.
 */
package com.quarera.modules.devices.redmond.multicooker.cooker92;

import android.os.Bundle;
import android.view.View;

import com.quarera.R;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.Multicooker92Response;
import com.quarera.connection.interfaces.manager.Multicooker92;
import com.quarera.modules.devices.redmond.multicooker.CookerCookFragment;
import com.quarera.modules.user.model.UserDevice;

public class Cooker92CookFragment extends CookerCookFragment<Multicooker92Response> {

    public static final String TAG = Cooker92CookFragment.class.getSimpleName();

    public static Cooker92CookFragment newInstance(UserDevice userDevice, Multicooker92Response response) {

        Cooker92CookFragment fragment = new Cooker92CookFragment();
        Bundle bundle = new Bundle();

        bundle.putParcelable("com.quarera.db_data.extras.USER_DEVICE", userDevice);
        bundle.putParcelable("com.quarera.bleframework.manager.redmond.protocol.response.BYTE_RESPONSE", response);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void refreshState(Multicooker92Response response) {
        super.refreshState(response);

        // mProgram is null on the first call. The database is read again only when the response
        // reports a different program code, so most refreshes skip the query.
        if (mProgram == null || mProgram.type != response.getProgram()) {
            mProgram = mDataBaseHelper.getCookerProgram(response.getProgram(), mUserDevice.deviceObject);

            getActivity().setTitle(mProgram.name);

            if (!mProgram.hasAutoHeat) {
                mHeatSwitch.setVisibility(View.GONE);
                mMasterChiefUnderline.setVisibility(View.GONE);
            } else {
                mHeatSwitch.setVisibility(View.VISIBLE);
                mMasterChiefUnderline.setVisibility(View.VISIBLE);
            }

            // For codes 16 and 17 the lite view is hidden once here, and setMasterChiefVisibility
            // never shows it again while such a program is loaded.
            if (mProgram.type == 16 || mProgram.type == 17) {
                mMasterChiefLiteView.setVisibility(View.GONE);
            }
        }

        mTemperature = response.getTemperature();
        mTemperatureTextView.setText(mTemperature + " \u2103");

        // This is elapsed minutes, total minus remaining. Example: total 60 and remaining 45 gives
        // 15, so mTime becomes 45. Total 30 and remaining 40 gives -10, so mTime falls back to the
        // total, 30.
        int time = response.getTimeAsMinutes() - response.getRemainingTimeAsMinutes();
        if (time < 0) {
            mTime = response.getTimeAsMinutes();
        } else {
            mTime = response.getRemainingTimeAsMinutes();
        }

        // The displayed hours and minutes always come from the remaining-time fields, whichever
        // branch set mTime.
        mHoursTextView.setText(String.format(getString(R.string.time_format_small), response.getRemainingTimeHours()));
        mMinutesTextView.setText(String.format(getString(R.string.time_format_small), response.getRemainingTimeMinutes()));

        setHeatSwitch(response.isHeating());

        Multicooker92.DeviceState state = Multicooker92.DeviceState.fromByte(response.getState());
        mStageTextView.setText(state.getStringId());

        switch (state) {
            case DELAYED_START:
                setMasterChiefVisibility(View.GONE);
                break;
            case EXECUTE:
                setMasterChiefVisibility(View.VISIBLE);
                break;
            case WAIT_PRODUCT:
                // WAIT_PRODUCT only shows the dialog and leaves the lite view as it was.
                mWaitProductDialog.show();
                break;
            // HEAT hides the heat switch and underline whatever hasAutoHeat says. Only a change to
            // a program with auto-heat shows them again.
            case HEAT:
                mHeatSwitch.setVisibility(View.GONE);
                mMasterChiefUnderline.setVisibility(View.GONE);
                setMasterChiefVisibility(View.GONE);
                break;
            default:
                setMasterChiefVisibility(View.GONE);
                break;
        }
    }

    /**
     * Relies on mProgram already being set, which refreshState does before its switch reaches this
     * call.
     */
    private void setMasterChiefVisibility(int state) {
        if (mProgram.type == 16 || mProgram.type == 17) return;
        mMasterChiefLiteView.setVisibility(state);
    }
}
