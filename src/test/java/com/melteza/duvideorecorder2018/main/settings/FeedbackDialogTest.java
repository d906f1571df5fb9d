/*
 * Runs the feedback dialog from the settings tab against a local FeedbackServer, whose URL is
 * placed in the app's feedback_url meta-data. The tests check that a send posts the text and the
 * package name and toasts success, that a stopped server gives the failure toast, and that the
 * send button stays off for empty text.
 */
package com.melteza.duvideorecorder2018.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import feedbackserver.FeedbackServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started fresh before each test and stopped after it; one test stops it early to force a
     * failed send.
     */
    private FeedbackServer server;
    private HomeActivity home;

    @Before
    public void startServer() throws Exception {
        server = new FeedbackServer(0, null);
        // The setting ServerConfig reads: manifest meta-data "feedback_url".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("feedback_url", server.getUrl());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home = SettingsFragmentTest.openHome(app, 3);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Opens feedback from its settings row, types text and sends; returns the toast shown. */
    private String send(String text) throws Exception {
        home.findViewById(R.id.item_feedback).performClick();
        FeedbackDialog dialog = (FeedbackDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.input_editor);
        TextView sendButton = (TextView) dialog.findViewById(R.id.send_btn);
        // Send starts disabled and turns on once text is entered.
        assertFalse(sendButton.isEnabled());
        input.setText(text);
        assertTrue(sendButton.isEnabled());
        sendButton.performClick();
        assertFalse(dialog.isShowing());
        // The result toast arrives later, so this polls up to 500 times, sleeping 10 ms and
        // draining the main looper each time, and gives up after about five seconds.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sendDeliversTextToServer() throws Exception {
        assertEquals(app.getString(R.string.durec_feedback_send_ok), send("the timer stops late"));
        Map<String, String> post = server.getReceived().get(0);
        // The server receives the typed text followed by a space and more content, so only the
        // prefix is checked.
        assertTrue(post.get("content").startsWith("the timer stops late "));
        assertEquals(app.getPackageName(), post.get("pkg"));
    }

    @Test
    public void sendWithServerDownToastsFailure() throws Exception {
        // Stopping the server before the send makes the post fail.
        server.stop();
        assertEquals(app.getString(R.string.durec_feedback_send_fail), send("hello"));
    }

    @Test
    public void emptyTextKeepsSendDisabled() {
        home.findViewById(R.id.item_feedback).performClick();
        FeedbackDialog dialog = (FeedbackDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.input_editor);
        // Typing and then clearing checks that the button turns off again, not only that it starts
        // off.
        input.setText("x");
        input.setText("");
        assertFalse(dialog.findViewById(R.id.send_btn).isEnabled());
    }
}
