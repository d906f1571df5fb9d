/*
 * init must run before send, since send opens whatever address init last stored. send URL-encodes
 * the three fields into one UTF-8 body, posts it with ten-second connect and read timeouts, and
 * maps any I/O failure to false; the connection is disconnected on every path.
 */
package com.melteza.duvideorecorder2018.main.settings;

import android.content.Context;

import com.melteza.duvideorecorder2018.prefs.ServerConfig;
import com.melteza.duvideorecorder2018.util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts feedback as a form (pkg, version, content) to the feedback address held by ServerConfig.
 * Blocking: call it from a worker thread.
 */
class FeedbackSender {
    private static final String TAG = FeedbackSender.class.getSimpleName();
    private static final int TIMEOUT_MS = 10000;
    /**
     * Null until init runs; a null address makes new URL throw MalformedURLException, an
     * IOException, so send then returns false.
     */
    private static String feedbackUrl;

    /**
     * Reads the feedback address; called each time a feedback dialog is built.
     */
    static void init(Context context) {
        feedbackUrl = ServerConfig.getFeedbackUrl(context);
    }

    /**
     * True only when the server answered 2xx.
     */
    static boolean send(Context context, String pkg, String version, String content) {
        HttpURLConnection connection = null;
        try {
            // Each value is encoded so characters like & and = in the text cannot split fields;
            // e.g. content "a&b c" is sent as content=a%26b+c.
            byte[] body = ("pkg=" + URLEncoder.encode(pkg, "UTF-8")
                    + "&version=" + URLEncoder.encode(version, "UTF-8")
                    + "&content=" + URLEncoder.encode(content, "UTF-8")).getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(feedbackUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Uses the byte count, not the character count, so non-ASCII text gets the right
            // Content-Length.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int code = connection.getResponseCode();
            Logger.info(TAG, "feedback sent, response " + code);
            return code >= 200 && code < 300;
        } catch (IOException e) {
            Logger.warn(TAG, "feedback failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
