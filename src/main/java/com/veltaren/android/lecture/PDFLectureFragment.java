/*
 * PDF lecture screen: inflates lecture_pdf and sends clicks on the content view to a
 * PdfLandscapeClickListener bound to this fragment.
 */
package com.veltaren.android.lecture;

import android.view.View;

import com.veltaren.android.sa.pentestingWithBacktr.R;

import unnamed.PdfLandscapeClickListener;

public class PDFLectureFragment extends LectureFragment {

    public PDFLectureFragment() {
        super(R.layout.lecture_pdf);
    }

    @Override
    protected void attachContent(View page) {
        page.setOnClickListener(new PdfLandscapeClickListener(this));
    }
}
