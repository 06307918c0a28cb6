/*
 * Presents a radio control screen for a connected device, with station presets in a list, a
 * frequency picker panel, a volume bar, and toggles for power and automatic search. User actions
 * are sent as commands through mDoListener, and the device's replies arrive through the public
 * answer methods and updateState. The inProcess flag links the two halves. It is raised when a
 * command goes out and lowered by most answer methods, and while it is raised, state reports do
 * not overwrite the volume, station, scan or power controls. Presets are kept in mStations, shown
 * by the adapter and persisted with DataBaseHelper.
 */
package com.quarera.modules.devices.redmond.multicooker.radio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnScrollListener;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quarera.R;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.RadioResponse;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.RadioStationFreqResponse;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.SuccessResponse;
import com.quarera.db.DataBaseHelper;
import com.quarera.modules.devices.model.Station;
import com.quarera.modules.devices.redmond.multicooker.OnBackPressedFragment;
import com.quarera.modules.devices.redmond.multicooker.radio.adapter.RadioStationAdapter;
import com.quarera.modules.user.model.UserDevice;

import java.util.ArrayList;

public class RadioFragment extends OnBackPressedFragment implements RadioStationAdapter.OnContentListener {

    public final static String TAG = RadioFragment.class.getSimpleName();

    /**
     * Device state codes compared against RadioResponse.getState(). updateState treats RADIO_SCAN
     * as powered on as well as scanning.
     */
    public static final int RADIO_OFF = 0;
    public static final int RADIO_ON = 1;
    public static final int RADIO_SCAN = 2;
    /**
     * Pixel gap that SpacesItemDecoration adds to the left, right and bottom of every station row.
     */
    private final static int DECORATOR_SPACE = 10;

    private TextView mTvFreqValue;
    private TextView mTvStationName;

    private LinearLayout mLlFreqPanel;

    private FloatingActionButton mFab;

    private ToggleButton mBtnSeek;
    private SeekBar mVolSeek;
    private ToggleButton mBtnOnOff;

    private NumberPicker mNumberPicker;

    private RecyclerView mRvStations;
    private RadioStationAdapter mRadioStationAdapter;

    private ImageView mBtnEdit;

    /**
     * True while the picker is being dragged or flung, so intermediate values are not sent to the
     * device one by one.
     */
    private boolean isPickerScrolling;

    private Animation mShowAnimation;
    private Animation mHideAnimation;

    private DataBaseHelper mDataBaseHelper;

    /**
     * Index into mStations of the selected preset, not the Station number field, although the
     * default presets make the two equal.
     */
    private int mCurrentStation = 0;
    /**
     * Frequency as an integer with one implied decimal digit, so 1080 is shown as 108.0. It uses
     * the same scale as the picker's range of 760 to 1080.
     */
    private int mCurrentFreq = 0;

    /**
     * Becomes true only when the show animation ends and false only when the hide animation ends,
     * so it lags behind the visible panel during an animation.
     */
    private boolean mInFreqMode;
    /**
     * Raised when a command is sent and cleared by the matching answer. While it is true,
     * updateState leaves the user-controlled widgets alone.
     */
    private boolean inProcess = false;
    private CompoundButton.OnCheckedChangeListener mSeekListener;

