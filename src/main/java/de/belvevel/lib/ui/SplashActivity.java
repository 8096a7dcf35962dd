/*
 * Splash screen that runs the initial login and then moves on to the home screen. onResume calls
 * start, which shows a loading dialog and passes a LoginCallback to performInitialLogin. A usable
 * session is stored and forwarded with the launch intent's deep link; a refused one clears
 * credentials and cookies and retries once. Failures open error dialogs whose retry calls start
 * again. While the backend selection dialog, opened by tapping the logo, is showing, start and
 * both callback paths do nothing.
 */
package de.belvevel.lib.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.belvevel.R;
import de.belvevel.lib.Injector;
import de.belvevel.lib.api.UrlUtil;
import de.belvevel.lib.api.model.Response;
import de.belvevel.lib.api.model.Status;
import de.belvevel.lib.login.CookieUtil;
import de.belvevel.lib.login.SessionController;
import de.belvevel.lib.login.UserController;
import de.belvevel.lib.ui.util.BackendDialogController;
import de.belvevel.lib.util.IntentUtil;

import javax.inject.Inject;

import retrofit.RetrofitError;

/**
 * Shows the splash screen while {@link SessionController#performInitialLogin(retrofit.Callback)} runs.
 */
public class SplashActivity extends BelvevelFragmentActivity {

    private static final int DELAY_MILLIS = 2000;
    private static final String TAG = SplashActivity.class.getName();
    @Inject
    SessionController sessionController;
    /**
     * Created in onCreate rather than injected, so it is null before that; the null checks in
     * start and the callback treat null as no dialog shown.
     */
    BackendDialogController backendDialogController;
    @Inject
    UserController userController;
    /** Whether a refused session already started again once; a second refusal shows the server error. */
    private boolean startedAgain;

    @Override
    public void onErrorRetry() {
        start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before super.onCreate and setContentView add
        // content, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Injector.inject(this);
        setContentView(R.layout.activity_splash);
        backendDialogController = new BackendDialogController(this);
        findViewById(R.id.splash_logo).setOnClickListener(new BackendSelectionListener(this));
        showDebugInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        start();
    }

    @NonNull
    private String getVersionNumber() {
        // Shows a fixed version label, a newline and the domain of the current URL.
        return "v. 2.1.3\n" + UrlUtil.getURLDomain(UrlUtil.getUrl());
    }

    private boolean isUsernameCredentialOrSessionError(Status status) {
        return status != null && (status.getErrorCode() == 1
                || status.getErrorCode() == -1);
    }

    private void proceed() {
        hideProgressLoadingDialog();
        startActivity(IntentUtil.buildHomeIntent(this, null).setData(getIntent().getData()));
        finish();
    }

    /**
     * Posts to a Handler bound to the calling thread's looper, so after 2000 ms it starts a new
     * splash screen via the application context; this activity itself is not finished.
     */
    final void restartActivityDelayed() {
        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(IntentUtil.buildSplashIntent(SplashActivity.this.getApplicationContext()));
            }
        }, DELAY_MILLIS);
    }

    private void showDebugInfo() {
        TextView textViewVersionNumber = ButterKnife.findById(SplashActivity.this, R.id.debug_info);
        textViewVersionNumber.setVisibility(View.VISIBLE);
        textViewVersionNumber.setText(getVersionNumber());
    }

    final void start() {
        if (backendDialogController == null || !backendDialogController.isBackendDialogShown()) {
            showProgressLoadingBarDialog(false);
            sessionController.performInitialLogin(new LoginCallback());
        }
    }

    private class LoginCallback implements retrofit.Callback<Response> {
        @Override
        public void failure(RetrofitError error) {
            if (backendDialogController == null || !backendDialogController.isBackendDialogShown()) {
                hideProgressLoadingDialog();
                // Only network errors are logged; any other kind, such as HTTP or conversion
                // errors, shows the server error.
                if (error.getKind() == RetrofitError.Kind.NETWORK) {
                    showConnectionError();
                    Log.e(TAG, "Retrofit Error:" + error.getMessage() + "\n" + error.getBody());
                } else {
                    showServerError();
                }
            }
        }

        @Override
        public void success(Response session, retrofit.client.Response response) {
            if (backendDialogController == null || !backendDialogController.isBackendDialogShown()) {
                // A session counts as usable only if it has a result with navigation data, is not
                // flagged as an error and has no status error code 1 or -1; anything else takes
                // the retry path.
                if (session.getResult() != null && !session.isError() && session.getResult().getNavigation() != null
                        && !isUsernameCredentialOrSessionError(session.getStatus())) {
                    sessionController.setSessionResultFromResponse(session);
                    proceed();
                } else {
                    hideProgressLoadingDialog();
                    Log.e(TAG, "load error: " + session.getStatus());
                    userController.clearUserCredentials();
                    CookieUtil.deleteSessionCookies();
                    // Example: the first refusal sets startedAgain and logs in again; a second
                    // refusal on the same instance shows the server error, whose retry calls start
                    // with startedAgain still true.
                    if (startedAgain) {
                        showServerError();
                    } else {
                        startedAgain = true;
                        SplashActivity.this.start();
                    }
                }
            }
        }
    }
}
