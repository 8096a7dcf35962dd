/*
 * Screen where the user previews a chosen image, enters a title and a name, accepts the terms and
 * uploads the photo for a product. onCreate injects dependencies and binds views, then init reads
 * the image URI and product path from the Intent, loads a scaled preview, prefills the username
 * and wires listeners and input filters. Each text or checkbox change reruns validate to enable or
 * disable the submit button. submit logs in first and calls sendPhoto only on success, which
 * uploads the bitmap kept from the preview. A successful upload opens the confirmation screen for
 * a result, and any returning result closes this screen.
 */
package de.belvevel.lib.photoupload;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.belvevel.R;
import de.belvevel.lib.Injector;
import de.belvevel.lib.login.SessionController;
import de.belvevel.lib.login.UserController;
import de.belvevel.lib.photoupload.web.PhotoUploadApi;
import de.belvevel.lib.ui.ErrorRetryDelegate;
import de.belvevel.lib.ui.BelvevelFragmentActivity;
import de.belvevel.lib.util.IntentUtil;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PhotoUploadActivity extends BelvevelFragmentActivity implements ErrorRetryDelegate {

    public static final String EXTRA_IMAGE_URI = "imageUri";
    public static final String EXTRA_PRODUCT_PATH = "product";
    private static final String TAG = PhotoUploadActivity.class.getName();
    /**
     * Caps for the LengthFilter added in init; the alphabetic filter runs before it in the same
     * filter array.
     */
    private static final int MAX_INPUT_TITLE = 66;
    private static final int MAX_INPUT_USERNAME = 50;
    @Inject Picasso picasso;
    @Inject SessionController sessionController;
    @Inject UserController userController;
    @Bind(R.id.txt_title) EditText editTextTitle;
    @Bind(R.id.txt_username) EditText editTextUsername;
    @Bind(R.id.img_preview) ImageView imageView;
    @Bind(R.id.check_terms) CheckBox termsCheckbox;
    @Bind(R.id.btn_submit) Button submitBtn;
    @Bind(R.id.txt_terms) TextView textTerms;
    private String productPath;
    private Uri imageUri;
    /**
     * Set only when Picasso delivers the preview, so it stays null until that load succeeds;
     * sendPhoto uploads this bitmap, not the file behind imageUri.
     */
    private Bitmap imageBitmap;
    private Context context;
    /**
     * Accepts an insertion only if every character is a letter, space or hyphen. Returning an
     * empty string drops the whole inserted chunk, and returning null keeps it unchanged. For
     * example, pasting Ann-Marie passes, while pasting Ann3 inserts nothing at all.
     */
    private final InputFilter alphabeticFilter = new InputFilter() {
        @Override
        public CharSequence filter(final CharSequence source, final int start, final int end,
                final Spanned dest, final int dstart, final int dend) {
            for (int k = start; k < end; k++) {
                char c = source.charAt(k);
                if (!Character.isLetter(c) && c != ' ' && c != '-') {
                    return "";
                }
            }
            return null;
        }
    };

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes for any request code or result; the only activity started for a result here is
        // the confirmation screen, so coming back from it ends this screen too.
        finish();
    }

    @Override
    public void onBackPressed() {
        handleBackPressed(true);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // No items are inflated; returning true still lets the empty options menu be shown.
        return true;
    }

    @Override
    public void onErrorRetry() {
        // Reruns the full initialisation, reloading the Intent data, the preview and the username.
        init();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar up arrow takes the same route as the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            handleBackPressed(true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind can find the views, and injection must
        // happen before init, which uses picasso, sessionController and userController.
        setContentView(R.layout.activity_upload);
        Injector.inject(this);
        ButterKnife.bind(this);
        setToolbarTitleAndLogo(getString(R.string.title_photo_upload));
        context = this;
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        showKeyboard(editTextTitle);
    }

    /**
     * Fills image to preview.
     */
    private void fillChosenImage() {
        // The target passes Picasso's placeholder, error and result drawables to the preview and
        // keeps the loaded bitmap for the upload.
        Target target = new Target() {
            @Override
            public void onBitmapFailed(final Drawable errorDrawable) {
                imageView.setImageDrawable(errorDrawable);
            }

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
                imageView.setImageBitmap(bitmap);
                imageBitmap = bitmap;
            }

            @Override
            public void onPrepareLoad(final Drawable placeHolderDrawable) {
                imageView.setImageDrawable(placeHolderDrawable);
            }
        };
        // Picasso holds a Target only weakly, so storing it as the view tag keeps the anonymous
        // target alive until the load finishes.
        imageView.setTag(target);
        // resize with centerInside scales the image to fit within 800 by 800 and keeps its aspect
        // ratio, so a 1600 by 1200 photo arrives as 800 by 600.
        picasso.load(imageUri).resize(800, 800).centerInside()
                .into(target);
    }

    /**
     * Fills username name field if logged in.
     */
    private void fillUserName() {
        // When logged in, the field is prefilled with the user name; otherwise the server error
        // view is shown instead.
        if (sessionController.isLoggedIn()) {
            editTextUsername.setText(userController.getSafeUserName());
        } else {
            showServerError();
        }
    }

    /**
     * Initialize activity.
     */
    private void init() {
        loadDataFromIntent();
        fillChosenImage();
        fillUserName();
        setListeners();
        // setFilters replaces any earlier filters, so calling init again still leaves exactly
        // these two filters on each field.
        editTextTitle.setFilters(new InputFilter[] {alphabeticFilter, new InputFilter.LengthFilter(MAX_INPUT_TITLE)});
        editTextUsername
                .setFilters(new InputFilter[] {alphabeticFilter, new InputFilter.LengthFilter(MAX_INPUT_USERNAME)});
    }

    /**
     * Reads necessary data for photo upload from activity Intent.
     */
    private void loadDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            productPath = intent.getStringExtra(EXTRA_PRODUCT_PATH);
            imageUri = Uri.parse(intent.getStringExtra(EXTRA_IMAGE_URI));
        }
    }

    /**
     * Sends chosen image to server.
     */
    private void sendPhoto() {
        // caption is final because the success callback passes it on to the confirmation screen.
        final String caption = editTextTitle.getText().toString();
        String username = editTextUsername.getText().toString();

        PhotoUploadApi photoUploadApi = new PhotoUploadApi(productPath);
        // The bitmap is turned into a file just before upload; because it comes from the preview
        // load, the uploaded image is the scaled version of at most 800 by 800.
        photoUploadApi.upload(PhotoUploadHelper.getFileFromBitmap(imageBitmap, context), username, caption,
                new Callback<Response>() {
                    @Override
                    public void failure(final RetrofitError error) {
                        hideProgressLoadingDialog();
                        Log.e(TAG, error.toString());
                        showAlert(null, error.getMessage());
                    }

                    @Override
                    public void success(final Response result, final Response response) {
                        hideProgressLoadingDialog();
                        // Request code 0 makes the confirmation screen report back through
                        // onActivityResult, which then finishes this activity.
                        startActivityForResult(
                                IntentUtil.buildPhotoUploadConfirmIntent(context, caption, String.valueOf(imageUri)), 0);
                    }
                });
    }

    /**
     * Binding listeners to views.
     */
    private void setListeners() {
        // One watcher instance serves both text fields, since all it does is rerun validate.
        TextChangedListener textChangedListener = new TextChangedListener();

        editTextUsername.addTextChangedListener(textChangedListener);
        editTextTitle.addTextChangedListener(textChangedListener);

        termsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                validate();
            }
        });

        textTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the terms text toggles the box, which fires onCheckedChanged and so
                // revalidates.
                termsCheckbox.toggle();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    /**
     * Submit for upload.
     */
    private void submit() {
        // The progress dialog stays up through both the login request and the upload; sendPhoto's
        // callbacks hide it.
        showProgressLoadingBarDialog(true);
        sessionController.performLogin(new Callback<de.belvevel.lib.api.model.Response>() {

            @Override
            public void failure(final RetrofitError retrofitError) {
                Log.e(TAG, retrofitError.getMessage(), retrofitError.getCause());
                showServerError();
            }

            @Override
            public void success(final de.belvevel.lib.api.model.Response response, final Response rawResponse) {
                // The session from the login response is stored before the upload starts.
                sessionController.setSessionResultFromResponse(response);
                sendPhoto();
            }
        });
    }

    /**
     * Enables submit only when the title and username are both non-empty and the terms box is
     * checked; for example, a title with an empty username keeps the button disabled.
     */
    private void validate() {
        submitBtn.setEnabled(!editTextTitle.getText().toString().isEmpty()
                && !editTextUsername.getText().toString().isEmpty() && termsCheckbox.isChecked());
    }

    /**
     * Only afterTextChanged does any work, so validation sees the text after each edit, once the
     * input filters have applied.
     */
    class TextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            validate();
        }
    }
}
