package com.garvevik.hkchinesechar.classes;

/**
 * Status record of the app: its id, name and version, and the version and address of the
 * character list.
 */
public class AppModel {
    /**
     * Only jsonurl has a getter. With fastjson, a missing "jsonurl" key leaves it null.
     */
    private String id, appname, appversion, jsonversion, jsonurl;

    public AppModel(String id, String appname, String appversion, String jsonversion, String jsonurl) {
        this.id = id;
        this.appname = appname;
        this.appversion = appversion;
        this.jsonversion = jsonversion;
        this.jsonurl = jsonurl;
    }

    public String getJsonurl() {
        return jsonurl;
    }
}
