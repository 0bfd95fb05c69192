/*
 * Click handler that dismisses its dialog, whichever button was pressed.
 */
package com.lorvitec.utils;

import android.content.DialogInterface;

class DialogButtonDismissListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
