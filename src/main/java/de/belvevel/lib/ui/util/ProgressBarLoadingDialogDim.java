/*
 * Shows the same loading layout as the plain loading dialog but in the progressBarLoadingDialogDim
 * style, with cancelling likewise disabled.
 */
package de.belvevel.lib.ui.util;

import android.app.Dialog;
import android.content.Context;

import de.belvevel.R;

public class ProgressBarLoadingDialogDim extends Dialog {

	public ProgressBarLoadingDialogDim(Context context) {
		super(context, R.style.progressBarLoadingDialogDim);
		setContentView(R.layout.layout_progress_bar_loading_dialog);
		setCancelable(false);
	}
}
