/*
 * Base for fragments in the sign-in container that AuthActivity reruns through the package-private
 * retry after an error.
 */
package com.quarera.network;

import android.app.Fragment;

public abstract class RetryFragment extends Fragment {
   abstract void retry();
}
