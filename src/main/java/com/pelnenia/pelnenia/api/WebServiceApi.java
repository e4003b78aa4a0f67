package com.pelnenia.pelnenia.api;

import com.google.a.w;

import e.a.t;

import java.util.Map;

/**
 * A single GET endpoint whose query is built from the options map.
 */
public interface WebServiceApi {

    @e.a.f(a = "v1/")
    e.i<w> fetch(@t Map<String,String> options);
}
