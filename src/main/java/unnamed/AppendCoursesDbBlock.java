/*
 * Marks a list of courses as my courses without clearing earlier ones. CourseModel is fetched from
 * the graph at run time, and each saveMyCourse sets the flag and replaces the whole row. A course
 * already stored therefore takes its sort order from the list entry, and an empty list changes
 * nothing.
 */
package unnamed;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

public class AppendCoursesDbBlock implements Runnable {
   final UpdateMyCourses.CoursesPageRunnable runnable;
   final List<Course> courses;

   public AppendCoursesDbBlock(UpdateMyCourses.CoursesPageRunnable runnable, List<Course> courses) {
      this.runnable = runnable;
      this.courses = courses;
   }

   public void run() {
      CourseModel courseModel = UdemyApplication.getObjectGraph().get(CourseModel.class);
      for(Course course : this.courses) {
         courseModel.saveMyCourse(course);
      }
   }
}
