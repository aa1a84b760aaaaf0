/*
 * On a click, re-shows the mashup lecture's landscape title when the stored lecture orientation is
 * landscape and the action bar background is gone. The two checks are independent, so whenever the
 * fragment's controller is set it is shown on every tap, whatever the orientation.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.VideoMashupLectureFragment;

public class VideoMashupLandscapeClickListener implements View.OnClickListener {
   final VideoMashupLectureFragment fragment;

   public VideoMashupLandscapeClickListener(VideoMashupLectureFragment fragment) {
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
