/*
 * Confirmation screen that shows the uploaded caption and image read from its Intent and closes
 * when the confirm button is pressed. onCreate sets the layout, injects Picasso and binds views
 * before showImageWithCaption uses them.
 */
package de.belvevel.lib.photoupload;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import de.belvevel.R;
import de.belvevel.lib.Injector;
import de.belvevel.lib.ui.BelvevelFragmentActivity;

import javax.inject.Inject;

public class PhotoUploadConfirmActivity extends BelvevelFragmentActivity {

    public static final String EXTRA_IMAGE_URI = "imageUri";
    public static final String EXTRA_CAPTION = "caption";
    @Inject Picasso picasso;
    @Bind(R.id.upload_confirm_button) Button confirmButton;
    @Bind(R.id.upload_caption_text) TextView captionTextView;
    @Bind(R.id.img_preview) ImageView imageView;

    @Override
    public void onBackPressed() {
        handleBackPressed(true);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return true;
    }

    /**
     * Nothing is reloaded on retry; the screen only displays data taken from its Intent.
     */
    @Override
    public void onErrorRetry() {

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_confirm);
        Injector.inject(this);
        ButterKnife.bind(this);
        final Intent intent = getIntent();
        if (intent != null) {
            showImageWithCaption(intent);
        }
    }

    /**
     * Shows caption and selected image.
     * 
     * @param intent
     *            intent by which activity was started.
     */
    private void showImageWithCaption(final Intent intent) {
        String caption = intent.getStringExtra(EXTRA_CAPTION);
        captionTextView.setText(caption);
        Uri imageUri = Uri.parse(intent.getStringExtra(EXTRA_IMAGE_URI));

        // Uses the same 800 by 800 centerInside sizing as the upload preview and loads straight
        // into the view, so no separate Target has to be kept alive.
        picasso.load(imageUri).resize(800, 800).centerInside()
                .into(imageView);

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // When started for a result from the upload screen, finishing hands control back
                // to it, and that screen then closes as well.
                finish();
            }
        });
    }
}
