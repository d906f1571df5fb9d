/*
 * Handles a pick in the folder dropdown: it closes the popup, shows the chosen folder's name in
 * both the dropdown button and the toolbar title, and tells the selector fragment to switch to
 * that folder.
 */
package com.melteza.duvideorecorder2018.main.picture.picker;

import android.view.View;
import android.widget.AdapterView;

import com.melteza.duvideorecorder2018.main.picture.picker.model.MediaGroup;

class DirectoryItemClickListener implements AdapterView.OnItemClickListener {
    final MediaPickerActivity activity;
    DirectoryItemClickListener(MediaPickerActivity activity) {
        this.activity=activity;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.directoryPopup.dismiss();

        // position indexes the activity's folders list, the same list object the activity gave the
        // popup's adapter.
        MediaGroup group = (MediaGroup) activity.folders.get(position);
        activity. dirNameView.setText(group.getDisplayName());
        activity. titleView.setText(group.getDisplayName());

        // selectorFragment is assigned only when onCreate creates a new fragment, so if none was
        // created the folder change is not forwarded.
        if (activity.selectorFragment != null) {
            activity.selectorFragment.onDirectorySelected(position, group);
        }
        com.melteza.duvideorecorder2018.report.event.EventTracker.getInstance().trackEvent("trim_details", "video_select", null);
    }
}
