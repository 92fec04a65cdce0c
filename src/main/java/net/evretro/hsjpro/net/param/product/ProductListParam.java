package net.evretro.hsjpro.net.param.product;

import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.bean.ProductList;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

/**
 * Describes a paged request for one merchant's product list on behalf of the logged-in user. It
 * expects ProductList as its result type and returns its own decoded endpoint and code.
 */
public class ProductListParam implements IParam {

    public int pageNo;
    public int pageSize;
    public int userId;
    public int merchantId;

    public ProductListParam(int merchantId, int pageNo) {
        this.merchantId = merchantId;
        userId = AppState.loginUser.getId();
        this.pageNo = pageNo;
        // Page size is fixed at 20 and has no constructor argument. pageNo is stored exactly as
        // passed, with no range check, so page numbering follows whatever the caller uses.
        this.pageSize = 20;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ProductList.class;
    }

    @Override
    public String url() {
        return StringDecoder.decode("CQMDXwIdDhQFCwdFFxcbNAMVGiMYHxYaAgQD");
    }

    @Override
    public int code() {
        return 110001;
    }
}
