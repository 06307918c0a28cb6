/*
 * Drives a multicooker main screen that pairs a radio status area with a side panel listing all
 * header programs over a dimming shadow, plus a recipes entry. onViewCreated loads the programs
 * and sorts them by type, wires the start, radio, panel and recipe controls, and builds the panel
 * and shadow animators, the panel one only inside a posted runnable. A tapped program, the start
 * button or a returned recipe leads to program settings through the inherited listener, the radio
 * area opens the radio fragment, and updateRadioState refreshes the frequency and the on or off
 * image. Back hides an open panel, otherwise it finishes the activity.
 */
package com.quarera.modules.devices.redmond.multicooker;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarera.R;
import com.quarera.connection.bluetooth.manager.redmond.protocol.response.RadioResponse;
import com.quarera.db.DataBaseHelper;
import com.quarera.modules.devices.model.CookerProgram;
import com.quarera.modules.devices.redmond.multicooker.adapter.ProgramsAdapter;
import com.quarera.modules.devices.redmond.multicooker.radio.RadioFragment;
import com.quarera.modules.devices.redmond.multicooker.recipes.RecipesActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public abstract class CookerRadioMainFragment extends OnBackPressedFragment implements
        View.OnClickListener {

    /**
     * Header programs sorted by ascending type; the adapter shows them in this order, so list
     * position i is mPrograms.get(i).
     */
    private List<CookerProgram> mPrograms = new ArrayList<>();

    private DataBaseHelper mDataBaseHelper;
    private ListView mProgramsListView;
    private ImageButton mStart;
    private TextView mTvFreq;
    private View mShadowView;
    /**
     * Panel width in pixels, set in the posted runnable.
     */
    private int width;
    /**
     * Animated image shown while the radio is not off; mIvRadioOff is its static counterpart, and
     * updateRadioState shows one and removes the other.
     */
    private GifImageView mGif;
    private ImageView mIvRadioOff;

    /**
     * Animation duration from resources, shared by both animators; zero before onViewCreated.
     */
    private int ANIMATION_SPEED;

    /**
     * Null until the posted runnable runs, and stays null if the list has no layout params.
     */
    private ObjectAnimator mProgramsTranslateIn;
    private ObjectAnimator mShadowAlphaIn;

    private FrameLayout mRadioView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mDataBaseHelper = DataBaseHelper.getInstance(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cooker_390_main, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStart = (ImageButton) view.findViewById(R.id.btn_start);

        mProgramsListView = (ListView) view.findViewById(R.id.list_programs);
        mShadowView = view.findViewById(R.id.shadow_view);
        mRadioView = (FrameLayout) view.findViewById(R.id.ll_btn_radio);
        mTvFreq = (TextView) view.findViewById(R.id.tv_freq);
        mGif = (GifImageView) view.findViewById(R.id.view_radio_gif);
        mIvRadioOff = (ImageView) view.findViewById(R.id.view_radio_off);

        // The whole radio area opens the radio fragment through the inherited mDoListener.
        mRadioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                mDoListener.openRadioFragment();
            }
        });

        ANIMATION_SPEED = getResources().getInteger(R.integer.animation_duration);

        view.findViewById(R.id.btn_programs).setOnClickListener(this);
        view.findViewById(R.id.btn_recipes).setOnClickListener(this);
        mShadowView.setOnClickListener(this);

        // Programs for the device object of the inherited mUserDevice, then sorted by type, e.g.
        // types 3, 1, 2 become 1, 2, 3.
        mPrograms = mDataBaseHelper.getHeaderCookerProgram(mUserDevice.deviceObject);
        Collections.sort(mPrograms, new Comparator<CookerProgram>() {
            @Override
            public int compare(CookerProgram lhs, CookerProgram rhs) {
                return lhs.type - rhs.type;
            }
        });

        // Start opens settings with a program built here rather than one from mPrograms or the
        // database, passing -1 for time and temperature.
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final CookerProgram p = new CookerProgram(1, 20, "eee", null);
                mDoListener.openSettingsFragment(p, -1, -1);
            }
        });

        mProgramsListView.setAdapter(new ProgramsAdapter(getActivity(), mPrograms));
        mProgramsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
                mDoListener.openSettingsFragment(mPrograms.get(i), -1, -1);
            }
        });

        // Runs after the current message and skips setup if the list has no layout params. Width
        // is min(75% of screen, five action bar heights): a 720 px screen with a 112 px action bar
        // gives min(540, 560) = 540, so the list parks at x = 720 and slides to 180. If
        // actionBarSize does not resolve, width is 0.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mProgramsListView.getLayoutParams();

                if (rl != null) {
                    int actionBarHeight = 0;
                    TypedValue tv = new TypedValue();
                    if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                        actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                    width = Math.min((int) (dm.widthPixels * 0.75f), actionBarHeight * 5);
                    rl.width = width;
                    // x = widthPixels keeps the panel off-screen; onBackPressed treats any smaller
                    // x as open.
                    mProgramsListView.setX(dm.widthPixels);

                    mProgramsListView.setLayoutParams(rl);
                    mProgramsTranslateIn = ObjectAnimator.ofFloat(mProgramsListView, "x", mProgramsListView.getX(), dm.widthPixels - width);
                    mProgramsTranslateIn.setDuration(ANIMATION_SPEED);
                }
            }
        });

        mShadowAlphaIn = ObjectAnimator.ofFloat(mShadowView, "alpha", 0f, 0.8f);
        mShadowAlphaIn.setDuration(ANIMATION_SPEED);
        // The shadow is made visible when a forward run starts from alpha 0 and hidden when a
        // reverse run ends at 0, so it takes the closing tap only while faded in.
        mShadowAlphaIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animator) {
                if (mShadowView.getAlpha() == 0f)
                    mShadowView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                if (mShadowView.getAlpha() == 0f)
                    mShadowView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(final Animator animator) {
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recipes:
                openRecipeActivity();
                break;
            case R.id.btn_programs:
                showPrograms();
                break;
            case R.id.shadow_view:
                hidePrograms();
                break;
        }
    }

    private void showPrograms() {
        // Assumes the posted runnable has already created mProgramsTranslateIn.
        mProgramsTranslateIn.start();
        mShadowAlphaIn.start();
    }

    private void hidePrograms() {
        // Each reverse runs from the current values back to the parked x and alpha 0.
        mProgramsTranslateIn.reverse();
        mShadowAlphaIn.reverse();
    }

    public void openRecipeActivity() {
        Intent intent = new Intent(getActivity(), RecipesActivity.class);
        // The user device travels under this extra key.
        intent.putExtra("com.quarera.db_data.extras.USER_DEVICE", mUserDevice);
        // Request code REQUEST_GET_RECIPE_REQUEST must match the branch in onActivityResult.
        startActivityForResult(intent, BaseCookerControlFragment.REQUEST_GET_RECIPE_REQUEST);
    }

    public void updateRadioState(final RadioResponse radioResponse) {
        // The frequency text updates on every call; RADIO_OFF shows the static image and any other
        // state the animated one. GONE also removes the hidden view from layout.
        mTvFreq.setText(radioResponse.getFreqString());
        // state RADIO_OFF means the radio is off
        if (radioResponse.getState() == RadioFragment.RADIO_OFF) {
            mGif.setVisibility(View.GONE);
            mIvRadioOff.setVisibility(View.VISIBLE);
        } else {
            mGif.setVisibility(View.VISIBLE);
            mIvRadioOff.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK recipe results are handled; missing time or temperature extras default to
        // -1, matching what the list and start button pass.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case BaseCookerControlFragment.REQUEST_GET_RECIPE_REQUEST:
                    final CookerProgram program = data.getParcelableExtra("com.quarera.modules.devices.model.extra.COOKER_PROGRAM");
                    final int time = data.getIntExtra("com.quarera.modules.devices.redmond.multicooker.extra.TIME", -1);
                    final int temperature = data.getIntExtra("com.quarera.modules.devices.redmond.multicooker.extra.TEMPERATURE", -1);

                    mDoListener.openSettingsFragment(program, time, temperature);
                    break;
            }
    }

    @Override
    public boolean onBackPressed() {
        // The null checks cover back presses before the posted runnable has run; both branches
        // return true, and the activity finishes only when the panel is already closed.
        if (mProgramsListView != null && mProgramsTranslateIn != null
                && mProgramsListView.getX() < getResources().getDisplayMetrics().widthPixels)
            hidePrograms();
        else
            getActivity().finish();
        return true;
    }
}
