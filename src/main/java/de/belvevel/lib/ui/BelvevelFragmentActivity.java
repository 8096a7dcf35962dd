package de.belvevel.lib.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import de.belvevel.R;
import de.belvevel.lib.Injector;
import de.belvevel.lib.login.SessionController;
import de.belvevel.lib.photoupload.PhotoUploadActivity;
import de.belvevel.lib.photoupload.PhotoUploadHelper;
import de.belvevel.lib.ui.util.ActionBarItemsController;
import de.belvevel.lib.ui.util.DialogBuilder;
import de.belvevel.lib.ui.util.ProgressBarLoadingDialog;
import de.belvevel.lib.ui.util.ProgressBarLoadingDialogDim;
import de.belvevel.lib.ui.util.TitleUtil;
import de.belvevel.lib.util.IntentUtil;
import de.belvevel.lib.util.PermissionUtil;
import de.belvevel.lib.util.SearchBarController;
import de.belvevel.lib.util.SectionsUtil;
import de.belvevel.lib.util.debug.ViewTracesActivity;
import de.belvevel.lib.util.web.WebViewController;

import javax.inject.Inject;

import net.hockeyapp.android.CrashManager;

/**
 * Base class of the app's activities.
 * <p> </p>
 * It implements the default behaviour of the app. To add specific behavior, implement the methods
 * called by this class: {@link #onBackPressed()}, {@link #onCreateOptionsMenu},
 * {@link #onLoadFinished()}, {@link #onOptionsItemSelected(MenuItem)}, {@link #setToolbarTitleAndLogo(String)},
 * {@link #onErrorRetry()}, {@link ErrorRetryDelegate#onErrorRetry()}.
 */
