/*
 * Request parameters for one page of courses the logged-in user has learned, parsed as
 * CourseLearnedResult, the same type CourseCollectedListParam uses.
 */
package net.evretro.hsjpro.net.param.course;

import net.evretro.hsjpro.model.course.result.CourseLearnedResult;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

public class CourseLearnedListParam implements IParam
{
    public int                    userId   = AppState.loginUser.getId();
    public int                    pageNo;

    public CourseLearnedListParam(int pageNo){
        this.pageNo = pageNo;
    }

    @Override
    public Class< ? extends ResultBase > clazz()
    {
        return CourseLearnedResult.class;
    }

    @Override
    public String url()
    {
        return StringDecoder.decode("CQMDXxEAFAIDDVwNFQYjBBEeDRcmGQEb");
    }

    @Override
    public int code()
    {
        // 114002 here versus 114003 for the collected list, which shares the reply type, so code
        // and url are what tell the two requests apart.
        return 114002;
    }
}
