/*
 * Drives the look of a humidifier control screen between its off, on and no-water states. The
 * constructor looks up the views and wraps the power icon, power button and screen border in
 * two-layer TransitionDrawables. It also preloads view Animations and property AnimatorSets, each
 * aimed at a single view. The animation* methods play a change between two states, and the state*
 * methods snap straight to a final look. Both kinds call the helpers timerIsEnable, ringIsEnable,
 * tvIsEnable, powerIsEnable and modesIsEnable, which take a visible-mode constant and, for three
 * of them, an isUsing flag that picks animated or instant. The owning fragment, as
 * OnRHF3310sAnimatorListener, gets onNowAnimation(true) when most animated changes begin and
 * onNowAnimation(false) from end callbacks.
 */
package com.quarera.modules.devices.redmond.humidifier;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quarera.R;

import java.util.ArrayList;

import tk.mitavel.ringseekbar.RingSeekBar;

/**
 * Every view reference and animator is created once in the constructor and reused for each later
 * change rather than inflated again.
 */
public class Humidifier3310Animator {

    /**
     * Modes passed to the helpers: ACTIVE means alpha 1, INACTIVE alpha 0.2 and HIDE alpha 0.
     * NO_WATER and WATER are handled only by tvIsEnable; the other helpers fall into their default
     * branch and do nothing for them.
     */
    public static final int VISIBLE_MODE_ACTIVE = 0;
    public static final int VISIBLE_MODE_HIDE = 2;
    public static final int VISIBLE_MODE_NO_WATER = 3;
    public static final int VISIBLE_MODE_WATER = 4;
    public static final int VISIBLE_MODE_INACTIVE = 1;

    /**
     * Milliseconds for the power icon and button cross-fade, used in both directions.
     */
    private static final int BUTTON_TURN_ON_DURATION = 500;
    /**
     * Milliseconds for the animated screen border cross-fade in timerIsEnable.
     */
    private static final int SCREEN_BORDER_DURATION = 700;
    private static final float VISIBLE_ALPHA_ACTIVE = 1f;
    private static final float VISIBLE_ALPHA_INACTIVE = 0.2f;
    private static final float VISIBLE_ALPHA_HIDE = 0f;

    /**
     * Layer 0 is the standby or timer look and layer 1 is the active look. startTransition fades
     * from layer 0 to layer 1, and resetTransition snaps back to layer 0. reverseTransition flips
     * the direction relative to the last transition, so it only fades back to layer 0 when the
     * drawable is showing layer 1.
     */
    private final TransitionDrawable mPowerIconTransitionDrawable;
    private final TransitionDrawable mButtonTurnTransitionDrawable;
    private final TransitionDrawable mScreenBorderTransitionDrawable;

    /**
     * Three of these load the same pulsar resource as separate instances, so the power icon, the
     * current power step and the no-water icon can each be started and cleared on their own.
     */
    private final Animation mPulsarAnimation;
    private final Animation mColonAnimation;
    private final Animation mIndicatorAnimation;
    private final Animation mNoWaterAnimation;

    /**
     * This listener is attached to mRingHideAnimator only by animationOnToNoWater, so the no-water
     * icon appears once the ring has faded out. It stays attached until animationNoWaterToOn or
     * animationNoWaterToOff calls removeAllListeners on that animator.
     */
    private final Animator.AnimatorListener mNoWaterListener;

    /**
     * These play on the power icon. The start set is used when turning on or entering no-water,
     * and the stop set when turning off.
     */
    private final AnimationSet mStartAnimationPowerBtn;
    private final AnimationSet mStopAnimationPowerBtn;

    /**
     * The show and hide sets come from a few shared XML resources, but each is its own instance
     * with its own target view, so several can run at once on different views.
     */
    private final AnimatorSet mTvCurrentValueShowAnimator;
    private final AnimatorSet mTvTimerValueShowAnimator;
    private final AnimatorSet mTvNowShowAnimator;
    private final AnimatorSet mTvPercentShowAnimator;
    private final AnimatorSet mRingShowAnimator;
    private final AnimatorSet mLlSetValueShowAnimator;
    private final AnimatorSet mPowerSelectorShowAnimator;
    private final AnimatorSet mTimerShowAnimator;
    private final AnimatorSet mIvTimerShowAnimator;
    private final AnimatorSet mLlPowerIndicatorShowAnimator;
    private final AnimatorSet mColonShowAnimator;

