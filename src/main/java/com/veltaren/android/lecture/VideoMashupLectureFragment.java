/*
 * Mashup variant of the video lecture screen, reusing the same layout and controller setup.
 */
package com.veltaren.android.lecture;

import android.view.View;

import unnamed.VideoMashupLandscapeClickListener;

public class VideoMashupLectureFragment extends VideoLectureFragment {

    @Override
    protected void attachContent(View videoView) {
        // The super call builds the controller first. The listener set afterwards replaces
        // VideoLandscapeClickListener, since a view keeps only one click listener.
        super.attachContent(videoView);
        videoView.setOnClickListener(new VideoMashupLandscapeClickListener(this));
    }
}
