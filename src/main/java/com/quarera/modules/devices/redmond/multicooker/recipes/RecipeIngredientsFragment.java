/*
 * Lists a recipe's ingredients as table rows, each with a name and a quantity with its unit. The
 * ingredients are read from the database once per fragment instance in onCreate, using the
 * RecipeDesc from the arguments. A row is added for each usable ingredient every time the view is
 * created.
 */
package com.quarera.modules.devices.redmond.multicooker.recipes;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quarera.R;
import com.quarera.db.DataBaseHelper;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeDesc;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeIngredient;

import java.util.ArrayList;

public class RecipeIngredientsFragment extends Fragment {

    private TableLayout mTableLayout;
    /**
     * Read in onCreate; null is checked before rows are built.
     */
    private ArrayList<RecipeIngredient> mRecipeIngredients;

    public static RecipeIngredientsFragment newInstance(RecipeDesc recipeDesc) {
        Bundle args = new Bundle();
        args.putParcelable("com.quarera.modules.devices.redmond.multicooker.recipes.model.extra.RECIPE_DESC", recipeDesc);

        RecipeIngredientsFragment fragment = new RecipeIngredientsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecipeDesc recipeDesc = getArguments().getParcelable("com.quarera.modules.devices.redmond.multicooker.recipes.model.extra.RECIPE_DESC");
        mRecipeIngredients = DataBaseHelper.getInstance(getActivity()).getRecipeIngredients(recipeDesc);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_recipe_ingredients, container, false);

        mTableLayout = (TableLayout) rootView.findViewById(R.id.table_ingredients);

        if (mRecipeIngredients != null) {
            for (RecipeIngredient item : mRecipeIngredients) {
                // Entries without an ingredient or a unit get no row at all.
                if (item.ingredientObject != null && item.quantityUnitObject != null) {

                    // A zero quantity means "to taste"
                    if (item.quantity == 0) {
                        createNewRow(item.ingredientObject.name, getString(R.string.cooker_taste));
                    } else {
                        // Quantity followed by the unit name, e.g. 2 and "g" give "2 g".
                        createNewRow(item.ingredientObject.name, item.quantity + " " + item.quantityUnitObject.name);
                    }

                }
            }
        }

        return rootView;
    }

    private void createNewRow(String ingredientName, String ingredientValue) {
        // Inflated against the table for its layout parameters but not attached, then added
        // explicitly below.
        final TableRow newRow = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.row_ingridient, mTableLayout, false);

        final TextView name = (TextView) newRow.findViewById(R.id.ingredient_name);
        name.setText(ingredientName);
        // A value that is just "0" after trimming leaves the value view as the layout defines it;
        // zero quantities are already replaced by the "to taste" text before they get here.
        if (!ingredientValue.trim().equalsIgnoreCase("0")) {
            final TextView value = (TextView) newRow.findViewById(R.id.ingredient_value);
            value.setText(ingredientValue);
        }
        mTableLayout.addView(newRow);
    }

}
