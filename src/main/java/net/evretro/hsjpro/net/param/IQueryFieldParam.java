/*
 * Extends IParam with setter and getter pairs that hold query and form-field parameter objects.
 * IQueryParam and IFieldParam are empty marker interfaces for those objects.
 */
package net.evretro.hsjpro.net.param;

/**
 * 对请求参数的封装（非RequestBody）抽象类
 */
public interface IQueryFieldParam extends IParam {
    /**
     * 设置Query参数（?name&sex格式）
     */
    void setQueryParam(IQueryParam queryParam);

    /**
     * 设置Field参数（传统表单格式）
     */
    void setFieldParam(IFieldParam fieldParam);

    /**
     * 获取Query参数
     */
    IQueryParam getQueryParam();

    /**
     * 获取Field参数
     */
    IFieldParam getFieldParam();


    interface IQueryParam{}
    interface IFieldParam{}
}
