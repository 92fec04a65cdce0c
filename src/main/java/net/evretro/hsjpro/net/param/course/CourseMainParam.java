/*
 * Request parameters for one page of the main course listing for the logged-in user, parsed as
 * CourseMainResult.
 */
package net.evretro.hsjpro.net.param.course;

import net.evretro.hsjpro.model.course.result.CourseMainResult;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

public class CourseMainParam implements IParam
{
    /**
     * Captured once from AppState.loginUser during construction; a later change of login user does
     * not update an existing object.
     */
    public int                    userId   = AppState.loginUser.getId();
    public int                    pageNo;

    public CourseMainParam(int pageNo){
        this.pageNo = pageNo;
    }

    @Override
    public Class<? extends CourseMainResult> clazz()
    {
        return CourseMainResult.class;
    }

    @Override
    public String url()
    {
        return StringDecoder.decode("SFNKEQIGThMfHQEZFV0GDxQVEA==");
    }

    @Override
    public int code()
    {
        return 114001;
    }
}
