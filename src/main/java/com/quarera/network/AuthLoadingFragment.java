/*
 * Exchanges the authorization code for tokens and stores the resulting account while three ray
 * images spin. Arguments from newInstance supply the code, account type and token type. Once the
 * view exists the animations start, and a background task fetches the access token, the user and
 * the user data through UserDataProvider, creates the account if none exists, writes the profile,
 * refresh token and expiry into its user data, and caches the access token. The outcome goes to
 * the host activity through OnAuthLoadingFragmentListener, and retry reruns the same task.
 */
package com.quarera.network;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.quarera.network.model.AccessToken;
import com.quarera.network.model.User;
import com.quarera.network.model.UserData;
import com.quarera.network.provider.UserDataProvider;

import java.util.concurrent.TimeUnit;

public class AuthLoadingFragment extends RetryFragment {
    public static final String TAG = "R4S AuthLoadingFragment";
    private static final String ARG_CODE = "ARG_CODE";
    /**
     * The rays take one, two and three seconds per full turn, and the middle one turns the other
     * way.
     */
    private static final int ROTATE_DURATION1 = 1 * 1000;
    private static final int ROTATE_DURATION2 = 2 * 1000;
    private static final int ROTATE_DURATION3 = 3 * 1000;

    private String mCode;
    private UserDataProvider mUserDataProvider;
    private AccountManager mAccountManager;

    private String mAccountType;
    private String mAuthTokenType;
    private OnAuthLoadingFragmentListener mListener;

    private ImageView mRay1;
    private ImageView mRay2;
    private ImageView mRay3;

