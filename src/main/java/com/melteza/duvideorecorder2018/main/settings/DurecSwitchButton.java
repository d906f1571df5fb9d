/*
 * Custom on/off switch: a FrameLayout holding an inflated track and thumb. A click on the frame or
 * on the thumb toggles the state, slides the thumb over 250 ms and notifies the listener. onLayout
 * measures the thumb's travel as the container width minus the thumb width. While that travel is
 * 0, animateThumb does nothing, so a state set before layout is only recorded, and onLayout moves
 * the thumb once it is measured.
 */
package com.melteza.duvideorecorder2018.main.settings;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.melteza.duvideorecorder2018.R;

public class DurecSwitchButton extends FrameLayout implements View.OnClickListener {
    View track;
    View thumb;
    private float travelDistance;
    private ObjectAnimator animator;
    private boolean checked;
    private OnCheckedChangeListener checkedListener;

    public DurecSwitchButton(Context context) {
        this(context, null);
    }

    public DurecSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DurecSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated with a null parent and then added, so the layout params on the XML root are not
        // applied.
        View layoutView = layoutInflater.inflate(R.layout.durec_switch_btn_layout, null);
        track = layoutView.findViewById(R.id.durec_switch_track);
        thumb = layoutView.findViewById(R.id.durec_switch_thumb);
        thumb.setOnClickListener(this);
        setOnClickListener(this);
        addView(layoutView);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Example: width 120 and thumb width 50 give a travel of 70, so checked places the thumb
        // at translationX 70.
        travelDistance = getWidth() - thumb.getWidth();
        // Re-applies a checked state that was set before layout and could not animate while the
        // travel was 0.
        if (travelDistance != 0 && checked) {
            animateThumb(checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Cancelling a running slide lets the new one start from the thumb's current position.
        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }
        animateThumb(!checked);
        if(checkedListener != null){
            // The listener receives the new state, computed before the field flips.
            checkedListener.onCheckedChanged(!checked);
        }
        // The field flips after the listener runs, so inside the callback the field still holds
        // the old value.
        checked = !checked;
    }

    public void setChecked(boolean isChecked) {
        animateThumb(isChecked);
        // setChecked does not notify the listener; only clicks do.
        checked = isChecked;
    }

    private void animateThumb(boolean checked) {
        // No animation is possible before layout has measured the travel; the caller still saves
        // the state.
        if (travelDistance == 0f) return;
        float destX = checked ? travelDistance : 0f;
        // With a single value given, the animation starts from the thumb's current translation.
        animator = ObjectAnimator.ofFloat(thumb, View.TRANSLATION_X, destX);
        animator.setDuration(250);
        animator.addListener(new ThumbAnimationListener(this, checked));
        animator.start();
    }
}
