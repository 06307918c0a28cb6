/*
 * Shows one kitchen-scale reading as text in the unit the reading carries and lets the user name
 * it, with name suggestions from a product list loaded in the background, then hands the reading
 * to the hosting activity. The reading and a flag for whether it is new come in through the
 * arguments bundle and are read back in onCreate. onViewCreated wires the views and draws the
 * reading, and onActivityCreated then builds the suggestion adapter and starts the loader that
 * fills it. While the flag is set, setWeightData copies later readings into the held one and
 * redraws it. Pressing save links the typed name to a matching product before calling the
 * listener.
 */
package com.quarera.modules.devices.lifesense.scales.kitchen;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarera.R;
import com.quarera.connection.bluetooth.manager.lifesense.kitchen.model.KitchenWeightData;
import com.quarera.connection.bluetooth.manager.lifesense.kitchen.model.Product;
import com.quarera.modules.devices.lifesense.scales.kitchen.loader.ProductsAsyncTaskLoader;

import java.util.List;

public class WeighingFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Product>> {
    /**
     * Bundle keys under which newInstance stores the reading and the new-reading flag, read back
     * by onCreate.
     */
    private static final String WEIGHING = "WEIGHING";
    private static final String NEW = "NEW";
    /**
     * The one reading that refreshView draws, the save button fills in and setWeightData updates;
     * it stays null when the fragment was created without arguments.
     */
    private KitchenWeightData mWeighing;
    private ImageButton mBtnClear;
    private FloatingActionButton fab;
    /**
     * When false, setWeightData ignores incoming readings, so the shown value stays fixed.
     */
    private boolean isNew;
    /**
     * The hosting activity, set in onAttach and cleared in onDetach; the save button reports to
     * it.
     */
    private OnWeighingInteractionListener mInteractionListener;


    private TextView      mWeightTextView;

    // autocomplete for mNameTextView
    private AutoCompleteTextView mNameTextView;
    /**
     * Suggestions for the name field, created in onActivityCreated and filled by the loader; the
     * save button also searches it for a product whose name matches the typed text.
     */
    private ArrayAdapter<Product> mAdapter;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param kitchenWeightData {@link KitchenWeightData}
     * @return {@link WeighingFragment} instance
     */
    public static WeighingFragment newInstance(KitchenWeightData kitchenWeightData, boolean isNew) {
        WeighingFragment fragment = new WeighingFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(WEIGHING, kitchenWeightData);
        arguments.putBoolean(NEW, isNew);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Enables save only for a reading that is neither overweight nor negative. For LB and FL a
     * nonzero section weight is shown first in a two-part format with the weight second, and only
     * the section part carries the sign: a negative reading with section weight 2 and weight 3.5
     * is passed as -2 and 3.5. With section weight 0 the plain oz format gets the signed weight,
     * -3.5.
     */
    private void refreshView() {
        if (mWeighing.isOverweight()) {
            mWeightTextView.setText(R.string.format_kitchen_scale_overweight);
            // An overweight reading shows only the overweight text and cannot be saved.
            fab.setEnabled(false);
        } else {
            if (mWeighing.isNegativeValueStatus()) {
                fab.setEnabled(false);
            } else {
                fab.setEnabled(true);
            }
            float weight;
            int fractionalWeight;
            // A unit outside these four cases leaves the previous text in place.
            switch (mWeighing.getWeightUnit()) {
                case FL:
                    fractionalWeight = (mWeighing.isNegativeValueStatus() ? -1 : 1) * mWeighing.getSectionWeight();
                    if (fractionalWeight == 0) {
                        weight = (mWeighing.isNegativeValueStatus() ? -1 : 1) * mWeighing.getWeight();
                        mWeightTextView.setText(getString(R.string.format_kitchen_scale_weight_oz,
                                        weight));
                    } else {
                        weight = mWeighing.getWeight();
                        mWeightTextView.setText(getString(R.string.format_kitchen_scale_weight_fl_oz,
                                        fractionalWeight, weight));
                    }
                    break;
                case LB:
                    fractionalWeight = (mWeighing.isNegativeValueStatus() ? -1 : 1) * mWeighing.getSectionWeight();
                    if (fractionalWeight == 0) {
                        weight = (mWeighing.isNegativeValueStatus() ? -1 : 1) * mWeighing.getWeight();
                        mWeightTextView.setText(getString(R.string.format_kitchen_scale_weight_oz,
                                        weight));
                    } else {
                        weight = mWeighing.getWeight();
                        mWeightTextView.setText(getString(R.string.format_kitchen_scale_weight_lb_oz,
                                        fractionalWeight, weight));
                    }
                    break;
                case G:
                    // The int cast drops the fraction, so 12.7 g shows as 12; the ML case keeps
                    // the fraction.
                    weight = (mWeighing.isNegativeValueStatus() ? -1 : 1) * mWeighing.getWeight();
                    mWeightTextView.setText(getString(R.string.format_kitchen_scale_weight_g_int,
                                    (int) weight));
                    break;
                case ML:
                    weight = (mWeighing.isNegativeValueStatus() ? -1 : 1) * mWeighing.getWeight();
                    mWeightTextView.setText(getString(R.string.format_kitchen_scale_weight_ml,
                            weight));
                    break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        fab = (FloatingActionButton) view.findViewById(R.id.btn_save);
        mNameTextView = (AutoCompleteTextView) view.findViewById(R.id.product_name_search);
        mWeightTextView = (TextView) view.findViewById(R.id.product_weight);
        mBtnClear = (ImageButton) view.findViewById(R.id.btn_clear);

        // Emptying the field also fires the text watcher, which then hides this button.
        mBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNameTextView.setText("");
            }
        });

        mNameTextView.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the field holds text.
                if (s.length() > 0) {
                    mBtnClear.setVisibility(View.VISIBLE);
                } else {
                    mBtnClear.setVisibility(View.GONE);
                }
            }

