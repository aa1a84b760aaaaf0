package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.veltaren.android.lecture.ArticleLectureFragment;

public class ArticleLandscapeTouchListener implements View.OnTouchListener {
   final ArticleLectureFragment fragment;

   public ArticleLandscapeTouchListener(ArticleLectureFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Acts only on ACTION_UP and always returns false, so the touch still reaches the view's own
    * handling.
    */
   public boolean onTouch(View view, MotionEvent event) {
      // 1 = ACTION_UP
      if(event.getAction() == 1) {
         boolean landscape;
         // A stored orientation of 2 counts as landscape; the default of 1 does not.
         if(this.fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.pentestingWithBacktr.user.lecture_orientation", 1) == 2) {
            landscape = true;
         } else {
            landscape = false;
         }

         // 8 = View.GONE
         if(landscape && this.fragment.mLectureActionBarBg.getVisibility() == 8) {
            this.fragment.showLandscapeLectureTitle();
         }
      }

      return false;
   }
}
