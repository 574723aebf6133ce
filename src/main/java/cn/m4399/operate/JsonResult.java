package cn.m4399.operate;

import org.json.JSONObject;

/**
 * The "result" object of a server answer.
 */
public class JsonResult {
    private final JSONObject json;

    public JsonResult(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
