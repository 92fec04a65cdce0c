package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of the profile save.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChangeProfileResult extends ResultBase {
}
