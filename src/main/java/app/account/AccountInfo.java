package app.account;

/**
 * The signed-in session as SessionStore keeps it: member id, the generation (a random id that changes with every
 * login, logout or reset, so a request started under one session can tell that the session changed) and the two
 * tokens. An empty access and refresh token means signed out.
 */
public final class AccountInfo {
    public final int memberId;
    public final String generation;
    public final String accessToken;
    public final String refreshToken;
    // The member id and the generation under the names some callers use.
    public final int id, userId, token, vipActivationCount;
    public final String accountKey;

    public AccountInfo(int memberId, String generation, String accessToken, String refreshToken) {
        this.memberId = memberId;
        this.generation = generation == null ? "" : generation;
        this.accessToken = accessToken == null ? "" : accessToken;
        this.refreshToken = refreshToken == null ? "" : refreshToken;
        this.id = memberId;
        this.userId = memberId;
        this.token = this.vipActivationCount = memberId;
        this.accountKey = this.generation;
    }
}