    private ArrayList<Station> mStations = new ArrayList<>(9);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataBaseHelper = DataBaseHelper.getInstance(getActivity());
        // Loads the presets for mUserDevice. When fewer than nine are stored, nine fresh presets
        // numbered 0 to 8 are created, each with an empty name and value 1080, and each is written
        // to the database. When nine or more are stored, the stored list is used as it is, so
        // every stored row appears.
        ArrayList<Station> stations = new ArrayList<>(mDataBaseHelper.getStationsByUserDevice(mUserDevice));
        if (stations.size() < 9) {
            for (int i = 0; i < 9; ++i) {
                Station station = new Station(mUserDevice, i, "", 1080);
                mStations.add(station);
                mDataBaseHelper.addStation(station);
            }
        } else {
            mStations = stations;
        }
    }


    /**
     * Creates the fragment with the user device placed in its arguments under the key string
     * shown.
     */
    public static RadioFragment newInstance(UserDevice userDevice) {
        Bundle args = new Bundle();
        RadioFragment fragment = new RadioFragment();
        args.putParcelable("com.quarera.db_data.extras.USER_DEVICE", userDevice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTvFreqValue = (TextView) view.findViewById(R.id.tv_freq_value);
        mTvStationName = (TextView) view.findViewById(R.id.station_name);

        mBtnSeek = (ToggleButton) view.findViewById(R.id.btn_seek);
        mVolSeek = (SeekBar) view.findViewById(R.id.vol_seek);
        mBtnOnOff = (ToggleButton) view.findViewById(R.id.btn_on);

        mNumberPicker = (NumberPicker) view.findViewById(R.id.numberPicker);
        mRvStations = (RecyclerView) view.findViewById(R.id.stationList);
        mBtnEdit = (ImageView) view.findViewById(R.id.btn_edit);

        mFab = (FloatingActionButton) view.findViewById(R.id.fab);

        // Fling and touch-scroll states mark the picker as busy. On returning to idle, the final
        // value is sent once, and only if it differs from mCurrentFreq. A drag from 900 to 955
        // therefore sends one setRadioFrequency(955) rather than dozens of calls.
        mNumberPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {


                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_FLING:
                        isPickerScrolling = true;
                        break;
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        isPickerScrolling = false;
                        if (mCurrentFreq != view.getValue()) {
                            mCurrentFreq = view.getValue();
                            mDoListener.setRadioFrequency(mCurrentFreq);
                        }
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        isPickerScrolling = true;
                        break;
                }
            }
        });

        mNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Values that arrive while no scroll is in progress are sent at once. The label is
                // refreshed for every value, including mid-scroll values, so 953 becomes 95.3.
                if (!isPickerScrolling) {
                    if (mCurrentFreq != newVal) {
                        mCurrentFreq = newVal;
                        mDoListener.setRadioFrequency(mCurrentFreq);
                    }
                }
                mTvFreqValue.setText(String.valueOf(newVal / 10) + "." + String.valueOf(newVal % 10));
            }
        });

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the device to store the picker value in the selected preset. The local
                // preset is updated only when answerSaveFrequency confirms.
                mDoListener.saveFrequency(mCurrentStation, mNumberPicker.getValue());
            }
        });

        mLlFreqPanel = (LinearLayout) view.findViewById(R.id.ll_freq_panel);
        mShowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.radio_cooker_freq_show);
        mHideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.radio_cooker_freq_hide);

        mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility and the picker value are set as the show animation starts, so the
                // panel appears with the current frequency rather than an old one.
                mLlFreqPanel.setVisibility(View.VISIBLE);
                mNumberPicker.setValue(mCurrentFreq);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mInFreqMode = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mInFreqMode = false;
                mLlFreqPanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mTvFreqValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the frequency panel. Because mInFreqMode flips only at the end of an
                // animation, a tap during an animation restarts the same direction.
                if (mInFreqMode) animationFreqHide();
                else animationFreqShow();
            }
        });

        // The listener is kept in a field so setIsScan can detach and reattach it around
        // programmatic changes.
        mBtnSeek.setOnCheckedChangeListener(mSeekListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    inProcess = true;
                    mDoListener.startAutoSearch();
                } else {
                    inProcess = true;
                    mDoListener.stopAutoSearch();
                }
            }
        });

        mVolSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user send a volume command. The setProgress calls from
                // updateState report fromUser as false and are ignored here.
                if (fromUser) {
                    inProcess = true;
                    mDoListener.setVolume(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mBtnOnOff.setOnCheckedChangeListener(mOnOffListener);

        mBtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a rename dialog whose text field is prefilled with the selected preset's
                // name.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle(R.string.radio_cooker_rename_title);
                final EditText input = new EditText(getActivity());
                input.setText(mStations.get(mCurrentStation).name);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
                input.setLayoutParams(lp);
                alertDialog.setView(input);
                alertDialog.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming stores both the typed name and the current tuned
                                // frequency in the selected preset. It then refreshes the list
                                // row, the name label and the database row.
                                Station station = mStations.get(mCurrentStation);
                                station.setName(input.getText().toString());
                                station.setFreq(mCurrentFreq);
                                mRadioStationAdapter.set(mCurrentStation, station);
                                mTvStationName.setText(station.name);
                                mDataBaseHelper.setStation(station);
                                dialog.dismiss();
                            }
                        });

                alertDialog.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                alertDialog.create().show();
            }
        });


        // Picker bounds use the one-decimal integer scale, 76.0 to 108.0, and the wheel wraps
        // around at both ends.
        mNumberPicker.setMinValue(760);
        mNumberPicker.setMaxValue(1080);
        mNumberPicker.setWrapSelectorWheel(true);
        mNumberPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                // Inserts a dot before the last digit, so 1080 gives "108" + "." + "0" = "108.0".
                // The 760 minimum guarantees at least two digits.
                String s = Integer.toString(i);
                return s.substring(0, s.length() - 1) + "." + s.substring(s.length() - 1, s.length());

            }
        });


        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRvStations.setHasFixedSize(true);
        mRvStations.setLayoutManager(layoutManager);
        mRvStations.setItemAnimator(new DefaultItemAnimator());
        // The adapter is built over mStations, and this fragment receives row clicks through
        // OnContentListener.
        mRadioStationAdapter = new RadioStationAdapter(getActivity(), mStations);
        mRadioStationAdapter.setOnContentListener(this);
        mRvStations.setAdapter(mRadioStationAdapter);
        mRvStations.addItemDecoration(new SpacesItemDecoration(DECORATOR_SPACE));

    }

    /**
     * Spaces list rows by setting the given pixel amount on the left, right and bottom of each
     * item. The top offset is left untouched.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
        }
    }

    public void updateState(RadioResponse response) {

        // The frequency text and mCurrentFreq always follow the report, even while a command is
        // pending. The name label is refreshed from the current preset here, and again in
        // setStation if the reported station differs.
        mTvFreqValue.setText(response.getFreqString());
        mCurrentFreq = response.getFreq();
        mTvStationName.setText(mStations.get(mCurrentStation).name);

        // Skipped while a command is pending, so a stale report cannot undo the user's latest
        // change, for example by snapping the volume bar back.
        if (!inProcess) {
            mVolSeek.setProgress(response.getVolume());
            setStation(response.getStation());
            setIsScan(response.getState() == RADIO_SCAN);
            setRadioOn(response.getState() == RADIO_ON || response.getState() == RADIO_SCAN);
        }
    }

    private void setStation(int number) {
        // Ignores a report of the index that is already selected, so the adapter selection and
        // label are left as they are.
        if (number != mCurrentStation) {
            mRadioStationAdapter.setSelected(number);
            mCurrentStation = number;
            mTvStationName.setText(mStations.get(mCurrentStation).name);
        }
    }

    private void setIsScan(boolean isScan) {
        // The listener is removed around setChecked, so reflecting device state does not send
        // startAutoSearch or stopAutoSearch back to the device. A scan reported while the
        // frequency panel is open closes the panel.
        mBtnSeek.setOnCheckedChangeListener(null);
        mBtnSeek.setChecked(isScan);
        mBtnSeek.setOnCheckedChangeListener(mSeekListener);
        if (isScan && mInFreqMode) animationFreqHide();
    }

    private void setRadioOn(boolean isRadioOn) {
        mRadioStationAdapter.setIsRadioOn(isRadioOn);
        // Seek is enabled only while the radio is on. The power toggle is updated with its
        // listener detached, for the same reason as in setIsScan.
        mBtnSeek.setEnabled(isRadioOn);
        mBtnOnOff.setOnCheckedChangeListener(null);
        mBtnOnOff.setChecked(isRadioOn);
        mBtnOnOff.setOnCheckedChangeListener(mOnOffListener);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_radio_cooker_radio, container, false);
    }

    @Override
    public void onItemClicked(Station object, int position) {
        // Selecting a row records its list position as the current preset but asks the device to
        // play that Station's number field.
        mCurrentStation = position;
        mTvStationName.setText(mStations.get(mCurrentStation).name);
        inProcess = true;
        mDoListener.startRadioProgram(object.number);
    }

    @Override
    public void onItemLongClicked(Station object, int position) {
        mCurrentStation = position;
        mTvStationName.setText(mStations.get(mCurrentStation).name);
        inProcess = true;
        mDoListener.startRadioProgram(object.number);
        // A long press does the same as a click and also opens the frequency panel.
        animationFreqShow();
    }

    private void animationFreqShow() {
        mLlFreqPanel.startAnimation(mShowAnimation);
    }

    private void animationFreqHide() {
        mLlFreqPanel.startAnimation(mHideAnimation);
    }

    public void answerStartRadioProgram(SuccessResponse response) {
        // Confirms playback, so the list is marked as on and later state reports may again update
        // the controls.
        mRadioStationAdapter.setIsRadioOn(true);
        inProcess = false;
    }

    public void answerStopRadio(SuccessResponse response) {
        // Stopping closes an open frequency panel before marking the list as off.
        if (mInFreqMode) animationFreqHide();
        mRadioStationAdapter.setIsRadioOn(false);
        inProcess = false;
    }

    public void answerSaveFrequency(SuccessResponse response) {
        // Commits the picker value to the selected preset only after the device confirms the save,
        // then stores it and closes the panel. The pending flag is not touched here.
        Station station = mStations.get(mCurrentStation);
        station.setFreq(mNumberPicker.getValue());
        mRadioStationAdapter.set(mCurrentStation, station);
        mDataBaseHelper.setStation(station);
        animationFreqHide();
    }

    public void answerSetFrequency(SuccessResponse response) {
        // Records the confirmed frequency by reading the picker, which may have moved on since the
        // command was sent.
        mCurrentFreq = mNumberPicker.getValue();
    }


    /**
     * This method and the next two only release the pending flag, so updateState can again drive
     * the controls.
     */
    public void answerStartAutoSearch(SuccessResponse response) {
        inProcess = false;
    }

    public void answerStopAutoSearch(SuccessResponse response) {
        inProcess = false;
    }

    public void answerSetVolume(SuccessResponse response) {
        inProcess = false;
    }


    // Listeners
    private CompoundButton.OnCheckedChangeListener mOnOffListener = new CompoundButton.OnCheckedChangeListener() {
        // Handles the power toggle. Turning it on starts the program at the current preset index,
        // and turning it off stops the radio. Both directions mark a command as pending.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                inProcess = true;
                mDoListener.startRadioProgram(mCurrentStation);
            } else {
                inProcess = true;
                mDoListener.stopRadio();
            }
        }
    };

    public void addStation(RadioStationFreqResponse response) {
        // Applies a frequency the device reports for a preset, using the reported station value as
        // a list index. The adapter position comes from that preset's number field, which equals
        // the index for the default presets.
        Station station = mStations.get(response.getStation());
        station.setFreq(response.getFreq());
        mRadioStationAdapter.set(mStations.get(response.getStation()).number, station);
        mDataBaseHelper.setStation(station);
    }

    @Override
    public boolean onBackPressed() {
        // Back closes an open frequency panel and consumes the event. Otherwise it returns false
        // and leaves the event to other handling.
        if (mInFreqMode) {
            animationFreqHide();
            return true;
        }
        return false;
    }
}
