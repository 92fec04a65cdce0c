/*
 * Carries no fields of its own, so the decoded endpoint and the code alone define the request. It
 * expects a DraftCategaryIdsResult.
 */
package net.evretro.hsjpro.net.param.template;

import net.evretro.hsjpro.model.result.DraftCategaryIdsResult;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

public class GetTemplateCategaryIdsParam implements IParam {

    @Override
    public Class<? extends ResultBase> clazz() {
        return DraftCategaryIdsResult.class;
    }

    @Override
    public String url() {
        return StringDecoder.decode("CQMDXwYKDAAcCQcPXxUKFT8eBBoEFTEOFRUXBwEDFQE=");
    }

    @Override
    public int code() {
        return 115001;
    }
}
