/*
 * Collects the user's sex, height and age for the scales, saves them locally and sends them to the
 * server. onCreate fills the form from the stored UserData, or from a blank one if none is stored.
 * A single TextWatcher on both number fields re-checks the button state after every edit. onClick
 * writes the form back into the same UserData and posts it through UserDataProvider. On success
 * the data is marked valid; in first-time mode FloorScalesControlActivity is opened before this
 * screen finishes, while in change mode (EXTRA_CHANGE) the screen only returns RESULT_OK.
 */
package com.quarera.modules.devices.lifesense;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quarera.R;
import com.quarera.modules.BaseActivity;
import com.quarera.modules.devices.lifesense.scales.floor.FloorScalesControlActivity;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.network.AccountGeneral;
import com.quarera.network.model.IdResponse;
import com.quarera.network.model.UserData;
import com.quarera.network.provider.UserDataProvider;

public class LifeSensePersonalInfo extends BaseActivity
        implements View.OnClickListener {

    /**
     * Boolean extra. When true, the button reads Save, the Up arrow is shown, and a successful
     * save skips opening the scales screen.
     */
    public static final String EXTRA_CHANGE = "com.quarera.activities.lifesense.extras.CHANGE";

    private RadioGroup genderRadioGroup;
    private EditText heightEditText;
    /**
     * An EditText that holds the age, despite its name.
     */
    private EditText ageTextView;
    private Button nextStepButton;
    /**
     * Edited in place by onClick, so the object sent to the server is the same one read in
     * onCreate.
     */
    private UserData mUserData;
    /**
     * Only passed on to FloorScalesControlActivity in the first-time flow.
     */
    private UserDevice mUserDevice;
    private View mLoadingView;
    private boolean isChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lifesense_user_info);

        genderRadioGroup = (RadioGroup) findViewById(R.id.field_gender);
        heightEditText = (EditText) findViewById(R.id.field_height);
        ageTextView = (EditText) findViewById(R.id.field_age);
        nextStepButton = (Button) findViewById(R.id.iv_arrow);
        mLoadingView = findViewById(R.id.loading_view);

        mUserDevice = getIntent().getParcelableExtra("com.quarera.db_data.extras.USER_DEVICE");
        isChange = getIntent().getBooleanExtra(EXTRA_CHANGE, false);

        // Attached before the stored values are filled in below, so those setText calls already
        // run checkFields.
        heightEditText.addTextChangedListener(textWatcher);
        ageTextView.addTextChangedListener(textWatcher);

        mUserData = AccountGeneral.getUserData(this);
        if(mUserData == null) {
            mUserData = new UserData();
        }
        // A sex of 1 selects female and any other value, including the default 0, selects male;
        // onClick writes 1 or 0 back the same way.
        genderRadioGroup.check(mUserData.sex == 1 ? R.id.female : R.id.male);

        // Zero counts as not set, so the field stays empty and the button stays disabled until a
        // value is typed.
        if(mUserData.height != 0) {
            heightEditText.setText(String.valueOf(mUserData.height));
        }

        if(mUserData.age != 0) {
            ageTextView.setText(String.valueOf(mUserData.age));
        }

        if(isChange) {
            nextStepButton.setText(R.string.save);
            setDisplayHomeAsUpEnabled(true);
        } else {
            setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                isHandled = true;
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }

    @Override
    public void onClick(View v) {
        // The fields are parsed as an int and a float; for example "172.5" becomes a height of
        // 172.5f.
        mUserData.age = Integer.valueOf(ageTextView.getText().toString());
        mUserData.height = Float.valueOf(heightEditText.getText().toString());
        mUserData.sex = genderRadioGroup.getCheckedRadioButtonId() == R.id.female ? 1 : 0;

        // Stored locally before the request is sent, so the local copy keeps the new values even
        // if the upload fails. Only a successful upload marks the data as valid.
        AccountGeneral.setUserData(this, mUserData);

        UserDataProvider provider = new UserDataProvider(this);

        mLoadingView.setVisibility(View.VISIBLE);

        provider.setUserData(mUserData, new Response.Listener<IdResponse>() {
            @Override
            public void onResponse(IdResponse idResponse) {
                AccountGeneral.setUserDataValid(LifeSensePersonalInfo.this);
                // In the first-time flow the scales screen is started before this one finishes, so
                // Back from it does not return here.
                if(!isChange) {
                    openFloorScalesActivity();
                }
                setResult(RESULT_OK);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The spinner is hidden and the screen stays open, so the user can press the
                // button again.
                mLoadingView.setVisibility(View.INVISIBLE);
                Toast.makeText(LifeSensePersonalInfo.this, R.string.check_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setDisplayHomeAsUpEnabled(boolean set) {
        // The ActionBar can be null, for example under a theme without one, hence the check.
        ActionBar actionBar = getActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(set);
        }
    }

    /**
     * Enables the button only when both height and age are non-empty; the content itself is not
     * checked here.
     */
    private void checkFields() {
        if (heightEditText.getText().length() == 0) {
            nextStepButton.setEnabled(false);
        } else if (ageTextView.getText().length() == 0) {
            nextStepButton.setEnabled(false);
        } else {
            nextStepButton.setEnabled(true);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkFields();
        }
    };

    private void openFloorScalesActivity() {
        Intent intent = new Intent(this, FloorScalesControlActivity.class);
        intent.putExtra("com.quarera.db_data.extras.USER_DEVICE", mUserDevice);
        startActivity(intent);
    }

}
