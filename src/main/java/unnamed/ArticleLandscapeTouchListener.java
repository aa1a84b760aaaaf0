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
      if(event.getAction() == MotionEvent.ACTION_UP) {
         // A stored orientation of 2 counts as landscape; the default of 1 does not.
         boolean landscape = this.fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.pentestingWithBacktr.user.lecture_orientation", 1) == 2;

         if(landscape && this.fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
            this.fragment.showLandscapeLectureTitle();
         }
      }

      return false;
   }
}
