/*
 * Request parameters that are the opposite request to CourseCollectParam, taking the same course
 * id for the logged-in user, with the reply parsed as a plain ResultBase.
 */
package net.evretro.hsjpro.net.param.course;

import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

public class CourseUnCollectParam implements IParam
{
    public int                    userId   = AppState.loginUser.getId();
    public int                    courseId;

    public CourseUnCollectParam(int courseId){
        this.courseId = courseId;
    }

    @Override
    public Class<? extends ResultBase> clazz()
    {
        return ResultBase.class;
    }

    @Override
    public String url()
    {
        return StringDecoder.decode("CQMDXxEAFAIDDVwfHhEADRwVCwc=");
    }

    @Override
    public int code()
    {
        // 114006 here against 114005 for CourseCollectParam; the two requests carry the same
        // fields, so code and url alone set them apart.
        return 114006;
    }
}
