/*
 * Two shared string tag constants, one labelled for HTTP and one for the IM server.
 */
package sun.recover.im;

public class ImCons {
    public static final String HTTPTAG="Http_tag";
    public static final String IMSERVER = "Imserver_tag";
}
