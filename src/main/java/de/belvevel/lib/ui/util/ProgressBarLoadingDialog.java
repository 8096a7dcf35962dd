/*
 * Shows a modal loading dialog with the progress bar layout in the progressBarLoadingDialog style,
 * which the user cannot dismiss by cancelling.
 */
package de.belvevel.lib.ui.util;

import android.app.Dialog;
import android.content.Context;

import de.belvevel.R;

public class ProgressBarLoadingDialog extends Dialog {

    public ProgressBarLoadingDialog(Context context){
        super(context, R.style.progressBarLoadingDialog);
        setContentView(R.layout.layout_progress_bar_loading_dialog);
        setCancelable(false);
    }
}
