/*
 * Stand-in for OkHttpPlus's OkJsonParser, which no registry here serves. Subclassed anonymously,
 * it parses a JSON body with Gson into its type argument.
 */
package com.socks.okhttp.plus.parser;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class OkJsonParser<T> {

    private final Type type =
            ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    public T parse(String json) {
        return new Gson().fromJson(json, type);
    }
}
