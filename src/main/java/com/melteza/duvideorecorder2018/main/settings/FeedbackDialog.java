/*
 * Feedback dialog in which the user types a message and a contact. The contact is prefilled with
 * the first Google account name on the device. The send button starts disabled, and InputWatcher
 * watches the message field. Sending joins the message and contact, then runs FeedbackSubmitTask
 * on a new thread; that task calls sendFeedback, which posts 1 or 0 to FeedbackHandler for a toast
 * and a stats event. setSource chooses the stats category that trackEvent reports under.
 */
package com.melteza.duvideorecorder2018.main.settings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.DuRecorderApplication;
import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.report.event.EventTracker;
import com.melteza.duvideorecorder2018.util.ScreenUtils;

public class FeedbackDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = FeedbackDialog.class.getSimpleName();
    Context context;
    private EditText inputEditor;
    private EditText contactEditor;
    private ImageView closeButton;
    private TextView titleView;
    String content;
    TextView sendButton;
    private TextView cancelButton;
    String source;
    private String statsDetails;
    /**
     * Created on the thread that builds the dialog, so results posted from the send thread are
     * handled on that thread.
     */
    private Handler handler = new FeedbackHandler(this);

    public FeedbackDialog(Context context) {
        super(context, R.style.DurecTheme_CustomDialog);
        this.context = context;
        // The floating recorder opens it with the application context: it needs an overlay window.
        if (!(context instanceof Activity) && getWindow() != null) {
            getWindow().setType(ScreenUtils.getOverlayType());
        }
        setContentView(R.layout.durec_feedback_dialog);

        setCanceledOnTouchOutside(true);
        // The first com.google account's name prefills the contact field; with no such account,
        // the field stays empty.
        Account[] accounts = AccountManager.get(this.context).getAccountsByType("com.google");
        String email = "";
        if (accounts != null && accounts.length > 0) {
            email = accounts[0].name;
        }

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(this.context.getString(R.string.durec_feedback));
        inputEditor = (EditText) findViewById(R.id.input_editor);
        contactEditor = (EditText) findViewById(R.id.et_contact_editor);
        sendButton = (TextView) findViewById(R.id.send_btn);
        sendButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        contactEditor.setText(email);
        inputEditor.addTextChangedListener(new InputWatcher(this));
        closeButton = (ImageView) findViewById(R.id.dugame_feedback_close);
        closeButton.setOnClickListener(this);
        // Send stays disabled until the message watcher changes it.
        sendButton.setEnabled(false);
        // FeedbackSender is initialised with the application context before any send.
        FeedbackSender.init(DuRecorderApplication.getAppContext());
    }

    public void setSource(String source) {
        this.source = source;
        // Any other source leaves statsDetails as it was, which is null on a new dialog.
        if (TextUtils.equals(source, "home")) {
            statsDetails = "home_details";
        } else if (TextUtils.equals(source, "settings")) {
            statsDetails = "settings_details";
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            String input = inputEditor.getText().toString();
            String contact = contactEditor.getText().toString();
            String distinguish = context.getString(R.string.durec_feedback_contact_distinguish_title);
            // An empty message does nothing and leaves the dialog open, while the contact may be
            // empty. For example, message "crash" and contact "x" give "crash " + distinguish text
            // + "x".
            if (input.length() > 0) {
                content = input + " " + distinguish + contact;
                // The content field is set first because the task reads it from there on the new
                // thread.
                new Thread(new FeedbackSubmitTask(this)).start();
                trackEvent("feedback_submit", source);
                // The dialog closes before the result arrives; the result later appears as a
                // toast.
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == closeButton) {
            dismiss();
        }
    }

    final void sendFeedback(String content) {
        // Runs on the send thread and uses the application context.
        final Context context = DuRecorderApplication.getAppContext();
        try {
            // getPackageInfo returns null if the lookup fails; the resulting NullPointerException
            // lands in the catch and is reported as a failure. A versionName of 1.2 with
            // versionCode 5 gives "1.2_5".
            PackageInfo pkgInfo = getPackageInfo();
            String version = pkgInfo.versionName + "_" + pkgInfo.versionCode;
            boolean success = FeedbackSender.send(context, pkgInfo.packageName, version, content);
            // 1 means success and 0 means failure, matching FeedbackHandler, which treats only 0
            // as failure.
            handler.sendEmptyMessage(success ? 1 : 0);
        } catch (Exception e) {
            // Any exception from the lookup or from sending is reported as a failure.
            handler.sendEmptyMessage(0);
        }
    }

    public PackageInfo getPackageInfo() {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return packageInfo;
    }

    final void trackEvent(String eventId, String label) {
        // Events are grouped under statsDetails, the category chosen by setSource.
        EventTracker.getInstance().sendEvent(statsDetails, eventId, label);
    }
}
