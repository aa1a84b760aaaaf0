/*
 * Article lecture screen: inflates lecture_article and sends touches on the content view to an
 * ArticleLandscapeTouchListener bound to this fragment.
 */
package com.veltaren.android.lecture;

import android.view.View;

import com.veltaren.android.sa.pentestingWithBacktr.R;

import unnamed.ArticleLandscapeTouchListener;

public class ArticleLectureFragment extends LectureFragment {

    public ArticleLectureFragment() {
        super(R.layout.lecture_article);
    }

    @Override
    protected void attachContent(View webView) {
        webView.setOnTouchListener(new ArticleLandscapeTouchListener(this));
    }
}
