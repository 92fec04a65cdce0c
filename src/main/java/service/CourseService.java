package service;

import java.util.List;

import net.evretro.hsjpro.model.course.result.CourseCateDetailResult;
import net.evretro.hsjpro.model.course.result.CourseSearchResult;
import net.evretro.hsjpro.model.result.ResultBase;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * What the course screens ask for: a category's courses (ordered, filtered by level), the course search and a
 * course's like (praise 1) or unlike (0). The paths are the server stand-in's own.
 */
public interface CourseService {
    @GET("api/course/getCateCourses")
    Call<CourseCateDetailResult> getCourseCateDetail(@Query("userId") int userId, @Query("pageNo") int pageNo,
                                                     @Query("orderType") int orderType,
                                                     @Query("levels[]") List<Integer> levels,
                                                     @Query("cateId") int cateId);

    @GET("api/course/search")
    Call<CourseSearchResult> searchCourses(@Query("userId") int userId, @Query("keyword") String keyword,
                                           @Query("cateId") int cateId, @Query("pageNo") int pageNo,
                                           @Query("pageSize") int pageSize);

    @GET("api/course/praise")
    Call<ResultBase> praise(@Query("userId") int userId, @Query("courseId") int courseId, @Query("praise") int praise);
}
