package com.transsion.tsbase.network.common;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The converter of the NetworkApiModel clients: JSON through Gson. Retrofit itself passes a
 * RequestBody or ResponseBody through untouched.
 */
public class ResponseConvertFactory {
    public static Converter.Factory create() {
        return GsonConverterFactory.create();
    }
}
