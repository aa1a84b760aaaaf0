package com.veltaren.android.lecture;

import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.veltaren.android.sa.pentestingWithBacktr.R;

import unnamed.VideoMashupLandscapeClickListener;

public class VideoMashupLectureFragment extends LectureFragment {
    public MediaController controller;

    public VideoMashupLectureFragment() {
        super(R.layout.lecture_video);
    }

    @Override
    protected void attachContent(View videoView) {
        controller = new MediaController(getActivity());
        ((VideoView) videoView).setMediaController(controller);
        videoView.setOnClickListener(new VideoMashupLandscapeClickListener(this));
    }
}