    private final AnimatorSet mTvCurrentValueHideAnimator;
    private final AnimatorSet mTvTimerValueHideAnimator;
    private final AnimatorSet mTvNowHideAnimator;
    private final AnimatorSet mTvPercentHideAnimator;
    private final AnimatorSet mRingHideAnimator;
    private final AnimatorSet mLlSetValueHideAnimator;
    private final AnimatorSet mPowerSelectorHideAnimator;
    private final AnimatorSet mTimerHideAnimator;
    private final AnimatorSet mIvTimerHideAnimator;
    private final AnimatorSet mLlPowerIndicatorHideAnimator;
    private final AnimatorSet mColonHideAnimator;

    private final AnimatorSet mPulsarStepAnimator;

    /**
     * Holds the four power step indicators in order, so index j is the step that
     * pulseStepAnimation compares against its argument.
     */
    private ArrayList<ImageView> mIvPowerStepArray = new ArrayList<>(4);

    private ImageView mIvPowerIcon;
    private ImageView mScreenBorder;
    private ImageView mIvTimer;
    private ImageView mIvNoWater;
    private LinearLayout mLlSetValue;
    private LinearLayout mLlPowerIndicator;
    private RadioGroup mRgModes;

    private Button mBtTurn;
    private RingSeekBar mRing;
    private TextView mTvCurrentValue;
    private TextView mTvTimerValue;
    private TextView mTvNow;
    private TextView mTvPercent;
    private TextView mTvColon;
    private ToggleButton mBtWarm;
    private FrameLayout mFlPowerSelector;
    private SeekBar mPower;
    private NumberPicker mTimer;
    private ImageView mIvPowerBg;
    private TextView mTvTurbo;

    /**
     * This is the fragment passed to the constructor; the end callbacks below report
     * onNowAnimation(false) to it.
     */
    private OnRHF3310sAnimatorListener mListener;

    /**
     * The fragment must be attached so that getActivity returns a context, and view must contain
     * every id looked up here with the matching widget type, otherwise the casts throw.
     */
    public Humidifier3310Animator( RHF3310sFragment fragment, View view) {
        Context context = fragment.getActivity();

        mListener = fragment;

        mIvPowerIcon = (ImageView) view.findViewById(R.id.iv_icon_power);
        mScreenBorder = (ImageView) view.findViewById(R.id.iv_screen_border);
        mIvTimer = (ImageView) view.findViewById(R.id.iv_timer);
        mIvNoWater = (ImageView) view.findViewById(R.id.iv_no_water);
        mLlSetValue = (LinearLayout) view.findViewById(R.id.ll_target_value);
        mLlPowerIndicator = (LinearLayout) view.findViewById(R.id.ll_power_indicator);
        mIvPowerStepArray.add((ImageView) view.findViewById(R.id.iv_power_icon_1));
        mIvPowerStepArray.add((ImageView) view.findViewById(R.id.iv_power_icon_2));
        mIvPowerStepArray.add((ImageView) view.findViewById(R.id.iv_power_icon_3));
        mIvPowerStepArray.add((ImageView) view.findViewById(R.id.iv_power_icon_4));
        mRgModes = (RadioGroup) view.findViewById(R.id.rg_humidifier_mode);
        mBtTurn = (Button) view.findViewById(R.id.bt_power);
        mRing = (RingSeekBar) view.findViewById(R.id.ring_progress);
        mTvCurrentValue = (TextView) view.findViewById(R.id.tv_curentValue);
        mTvTimerValue = (TextView) view.findViewById(R.id.tv_timer);
        mTvNow = (TextView) view.findViewById(R.id.tv_now);
        mTvPercent = (TextView) view.findViewById(R.id.tv_percent);
        mTvColon = (TextView) view.findViewById(R.id.tv_colon);
        mBtWarm = (ToggleButton) view.findViewById(R.id.bt_warm);
        mFlPowerSelector = (FrameLayout) view.findViewById(R.id.ll_power_selector);
        mPower = (SeekBar) view.findViewById(R.id.power_selector);
        mTimer = (NumberPicker) view.findViewById(R.id.timer);
        mIvPowerBg = (ImageView) view.findViewById(R.id.iv_power_bg);
        mTvTurbo = (TextView) view.findViewById(R.id.tv_turbo);


        // Layer 0 is the standby power icon and layer 1 the powered icon; it is installed as the
        // image so that later transitions show on screen.
        mPowerIconTransitionDrawable = new TransitionDrawable(new Drawable[]{
                context.getResources().getDrawable(R.drawable.rhf3310s_power_icon_standby),
                context.getResources().getDrawable(R.drawable.rhf3310s_power_icon)});
        mIvPowerIcon.setImageDrawable(mPowerIconTransitionDrawable);

        // The same two-layer setup, used here as the power button background.
        mButtonTurnTransitionDrawable = new TransitionDrawable(new Drawable[]{
                ContextCompat.getDrawable(context, R.drawable.rhf3310s_button_turn_standby),
                ContextCompat.getDrawable(context, R.drawable.rhf3310s_button_turn)});
        mBtTurn.setBackground(mButtonTurnTransitionDrawable);

        // Layer 0 is the timer border and layer 1 the plain border. timerIsEnable fades to layer 1
        // when the timer is shown and back to layer 0 when it is hidden.
        mScreenBorderTransitionDrawable = new TransitionDrawable(new Drawable[]{
                context.getResources().getDrawable(R.drawable.rhf3310s_screen_timer_border),
                context.getResources().getDrawable(R.drawable.rhf3310s_screen_border)});
        mScreenBorder.setImageDrawable(mScreenBorderTransitionDrawable);

        mPulsarAnimation = AnimationUtils.loadAnimation(context, R.anim.rhf3310s_pulsar);

        mColonAnimation = AnimationUtils.loadAnimation(context, R.anim.rhf3310s_pulsar_colon);

        mIndicatorAnimation = AnimationUtils.loadAnimation(context, R.anim.rhf3310s_pulsar);

        mNoWaterAnimation = AnimationUtils.loadAnimation(context, R.anim.rhf3310s_pulsar);

        // Only onAnimationEnd acts: it starts the no-water blink, shows the icon and reports that
        // the animated change is over.
        mNoWaterListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIvNoWater.startAnimation(mNoWaterAnimation);
                mIvNoWater.setVisibility(View.VISIBLE);
                mListener.onNowAnimation(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };

        // The cast requires the resource root to be a set, otherwise loading throws
        // ClassCastException.
        mStartAnimationPowerBtn = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.rhf3310s_power_on_btn);

