/*
 * Request parameters for one page of the logged-in user's collected courses.
 */
package net.evretro.hsjpro.net.param.course;

import net.evretro.hsjpro.model.course.result.CourseLearnedResult;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

public class CourseCollectedListParam implements IParam
{
    public int                    userId   = AppState.loginUser.getId();
    public int                    pageNo;

    public CourseCollectedListParam(int pageNo){
        this.pageNo = pageNo;
    }

    @Override
    public Class< ? extends ResultBase > clazz()
    {
        // Reuses CourseLearnedResult, the same reply type as CourseLearnedListParam, so both lists
        // parse into one shape and differ only in url and code (114003 here, 114002 there).
        return CourseLearnedResult.class;
    }

    @Override
    public String url()
    {
        return StringDecoder.decode("CQMDXxEAFAIDDVwNFQYsDhwcDRAeGR0BLRkDHA==");
    }

    @Override
    public int code()
    {
        return 114003;
    }
}
