package com.melteza.duvideorecorder2018.main.share;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.report.event.EventTracker;
import com.melteza.duvideorecorder2018.ui.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ShareHelper {

    /**
     * Set only by show; onTargetSelected dismisses it, which relies on show having run first.
     */
    private ConfirmDialog dialog;
    private List paths;
    private Context context;
    /**
     * Filled by loadTargets and read by position in ShareAdapter; it is package-private so the
     * adapter can reach it.
     */
    List targets;
    ShareCallback callback;
    /**
     * A value of 1 selects the image flow; every other value selects the video flow.
     */
    private int shareMode;

    public ShareHelper(Context context) {
        this.context = context;
    }

    public void configure(int shareMode, ArrayList paths, ShareCallback callback) {
        this.shareMode = shareMode;
        this.paths = paths;
        this.callback = callback;
    }

    public void show() {
        // With no files there is nothing to share, so no dialog is built and the callback is never
        // called.
        if (this.paths == null || this.paths.size() <= 0) {
            return;
        }
        this.dialog = new ConfirmDialog(this.context);
        this.dialog.setTitle(null);
        this.dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(this.context).inflate(R.layout.durec_share_layout, null);
        // The list and its targets must be in place before the view is handed to the dialog.
        setupList(view);
        this.dialog.setView(view);
        this.dialog.setOnCancelListener(new ShareDialogCancelListener(this));
        this.dialog.showDialog();
        trackShare();
    }

    private static void trackShare() {
        // Logs one fixed event name each time the dialog is shown.
        EventTracker.getInstance().logEvent("\u5206\u4eab");
    }

    private void setupList(View v) {
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.durec_share_list_recycle_view);
        // Four targets per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, 4));
        // Targets are loaded before the adapter is created because the adapter reads them as soon
        // as it is attached.
        loadTargets();
        ShareAdapter adapter = new ShareAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void loadTargets() {
        if (this.shareMode == 1) {
            loadImageTargets();
        } else {
            loadVideoTargets();
        }
    }

    private void loadImageTargets() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/*");
        PackageManager packageManager = this.context.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        this.targets = new ArrayList();
        for (ResolveInfo info : resolveInfos) {
            // only apps that are not flagged as system apps
            if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                ShareTarget shareTarget = new ShareTarget(this);
                shareTarget.packageName = info.activityInfo.packageName;
                shareTarget.activityName = info.activityInfo.name;
                shareTarget.label = info.loadLabel(packageManager).toString();
                shareTarget.icon = info.loadIcon(packageManager);
                this.targets.add(shareTarget);
            }
        }
    }

    private void loadVideoTargets() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("video/*");
        PackageManager packageManager = this.context.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        this.targets = new ArrayList();
        // Default ranks start at 3 so that the fixed ranks 0 to 2 sort first. The counter advances
        // for every result, including those given a fixed rank, so default ranks stay unique.
        // Example: results A, the rank-0 package, B get ranks 3, 0 and 5, and sorting yields the
        // rank-0 package, then A, then B.
        int order = 3;
        for (ResolveInfo info : resolveInfos) {
            ShareTarget st = new ShareTarget(this);
            st.packageName = info.activityInfo.packageName;
            st.activityName = info.activityInfo.name;
            st.label = info.loadLabel(packageManager).toString();
            st.icon = info.loadIcon(packageManager);
            this.targets.add(st);
            // YouTube, Facebook and Twitter go first, the rest keep the query order
            switch (st.packageName) {
                case "com.google.android.youtube":
                    st.order = 0;
                    break;
                case "com.twitter.android":
                    st.order = 2;
                    break;
                case "com.facebook.katana":
                    st.order = 1;
                    break;
                default:
                    st.order = order;
                    break;
            }
            order++;
        }
        // Collections.sort is stable, so two activities of one package that share a fixed rank
        // keep their query order.
        Collections.sort(this.targets);
    }

    /**
     * Called from a grid cell's click: it sends the files, reports true to the callback and closes
     * the dialog. A failed launch is caught inside the send methods, so these last two steps still
     * run.
     */
    void onTargetSelected(ShareTarget target) {
        if (this.shareMode == 1) {
            shareImageTo(target);
        } else {
            shareVideoTo(target);
        }
        if (this.callback != null) {
            this.callback.onResult(true);
        }
        this.dialog.dismissDialog();
    }

    private void shareVideoTo(ShareTarget target) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The explicit component sends straight to the picked activity instead of showing the
        // system chooser.
        intent.setComponent(new ComponentName(target.packageName, target.activityName));
        intent.setType("video/*");
        // NEW_TASK lets the launch work when the context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Video mode sends only the first path.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File((String) this.paths.get(0))));
        try {
            this.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    private void shareImageTo(ShareTarget target) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(target.packageName, target.activityName));
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // One file, or a package name containing the listed string, gets a single-stream send of
        // the first path; otherwise all paths go as a list. Example: three paths sent to any other
        // package become ACTION_SEND_MULTIPLE with three URIs, while that package receives only
        // the first.
        if (this.paths.size() == 1 || target.packageName.contains("com.twitter.android")) {
            intent.putExtra(Intent.EXTRA_STREAM,
                    Uri.fromFile(new File((String) this.paths.get(0))));
        } else {
            // Switching the action keeps the component, type and flags already set above.
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            ArrayList uris = new ArrayList();
            Iterator it = this.paths.iterator();
            while (it.hasNext()) {
                uris.add(Uri.fromFile(new File((String) it.next())));
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        try {
            this.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
