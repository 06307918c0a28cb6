package com.quarera.modules.devices.lifesense.scales.kitchen;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.quarera.R;
import com.quarera.connection.bluetooth.manager.lifesense.kitchen.model.KitchenWeightData;
import com.quarera.modules.devices.lifesense.scales.kitchen.adapter.KitchenScalesRecycleViewAdapter;

import java.util.ArrayList;

/**
 * Screen listing added weighings with their summed nutrients in a pie chart and text legends. The
 * host activity must implement OnKitchenScalesInteractionListener, and the fragment starts in the
 * disconnected state.
 */
public class KitchenScalesFragment extends Fragment implements KitchenScalesRecycleViewAdapter.OnContentListener {

    /**
     * Hole radius as a percentage of the pie radius, so the ring is the outer 30% and the energy
     * text sits in the hole.
     */
    private static final float PIE_CHART_HOLE_RADIUS = 70f;
    private static final int DECORATOR_SPACE = 10;
    /**
     * These x-indexes must match the order of the three labels in updatePieChart and the three
     * colors in createDataSet.
     */
    private static final int PROTEINS_INDEX = 0;
    private static final int FATS_INDEX = 1;
    private static final int CARBOHYDRATES_INDEX = 2;

    /**
     * True while the update note is shown or being shown. It starts true because onCreateView
     * leaves the view disconnected, so the first showDisconnectView does not replay the show
     * animation.
     */
    private boolean isDisconnected = true;
    /**
     * Set only when a delete action ran, so onDestroyActionMode knows whether to rebind the list.
     */
    private boolean mIsDeletePressed;

    /**
     * Define the listener of the interactions.
     */
    private OnKitchenScalesInteractionListener mInteractionListener;
    /**
     * Adapter of the list.
     */
    private KitchenScalesRecycleViewAdapter mAdapter;
    /**
     * Root view of the layout.
     */
    private CoordinatorLayout mRootLayout;
    /**
     * FAB to add weighing.
     */
    private FloatingActionButton mFab;
    /**
     * TextView to show total weight.
     */
    private TextView mTotalWeightTextView;
    /**
     * PieChart to demonstrate weighing data.
     */
    private PieChart mPieChart;
    /**
     * TextView to show text legend of weighing,
     */
    private TextView mProteinsLegend, mFatsLegend, mCarbohydratesLegend;
    /**
     * List of the added weighings.
     */
    private ArrayList<KitchenWeightData> items;
    /**
     * Instance of total weighing, created summing all {@link KitchenScalesFragment#items}.
     */
    private KitchenWeightData mTotalWeighing;
    /**
     * View to show view note to update data.
     */
    private View mUpdateView, mUpdateButton, mBlockView;
    /**
     * Shared by every start on mUpdateButton; clearAnimation must come before a restart so it
     * plays from the beginning.
     */
    private Animation mRotateAnimation;
    /**
     * Animators to open/close {@link KitchenScalesFragment#mUpdateView}.
     */
    private Animator mShowUpdateViewAnimator, mHideUpdateViewAnimator;
    /**
     * ActionMode for delete action.
     */
    private ActionMode mActionMode;

    /**
     * Create a new instance of KitchenScalesFragment
     *
     * @return A new instance of fragment.
     */
    public static KitchenScalesFragment newInstance() {

        return new KitchenScalesFragment();
    }

