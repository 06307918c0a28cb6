/*
 * Shows the description text of the recipe passed in through its arguments.
 */
package com.quarera.modules.devices.redmond.multicooker.recipes;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarera.R;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeDesc;

public class RecipeProcessFragment extends Fragment {

    /**
     * Stores the recipe under the same argument key that onViewCreated reads back.
     */
    public static RecipeProcessFragment newInstance(RecipeDesc descriptor) {
        final Bundle args = new Bundle();
        args.putParcelable("com.quarera.modules.devices.redmond.multicooker.recipes.model.extra.RECIPE_DESC", descriptor);

        final RecipeProcessFragment fragment = new RecipeProcessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through the activity's inflater instead of the one passed in, without attaching
        // the view to the container.
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_recipe_process, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read after the view exists, since the recipe is only needed to fill the description
        // TextView.
        final RecipeDesc recipeDesc = getArguments().getParcelable("com.quarera.modules.devices.redmond.multicooker.recipes.model.extra.RECIPE_DESC");
        TextView recDescription = (TextView) view.findViewById(R.id.recipe_description);
        recDescription.setText(recipeDesc.description);
    }
}
