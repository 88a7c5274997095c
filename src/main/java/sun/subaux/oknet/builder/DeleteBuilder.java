/*
 * Builds a DELETE whose body is the JSON text set with jsonParams; url, tag and headers come from
 * the shared base builder.
 */
package sun.subaux.oknet.builder;

import okhttp3.Request;

import sun.subaux.oknet.MyOkHttp;

/**
 * A DELETE with a JSON body.
 */
public class DeleteBuilder extends JsonBodyBuilder<DeleteBuilder> {

    public DeleteBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    @Override
    protected Request.Builder request() {
        return new Request.Builder().delete(body());
    }
}
