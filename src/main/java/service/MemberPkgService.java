package service;

import net.evretro.hsjpro.model.result.MemberPkgResult;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The VIP packages on sale. The path is the server stand-in's own.
 */
public interface MemberPkgService {
    @GET("api/vip/getPackages")
    Call<MemberPkgResult> getMemberPackages();
}
