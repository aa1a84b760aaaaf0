/*
 * Clears the flag on every stored course, then saves each given course as mine through the
 * CourseModel injected into the given UpdateMyCourses job. Run under UdemyBaseJob.runSyncDbBlock,
 * the clear and the saves commit together. An empty list leaves no course marked.
 */
package unnamed;

import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/**
 * Afterwards exactly these courses are my courses, with their sort orders.
 */
public class ReplaceCoursesDbBlock implements Runnable {
   final UpdateMyCourses job;
   final List<Course> courses;

   public ReplaceCoursesDbBlock(UpdateMyCourses job, List<Course> courses) {
      this.job = job;
      this.courses = courses;
   }

   public void run() {
      CourseModel courseModel = this.job.courseModel;
      courseModel.clearMyCourses();
      for(Course course : this.courses) {
         courseModel.saveMyCourse(course);
      }
   }
}
