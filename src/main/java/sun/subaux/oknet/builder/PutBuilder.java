/*
 * Builds a PUT whose body is the JSON text from jsonParams, sent through the base builder's
 * enqueue or enqueueSync.
 */
package sun.subaux.oknet.builder;

import okhttp3.Request;

import sun.subaux.oknet.MyOkHttp;

/**
 * A PUT with a JSON body.
 */
public class PutBuilder extends JsonBodyBuilder<PutBuilder> {

    public PutBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    @Override
    protected Request.Builder request() {
        return new Request.Builder().put(body());
    }
}
