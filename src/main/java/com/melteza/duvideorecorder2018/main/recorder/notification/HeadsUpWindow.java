/*
 * A full-width floating card shown after a recording, with Watch, Share and Delete actions bound
 * to one video path and one thumbnail. The constructor builds the view and wires listener objects
 * that read and write this instance's package-private fields. Calling show starts a 5-second
 * auto-dismiss posted on a Handler. Touches go to SwipeTouchListener, which drags the card
 * sideways and fades it through trackVelocity, moveSwipe, animateSwipe and resetSwipe;
 * SwipeAnimationListener then either dismisses at once or re-arms the 5-second timer. dismiss
 * drops pending dismiss posts and returns the card to its origin at full opacity, so a later show
 * starts clean.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.FloatingWindowBase;
import com.melteza.duvideorecorder2018.util.DimensionUtils;
import com.melteza.duvideorecorder2018.util.LogHelper;

public class HeadsUpWindow extends FloatingWindowBase {
    static final String TAG = HeadsUpWindow.class.getSimpleName();

    /**
     * Read by the three action listeners, which act only when it is non-null.
     */
    String videoPath;
    private Bitmap thumbnail;

    /**
     * Latest raw screen coordinates of the touch, written on every event by SwipeTouchListener.
     */
    float touchRawX = 0.0F;
    float touchRawY = 0.0F;
    /**
     * Pointer id captured on ACTION_DOWN and used on ACTION_UP to read the X velocity.
     */
    int activePointerId;
    /**
     * Obtained lazily by trackVelocity and recycled and nulled by resetSwipe or by a fade-out
     * animation end, so it exists only during a gesture.
     */
    VelocityTracker velocityTracker;
    /**
     * downX comes from MotionEvent.getX and downRawY from getRawY at ACTION_DOWN; moves are
     * measured against them with a 20-pixel threshold.
     */
    float downX = 0.0F;
    float downRawY = 0.0F;
    /**
     * Float copy of screenWidth. It is the divisor for alpha (1 - |offset| / width) and the bound
     * for the fling thresholds.
     */
    float screenWidthPx;
    /**
     * Current horizontal drag offset in pixels, positive to the right. moveSwipe updates it and
     * ACTION_UP sets it back to 0.
     */
    int swipeOffset;

    /**
     * Stays NONE until a move passes the threshold, then holds HORIZONTAL or VERTICAL until
     * ACTION_UP sets it back to NONE.
     */
    SwipeDirection swipeDirection = SwipeDirection.NONE;
    /**
     * Field initialisers run after super(context) and before the constructor body, so these
     * listeners already exist when createContentView wires them.
     */
    View.OnClickListener contentClickListener = new WatchClickListener(this);
    private View.OnClickListener deleteClickListener = new DeleteClickListener(this);
    private View.OnClickListener shareClickListener = new ShareClickListener(this);
    private Runnable dismissRunnable = new DismissRunnable(this);
    private View.OnTouchListener touchListener = new SwipeTouchListener(this);
    private Handler handler = new Handler();
    /**
     * Upper bound, in pixels per second, passed to computeCurrentVelocity.
     */
    int maxFlingVelocity;

    public int screenWidth;

    public HeadsUpWindow(Context context, Bitmap thumbnail, String videoPath) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // refreshContent looks views up in contentView, so the content view has to be set first.
        setContentView(createContentView());
        refreshContent(thumbnail, videoPath);
        layoutParams.windowAnimations = R.style.durec_heads_up_window_anim;
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenWidthPx = screenWidth;
    }

    /**
     * Inflates the notification layout with no parent and fills its text and icons. It then adds
     * three action buttons in Watch, Share, Delete order and routes every touch on the card to the
     * swipe listener.
     */
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.durec_recorder_noti_layout, null);
        contentView.setBackgroundColor(Color.WHITE);
        bindContent(contentView);
        addActionButtons(contentView, new int[]{R.string.durec_recorder_rsl_noti_watch, R.string.durec_common_share, R.string.durec_common_delete}, new View.OnClickListener[]{contentClickListener, shareClickListener, deleteClickListener});
        contentView.setOnTouchListener(touchListener);
        return contentView;
    }

    private void bindContent(View contentView) {
        TextView title = contentView.findViewById(R.id.durec_cn_title);
        // Alpha values of 222 and 138 out of 255 give roughly 87% and 54% black for the title and
        // the subtitle.
        title.setTextColor(Color.argb(222, 0, 0, 0));
        title.setText(R.string.durec_recorder_rsl_noti_title);
        TextView content = contentView.findViewById(R.id.durec_cn_content);
        content.setTextColor(Color.argb(138, 0, 0, 0));
        content.setText(R.string.durec_recorder_rsl_noti_sub_title);
        int padding = DimensionUtils.getContentPadding(context);
        // The content padding is split evenly above and below. Integer division drops an odd
        // pixel, so 33 gives 16 above and 16 below.
        contentView.findViewById(R.id.durec_cn_normal_layout).setPadding(0, padding / 2, 0, padding / 2);
        TextView button = contentView.findViewById(R.id.durec_cn_small_button);
        button.setText(R.string.durec_recorder_rsl_noti_watch);
        // The small button and a tap on the card itself both use the Watch listener.
        button.setOnClickListener(contentClickListener);
        contentView.findViewById(R.id.durec_cn_play).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.durec_cn_corner_mark).setVisibility(View.VISIBLE);
    }

    /**
     * Label ids and listeners are paired by index, so index 1 gets the Share label and the share
     * listener. A null array adds nothing, and unequal lengths throw before any view is added.
     */
    private void addActionButtons(View contentView, int[] actionStringResIds, View.OnClickListener[] listeners) {
        if (actionStringResIds != null && listeners != null) {
            if (actionStringResIds.length != listeners.length) {
                throw new IllegalArgumentException("The length of action string resource array isn't equal to the lenght of listeners array");
            } else {
                LinearLayout actionLayout = contentView.findViewById(R.id.buttons);

                for (int i = 0; i < actionStringResIds.length; ++i) {
                    View actionV = LayoutInflater.from(context).inflate(R.layout.durec_noti_action_layout, null);
                    TextView view = actionV.findViewById(R.id.action_view);
                    view.setText(actionStringResIds[i]);
                    actionV.setOnClickListener(listeners[i]);
                    actionLayout.addView(actionV);
                }

            }
        }
    }

    /**
     * Stores both values. A null thumbnail leaves the icon showing whatever image it had before,
     * even though the field becomes null.
     */
    public void refreshContent(Bitmap thumbnail, String videoPath) {
        this.videoPath = videoPath;
        this.thumbnail = thumbnail;
        if (this.thumbnail != null) {
            ((ImageView) contentView.findViewById(R.id.durec_cn_icon)).setImageBitmap(this.thumbnail);
        }

        LogHelper.info(TAG, "Heads up window refresh content:" + isShowing());
    }

    /**
     * Asks RecordNotification's shared instance to cancel notification id 202; each action
     * listener calls this after it acts.
     */
    final void cancelNotification() {
        RecordNotification.getInstance(context.getApplicationContext()).cancelNotification(202);
    }

    @Override
    public void show() {
        super.show();
        LogHelper.info(TAG, "Heads up window show:" + isShowing());
        // The card closes on its own after 5000 ms unless a touch removes the post first.
        scheduleDismiss(5000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        LogHelper.info(TAG, "Heads up window dismiss:" + isShowing());
        // A drag leaves the view moved and faded; putting it back at 0,0 with full alpha means the
        // next show starts centred and opaque.
        resetTranslation();
        // removeCallbacks drops every pending post of dismissRunnable, including those queued by
        // earlier scheduleDismiss calls.
        handler.removeCallbacks(dismissRunnable);
    }

    private void resetTranslation() {
        if (contentView != null) {
            contentView.setX(0.0F);
            contentView.setY(0.0F);
            contentView.setAlpha(1.0F);
        }
    }

    /**
     * Each call posts dismissRunnable again without removing earlier posts. A delay of 0 closes
     * the window on the handler's next turn, not synchronously.
     */
    final void scheduleDismiss(int delay) {
        handler.postDelayed(dismissRunnable, delay);
    }

    final void cancelDismiss() {
        handler.removeCallbacks(dismissRunnable);
    }

    /**
     * Called for every touch event, so the tracker exists by the time ACTION_UP reads it.
     */
    void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);
    }

    /**
     * Animates alpha and horizontal translation together from start to end. The listener receives
     * alphaEnd: a target of exactly 0 dismisses the window when the animation ends, and any other
     * value re-arms the 5-second timer.
     */
    final void animateSwipe(float start, float end, float alphaStart, float alphaEnd) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(contentView, View.ALPHA, new float[]{alphaStart, alphaEnd});
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, new float[]{start, end});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnim, translateAnim);
        animatorSet.addListener(new SwipeAnimationListener(this, alphaEnd));
        animatorSet.start();
    }

    final void moveSwipe(int offset) {
        // Alpha falls linearly with distance. On a 1080-pixel screen an offset of 540 gives 0.5,
        // and an offset of 1080 or more gives 0 or below.
        float alphaStart = 1.0F - Math.abs(swipeOffset) / screenWidthPx;
        float alphaEnd = 1.0F - Math.abs(offset) / screenWidthPx;
        // Written as !(x >= 0) so that both a negative value and NaN (0/0 when the width and the
        // offset are both 0) are clamped to 0.
        if (!(alphaStart >= 0.0F)) {
            alphaStart = 0.0F;
        }

        if (!(alphaEnd >= 0.0F)) {
            alphaEnd = 0.0F;
        }

        // Each drag step animates from the previous offset to the new one, then records the new
        // offset as the start of the next step.
        animateSwipe(swipeOffset, offset, alphaStart, alphaEnd);
        swipeOffset = offset;
    }

    /**
     * Dismisses the window at once and releases the velocity tracker. An IllegalStateException
     * from clear or recycle is ignored, and the field is nulled either way, so the next touch
     * obtains a fresh tracker.
     */
    final void resetSwipe() {
        scheduleDismiss(0);
        if (velocityTracker != null) {
            try {
                velocityTracker.clear();
                velocityTracker.recycle();
            } catch (IllegalStateException ignored) {
            }
            velocityTracker = null;

        }
    }
}
