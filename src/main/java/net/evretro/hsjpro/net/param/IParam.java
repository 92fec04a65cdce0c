/*
 * Describes a request by its numeric code, its URL and the ResultBase subtype paired with it.
 */
package net.evretro.hsjpro.net.param;

import net.evretro.hsjpro.model.result.ResultBase;

/**
 * RequestBody抽象实体类
 */
public interface IParam {
    /**
     * 通协
     */
    int code();

    /**
     * url
     */
    String url();

    Class<? extends ResultBase> clazz();

}
