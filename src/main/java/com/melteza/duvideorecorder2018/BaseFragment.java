/*
 * Times how long a fragment is shown, driven by visibility hints rather than the lifecycle:
 * becoming visible logs a page-enter event and stamps a start time, and becoming hidden reports
 * the elapsed milliseconds once. onDetach also clears the support Fragment's child fragment
 * manager field by reflection.
 */
package com.melteza.duvideorecorder2018;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melteza.duvideorecorder2018.report.event.EventTracker;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment {

    private long startTime = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // 通过反射将父类的字段"mChildFragmentManager"置空
        try {
            // If the field cannot be found or written, the exception is rethrown unchecked, so
            // detaching the fragment crashes.
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public abstract String getPageName();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            trackPageStart();
        } else {
            trackPageEnd();
        }
    }

    protected void trackPageStart() {
        EventTracker.getInstance().trackPageEnter(getPageName());
        startTime = System.currentTimeMillis();
    }

    protected void trackPageEnd() {
        // -1 guards against a hide with no prior show; two false hints in a row report only once.
        if (startTime != -1) {
            long duration = System.currentTimeMillis() - startTime;
            EventTracker.getInstance().trackDuration(getPageName(), "持续时间", duration);
            startTime = -1;
        }
    }
}
