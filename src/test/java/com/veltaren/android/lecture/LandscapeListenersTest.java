/*
 * For each lecture fragment type, checks that a tap on the lecture content shows the title bar
 * (mLectureActionBarBg) when the stored lecture orientation is landscape, and leaves it hidden in
 * portrait. The video fragments must also show their controller. A shared helper hosts each
 * fragment in a fresh activity with the orientation stored first, and it returns the portrait
 * fragment for the extra controller check.
 */
package com.veltaren.android.lecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.veltaren.android.StubbedAppTest;
import com.veltaren.android.sa.pentestingWithBacktr.R;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LandscapeListenersTest extends StubbedAppTest {

    private <F extends LectureFragment> F show(F fragment, int orientation) {
        // The orientation is stored before the fragment is added, so it is already in place when
        // the fragment starts.
        prefs.edit().putInt(PREFIX + "user.lecture_orientation", orientation).commit();
        // A plain Activity serves as host; commitNow adds the fragment at once, so its view exists
        // when this returns.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * In landscape the bar starts gone and a tap shows it; in portrait a tap leaves it gone.
     */
    private <F extends LectureFragment> F assertTapShowsTitleInLandscape(Supplier<F> fragments, Consumer<View> tap) {
        // 2 and 1 match Android's Configuration.ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT.
        F landscape = show(fragments.get(), 2);
        assertEquals(View.GONE, landscape.mLectureActionBarBg.getVisibility());
        tap.accept(landscape.getView().findViewById(R.id.lecture_content));
        assertEquals(View.VISIBLE, landscape.mLectureActionBarBg.getVisibility());

        F portrait = show(fragments.get(), 1);
        // The bar is hidden by hand, so the check after the tap tests the tap listener and not the
        // bar's starting state.
        portrait.mLectureActionBarBg.setVisibility(View.GONE);
        tap.accept(portrait.getView().findViewById(R.id.lecture_content));
        assertEquals(View.GONE, portrait.mLectureActionBarBg.getVisibility());
        // The portrait fragment is returned, so callers can check that the tap still showed the
        // video controller while the bar stayed hidden.
        return portrait;
    }

    @Test
    public void articleTouchUpShowsTitle() {
        assertTapShowsTitleInLandscape(ArticleLectureFragment::new,
                view -> view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0)));
    }

    @Test
    public void pdfClickShowsTitle() {
        assertTapShowsTitleInLandscape(PDFLectureFragment::new, View::performClick);
    }

    @Test
    public void videoClickShowsTitleAndControls() {
        assertTrue(assertTapShowsTitleInLandscape(VideoLectureFragment::new, View::performClick).controller.isShowing());
    }

    @Test
    public void videoMashupClickShowsTitleAndControls() {
        assertTrue(assertTapShowsTitleInLandscape(VideoMashupLectureFragment::new, View::performClick).controller.isShowing());
    }
}
