/*
 * Request parameters for the details of one course as seen by the logged-in user, with a
 * buyVipSuccess flag carried alongside the course id and the reply parsed as CourseDetailResult.
 */
package net.evretro.hsjpro.net.param.course;

import net.evretro.hsjpro.model.course.result.CourseDetailResult;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

public class CourseDetailParam implements IParam
{
    public int                    userId   = AppState.loginUser.getId();
    public int                    courseId;
    /**
     * Always taken from the constructor argument; public like the other fields, so it can still be
     * changed after construction.
     */
    public boolean                buyVipSuccess    = false;

    public CourseDetailParam(int courseId, boolean buyVipSuccess){
        this.courseId = courseId;
        this.buyVipSuccess = buyVipSuccess;
    }

    @Override
    public Class< ? extends ResultBase > clazz()
    {
        return CourseDetailResult.class;
    }

    @Override
    public String url()
    {
        return StringDecoder.decode("CQMDXxEAFAIDDVwOFQYOCBw=");
    }

    @Override
    public int code()
    {
        return 114008;
    }
}
