package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The server's answer envelope: status 1 means success, any other status comes with msg.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultBase {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return status == 1;
    }
}
