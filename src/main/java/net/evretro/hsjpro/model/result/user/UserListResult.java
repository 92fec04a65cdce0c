/*
 * Jackson-bound result holding a user count and an ArrayList of BaseUser entries; unknown JSON
 * properties are dropped, and properties missing from the JSON leave count at 0 and users null.
 */
package net.evretro.hsjpro.model.result.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.evretro.hsjpro.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserListResult extends ResultBase {

    private int count;
    private ArrayList<BaseUser> users;

    public int getCount() {
        return count;
    }

    public ArrayList<BaseUser> getUsers() {
        return users;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUsers(ArrayList<BaseUser> users) {
        this.users = users;
    }

}
