/*
 * Shows the password change web page for the current account, passing the auth token in the URL
 * query.
 */
package com.quarera.modules.user;

import android.os.Bundle;

import com.quarera.R;
import com.quarera.modules.BaseActivity;
import com.quarera.network.AccountGeneral;

/**
 * Activity that contain view to change password.
 */
public class ChangePasswordActivity extends BaseActivity {



    public static final String CHANGE_PASSWORD_URL = "/profile/change-password?access_token=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // The fragment is added only on first creation, because the fragment manager restores it
        // after recreation; no network check is made here.
        if (savedInstanceState == null) {
            String url =
                    "https://content.example" + CHANGE_PASSWORD_URL + AccountGeneral.getExistingAuthToken(this);
            getFragmentManager().beginTransaction().replace(R.id.fragment,WebViewFragment.newInstance(url) , null).commit();
        }
    }

}