    //Override methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init data
        items = new ArrayList<>();
        // Created once per fragment and reset in place by calculateTotalWeighing, never replaced.
        mTotalWeighing = new KitchenWeightData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_kitchen_scales, container, false);
        // View of the activity
        mRootLayout = (CoordinatorLayout) rootView.findViewById(R.id.root_layout);
        //RecyclerView showing weighing data.
        RecyclerView mListWeighing = (RecyclerView) rootView.findViewById(R.id.list_weighing);
        // TextView to display total weight.
        mTotalWeightTextView = (TextView) rootView.findViewById(R.id.total_weight);
        // PieChart to display weighing data.
        mPieChart = (PieChart) rootView.findViewById(R.id.pie_chart);
        // Legends of pie chart
        mProteinsLegend = (TextView) rootView.findViewById(R.id.proteins);
        mFatsLegend = (TextView) rootView.findViewById(R.id.fats);
        mCarbohydratesLegend = (TextView) rootView.findViewById(R.id.carbohydrates);
        // Button to update data
        mUpdateView = rootView.findViewById(R.id.layout_update);
        mUpdateButton =  rootView.findViewById(R.id.btn_update);
        mBlockView = rootView.findViewById(R.id.block_view);
        // FAB to add weighing
        mFab = (FloatingActionButton) rootView.findViewById(R.id.btn_add);
        mFab.setOnClickListener(mFabOnClickListener);

        // Settings of RecycleView.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mListWeighing.setHasFixedSize(true);
        mListWeighing.setLayoutManager(layoutManager);
        mListWeighing.setItemAnimator(new DefaultItemAnimator());
        // Pixel spacing.
        mListWeighing.addItemDecoration(new SpacesItemDecoration(DECORATOR_SPACE));
        // Set adapter for RecyclerView.
        mAdapter = new KitchenScalesRecycleViewAdapter(getActivity(), items);
        // Set the listener.
        mAdapter.setOnContentListener(this);
        // Set the adapter to the list.
        mListWeighing.setAdapter(mAdapter);

        // Set the Item Touch Helper to the list
        mItemTouchHelper.attachToRecyclerView(mListWeighing);

        //Init Pie Chart
        initPieChart();
        // Update the data about weight.
        updatePieChart();

        //Create animations
        mRotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_update_button);


        // The spin starts before the host is told, so the button shows activity while the update
        // runs.
        mUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(mRotateAnimation);
                mInteractionListener.onUpdateClick();
            }
        });

        mShowUpdateViewAnimator = AnimatorInflater.loadAnimator(getActivity(), R.animator.scales_741s_show_update_note);
        mShowUpdateViewAnimator.setTarget(mUpdateView);
        mShowUpdateViewAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view is made visible at the start, not the end, so the show animation can be
                // seen.
                mUpdateView.setVisibility(View.VISIBLE);
                // Set at the start, so a second showDisconnectView during the animation does not
                // start it again.
                isDisconnected = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mHideUpdateViewAnimator = AnimatorInflater.loadAnimator(getActivity(), R.animator.scales_741s_hide_update_note);
        mHideUpdateViewAnimator.setTarget(mUpdateView);
        mHideUpdateViewAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden and flagged only when the hide animation finishes. Until then
                // isDisconnected stays true.
                mUpdateView.setVisibility(View.GONE);
                isDisconnected = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The new view starts disconnected, so the flag must match it.
        isDisconnected = true;
        // Disable fab
        mFab.setEnabled(false);
        // Start rotate animation.
        mUpdateButton.startAnimation(mRotateAnimation);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the list is saved under "items"; the total is derived again on restore.
        outState.putParcelableArrayList("items", mAdapter.getItems());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads the same "items" key written in onSaveInstanceState. On a first creation the
            // bundle is null and nothing is restored.
            mAdapter.setAll(savedInstanceState.<KitchenWeightData>getParcelableArrayList("items"));
            // The total is not saved, so it must be recomputed before the chart is redrawn.
            calculateTotalWeighing();
            updatePieChart();
        }
    }

    //Private methods

    /**
     * Init and configure the Pie Chart.
     */
    private void initPieChart() {
        mPieChart.setDrawCenterText(true);
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setRotationAngle(0);
        mPieChart.setHoleRadius(PIE_CHART_HOLE_RADIUS);
        mPieChart.setHoleColorTransparent(true);
        mPieChart.setDescription("");
        mPieChart.setCenterTextColor(getResources().getColor(R.color.text_kitchen_scales_main));
        // Set typeface of center text.
        mPieChart.setCenterTextTypeface(Typeface.createFromAsset(getActivity().getAssets()
                , getString(R.string.font_name_main)));
        mPieChart.setCenterTextSizePixels(getResources().getDimensionPixelSize(R.dimen.font_size_medium));
        // The chart only displays data; touch rotation and highlighting are off.
        mPieChart.setTouchEnabled(false);
    }

    // Public methods

    public void showDisconnectView(boolean animate) {
        // A running hide is cancelled; its end listener clears the flag so the show plays.
        if (mHideUpdateViewAnimator.isStarted())
            mHideUpdateViewAnimator.cancel();
        // Skips the show animation when the note is already shown or showing.
        if (!isDisconnected)
            mShowUpdateViewAnimator.start();
        // Any running spin is stopped first. With animate false the button stays still; with true
        // it restarts from zero.
        mUpdateButton.clearAnimation();
        mFab.setEnabled(false);
        if (animate)
            mUpdateButton.startAnimation(mRotateAnimation);
    }

    public void closeDisconnectView() {
        mUpdateButton.clearAnimation();
        // The hide animation runs only if the note is shown, but the FAB is enabled either way.
        if (isDisconnected)
            mHideUpdateViewAnimator.start();

        mFab.setEnabled(true);
    }

    public void enableViews() {
        mBlockView.setVisibility(View.INVISIBLE);
    }

    public void disableViews() {
        mBlockView.setVisibility(View.VISIBLE);
    }

	// KitchenScalesRecycleViewAdapter.OnContentListener methods

    @Override
    public void onItemClicked(KitchenWeightData object, int position) {
        // Inform the listener about click on item.
        mInteractionListener.onWeighingClick(object, position);
    }

    @Override
    public void onItemLongClicked() {
        // Start ActionMode
        mActionMode = getActivity().startActionMode(mActionModeCallback);
        // The title shows the selected count. It finishes the mode if nothing is selected.
        setActionModeTitle();
    }

    @Override
    public void onItemClickedInSelectionMode() {
        // Update the title of the action mode.
        setActionModeTitle();
    }

    //Private methods

    private void setActionModeTitle() {
        if (mActionMode != null) {
            if (mAdapter.getSelectedItemCount() == 0) {
                // Finishing runs onDestroyActionMode, which clears the selection state and nulls
                // mActionMode.
                mActionMode.finish();
            } else {
                String title = String.valueOf(mAdapter.getSelectedItemCount());
                mActionMode.setTitle(title);
            }
        }
    }

    //Interaction methods

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This overload is needed on platform versions that call only onAttach(Activity). A host
        // without the interface fails fast here rather than on a later click.
        try {
            // Set listener of interactions with fragment.
            mInteractionListener = (OnKitchenScalesInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnKitchenScalesInteractionListener");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // Set listener of interactions with fragment.
            mInteractionListener = (OnKitchenScalesInteractionListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnKitchenScalesInteractionListener");
        }
    }

    /**
     * Add new or set to the position weighing.
     *
     * @param weighing data about weighing.
     * @param position position of the data in the list. If position = -1 add weighing to the end of the list.
     */
    public void addWeighing(KitchenWeightData weighing, int position) {
        // RecyclerView.NO_POSITION is -1: it appends the weighing. Any other value replaces the
        // item at that index.
        switch (position) {
            case RecyclerView.NO_POSITION:
                mAdapter.add(weighing);
                break;
            default:
                mAdapter.set(weighing, position);
                break;
        }
        // Recalculate the total weighing.
        calculateTotalWeighing();
        // Set value of Pie Chart.
        updatePieChart();
    }

    /**
     * Sum up the data of all weighings in the list.
     */
    private void calculateTotalWeighing() {
        // Initialize the total weighing.
        mTotalWeighing.reset();
        // Get items of RecyclerView
        ArrayList<KitchenWeightData> items = mAdapter.getItems();
        // The total is rebuilt from zero on each call. An empty list leaves it in its reset state,
        // so the chart and legends show zeros.
        for (KitchenWeightData data : items) {
            mTotalWeighing.addWeighing(data);
        }
    }

    /**
     * Update value in Pie Chart and share values in the center of it.
     */
    private void updatePieChart() {
        // Create new PieData. String of labels are empty, because we will create a custom legend view.
        PieData pieData = new PieData(new String[]{"", "", ""}, createDataSet(mTotalWeighing));
        // Set new data to Pie Chart.
        mPieChart.setData(pieData);
        // Disabled after setData because the labels are empty and the TextView legends replace the
        // chart legend.
        mPieChart.getLegend().setEnabled(false);
        // Play animation
        mPieChart.animateY(1000);
        // Update TextView legends and center of Pie Chart.
        updateLegend();
    }

    /**
     * Update TextView legends and center of Pie Chart.
     */
    private void updateLegend() {
        mProteinsLegend.setText(getString(R.string.format_kitchen_scale_protein, mTotalWeighing.getProtein()));
        mFatsLegend.setText(getString(R.string.format_kitchen_scale_fat, mTotalWeighing.getFat()));
        mCarbohydratesLegend.setText(getString(R.string.format_kitchen_scale_carbohydrates, mTotalWeighing.getCarbohydrates()));

        mPieChart.setCenterText(getString(R.string.format_kitchen_scale_energy, mTotalWeighing.getEnergy()));
        mTotalWeightTextView.setText(getString(R.string.format_kitchen_scale_weight_g_float, mTotalWeighing.getWeightAsGram()));
    }

    /**
     * Create new DataSet for Pie Chart.
     *
     * @param data data about weighing.
     * @return new object for DataSet of the Pie Chart.
     */
    private PieDataSet createDataSet(KitchenWeightData data) {
        // The entry values are the summed nutrient amounts. The chart shows their shares: protein
        // 10, fat 5 and carbohydrates 25 give 25%, 12.5% and 62.5%.
        Entry proteins = new Entry(data.getProtein(), PROTEINS_INDEX);
        Entry fats = new Entry(data.getFat(), FATS_INDEX);
        Entry carbohydrates = new Entry(data.getCarbohydrates(), CARBOHYDRATES_INDEX);

        ArrayList<Entry> entries = new ArrayList<Entry>();
        entries.add(proteins);
        entries.add(fats);
        entries.add(carbohydrates);
        PieDataSet dataSet = new PieDataSet(entries, "");

        // Color order follows the entry order: proteins, fats, carbohydrates.
        dataSet.setColors(
                new int[]{
                        getResources().getColor(R.color.kitchen_scales_proteins)
                        , getResources().getColor(R.color.kitchen_scales_fats)
                        , getResources().getColor(R.color.kitchen_scales_carbohydrates)
                }
        );

        // Disable draw value for dataSet.
        dataSet.setDrawValues(false);

        return dataSet;
    }

    /**
     * Item decoration adding space at the left, right and bottom of each list item.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Offset in pixels applied to every item.
         */
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // No top offset; only the bottom offset separates rows. With space 10 there are 10 px
            // between rows and 10 px at each side.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
        }
    }

    // ItemTouchHelper callbacks.
    ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0,
            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder first,
                              RecyclerView.ViewHolder second) {
            // Dragging is off (drag flags are 0); only left or right swipe deletes.
            return false;
        }

        // The footer row cannot be swiped away. Outside selection mode, stale selections are
        // cleared before deleting, so only the swiped row goes. The total and chart are refreshed
        // before the Snackbar offers undo. The title update may end selection mode if the last
        // selected row was swiped.
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            // Check type of the View Holder.
            if (viewHolder instanceof KitchenScalesRecycleViewAdapter.ViewHolderFooter)
                return;

            // Need to clear selection of the elements, because swipe element in normal
            // state or select element in selection state.
            if (mActionMode == null)
                mAdapter.clearSelections();
            // Delete the element from the list.
            mAdapter.delItem(viewHolder.getAdapterPosition());

            // Recalculate total weighing;
            calculateTotalWeighing();
            // Update values of Pie Chart.
            updatePieChart();
            // Show the Snack bar
            showUndoOne();
            // Update title of the action mode.
            setActionModeTitle();
        }
    };
    /**
     * Must stay declared after simpleItemTouchCallback. Field initializers run in order, so moving
     * it up would pass null.
     */
    private ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);

	// Action mode callback

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.kitchen_scales_actions, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The menu never changes while the mode is active.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    // The Snackbar reads the selected count, so it is shown before mode.finish()
                    // calls cancelSelectState.
                    if (mAdapter.getSelectedItemCount() > 0) {
                        // Delete selected items from the list.
                        mAdapter.delItems();
                        // Show Snack bar.
                        showUndoMany();

                        // This makes onDestroyActionMode skip the full rebind after a delete.
                        mIsDeletePressed = true;
                    }
                    // Recalculate total weighing;
                    calculateTotalWeighing();
                    // Update values of Pie Chart.
                    updatePieChart();

                    // The total and chart are refreshed even when nothing was selected, then the
                    // mode always ends.
                    mode.finish();

                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Leaving without deleting rebinds every row. After a delete, the adapter's own
            // removal updates stay in effect.
            if (!mIsDeletePressed)
                mAdapter.notifyDataSetChanged();
            mAdapter.cancelSelectState();
            mActionMode = null;
            // Reset so the next action mode starts with the default.
            mIsDeletePressed = false;
        }
    };

    /**
     * Set listener of the add fab button.
     */
    private final View.OnClickListener mFabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mInteractionListener.onAddButtonClick();
        }
    };

    /**
     * Listener of the Snack bar action to undo delete many.
     */
    private final View.OnClickListener onUndoManyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Undo delete many items
            mAdapter.cancelRemoveMany();
            // Recalculate total weighing;
            calculateTotalWeighing();
            // Update values of Pie Chart.
            updatePieChart();
        }
    };

    /**
     * Listener of the Snack bar action to undo delete one.
     */
    private final View.OnClickListener onUndoOneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Undo remove one item
            mAdapter.cancelRemoveOne();
            // Recalculate total weighing;
            calculateTotalWeighing();
            // Update values of Pie Chart.
            updatePieChart();
            // Update title of the action mode.
            setActionModeTitle();
        }
    };

    /**
     * Show Snack bar with many deleted items.
     */
    private void showUndoMany() {
        // Must be called while the deleted items still count as selected, or the message shows the
        // wrong number.
        Snackbar.make(mRootLayout,
                getString(R.string.kitchen_scales_deleted_many, mAdapter.getSelectedItemCount()),
                Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.undo), onUndoManyClickListener)
                .show();
    }

    /**
     * Show Snack bar with one deleted item.
     */
    private void showUndoOne() {
        Snackbar.make(mRootLayout,
                getString(R.string.kitchen_scales_deleted),
                Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.undo), onUndoOneClickListener)
                .show();
    }

    // Animations

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator anim = null;
        // Only the two alpha transition animators are handled. Any other value returns null and
        // leaves the default transition.
        switch (nextAnim) {
            case R.animator.fragment_enter_alpha:
                anim = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
                // The same resource serves enter and exit; the enter flag picks the listener.
                anim.addListener(enter ? animatorEnterListener : animatorExitListener);
                break;
            case R.animator.fragment_exit_alpha:
                anim = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
                anim.addListener(enter ? animatorEnterListener : animatorExitListener);
                break;
        }
        return anim;
    }

    private Animator.AnimatorListener animatorExitListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animator) {
            // The FAB shrinks and loses its click listener as soon as exit starts, so a tap during
            // the transition cannot reach onAddButtonClick.
            hideFabAnimation(mFab, getActivity());
            mFab.setOnClickListener(null);
        }
    };

    private Animator.AnimatorListener animatorEnterListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animator) {
            // The FAB reappears and is clickable only after the enter animation ends.
            showFabAnimation(mFab, getActivity());
            mFab.setOnClickListener(mFabOnClickListener);
        }
    };

    //Public static methods

    public static void hideFabAnimation(FloatingActionButton fab, Context context) {
        // The context passed here is only a placeholder target. setTarget on the set later points
        // both child animators at the FAB.
        ObjectAnimator scaleXHide = ObjectAnimator.ofFloat(context, "scaleX", 1, 0);
        ObjectAnimator scaleYHide = ObjectAnimator.ofFloat(context, "scaleY", 1, 0);

        // Both axes scale together from 1 to 0 over 250 ms, speeding up.
        AnimatorSet animSetHideFab = new AnimatorSet();
        animSetHideFab.playTogether(scaleXHide, scaleYHide);
        animSetHideFab.setInterpolator(new AccelerateInterpolator());
        animSetHideFab.setDuration(250);
        // This must be called before start(), since it retargets the child animators to the FAB.
        animSetHideFab.setTarget(fab);
        animSetHideFab.start();
    }

    public static void showFabAnimation(FloatingActionButton fab, Context context) {
        // This mirrors hideFabAnimation: 0 to 1 over 250 ms, slowing down, with the target
        // replaced by setTarget.
        ObjectAnimator scaleXShow = ObjectAnimator.ofFloat(context, "scaleX", 0, 1);
        ObjectAnimator scaleYShow = ObjectAnimator.ofFloat(context, "scaleY", 0, 1);

        AnimatorSet animSetShowFab = new AnimatorSet();
        animSetShowFab.playTogether(scaleXShow, scaleYShow);
        animSetShowFab.setInterpolator(new DecelerateInterpolator());
        animSetShowFab.setDuration(250);
        animSetShowFab.setTarget(fab);
        animSetShowFab.start();
    }

    /**
     * Interface describes methods to communicate with this fragment
     */
    public interface OnKitchenScalesInteractionListener {

        /**
         * When a weighing in the list was clicked, this method executed by fragment
         */
        void onWeighingClick(KitchenWeightData weighing, int position);

        /**
         * When the add button was clicked, this method executed by fragment
         */
        void onAddButtonClick();

        /**
         * When the button to update data was clicked, this method executed by fragment
         */
        void onUpdateClick();
    }
}
