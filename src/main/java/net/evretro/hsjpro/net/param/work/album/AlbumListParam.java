/*
 * Request description for code 107001 with PaintAlbumResult as its result type. The user id comes
 * from the constructor, not AppState, and workId is set afterwards through setWorkId.
 */
package net.evretro.hsjpro.net.param.work.album;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.album.model.PaintAlbumResult;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.param.IParam;

public class AlbumListParam implements IParam {

    /**
     * Stays 0 unless setWorkId is called.
     */
    int workId;

    int userId;

    public AlbumListParam(int userId) {
        this.userId = userId;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return PaintAlbumResult.class;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }

    @Override
    public String url() {
        return StringDecryptor.decrypt("CQMDXxMDAwUdRxQPBD4GEgRP");
    }

    @Override
    public int code() {
        return 107001;

    }

}
