package com.quarera.modules.devices.lifesense.scales.kitchen.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;

import com.quarera.connection.bluetooth.manager.lifesense.kitchen.model.Product;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the products a weighing can be named with from the bundled asset {@link #PRODUCTS_ASSET}:
 * a JSON array of objects with name, energy, protein, fat and carbohydrates per 100 g. The list is
 * never null; it is empty when the asset cannot be read.
 */
public class ProductsAsyncTaskLoader extends AsyncTaskLoader<List<Product>> {

    private static final String TAG = "ProductsLoader";
    public static final String PRODUCTS_ASSET = "products.json";

    private List<Product> mProducts;

    public ProductsAsyncTaskLoader(Context context) {
        super(context);
    }

    /**
     * Loads once; later starts deliver the same list again, which the LoaderManager does not
     * report twice.
     */
    @Override
    protected void onStartLoading() {
        if (mProducts != null) {
            deliverResult(mProducts);
        } else {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(List<Product> data) {
        mProducts = data;
        super.deliverResult(data);
    }

    @Override
    public List<Product> loadInBackground() {
        List<Product> products = new ArrayList<>();
        InputStream in = null;
        try {
            in = getContext().getAssets().open(PRODUCTS_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                products.add(new Product(item.getString("name"),
                        (float) item.getDouble("energy"),
                        (float) item.getDouble("protein"),
                        (float) item.getDouble("fat"),
                        (float) item.getDouble("carbohydrates")));
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "products not loaded", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return products;
    }
}
