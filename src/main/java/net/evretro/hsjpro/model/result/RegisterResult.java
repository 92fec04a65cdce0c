package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 注册之后返回的信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterResult extends ResultBase {
}