public abstract class BelvevelFragmentActivity extends AppCompatActivity implements ErrorRetryDelegate,
        ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String TAG = BelvevelFragmentActivity.class.getName();
    private static final String IMAGE_URI = "imageUri";
    @Inject
    ActionBarItemsController actionBarItemsController;
    private Uri imageUri;
    private Dialog progressBarLoadingDialog;
    @Inject
    SearchBarController searchBarController;
    @Inject
    SectionsUtil sectionsUtil;
    @Inject
    SessionController sessionController;
    private Toolbar toolbar;
    @Inject
    WebViewController webViewController;

    /**
     * Gets the section.
     *
     * @return the current section
     */
    public SectionsUtil.Section getCurrentSection() {
        // The section lookup is told whether this activity is a PhotoUploadActivity, so the same
        // URL can map to a different section there.
        return sectionsUtil.getSection(this instanceof PhotoUploadActivity);
    }

    /**
     * Hides the loading dialog.
     */
    public void hideProgressLoadingDialog() {
        // The dialog is only cleared when it was showing, so the next showProgressLoadingBarDialog
        // builds a new one and applies its dim choice. A dialog that exists but is not showing is
        // kept and reused with its old dim choice.
        if (!isFinishing() && progressBarLoadingDialog != null && progressBarLoadingDialog.isShowing()) {
            progressBarLoadingDialog.dismiss();
            progressBarLoadingDialog = null;
        }
    }

    /**
     * Loads home page.
     */
    public void loadHome() {
        loadHome(null);
    }

    /**
     * Loads the home page with the given start url.
     *
     * @param startUrl the start url
     */
    public void loadHome(final String startUrl) {
        startActivity(IntentUtil.buildHomeIntent(this, startUrl));
        // This suppresses the transition animation, and finish() takes this activity off the back
        // stack so home replaces it.
        overridePendingTransition(0, 0);
        hideProgressLoadingDialog();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A scanner result is handled first. When it carries contents, none of the photo handling
        // below runs.
        if (!handleBarcodeScannerResult(requestCode, resultCode, data)) {
            if (resultCode == RESULT_OK) {
                // A gallery pick replaces imageUri with the chosen content URI. A camera result
                // keeps the output URI that startCamera stored, and onSaveInstanceState preserves
                // it across recreation.
                if (requestCode == WebViewController.GALLERY_PICTURE && data != null && data.getData() != null) {
                    imageUri = data.getData();
                    showAcquiredBitmap();
                } else if (requestCode == WebViewController.CAMERA_PICTURE) {
                    showAcquiredBitmap();
                }
            }
            // DO_UPLOAD returns to the product whatever its result code. Gallery and camera return
            // there only when cancelled.
            if (requestCode == WebViewController.DO_UPLOAD || (resultCode == RESULT_CANCELED
                    && (requestCode == WebViewController.GALLERY_PICTURE || requestCode == WebViewController.CAMERA_PICTURE))) {
                webViewController.goBackToProduct();
            } else if (requestCode == WebViewController.SHOW_UPLOAD_HOWTO) {
                loadHome();
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPressed(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        actionBarItemsController.addNavigationItems(this, menu, getCurrentSection());
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called when the loading of the web view has finished, e.g. a page is displayed.
     */
    public void onLoadFinished() {
        SectionsUtil.Section section = getCurrentSection();
        Log.i(TAG, "loaded section:" + section.toString());
        // A null title lets the logo show again on the home page.
        if (section == SectionsUtil.Section.HOME) {
            setToolbarTitleAndLogo(null);
        } else if (section == SectionsUtil.Section.LOGIN) {
            webViewController.showKeyboard();
        }
        // The header and menu are refreshed only after the section is known, and the loading
        // dialog is hidden last.
        refreshHeader();
        supportInvalidateOptionsMenu();
        hideProgressLoadingDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            handleBackPressed(false);
        } else if (id == R.id.action_photo && getCurrentSection() != SectionsUtil.Section.UPLOAD_PHOTO) {
            webViewController.startPhotoUpload();
            handled = super.onOptionsItemSelected(item);
        } else if (id == R.id.action_photo_camera) {
            // When this returns false, starting the camera is left to onRequestPermissionsResult.
            if (PermissionUtil.requestPermissionsForCamera(this)) {
                startCamera();
            }
        } else if (id == R.id.action_photo_gallery) {
            webViewController.startGallery();
        } else if (id == R.id.action_basket) {
            webViewController.showCart();
        } else if (id == R.id.action_traces) {
            startTracesView();
        } else if (searchBarController.onOptionsItemSelected(id) || actionBarItemsController.handleItemClicked(id)) {
            return true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The request code is checked only when permissions were granted. Any denial shows a toast
        // whose text is chosen from the permissions and results.
        if (PermissionUtil.verifyPermissions(grantResults)) {
            if (requestCode == PermissionUtil.REQUEST_FOR_SCANNER) {
                startScan();
            } else if (requestCode == PermissionUtil.REQUEST_FOR_CAMERA) {
                startCamera();
            }
        } else {
            showErrorToast(PermissionUtil.getStringIdForPermissions(permissions, grantResults));
        }
    }

    /**
     * Called when the session is completed; redirects the web view if possible.
     */
    public void onSessionCompleted() {
        webViewController.redirectIfPossible();
    }

    /**
     * Scrolls to the top of this activity regardless of the scroll position.
     */
    public void scrollToTop() {
        View content = findViewById(R.id.content);
        if (content != null) {
            content.scrollTo(0, 0);
        }
    }

    /**
     * Sets the title and logo image in the app title bar.
     *
     * @param productTitle the product title
     */
    public void setToolbarTitleAndLogo(String productTitle) {
        // The toolbar is looked up again on every call. From the base onCreate it runs before a
        // subclass sets its content view, so subclasses call this again after setContentView.
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            SectionsUtil.Section currentSection = getCurrentSection();
            // The logo is shown only when the resulting title is null or empty, so a title always
            // replaces the logo.
            setLogoInToolbar(TextUtils.isEmpty(setTitleInToolbar(productTitle, currentSection)), currentSection);
            // The up arrow is hidden on HOME and shown in every other section.
            setHomeAsUp(currentSection == SectionsUtil.Section.HOME);
        }
    }

    /**
     * Shows the connection error with a retry button.
     */
    public void showConnectionError() {
        showError(R.string.label_connection_error_headline, R.string.label_connection_error_text);
    }

    /**
     * Shows a software keyboard on the given view.
     *
     * @param view the view
     */
    public void showKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Without a view, the soft input is toggled rather than shown on a specific view.
        if (view != null) {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            view.requestFocus();
        } else {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * Shows a loading dialog on top of the webview.
     *
     * @param showLoadingProgressDim show a dark transparent layer over the rest of the screen
     */
    public void showProgressLoadingBarDialog(boolean showLoadingProgressDim) {
        // The dialog is created once and reused until hidden, so showLoadingProgressDim only
        // matters when the dialog is created.
        if (progressBarLoadingDialog == null) {
            if (showLoadingProgressDim) {
                progressBarLoadingDialog = new ProgressBarLoadingDialogDim(this);
            } else {
                progressBarLoadingDialog = new ProgressBarLoadingDialog(this);
            }
            // Back can cancel the dialog, but a touch outside cannot.
            progressBarLoadingDialog.setCancelable(true);
            progressBarLoadingDialog.setCanceledOnTouchOutside(false);
        }

        // Showing a dialog on a finishing activity is skipped; the same applies to repeated calls
        // while it is already up.
        if (!progressBarLoadingDialog.isShowing() && !isFinishing()) {
            progressBarLoadingDialog.show();
        }
    }

    /**
     * Shows the server error with a retry button.
     */
    public void showServerError() {
        showError(R.string.label_server_error_headline, R.string.label_server_error_text);
    }

    /**
     * Starts the barcode scanner.
     */
    public void startScan() {
        new IntentIntegrator(this).initiateScan();
    }

    /**
     * Determines if the loading dialog is showing.
     *
     * @return true if the loading dialog is showing
     */
    public boolean isLoadingDialogShowing() {
        return progressBarLoadingDialog != null && progressBarLoadingDialog.isShowing();
    }

    /**
     * Handles the back pressed event by the user. Unless the web view is ignored, it gets the
     * chance to go back in its own history first.
     */
    protected void handleBackPressed(boolean shouldBackActivityBeHidden) {
        // True skips the web view history and goes straight to the activity back behaviour.
        if (shouldBackActivityBeHidden || !webViewController.handleBackSteps()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected fields are null until this runs, so nothing above it may use them.
        Injector.inject(this);
        // This restores the camera output URI so a camera result delivered after recreation can
        // still be uploaded.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable(IMAGE_URI);
        }
        setToolbarTitleAndLogo(null);
        sessionController.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sessionController.onResume(this);
        // This registers crash reporting again on every resume.
        CrashManager.register(this, getString(R.string.hockey_id));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(IMAGE_URI, imageUri);
    }

    /**
     * Refreshes the header like the title.
     */
    protected void refreshHeader() {
        hideProductTitle();
    }

    /**
     * Shows an alert.
     *
     * @param title the alert title
     * @param msg   the alert message
     */
    protected void showAlert(String title, String msg) {
        if (!isFinishing()) {
            DialogBuilder.buildMessageDialog(this, title, msg).show();
        }
    }

    /**
     * Handles the barcode scanner result.
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     * @return returns true if the result could be handled
     */
    private boolean handleBarcodeScannerResult(int requestCode, int resultCode, Intent data) {
        boolean successful;
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // A null result belongs to another request. Null contents come from a cancelled scan. Both
        // return false so the remaining result handling still runs.
        if (scanResult != null && scanResult.getContents() != null) {
            webViewController.startEANSearch(scanResult.getContents());
            successful = true;
        } else {
            successful = false;
        }
        return successful;
    }

    /**
     * Hides the product name in the header
     */
    @SuppressWarnings("boxing")
    private void hideProductTitle() {
        TextView productTitle = findViewById(R.id.product_title);
        if (productTitle != null && !TitleUtil.shouldShowTitle(getCurrentSection())) {
            productTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the enable state arrow on the action bar.
     *
     * @param enable true if the current section is the home section
     */
    private void setHomeAsUp(boolean enable) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Both the home icon and the up arrow are turned off together on HOME.
            actionBar.setDisplayShowHomeEnabled(!enable);
            actionBar.setDisplayHomeAsUpEnabled(!enable);
        }
    }

    /**
     * Shows or hides the logo in the toolbar.
     *
     * @param showLogo       true if the logo should be shown
     * @param currentSection the current section
     */
    private void setLogoInToolbar(boolean showLogo, SectionsUtil.Section currentSection) {
        // This relies on toolbar being non-null; it is only called after the null check in
        // setToolbarTitleAndLogo.
        ImageView logoToolbar = toolbar.findViewById(R.id.logo_toolbar);
        if (!showLogo) {
            logoToolbar.setVisibility(View.GONE);
        } else {
            logoToolbar.setVisibility(View.VISIBLE);
            // Outside HOME, a tap on the logo loads the home page.
            if (currentSection != SectionsUtil.Section.HOME) {
                logoToolbar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadHome();
                    }
                });
            }
        }
    }

    /**
     * Starts the traces view.
     */
    private void startTracesView() {
        Intent intent = new Intent(this, ViewTracesActivity.class);
        startActivity(intent);
    }

    /**
     * Sets the title in the toolbar e.g. product name.
     *
     * @param productTitle   the title of the product detail page
     * @param currentSection the current section
     * @return the title
     */
    private String setTitleInToolbar(String productTitle, SectionsUtil.Section currentSection) {
        String title = productTitle;
        // UPLOAD_HOWTO always overrides the given product title.
        if (currentSection == SectionsUtil.Section.UPLOAD_HOWTO) {
            title = getString(R.string.Photoupload);
        }
        toolbar.setTitle(title);
        return title;
    }

    /**
     * After the user has acquired the image it will be shown and prepared for the upload if the
     * image was set. Otherwise an error will be shown to the user.
     */
    private void showAcquiredBitmap() {
        // A camera or gallery result without a URI shows the server error text instead of
        // uploading.
        if (imageUri != null) {
            webViewController.startPhotoUpload(imageUri.toString());
        } else {
            showAlert(getString(R.string.label_server_error_headline), getString(R.string.label_server_error_text));
        }
    }

    /**
     * Shows an error with a retry button.
     *
     * @param headline the headline
     * @param msg      the message
     */
    private void showError(int headline, int msg) {
        if (!isFinishing()) {
            // The negative button closes this activity, and the neutral button calls the
            // subclass's onErrorRetry.
            DialogBuilder.buildErrorDialog(this, headline, msg, new DialogBuilder.DialogClickedCallback() {
                @Override
                public void onNegativeButtonClicked() {
                    finish();
                }

                @Override
                public void onNeutralButtonClicked() {
                    onErrorRetry();
                }
            }).show();
        }
    }

    /**
     * Shows the error toast.
     */
    @SuppressLint("ShowToast")
    private void showErrorToast(int stringId) {
        Toast.makeText(this, getString(stringId), Toast.LENGTH_LONG).show();
    }

    /**
     * Start camera to take a picture.
     */
    private void startCamera() {
        // The URI is stored before the camera starts so onActivityResult can find the captured
        // file.
        imageUri = PhotoUploadHelper.getOutputMediaFileUri(this);
        webViewController.startCamera(imageUri);
    }
}
