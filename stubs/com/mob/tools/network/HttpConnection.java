/*
 * Stand-in for Mob's HTTP connection (com.mob.tools.network.HttpConnection, not available): an answered HTTP request.
 */
package com.mob.tools.network;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface HttpConnection {

    int getResponseCode() throws IOException;

    Map<String, List<String>> getHeaderFields() throws IOException;

    InputStream getInputStream() throws IOException;
}
