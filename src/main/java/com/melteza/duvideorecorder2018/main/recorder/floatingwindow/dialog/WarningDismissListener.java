/*
 * Click handler for the low-space warning's OK button; it keeps the warning it was built for and
 * dismisses that overlay on every click.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.dialog;

import android.view.View;

class WarningDismissListener implements View.OnClickListener {
    final LowSpaceWarning warning;

    WarningDismissListener(LowSpaceWarning warning) {
        this.warning = warning;
    }

    @Override
    public void onClick(View v) {
        warning.dismiss();
    }
}
