/*
 * Adds no behaviour of its own: run and the fields come from ReplaceCoursesDbBlock, and the job's
 * courseModel is read only when run is called.
 */
package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/**
 * Saves a complete list of my courses: as with ReplaceCoursesDbBlock, afterwards exactly these are
 * my courses.
 */
public class SaveCoursesDbBlock extends ReplaceCoursesDbBlock {

   public SaveCoursesDbBlock(UpdateMyCourses job, List<Course> courses) {
      super(job, courses);
   }
}