        mStopAnimationPowerBtn = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.rhf3310s_power_off_btn);
        // When the power-off animation ends, the icon goes back to its standby pulse and the
        // fragment gets onNowAnimation(false). Both animationOnToOff and animationNoWaterToOff
        // rely on this.
        mStopAnimationPowerBtn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIvPowerIcon.startAnimation(mPulsarAnimation);
                mListener.onNowAnimation(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mTvCurrentValueShowAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.rhf3310s_show_current_value);
        mTvCurrentValueShowAnimator.setTarget(mTvCurrentValue);

        mTvTimerValueShowAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.rhf3310s_show_current_value);
        mTvTimerValueShowAnimator.setTarget(mTvTimerValue);

        mTvNowShowAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.rhf3310s_show_current_value);
        mTvNowShowAnimator.setTarget(mTvNow);

        mTvPercentShowAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.rhf3310s_show_current_value);
        mTvPercentShowAnimator.setTarget(mTvPercent);

        mRingShowAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.rhf3310s_show_ring);
        // The ring show is the animation that reports onNowAnimation(false) for animationOffToOn
        // and animationNoWaterToOn, since both start it through ringIsEnable.
        mRingShowAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mListener.onNowAnimation(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        mRingShowAnimator.setTarget(mRing);

        mLlSetValueShowAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.rhf3310s_show_set_value);
        mLlSetValueShowAnimator.setTarget(mLlSetValue);

        // One controller resource serves four views, each through its own inflated instance.
        mPowerSelectorShowAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.rhf3310s_show_controllers_value);
        mPowerSelectorShowAnimator.setTarget(mFlPowerSelector);

        mTimerShowAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.rhf3310s_show_controllers_value);
        mTimerShowAnimator.setTarget(mTimer);

        mIvTimerShowAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.rhf3310s_show_controllers_value);
        mIvTimerShowAnimator.setTarget(mIvTimer);

        mLlPowerIndicatorShowAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.rhf3310s_show_controllers_value);
        mLlPowerIndicatorShowAnimator.setTarget(mLlPowerIndicator);

        mColonShowAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.rhf3310s_show_current_value);
        mColonShowAnimator.setTarget(mTvColon);

        mTvCurrentValueHideAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.rhf3310s_hide_current_value);
        mTvCurrentValueHideAnimator.setTarget(mTvCurrentValue);

        mTvTimerValueHideAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.rhf3310s_hide_current_value);
        mTvTimerValueHideAnimator.setTarget(mTvTimerValue);

        mTvNowHideAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.rhf3310s_hide_current_value);
        mTvNowHideAnimator.setTarget(mTvNow);

        mTvPercentHideAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.rhf3310s_hide_current_value);
        mTvPercentHideAnimator.setTarget(mTvPercent);

        // This end listener reports onNowAnimation(false) after an animated ring hide.
        // removeAllListeners in the no-water exits also removes it, along with mNoWaterListener.
        mRingHideAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.rhf3310s_hide_ring);
        mRingHideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mListener.onNowAnimation(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mRingHideAnimator.setTarget(mRing);

        mLlSetValueHideAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.rhf3310s_hide_set_value);
        mLlSetValueHideAnimator.setTarget(mLlSetValue);

        mPowerSelectorHideAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.rhf3310s_hide_controllers_value);
        mPowerSelectorHideAnimator.setTarget(mFlPowerSelector);

        mTimerHideAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.rhf3310s_hide_controllers_value);
        mTimerHideAnimator.setTarget(mTimer);

        mIvTimerHideAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.rhf3310s_hide_controllers_value);
        mIvTimerHideAnimator.setTarget(mIvTimer);

        mLlPowerIndicatorHideAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.rhf3310s_hide_controllers_value);
        mLlPowerIndicatorHideAnimator.setTarget(mLlPowerIndicator);

        mColonHideAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.rhf3310s_hide_current_value);
        mColonHideAnimator.setTarget(mTvColon);

        mPulsarStepAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.rhf3310s_step_pulsar);
    }

    /**
     * Starts the standby pulse on the power icon; stateOff calls it.
     */
    public void pulseAnimation() {
        mIvPowerIcon.startAnimation(mPulsarAnimation);
    }

    /**
     * Animated change from off to on. The pulse is cancelled first so the power-on set replaces
     * it, and the fragment gets onNowAnimation(true) before the ring show starts, whose end
     * reports false.
     */
    public void animationOffToOn() {
        mPulsarAnimation.cancel();
        mIvPowerIcon.startAnimation(mStartAnimationPowerBtn);
        // Restores the label text, which tvIsEnable may have left set to the no-water string.
        mTvNow.setText(R.string.humidifier_now);
        mListener.onNowAnimation(true);
        timerIsEnable(VISIBLE_MODE_ACTIVE, true);
        ringIsEnable(VISIBLE_MODE_ACTIVE, true);
        tvIsEnable(VISIBLE_MODE_ACTIVE, true);
        powerIsEnable(VISIBLE_MODE_ACTIVE);
        modesIsEnable(true);
        // Both drawables fade from standby to active over 500 ms; stateOff's resetTransition
        // leaves them at layer 0 for this.
        mPowerIconTransitionDrawable.startTransition(BUTTON_TURN_ON_DURATION);
        mButtonTurnTransitionDrawable.startTransition(BUTTON_TURN_ON_DURATION);
        mBtWarm.setEnabled(true);
    }

    /**
     * Goes from off straight to no-water. The controls are snapped hidden with isUsing false,
     * because in the off state they are already hidden. The power icon still moves to its active
     * layers, in 100 ms. onNowAnimation is not called here, and the warm button is left as it is.
     */
    public void animationOffToNoWater() {
        timerIsEnable(VISIBLE_MODE_HIDE, false);
        ringIsEnable(VISIBLE_MODE_HIDE, false);
        tvIsEnable(VISIBLE_MODE_NO_WATER, false);
        powerIsEnable(VISIBLE_MODE_HIDE);
        modesIsEnable(false);
        // clearAnimation stops the standby pulse before the start set runs on the same view.
        mIvPowerIcon.clearAnimation();
        mIvPowerIcon.startAnimation(mStartAnimationPowerBtn);
        mIvNoWater.startAnimation(mNoWaterAnimation);
        mIvNoWater.setVisibility(View.VISIBLE);
        mPowerIconTransitionDrawable.startTransition(100);
        mButtonTurnTransitionDrawable.startTransition(100);
    }

    /**
     * Animated change from on to off. Both the stop set end and the ring hide end report
     * onNowAnimation(false).
     */
    public void animationOnToOff() {
        mIvPowerIcon.startAnimation(mStopAnimationPowerBtn);
        mTvNow.setText(R.string.humidifier_now);
        mListener.onNowAnimation(true);
        // The animated timer hide is skipped when the timer is already fully transparent.
        // Otherwise reverseTransition, which flips direction, would fade the border back toward
        // the active look, and the hide animators would replay.
        if (mTimer.getAlpha() != VISIBLE_ALPHA_HIDE) {
            timerIsEnable(VISIBLE_MODE_HIDE, true);
        }
        ringIsEnable(VISIBLE_MODE_HIDE, true);
        tvIsEnable(VISIBLE_MODE_HIDE, true);
        powerIsEnable(VISIBLE_MODE_HIDE);
        modesIsEnable(false);
        // Fades both drawables back to the standby layers, which requires them to be showing layer
        // 1 at this point.
        mPowerIconTransitionDrawable.reverseTransition(BUTTON_TURN_ON_DURATION);
        mButtonTurnTransitionDrawable.reverseTransition(BUTTON_TURN_ON_DURATION);
        mBtWarm.setEnabled(false);
    }

    /**
     * Animated change from on to no-water. The power icon keeps its active layers. The label stays
     * visible with the no-water text while everything else fades out.
     */
    public void animationOnToNoWater() {
        mListener.onNowAnimation(true);
        // The listener is attached before ringIsEnable starts the hide, so its end fires for this
        // same run.
        mRingHideAnimator.addListener(mNoWaterListener);
        timerIsEnable(VISIBLE_MODE_HIDE, true);
        ringIsEnable(VISIBLE_MODE_HIDE, true);
        tvIsEnable(VISIBLE_MODE_NO_WATER, true);
        powerIsEnable(VISIBLE_MODE_HIDE);
        modesIsEnable(false);
        mBtWarm.setEnabled(false);
    }

    /**
     * Stops and hides the no-water icon and detaches every ring hide listener before the controls
     * are shown again. The ring show end reports onNowAnimation(false).
     */
    public void animationNoWaterToOn() {
        mListener.onNowAnimation(true);
        mIvNoWater.clearAnimation();
        mIvNoWater.setVisibility(View.INVISIBLE);
        mRingHideAnimator.removeAllListeners();
        timerIsEnable(VISIBLE_MODE_ACTIVE, true);
        ringIsEnable(VISIBLE_MODE_ACTIVE, true);
        tvIsEnable(VISIBLE_MODE_WATER, true);
        powerIsEnable(VISIBLE_MODE_ACTIVE);
        modesIsEnable(true);
        mBtWarm.setEnabled(true);
        mColonShowAnimator.start();
    }

    /**
     * Leaves no-water for off. The controls are snapped hidden because no-water has already hidden
     * them, and only the power icon plays the stop set, whose end reports false.
     */
    public void animationNoWaterToOff() {
        mListener.onNowAnimation(true);
        mIvPowerIcon.startAnimation(mStopAnimationPowerBtn);
        mIvNoWater.clearAnimation();
        mIvNoWater.setVisibility(View.INVISIBLE);
        mRingHideAnimator.removeAllListeners();
        timerIsEnable(VISIBLE_MODE_HIDE, false);
        ringIsEnable(VISIBLE_MODE_HIDE, false);
        tvIsEnable(VISIBLE_MODE_HIDE, false);
        powerIsEnable(VISIBLE_MODE_HIDE);
        modesIsEnable(false);
        // The power drawables fade back from the active layers that the no-water path left them
        // on.
        mPowerIconTransitionDrawable.reverseTransition(BUTTON_TURN_ON_DURATION);
        mButtonTurnTransitionDrawable.reverseTransition(BUTTON_TURN_ON_DURATION);
        mBtWarm.setEnabled(false);
        mColonHideAnimator.start();
    }

    /**
     * Instant no-water look. The no-water icon is made visible without its blink, and the power
     * drawables are not touched.
     */
    public void stateNoWater() {
        timerIsEnable(VISIBLE_MODE_HIDE, false);
        ringIsEnable(VISIBLE_MODE_HIDE, false);
        tvIsEnable(VISIBLE_MODE_HIDE, false);
        powerIsEnable(VISIBLE_MODE_HIDE);
        modesIsEnable(false);
        mBtWarm.setEnabled(false);
        mIvNoWater.setVisibility(View.VISIBLE);
    }

    /**
     * Instant off look. resetTransition puts both drawables on layer 0 so that a later
     * startTransition in animationOffToOn fades forward.
     */
    public void stateOff() {
        pulseAnimation();
        timerIsEnable(VISIBLE_MODE_HIDE, false);
        ringIsEnable(VISIBLE_MODE_HIDE, false);
        tvIsEnable(VISIBLE_MODE_HIDE, false);
        powerIsEnable(VISIBLE_MODE_HIDE);
        modesIsEnable(false);
        mBtWarm.setEnabled(false);
        mIvNoWater.setVisibility(View.INVISIBLE);
        mPowerIconTransitionDrawable.resetTransition();
        mButtonTurnTransitionDrawable.resetTransition();
    }

    /**
     * Instant on look. A 1 ms startTransition amounts to jumping straight to the active layer.
     */
    public void stateOn() {
        mPulsarAnimation.cancel();
        timerIsEnable(VISIBLE_MODE_ACTIVE, false);
        ringIsEnable(VISIBLE_MODE_ACTIVE, false);
        tvIsEnable(VISIBLE_MODE_ACTIVE, false);
        powerIsEnable(VISIBLE_MODE_ACTIVE);
        modesIsEnable(true);
        mBtWarm.setEnabled(true);
        mIvNoWater.setVisibility(View.INVISIBLE);
        mPowerIconTransitionDrawable.startTransition(1);
        mButtonTurnTransitionDrawable.startTransition(1);
    }

    /**
     * Sets each radio child's enabled flag and clears the checked mode on every call, so no mode
     * stays selected. Only the disable path changes the group's own enabled flag.
     */
    public void modesIsEnable(boolean enable) {
        for (int i = 0; i < mRgModes.getChildCount(); i++) {
            mRgModes.getChildAt(i).setEnabled(enable);
        }
        mRgModes.clearCheck();

        if (!enable) {
            mRgModes.setEnabled(false);
        }
    }

    /**
     * Changes alpha directly with no animation, and there is no isUsing parameter. WATER and
     * NO_WATER reach the default branch and change nothing.
     */
    public void powerIsEnable(int visibleMode) {
        switch (visibleMode) {
            case VISIBLE_MODE_ACTIVE:
                mIvPowerBg.setAlpha(VISIBLE_ALPHA_ACTIVE);
                mTvTurbo.setAlpha(VISIBLE_ALPHA_ACTIVE);
                mPower.setEnabled(true);
                mLlPowerIndicator.setAlpha(VISIBLE_ALPHA_ACTIVE);
                break;
            case VISIBLE_MODE_INACTIVE:
                mPower.setEnabled(false);
                mIvPowerBg.setAlpha(VISIBLE_ALPHA_INACTIVE);
                mTvTurbo.setAlpha(VISIBLE_ALPHA_INACTIVE);
                mLlPowerIndicator.setAlpha(VISIBLE_ALPHA_INACTIVE);
                break;
            case VISIBLE_MODE_HIDE:
                mPower.setEnabled(false);
                // HIDE also returns the power bar to 0. If the progress changes, any change
                // listener set on the SeekBar is notified with fromUser false.
                mPower.setProgress(0);
                mIvPowerBg.setAlpha(VISIBLE_ALPHA_HIDE);
                mTvTurbo.setAlpha(VISIBLE_ALPHA_HIDE);
                mLlPowerIndicator.setAlpha(VISIBLE_ALPHA_HIDE);
                break;
            default:
                break;
        }
    }

    /**
     * With isUsing true, the timer and its icon fade through the animator sets and the border
     * cross-fades over 700 ms. With isUsing false, alpha is set directly and the border jumps with
     * a 1 ms transition or resetTransition. The animated INACTIVE and HIDE branches are identical;
     * they differ only in the instant alpha, 0.2 against 0. For example, HIDE with false gives
     * border layer 0, a disabled timer and alpha 0.
     */
    public void timerIsEnable(int visibleMode, boolean isUsing) {
        switch (visibleMode) {
            case VISIBLE_MODE_ACTIVE:
                if (isUsing) {
                    // startTransition always begins from layer 0, whatever the border currently
                    // shows.
                    mScreenBorderTransitionDrawable.startTransition(SCREEN_BORDER_DURATION);
                    mTimer.setEnabled(true);
                    mTimerShowAnimator.start();
                    mIvTimerShowAnimator.start();
                } else {
                    mScreenBorderTransitionDrawable.startTransition(1);
                    mTimer.setEnabled(true);
                    mTimer.setAlpha(VISIBLE_ALPHA_ACTIVE);
                    mIvTimer.setAlpha(VISIBLE_ALPHA_ACTIVE);
                }
                break;
            case VISIBLE_MODE_INACTIVE:
                if (isUsing) {
                    // reverseTransition only fades back correctly if the border is on layer 1
                    // here; animationOnToOff guards its HIDE call for this reason.
                    mScreenBorderTransitionDrawable.reverseTransition(SCREEN_BORDER_DURATION);
                    mTimer.setEnabled(false);
                    mTimerHideAnimator.start();
                    mIvTimerHideAnimator.start();
                } else {
                    mScreenBorderTransitionDrawable.resetTransition();
                    mTimer.setEnabled(false);
                    mTimer.setAlpha(VISIBLE_ALPHA_INACTIVE);
                    mIvTimer.setAlpha(VISIBLE_ALPHA_INACTIVE);
                }
                break;
            case VISIBLE_MODE_HIDE:
                if (isUsing) {
                    mScreenBorderTransitionDrawable.reverseTransition(SCREEN_BORDER_DURATION);
                    mTimer.setEnabled(false);
                    mTimerHideAnimator.start();
                    mIvTimerHideAnimator.start();
                } else {
                    mScreenBorderTransitionDrawable.resetTransition();
                    mTimer.setEnabled(false);
                    mTimer.setAlpha(VISIBLE_ALPHA_HIDE);
                    mIvTimer.setAlpha(VISIBLE_ALPHA_HIDE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses visibility rather than alpha, so it works independently of the alpha that tvIsEnable
     * sets. The colon blinks while shown, and clearAnimation stops the blink when it is hidden.
     */
    public void timerValueIsEnable(boolean isEnable) {
        if (isEnable) {
            mTvColon.setVisibility(View.VISIBLE);
            mTvColon.startAnimation(mColonAnimation);
            mTvTimerValue.setVisibility(View.VISIBLE);
        } else {
            mTvColon.setVisibility(View.INVISIBLE);
            mTvColon.clearAnimation();
            mTvTimerValue.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * In the animated show, setActive(true) is called right away while the fade runs. INACTIVE
     * only clears the active flag and leaves the alpha as it is.
     */
    public void ringIsEnable(int visibleMode, boolean isUsing) {
        switch (visibleMode) {
            case VISIBLE_MODE_ACTIVE:
                if (isUsing) {
                    mRingShowAnimator.start();
                    mRing.setActive(true);
                } else {
                    mRing.setAlpha(VISIBLE_ALPHA_ACTIVE);
                    mRing.setActive(true);
                }
                break;
            case VISIBLE_MODE_INACTIVE:
                if (isUsing) {
                    mRing.setActive(false);
                    mRing.setActive(false);
                } else {
                    mRing.setActive(false);
                    mRing.setActive(false);
                }
                break;
            case VISIBLE_MODE_HIDE:
                if (isUsing) {
                    // When mNoWaterListener is attached, the end of this hide shows the no-water
                    // icon.
                    mRingHideAnimator.start();
                    mRing.setActive(false);
                } else {
                    mRing.setAlpha(VISIBLE_ALPHA_HIDE);
                    mRing.setActive(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * NO_WATER keeps the label at full alpha with the no-water text and hides the values, the set
     * value and the colon. WATER restores the text and shows the rest, and leaves the label's
     * alpha untouched because NO_WATER kept it at 1.
     */
    public void tvIsEnable(int visibleMode, boolean isUsing) {
        switch (visibleMode) {
            case VISIBLE_MODE_ACTIVE:
                if (isUsing) {
                    mTvCurrentValueShowAnimator.start();
                    mTvTimerValueShowAnimator.start();
                    mTvNowShowAnimator.start();
                    mTvPercentShowAnimator.start();
                    mLlSetValueShowAnimator.start();
                    mColonShowAnimator.start();
                } else {
                    mTvCurrentValue.setAlpha(VISIBLE_ALPHA_ACTIVE);
                    mTvTimerValue.setAlpha(VISIBLE_ALPHA_ACTIVE);
                    mTvNow.setAlpha(VISIBLE_ALPHA_ACTIVE);
                    mTvPercent.setAlpha(VISIBLE_ALPHA_ACTIVE);
                    mLlSetValue.setAlpha(VISIBLE_ALPHA_ACTIVE);
                    mTvColon.setAlpha(VISIBLE_ALPHA_ACTIVE);
                }
                break;
            case VISIBLE_MODE_INACTIVE:
                if (isUsing) {
                    mTvCurrentValueHideAnimator.start();
                    mTvTimerValueHideAnimator.start();
                    mTvNowHideAnimator.start();
                    mTvPercentHideAnimator.start();
                    mLlSetValueHideAnimator.start();
                    mColonHideAnimator.start();
                } else {
                    mTvCurrentValue.setAlpha(VISIBLE_ALPHA_INACTIVE);
                    mTvTimerValue.setAlpha(VISIBLE_ALPHA_INACTIVE);
                    mTvNow.setAlpha(VISIBLE_ALPHA_INACTIVE);
                    mTvPercent.setAlpha(VISIBLE_ALPHA_INACTIVE);
                    mLlSetValue.setAlpha(VISIBLE_ALPHA_INACTIVE);
                    mTvColon.setAlpha(VISIBLE_ALPHA_INACTIVE);
                }
                break;
            case VISIBLE_MODE_HIDE:
                if (isUsing) {
                    mTvCurrentValueHideAnimator.start();
                    mTvTimerValueHideAnimator.start();
                    mTvNowHideAnimator.start();
                    mTvPercentHideAnimator.start();
                    mLlSetValueHideAnimator.start();
                    mColonHideAnimator.start();
                } else {
                    mTvCurrentValue.setAlpha(VISIBLE_ALPHA_HIDE);
                    mTvTimerValue.setAlpha(VISIBLE_ALPHA_HIDE);
                    mTvNow.setAlpha(VISIBLE_ALPHA_HIDE);
                    mTvPercent.setAlpha(VISIBLE_ALPHA_HIDE);
                    mLlSetValue.setAlpha(VISIBLE_ALPHA_HIDE);
                    mTvColon.setAlpha(VISIBLE_ALPHA_HIDE);
                }
                break;
            case VISIBLE_MODE_NO_WATER:
                // The text and alpha are set before the isUsing branch, so the label stays
                // readable in both paths.
                mTvNow.setText(R.string.humidifier_now_no_water);
                mTvNow.setAlpha(VISIBLE_ALPHA_ACTIVE);
                if (isUsing) {
                    mTvCurrentValueHideAnimator.start();
                    mTvTimerValueHideAnimator.start();
                    mTvPercentHideAnimator.start();
                    mLlSetValueHideAnimator.start();
                    mColonHideAnimator.start();
                } else {
                    mTvCurrentValue.setAlpha(VISIBLE_ALPHA_HIDE);
                    mTvTimerValue.setAlpha(VISIBLE_ALPHA_HIDE);
                    mTvPercent.setAlpha(VISIBLE_ALPHA_HIDE);
                    mLlSetValue.setAlpha(VISIBLE_ALPHA_HIDE);
                    mTvColon.setAlpha(VISIBLE_ALPHA_HIDE);
                }
                break;
            case VISIBLE_MODE_WATER:
                mTvNow.setText(R.string.humidifier_now);
                if (isUsing) {
                    mTvCurrentValueShowAnimator.start();
                    mTvTimerValueShowAnimator.start();
                    mTvPercentShowAnimator.start();
                    mLlSetValueShowAnimator.start();
                    mColonShowAnimator.start();
                } else {
                    mTvCurrentValue.setAlpha(VISIBLE_ALPHA_ACTIVE);
                    mTvTimerValue.setAlpha(VISIBLE_ALPHA_ACTIVE);
                    mTvPercent.setAlpha(VISIBLE_ALPHA_ACTIVE);
                    mLlSetValue.setAlpha(VISIBLE_ALPHA_ACTIVE);
                    mTvColon.setAlpha(VISIBLE_ALPHA_ACTIVE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * numberPowerStep is a zero-based index. For example, 2 leaves steps 0 and 1 lit and still,
     * step 2 lit and pulsing, and step 3 hidden. With 0 only the first step shows, and it pulses.
     * Below 0 all steps are hidden, and at 4 or more all are lit without a pulse.
     */
    public void pulseStepAnimation(int numberPowerStep) {

        // steps below the current one stay lit, the current one pulses, the rest are hidden
        for (int j = 0; j < mIvPowerStepArray.size(); j++) {
            ImageView ivStep = mIvPowerStepArray.get(j);
            // Clearing first stops the pulse on whichever step had it, since the one shared
            // mIndicatorAnimation is then started on the new current step.
            ivStep.clearAnimation();

            if (numberPowerStep > j) {
                ivStep.setVisibility(View.VISIBLE);
            } else {
                if (numberPowerStep == j) {
                    ivStep.setVisibility(View.VISIBLE);
                    ivStep.startAnimation(mIndicatorAnimation);
                } else {
                    ivStep.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Implemented by the fragment passed to the constructor. Only onNowAnimation is called, with
     * true at the start of the animated changes listed above and false from the end callbacks.
     */
    public interface OnRHF3310sAnimatorListener {

        void onNowAnimation(boolean setBlockedEnable);
    }
}
