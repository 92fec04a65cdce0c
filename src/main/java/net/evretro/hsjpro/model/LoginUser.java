/*
 * Signed-in account state that extends HHUser with srcType, status, token info and unregistTime.
 * An id above 0 counts as signed in, and loginOut sets the id to -1.
 */
package net.evretro.hsjpro.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.evretro.hsjpro.holder.IndexHolder;
import net.evretro.hsjpro.model.result.user.BaseUser;
import net.evretro.hsjpro.model.result.user.HHUser;

import org.greenrobot.eventbus.EventBus;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginUser extends HHUser {

  private int srcType;
  private int status;
  private TokenInfo tokeninfo;
  /** When the account's deletion was asked for (empty: none pending); the sign-in then offers UnRegisterActivity. */
  private String unregistTime;

  /**
   * True after loginOut (id -1), or whenever HHUser's checkHasOpenYouth() returns false.
   */
  public boolean checkYouthClosed() {
    return this.id == -1 || !checkHasOpenYouth();
  }

  public int getSrcType() {
    return srcType;
  }

  public int getStatus() {
    return status;
  }

  public String getUnregistTime() {
    return unregistTime;
  }

  public TokenInfo getTokeninfo() {
    return this.tokeninfo;
  }

  public boolean hasLogin() {
    return this.id > 0;
  }

  /**
   * False when nobody is signed in or baseUser is null; otherwise the two ids are compared.
   */
  public boolean isSelf(BaseUser baseUser) {
    return hasLogin() && (baseUser != null) && this.id == baseUser.getId();
  }

  public void loginOut() {
    this.id = -1;
  }

  public void setSrcType(int srcType) {
    this.srcType = srcType;
  }

  public void setStatus(int status) {
    // Each status change, including one made while Jackson binds the status key, posts an
    // IndexHolder carrying the new value on the default EventBus.
    this.status = status;
    EventBus.getDefault().post(new IndexHolder(status));
  }

  public void setTokeninfo(TokenInfo tokenInfo) {
    this.tokeninfo = tokenInfo;
  }
}
