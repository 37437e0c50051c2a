/*
 * Implements the xUtils response parser by handing the raw reply text to a new Gson instance.
 */
package com.example.administrator.xinzhou.http;

import com.google.gson.Gson;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

import java.lang.reflect.Type;

/**
 * Reads the server's JSON replies into the entity bean that a request's callback names
 * (field name = JSON key).
 */
public class JsonResponseParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) {
        // resultType is used rather than resultClass, so generic targets such as a list of beans
        // keep their element type.
        return new Gson().fromJson(result, resultType);
    }
}
