/*
 * Builds a POST whose body is the JSON text from jsonParams, sent through the base builder's
 * enqueue or enqueueSync.
 */
package sun.subaux.oknet.builder;

import okhttp3.Request;

import sun.subaux.oknet.MyOkHttp;

/**
 * A POST with a JSON body.
 */
public class PostBuilder extends JsonBodyBuilder<PostBuilder> {

    public PostBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    @Override
    protected Request.Builder request() {
        return new Request.Builder().post(body());
    }
}
