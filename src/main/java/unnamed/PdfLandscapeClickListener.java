package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.PDFLectureFragment;

public class PdfLandscapeClickListener implements View.OnClickListener {
   final PDFLectureFragment fragment;

   public PdfLandscapeClickListener(PDFLectureFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Shows the title only when the stored orientation is landscape and the action bar
    * background is gone.
    */
   public void onClick(View view) {
      if(this.fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.pentestingWithBacktr.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE && this.fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
         this.fragment.showLandscapeLectureTitle();
      }

   }
}
