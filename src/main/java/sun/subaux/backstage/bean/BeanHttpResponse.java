/*
 * Holds the parsed token-refresh answer as plain fields with getters and setters, so a JSON mapper
 * can fill it; the nested TokenData carries the two tokens.
 */
package sun.subaux.backstage.bean;

/**
 * The answer of the SSO token refresh: code 0 with the new access and refresh tokens.
 */
public class BeanHttpResponse {
    private int code;
    private String message;
    /**
     * Stays null when the answer has no data object, so check code before reading the tokens.
     */
    private TokenData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public TokenData getData() {
        return data;
    }

    public void setData(TokenData data) {
        this.data = data;
    }

    /**
     * Static, so it can be built without an outer instance, which a JSON mapper needs.
     */
    public static class TokenData {
        private String accessToken;
        private String refreshToken;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }
    }
}
