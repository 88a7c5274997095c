package sun.socketlib.entity.exception;

/**
 * Given to a callback whose answer did not come within the request timeout.
 */
public class RequestTimeOutException extends Exception {
    public RequestTimeOutException(String message) {
        super(message);
    }
}
