/*
 * Subclasses pass their layout to the constructor and wire the content view in attachContent.
 * onCreateView calls attachContent only after finding the title bar, so mLectureActionBarBg is set
 * before any listener can call showLandscapeLectureTitle. Landscape is decided from the stored
 * lecture orientation, not the current rotation.
 */
package com.veltaren.android.lecture;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltaren.android.sa.pentestingWithBacktr.R;

/**
 * What the lecture screens share: the title bar, which in landscape hides a few seconds after it
 * is shown.
 */
public abstract class LectureFragment extends Fragment {
    public View mLectureActionBarBg;
    private final int layout;
    /**
     * Created along with the fragment, so hideTitle runs on the thread that built it.
     */
    private final Handler handler = new Handler();
    private final Runnable hideTitle = new Runnable() {
        @Override
        public void run() {
            mLectureActionBarBg.setVisibility(View.GONE);
        }
    };

    protected LectureFragment(int layout) {
        this.layout = layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout, container, false);
        mLectureActionBarBg = view.findViewById(R.id.lecture_action_bar_bg);
        // A missing preference counts as portrait, which leaves the bar visible at start.
        if (getUserSharedPreferences().getInt("com.veltaren.android.sa.pentestingWithBacktr.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE) {
            mLectureActionBarBg.setVisibility(View.GONE);
        }
        attachContent(view.findViewById(R.id.lecture_content));
        return view;
    }

    protected abstract void attachContent(View content);

    public SharedPreferences getUserSharedPreferences() {
        return getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    public void showLandscapeLectureTitle() {
        mLectureActionBarBg.setVisibility(View.VISIBLE);
        // Removing the pending hide first restarts the three seconds. A tap at 0 s and another at
        // 2 s hide the bar at 5 s, not at 3 s.
        handler.removeCallbacks(hideTitle);
        handler.postDelayed(hideTitle, 3000);
    }
}
