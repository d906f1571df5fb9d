package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.FloatingWindowBase;

/**
 * The countdown bubble shown in the middle of the screen before a recording begins. It counts
 * down one number a second and, at the end, goes away and tells its listener.
 */
public class FloatingWindow extends FloatingWindowBase {
    private FloatingWindowCallback listener;
    final TextView countView;
    final Handler handler = new Handler(Looper.getMainLooper());
    int remaining;

    public FloatingWindow(Context context) {
        super(context);
        View content = LayoutInflater.from(context).inflate(R.layout.durec_float_countdown_layout, new FrameLayout(context));
        countView = (TextView) content.findViewById(R.id.durec_countdown_text);
        setContentView(content);
        layoutParams.gravity = Gravity.CENTER;
        // Only shows; touches go through to what is being recorded.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }

    public void setListener(FloatingWindowCallback listener) {
        this.listener = listener;
    }

    public void showAlert(int seconds) {
        remaining = seconds;
        countView.setText(String.valueOf(remaining));
        show();
        handler.postDelayed(new CountdownTickTask(this), 1000);
    }

    final void onTick() {
        remaining--;
        if (remaining > 0) {
            countView.setText(String.valueOf(remaining));
            handler.postDelayed(new CountdownTickTask(this), 1000);
        } else {
            dismiss();
            if (listener != null) {
                listener.onFloatingWindowRestart();
            }
        }
    }
}
