/*
 * Stand-in for the one token authority of the back end. The app keeps a single token pair (USerUtils' token
 * and retoken, handed to the SSO module by MainActivity) for the company gateway, the IM back end's HTTP side
 * and the IM server, so their stand-ins (stubs.gateway.GatewayStub, stubs.imgateway.ImGatewayStub,
 * stubs.imserver.ImServerStub) issue and check their tokens here: a pair issued by any of them (SSO login,
 * IM login, the 22001 refresh, the SSO renew) is valid at all of them until it is renewed or revoked.
 *
 * A renewal revokes the old pair, but its refresh token still renews for RENEWED_GRACE_MS after that: the app
 * renews its one pair at the SSO and at 22001 at the same moment (MainActivity.refreshToken), and each of
 * the two keeps the pair it gets.
 */
package stubs.tokens;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class TokenAuthority {

    /** A token pair and the employee number (login name) it was issued to. */
    public static final class Tokens {
        public final String empNo, token, refreshToken;

        Tokens(String empNo, String token, String refreshToken) {
            this.empNo = empNo; this.token = token; this.refreshToken = refreshToken;
        }
    }

    /** How long a renewed refresh token still renews. */
    public static final long RENEWED_GRACE_MS = 10_000;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static TokenAuthority shared;

    private final Map<String, Tokens> byToken = new HashMap<>();
    private final Map<String, Tokens> byRefreshToken = new HashMap<>();
    private final Map<String, Tokens> renewed = new HashMap<>();    // renewed refresh token -> its old pair
    private final Map<String, Long> renewedAt = new HashMap<>();    // renewed refresh token -> when (ms)

    /** The authority of this class loader, which the stand-ins of one Robolectric sandbox share. */
    public static synchronized TokenAuthority shared() {
        if (shared == null) shared = new TokenAuthority();
        return shared;
    }

    /** A new token pair for the employee number. */
    public synchronized Tokens issue(String empNo) {
        Tokens t = new Tokens(empNo, randomToken(), randomToken());
        byToken.put(t.token, t);
        byRefreshToken.put(t.refreshToken, t);
        return t;
    }

    /** The pair of a valid access token, or null. */
    public synchronized Tokens ofToken(String token) { return token == null ? null : byToken.get(token); }

    /**
     * A new pair for a valid refresh token, whose old pair is revoked, or for one renewed less than
     * RENEWED_GRACE_MS ago; null for any other value.
     */
    public synchronized Tokens renew(String refreshToken) {
        Tokens old = refreshToken == null ? null : byRefreshToken.remove(refreshToken);
        if (old != null) {
            byToken.remove(old.token);
            renewed.put(refreshToken, old);
            renewedAt.put(refreshToken, System.currentTimeMillis());
        } else if (renewed.containsKey(refreshToken)
                && System.currentTimeMillis() - renewedAt.get(refreshToken) < RENEWED_GRACE_MS) {
            old = renewed.get(refreshToken);
        } else {
            return null;
        }
        return issue(old.empNo);
    }

    /** Revokes an access or refresh token (only that one); unknown values are ignored. */
    public synchronized void revoke(String tokenOrRefreshToken) {
        byToken.remove(tokenOrRefreshToken);
        byRefreshToken.remove(tokenOrRefreshToken);
        renewed.remove(tokenOrRefreshToken);
        renewedAt.remove(tokenOrRefreshToken);
    }

    public synchronized boolean isTokenValid(String token) { return byToken.containsKey(token); }

    public synchronized boolean isRefreshTokenValid(String refreshToken) { return byRefreshToken.containsKey(refreshToken); }

    private static String randomToken() {
        byte[] b = new byte[32];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }
}
