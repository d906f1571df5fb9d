/*
 * setItems rebuilds the row list from OptionItems, checking each selected row and giving click
 * handlers only to enabled rows; a click goes to onOptionClicked, which reports the row view,
 * position and item to the listener and then dismisses.
 */
package com.melteza.duvideorecorder2018.main.settings;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;

import java.util.List;

/**
 * A titled list of options, one row per OptionItem. Picking a row that is not disabled tells the
 * listener, then closes the dialog.
 */
public class OptionDialog extends Dialog {
    private final TextView titleView;
    private final LinearLayout optionList;
    private OnOptionSelectListener optionSelectListener;

    public OptionDialog(Context context) {
        super(context, R.style.DurecTheme_CustomDialog);
        setContentView(R.layout.durec_option_dialog);
        // A touch outside cancels the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
        titleView = (TextView) findViewById(R.id.option_title);
        optionList = (LinearLayout) findViewById(R.id.option_list);
    }

    void setOptionSelectListener(OnOptionSelectListener listener) {
        this.optionSelectListener = listener;
    }

    void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * itemLayout must hold option_text (TextView) and option_check (RadioButton).
     */
    void setItems(int itemLayout, List<OptionItem> items) {
        // Clears old rows so calling setItems again replaces the list instead of appending.
        optionList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            final OptionItem item = items.get(i);
            final int position = i;
            // Inflated against optionList for its layout params but not attached; addView attaches
            // it at the end of the loop.
            View row = inflater.inflate(itemLayout, optionList, false);
            TextView text = (TextView) row.findViewById(R.id.option_text);
            RadioButton check = (RadioButton) row.findViewById(R.id.option_check);
            text.setText(item.text);
            // Each row owns its own RadioButton, so two items marked selected would both show
            // checked.
            check.setChecked(item.state == OptionState.STATE_SELECTED);
            boolean enabled = item.state != OptionState.STATE_DISABLED;
            row.setEnabled(enabled);
            text.setEnabled(enabled);
            check.setEnabled(enabled);
            // Disabled rows get no click listener, so tapping them does nothing.
            if (enabled) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOptionClicked(v, position, item);
                    }
                });
            }
            optionList.addView(row);
        }
    }

    private void onOptionClicked(View row, int position, OptionItem item) {
        if (optionSelectListener != null) {
            optionSelectListener.onItemSelected(row, position, item);
        }
        // Dismissed after the listener runs, and even when no listener is set.
        dismiss();
    }
}
