/*
 * Stand-in for Mob's JSON helper (com.mob.tools.utils.Hashon, not available): a map written as JSON text.
 */
package com.mob.tools.utils;

import java.util.HashMap;

import org.json.JSONObject;

public class Hashon {

    public String fromHashMap(HashMap<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
