/*
 * Shows a sync-progress screen where three ray images spin endlessly around their own centers at
 * different speeds and in different directions. onCreate sets the activity title, onCreateView
 * inflates the layout, onViewCreated finds the three images and starts their rotations, and
 * onDestroyView stops them. The ray fields are filled in onViewCreated, so onDestroyView depends
 * on that step having run first.
 */
package com.quarera.modules.devices;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.quarera.R;

public class SyncProgressFragment extends Fragment {

    /**
     * Milliseconds per full turn: ray one turns once a second, ray two every two seconds and ray
     * three every three seconds, so the rays drift apart over time.
     */
    private static final int ROTATE_DURATION1 = 1000;
    private static final int ROTATE_DURATION2 = 2000;
    private static final int ROTATE_DURATION3 = 3000;

    private ImageView mRay1, mRay2, mRay3;

    public static SyncProgressFragment newInstance() {
        return new SyncProgressFragment();
    }

    public SyncProgressFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.title_activity_sync);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRay1 = (ImageView) view.findViewById(R.id.iv_ray1);
        mRay2 = (ImageView) view.findViewById(R.id.iv_ray2);
        mRay3 = (ImageView) view.findViewById(R.id.iv_ray3);

        // Each ray is drawn on a hardware layer, so each animation frame can rotate the cached
        // layer instead of redrawing the image.
        mRay1.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mRay2.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mRay3.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Rays one and three turn clockwise and ray two turns counterclockwise.
        mRay1.startAnimation(makeAnimation(true, ROTATE_DURATION1));
        mRay2.startAnimation(makeAnimation(false, ROTATE_DURATION2));
        mRay3.startAnimation(makeAnimation(true, ROTATE_DURATION3));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getActivity().
                getLayoutInflater().inflate(R.layout.fragment_sync_progress, container, false);
    }

    /**
     * Creates & returns an endless linear rotation around the view center
     *
     * @param isClockwise true rotates from 0 to 360 degrees, false from 360 to 0
     * @param durationMs length of 360 degree turn.
     * @return animation
     */
    private Animation makeAnimation(boolean isClockwise, int durationMs) {
        Animation animation;

        // Counterclockwise motion comes from running the angle from 360 down to 0. For example, a
        // quarter of the way through a 2000 ms turn the angle is 270.
        int fromDegrees = isClockwise ? 0 : 360;
        int toDegrees = isClockwise ? 360 : 0;

        // Pivot values of 0.5 relative to self put the pivot at the center of the view's own
        // bounds.
        animation = new RotateAnimation(
                fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // Linear interpolation with infinite repeat keeps the speed constant across the wrap from
        // one turn to the next, so there is no ease-in or pause between turns.
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(durationMs);

        return animation;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the endless rotations when the view is torn down.
        mRay1.clearAnimation();
        mRay2.clearAnimation();
        mRay3.clearAnimation();
    }
}
