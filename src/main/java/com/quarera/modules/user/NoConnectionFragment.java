package com.quarera.modules.user;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarera.R;

/**
 * Says that there is no network connection, in place of a page that needs one.
 */
public class NoConnectionFragment extends Fragment {

    public static Fragment newInstance() {
        return new NoConnectionFragment();
    }

    public NoConnectionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.error_no_connection);
        return textView;
    }
}
