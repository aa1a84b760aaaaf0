/*
 * Video lecture screen. The content view must be a VideoView, or the casts below throw. It gets a
 * MediaController anchored to it, and clicks on it go to a VideoLandscapeClickListener.
 */
package com.veltaren.android.lecture;

import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.veltaren.android.sa.pentestingWithBacktr.R;

import unnamed.VideoLandscapeClickListener;

public class VideoLectureFragment extends LectureFragment {
    public MediaController controller;

    public VideoLectureFragment() {
        super(R.layout.lecture_video);
    }

    @Override
    protected void attachContent(View videoView) {
        controller = new MediaController(getActivity());
        controller.setAnchorView(videoView);
        // The controller and the video are linked both ways: the controller drives playback, and
        // the VideoView shows the controller.
        controller.setMediaPlayer((VideoView) videoView);
        ((VideoView) videoView).setMediaController(controller);
        videoView.setOnClickListener(new VideoLandscapeClickListener(this));
    }
}
