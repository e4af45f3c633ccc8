package com.renbetix.core.log;

import com.renbetix.core.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The log server's reply, {"code":200}; setCode throws for a code outside BaseResponse's list.
 */
public class LogResponse extends BaseResponse {

    public static LogResponse parse(String json) throws JSONException {
        LogResponse response = new LogResponse();
        response.setCode(new JSONObject(json).getInt("code"));
        return response;
    }
}
