package unnamed;

import android.view.View;

import com.veltaren.android.lecture.PDFLectureFragment;

public class PdfLandscapeClickListener implements View.OnClickListener {
   final PDFLectureFragment fragment;

   public PdfLandscapeClickListener(PDFLectureFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Shows the title only when the stored orientation is 2 (landscape) and the action bar
    * background is gone.
    */
   public void onClick(View view) {
      if(this.fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.pentestingWithBacktr.user.lecture_orientation", 1) == 2 && this.fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
         this.fragment.showLandscapeLectureTitle();
      }

   }
}
