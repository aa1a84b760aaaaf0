/*
 * On a click, re-shows the video lecture's landscape title when the stored lecture orientation is
 * landscape and the action bar background is gone. It then shows the fragment's controller
 * whenever one is set, so a tap also brings the controls back in portrait.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.VideoLectureFragment;

public class VideoLandscapeClickListener implements View.OnClickListener {
   final VideoLectureFragment fragment;

   public VideoLandscapeClickListener(VideoLectureFragment fragment) {
      this.fragment = fragment;
   }

   public void onClick(View view) {
      if(this.fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.pentestingWithBacktr.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE && this.fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
         this.fragment.showLandscapeLectureTitle();
      }

      if(this.fragment.controller != null) {
         this.fragment.controller.show();
      }

   }
}
