package com.quarera.modules.promo;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarera.R;
import com.quarera.modules.devices.model.Device;
import com.quarera.modules.devices.providers.ImagesProvider;

/**
 * Shows one catalog device: its name, its description and its catalog image, which is fetched
 * from the content server.
 */
public class CatalogDetailFragment extends Fragment {

    private Device mDevice;

    public static CatalogDetailFragment newInstance(Device device) {
        CatalogDetailFragment fragment = new CatalogDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(Device.EXTRA_DEVICE, device);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDevice = getArguments().getParcelable(Device.EXTRA_DEVICE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catalog_detail, container, false);
        ((TextView) view.findViewById(R.id.tv_catalog_name)).setText(mDevice.displayName);
        ((TextView) view.findViewById(R.id.tv_catalog_description)).setText(mDevice.description);

        final ImageView image = (ImageView) view.findViewById(R.id.iv_catalog_image);
        final ImagesProvider imagesProvider = new ImagesProvider(getActivity());
        // The provider waits for the answer, so it is asked off the main thread.
        new AsyncTask<Device, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Device... devices) {
                return imagesProvider.getImageById(devices[0]);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Null when the image could not be had; the view keeps its placeholder.
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                }
            }
        }.execute(mDevice);
        return view;
    }
}
