/*
 * Request parameters for one page of the work list attached to a single course, for the logged-in
 * user, parsed as CourseWorkListResult; course id and page number are both set by the constructor
 * and stay public.
 */
package net.evretro.hsjpro.net.param.course;

import net.evretro.hsjpro.model.course.result.CourseWorkListResult;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

public class CourseDetailWorkListParam implements IParam
{
    public int                    userId   = AppState.loginUser.getId();
    public int                    courseId;
    /**
     * Stored as given with no range check, so zero or negative values are kept.
     */
    public int                    pageNo;

    public CourseDetailWorkListParam(int courseId, int pageNo){
        this.courseId = courseId;
        this.pageNo = pageNo;
    }

    @Override
    public Class<? extends ResultBase > clazz()
    {
        return CourseWorkListResult.class;
    }

    @Override
    public String url()
    {
        return StringDecoder.decode("CQMDXxEAFAIDDVwNFQY7AAMbJBoZBA==");
    }

    @Override
    public int code()
    {
        return 114009;
    }
}
