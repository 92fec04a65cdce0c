/*
 * Request parameters for collecting one course for the logged-in user, the opposite request to
 * CourseUnCollectParam, with the reply parsed as a plain ResultBase.
 */
package net.evretro.hsjpro.net.param.course;

import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

public class CourseCollectParam implements IParam
{
    /**
     * Public and read from AppState.loginUser at construction, so it can be overwritten later, and
     * a null login user throws NullPointerException.
     */
    public int                    userId   = AppState.loginUser.getId();
    public int                    courseId;

    public CourseCollectParam(int courseId){
        this.courseId = courseId;
    }

    @Override
    public Class< ? extends ResultBase > clazz()
    {
        return ResultBase.class;
    }

    @Override
    public String url()
    {
        return StringDecoder.decode("CQMDXxEAFAIDDVwJHx4DBBME");
    }

    @Override
    public int code()
    {
        return 114005;
    }
}