            @Override public void afterTextChanged(Editable s) {}
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the typed name and resets the product link, then links the first
                // suggestion whose name equals the text ignoring case, so typing "rice" picks a
                // loaded product "Rice". An empty name or no match is saved with no product.
                mWeighing.setName(mNameTextView.getText().toString());
                mWeighing.setProduct(null);
                if (!TextUtils.isEmpty(mWeighing.getName())) {
                    for (int i = 0, size = mAdapter.getCount(); i < size; i ++) {
                        Product product = mAdapter.getItem(i);
                        if (product.getName().equalsIgnoreCase(mWeighing.getName())) {
                            mWeighing.setProduct(product);
                            break;
                        }
                    }
                }
                mInteractionListener.onSaveWeighing(mWeighing);
            }
        });
        // Save starts at zero scale, so it is not visible; onCreateAnimator passes it to
        // KitchenScalesFragment.showFabAnimation when the enter animation ends.
        fab.setScaleX(0);
        fab.setScaleY(0);

        // hide keyboard on press enter in {@link #mNameTextView}
        mNameTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the key-up of Enter hides the keyboard, and editor actions without a key
                // event are ignored. Returning false leaves the action to the default handling.
                if ((event != null &&
                        (event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    hideSoftKeyboard(v);
                }
                return false;
            }
        });

        // hide keyboard on choose item from {@link #mNameTextView} dropdown list
        mNameTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideSoftKeyboard(mNameTextView);
            }
        });

        // always show dropdown list on click
        mNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNameTextView.showDropDown();
            }
        });

        // Setting the name also fires the text watcher, which shows the clear button for a
        // non-empty name.
        if (mWeighing != null) {
            mNameTextView.setText(mWeighing.getName());
            refreshView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the keyboard once the name field's view is torn down.
        hideSoftKeyboard(mNameTextView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mWeighing = getArguments().getParcelable(WEIGHING);
            isNew = getArguments().getBoolean(NEW);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_weighing, container, false);
    }

    /**
     * hide keyboard
     *
     * @param view {@link View}
     */
    private void hideSoftKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both onAttach overloads do the same cast, so the listener is set whichever one the
        // platform calls. A host that does not implement the interface fails at once with
        // ClassCastException.
        try {
            mInteractionListener = (OnWeighingInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnScalesFragmentListener");
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            mInteractionListener = (OnWeighingInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnScalesFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mInteractionListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before the loader starts, because onLoadFinished adds to it.
        mAdapter = new AutoCompleteTextViewAdapter(getActivity(), R.layout.list_item_weighing_autocomplete);
        mNameTextView.setAdapter(mAdapter);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<List<Product>> onCreateLoader(int id, Bundle args) {
        return new ProductsAsyncTaskLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<Product>> loader, List<Product> data) {
        // Appends the loaded products to what the adapter already holds; only onLoaderReset
        // empties it.
        mAdapter.addAll(data);
    }

    @Override
    public void onLoaderReset(Loader<List<Product>> loader) {
        mAdapter.clear();
    }

    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {
        // Only the translate enter animation gets a loaded animator with the listener; every other
        // transition returns null here.
        Animator animator = null;
        if (nextAnim == R.animator.fragment_enter_translate && enter) {
            animator = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
            AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    KitchenScalesFragment.showFabAnimation(fab, getActivity());
                }
            };
            animator.addListener(animatorListener);
        }
        return animator;
    }

    /**
     * Implemented by the host activity, which receives the reading with its name and any matched
     * product when save is pressed.
     */
    public interface OnWeighingInteractionListener {
        void onSaveWeighing(KitchenWeightData weighing);
    }

    /**
     * Dropdown adapter whose rows close the keyboard when the pointer hovers over them.
     */
    private class AutoCompleteTextViewAdapter extends ArrayAdapter<Product> {

        public AutoCompleteTextViewAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Set on every bind, replacing the listener on a recycled row. Returning false lets
            // the hover be handled as usual.
            view.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View hover, MotionEvent event) {
                    hideSoftKeyboard(mNameTextView);
                    return false;
                }
            });
            return view;
        }
    }

    /**
     * Copies a new reading into the held one and redraws it, only for a new weighing; for an
     * existing one the call does nothing. mWeighing and the views must already exist.
     */
    public void setWeightData(KitchenWeightData kitchenWeightData) {
        if (isNew) {
            mWeighing.setWeight(kitchenWeightData);
            refreshView();
        }
    }
}
