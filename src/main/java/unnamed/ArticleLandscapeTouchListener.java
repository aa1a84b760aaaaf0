/*
 * When a finger lifts off the view, re-shows the article lecture's landscape title, but only if
 * the user's stored lecture orientation is landscape and the fragment's action bar background is
 * hidden.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.veltaren.android.lecture.ArticleLectureFragment;

public class ArticleLandscapeTouchListener implements View.OnTouchListener {
   final ArticleLectureFragment fragment;

   public ArticleLandscapeTouchListener(ArticleLectureFragment fragment) {
      this.fragment = fragment;
   }

   public boolean onTouch(View view, MotionEvent event) {
      if(event.getAction() == MotionEvent.ACTION_UP) {
         // Only a stored landscape orientation counts; the default is portrait.
         boolean landscape = this.fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.pentestingWithBacktr.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE;

         if(landscape && this.fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
            this.fragment.showLandscapeLectureTitle();
         }
      }

      // Returning false leaves the event unconsumed, so the view's own touch handling still runs
      // and other actions such as down or move pass through untouched.
      return false;
   }
}