    /**
     * Everything the task needs travels in the arguments bundle, so it is still present when the
     * framework recreates the fragment.
     */
    public static AuthLoadingFragment newInstance(String code,
                                                  String accountType,
                                                  String authTokenType) {

        AuthLoadingFragment fragment = new AuthLoadingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CODE, code);
        args.putString(AuthActivity.ARG_ACCOUNT_TYPE, accountType);
        args.putString(AuthActivity.ARG_AUTH_TOKEN_TYPE, authTokenType);
        fragment.setArguments(args);
        return fragment;
    }

    public AuthLoadingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserDataProvider = new UserDataProvider(getActivity());
        if (getArguments() != null) {
            mCode = getArguments().getString(ARG_CODE);
            mAccountType = getArguments().getString(AuthActivity.ARG_ACCOUNT_TYPE);
            mAuthTokenType = getArguments().getString(AuthActivity.ARG_AUTH_TOKEN_TYPE);
        }

        mAccountManager = AccountManager.get(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auth_loading, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRay1 = (ImageView)view.findViewById(R.id.iv_ray1);
        mRay2 = (ImageView)view.findViewById(R.id.iv_ray2);
        mRay3 = (ImageView)view.findViewById(R.id.iv_ray3);

        mRay1.startAnimation(makeAnimation(true, ROTATE_DURATION1));
        mRay2.startAnimation(makeAnimation(false, ROTATE_DURATION2));
        mRay3.startAnimation(makeAnimation(true, ROTATE_DURATION3));

        // Starting here rather than in onCreate means the task runs again whenever the view is
        // recreated.
        getTokenTask();
    }

    /**
     * true rotates from 0 to 360 degrees and false from 360 to 0, about the image's centre. The
     * linear interpolator and infinite repeat give a steady, endless spin lasting duration
     * milliseconds per turn.
     */
    private Animation makeAnimation(boolean direction, int duration) {
       RotateAnimation anim = new RotateAnimation(direction ? 0 : 360,
               direction ? 360 : 0,
               RotateAnimation.RELATIVE_TO_SELF,
               0.5f,
               RotateAnimation.RELATIVE_TO_SELF,
               0.5f);

        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(duration);

        return anim;
    }

    /**
     * Stops the endless animations together with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRay1.clearAnimation();
        mRay2.clearAnimation();
        mRay3.clearAnimation();
    }

    /**
     * The host activity must implement the listener; any other host fails here at attach time.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnAuthLoadingFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnAuthLoadingFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a task still running after detach drops its result instead of calling
        // the old activity.
        mListener = null;
    }

    public interface OnAuthLoadingFragmentListener {
        void onAuthFinished(Bundle intent);

        void onError(String description);
    }

    /**
     * Starts a new task from scratch with the same code. The fragment must be attached, because
     * getTokenTask reads string resources.
     */
    @Override
    void retry() {
        getTokenTask();
    }

    /**
     * Runs on a new thread because the provider calls block on the network. Listener methods are
     * therefore called from that thread, and each run ends in exactly one of onError or
     * onAuthFinished, unless the fragment has detached by then.
     */
    private void getTokenTask() {
        // The messages are resolved on the calling thread while the fragment is attached, not
        // inside the worker.
        final String errorToken = getString(R.string.error_retreive_auth_token);
        final String errorUser = getString(R.string.error_retreive_user);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "> Started authenticating");
                Bundle data = new Bundle();
                try {
                    // A null access token or a null user ends the run with an error. Null user
                    // data does not; it only marks the stored profile invalid.
                    AccessToken token = mUserDataProvider.getAccessToken(mCode);
                    if(token == null) {
                        notifyError(errorToken);
                        return;
                    }

                    Log.d(TAG, "> Access token received");

                    User user = mUserDataProvider.getUser(token.accessToken);
                    if(user == null) {
                        notifyError(errorUser);
                        return;
                    }

                    Log.d(TAG, user.toString());

                    UserData userData = mUserDataProvider.getUserData(token.accessToken);

                    // userBundle serves twice: as the initial user data when a new account is
                    // added, and inside the result bundle handed to AccountManager.
                    Bundle userBundle = new Bundle();
                    userBundle.putString("com.quarera.network.model.extra.EMAIL", user.email);

                    if(userData == null)
                        userBundle.putString("com.quarera.network.model.extra.VALID", Boolean.toString(false));
                    else {
                        userBundle.putString("com.quarera.network.model.extra.VALID", Boolean.toString(true));
                        userBundle.putString("com.quarera.network.model.extra.HEIGHT", String.valueOf(userData.height));
                        userBundle.putString("com.quarera.network.model.extra.WEIGHT", String.valueOf(userData.weight));
                        userBundle.putString("com.quarera.network.model.extra.AGE", String.valueOf(userData.age));
                        userBundle.putString("com.quarera.network.model.extra.SEX", String.valueOf(userData.sex));
                    }
                    userBundle.putString("com.quarera.network.model.extra.REFRESH_TOKEN", token.refreshToken);
                    // expiresIn is taken as seconds and stored as an absolute time in
                    // milliseconds. For example 3600 gives now plus 3,600,000, which
                    // AccountGeneral.isTokenExpired later compares with the clock.
                    long expired = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(token.expiresIn);
                    userBundle.putString("com.quarera.network.model.extra.EXPIRED_IN", String.valueOf(expired));

                    // The first existing account of the type is reused. A new account, named after
                    // the user and with no password, is added only when none exists.
                    Account account = AccountGeneral.getAccount(mAccountManager);
                    if(account == null) {
                        account = new Account(user.name, mAccountType);
                        mAccountManager.addAccountExplicitly(account, null, userBundle);
                    }

                    // These writes repeat the bundle's values so that an existing account is
                    // updated too. When userData is null only VALID is reset, so any earlier
                    // height, weight, age and sex stay stored but hidden.
                    mAccountManager.setUserData(account, "com.quarera.network.model.extra.EMAIL", user.email);
                    if(userData == null)
                        mAccountManager.setUserData(account, "com.quarera.network.model.extra.VALID", Boolean.toString(false));
                    else {
                        mAccountManager.setUserData(account, "com.quarera.network.model.extra.VALID", Boolean.toString(true));
                        mAccountManager.setUserData(account, "com.quarera.network.model.extra.HEIGHT", String.valueOf(userData.height));
                        mAccountManager.setUserData(account, "com.quarera.network.model.extra.WEIGHT", String.valueOf(userData.weight));
                        mAccountManager.setUserData(account, "com.quarera.network.model.extra.AGE", String.valueOf(userData.age));
                        mAccountManager.setUserData(account, "com.quarera.network.model.extra.SEX", String.valueOf(userData.sex));
                    }
                    mAccountManager.setUserData(account, "com.quarera.network.model.extra.REFRESH_TOKEN", token.refreshToken);
                    mAccountManager.setUserData(account, "com.quarera.network.model.extra.EXPIRED_IN", String.valueOf(expired));

                    // Caching the access token lets peekAuthToken and AccountManager.getAuthToken
                    // return it without calling the authenticator.
                    mAccountManager.setAuthToken(account, mAuthTokenType, token.accessToken);

                    // Account name, type, token and user data are the keys of an authenticator
                    // result; AuthActivity passes this bundle on through onAuthFinished.
                    data.putString(AccountManager.KEY_ACCOUNT_NAME, user.name);
                    data.putString(AccountManager.KEY_ACCOUNT_TYPE, mAccountType);
                    data.putString(AccountManager.KEY_AUTHTOKEN, token.accessToken);
                    data.putBundle(AccountManager.KEY_USERDATA, userBundle);

                } catch (Exception e) {
                    notifyError(e.getMessage());
                    return;
                }
                OnAuthLoadingFragmentListener listener = mListener;
                if (listener != null) {
                    listener.onAuthFinished(data);
                }
            }
        }).start();
    }

    /**
     * Reads the listener once, so a concurrent onDetach cannot null it between the check and the
     * call.
     */
    private void notifyError(String description) {
        OnAuthLoadingFragmentListener listener = mListener;
        if (listener != null) {
            listener.onError(description);
        }
    }
}
