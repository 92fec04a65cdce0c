package service;

import net.evretro.hsjpro.model.result.MemberPkgResult;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The VIP packages on sale. The first commit has no path for it; this one is the app's server stand-in's.
 */
public interface MemberPkgService {
    @GET("api/vip/getPackages")
    Call<MemberPkgResult> getMemberPackages();
}
