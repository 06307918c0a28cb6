/*
 * Builds a bare ListView, then asks LanguageProvider for the language catalog once the view
 * exists. The response fills the adapter with names and keeps the array, so a tapped row's
 * position maps back to its Language. A network error shows as a long toast, and the provider's
 * requests are cancelled when the view is destroyed.
 */
package com.quarera.modules.user;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quarera.modules.user.model.Language;
import com.quarera.modules.user.provider.LanguageProvider;
import com.quarera.util.ErrorMessages;

/**
 * Lists the server's languages by name. A tap hands the language's locale to the host activity,
 * which must implement OnLanguageSelectedListener.
 */
public class LanguageFragment extends Fragment {
    private LanguageProvider mLanguageProvider;
    private ArrayAdapter<String> mAdapter;
    /**
     * Null until the catalog arrives. Its order matches the adapter's rows, so a row position
     * indexes straight into it.
     */
    private Language[] mLanguages;

    public static Fragment newInstance() {
        return new LanguageFragment();
    }

    public LanguageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The cast throws ClassCastException if the host activity does not implement
            // OnLanguageSelectedListener.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((OnLanguageSelectedListener) getActivity()).onLanguageSelected(mLanguages[position].locale);
            }
        });
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new provider is made for each view, so a recreated view sends a fresh request.
        mLanguageProvider = new LanguageProvider(getActivity());
        mLanguageProvider.getLanguageCatalog(new Response.Listener<Language[]>() {
            @Override
            public void onResponse(Language[] response) {
                mLanguages = response;
                // Clearing first keeps a repeated response from doubling the rows.
                mAdapter.clear();
                for (Language language : response) {
                    mAdapter.add(language.name);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), ErrorMessages.parseNetworkError(error), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A response arriving after the view is gone is dropped.
        mLanguageProvider.cancelAll();
    }

    /**
     * Implemented by the host activity, which receives the locale string of the chosen language.
     */
    public interface OnLanguageSelectedListener {
        void onLanguageSelected(String locale);
    }
}
