package com.pelvolin.manager;

import org.json.JSONArray;

/**
 * 本地H5资源. No screen of this build opens local copies of the H5 pages, so the list the config
 * names ("localH5Detail") is not fetched.
 */
public class H5ResourceManager {

    public static void downloadH5Resource(JSONArray localH5Detail) {
    }
}
