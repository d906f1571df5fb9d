/*
 * Shows a list of picture paths as ViewPager pages, starting at a given index, and keeps the host
 * activity's title in step with the page shown. The paths are copied from the arguments once, in
 * onCreate. The pager adapter then reads them back through getPaths, so the host edits that same
 * list. The title is refreshed on start, on each page change and after the adapter is notified.
 */
package com.melteza.duvideorecorder2018.main.picture.picker.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.picture.picker.MediaPreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pages of pictures. The path list is live: the host removes a deleted path from it
 * and notifies the pager's adapter. A tap on a picture goes to the toggle listener.
 */
public class MediaPreviewFragment extends Fragment {

    /**
     * Starts empty, so getPaths and the adapter still work when there are no arguments or no
     * "paths" entry.
     */
    private ArrayList<String> paths = new ArrayList<>();
    /**
     * Holds only the starting page. Once the pager exists, getCurrentIndex asks the pager instead.
     */
    private int currentIndex;
    private ViewPager viewPager;
    /**
     * Package-private so that PreviewImageClickListener can read it; while it is null, taps on a
     * page do nothing.
     */
    View.OnClickListener toggleListener;

    public static MediaPreviewFragment newInstance(ArrayList<String> paths, int current) {
        MediaPreviewFragment fragment = new MediaPreviewFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("paths", paths);
        args.putInt("current", current);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ArrayList<String> given = getArguments().getStringArrayList("paths");
            if (given != null) {
                // The copy becomes the live list the host later edits; the list held in the
                // argument Bundle is left as it was.
                paths = new ArrayList<>(given);
            }
            currentIndex = getArguments().getInt("current", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.__picker_fragment_image_pager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.__picker_vp_photos);
        viewPager.setAdapter(new PreviewPagerAdapter(this));
        // Called after setAdapter so the index is checked against getCount; ViewPager clamps an
        // index past either end.
        viewPager.setCurrentItem(currentIndex);
        viewPager.addOnPageChangeListener(new PreviewPageChangeListener(this));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        updateHostTitle();
    }

    void updateHostTitle() {
        // Does nothing unless the host is a MediaPreviewActivity.
        if (getActivity() instanceof MediaPreviewActivity) {
            ((MediaPreviewActivity) getActivity()).updateTitle();
        }
    }

    public void setToggleListener(View.OnClickListener listener) {
        this.toggleListener = listener;
    }

    public int getCurrentIndex() {
        // Before onCreateView the pager is null, so the starting index from the arguments is
        // returned.
        return viewPager == null ? currentIndex : viewPager.getCurrentItem();
    }

    public List<String> getPaths() {
        return paths;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public boolean isPreviewShowing() {
        // False while the fragment is detached, hidden or removed.
        return isAdded() && isVisible();
    }

    /**
     * Runs the host's back action; the preview has no closing animation of its own.
     */
    public void setBackAction(Runnable action) {
        // The action runs at once, on the calling thread.
        action.run();
    }
}
