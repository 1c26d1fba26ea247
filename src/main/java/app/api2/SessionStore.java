/*
 * Keeps one account session (member id, generation string, access and refresh tokens) in private
 * SharedPreferences, with the tokens sealed by an AndroidKeyStore AES-GCM key. Reads go from
 * getSession to loadSession, which decrypts the stored blob, caches it and migrates legacy
 * plaintext token keys; writes go through saveSession, which encrypts and commits everything in
 * one edit. updateCredentials, activateMember, rotateGeneration and revokeSession first check that
 * the caller's generation still matches the stored one. These and getSession lock on the
 * preferences object, and a refresh whose save failed is parked in pendingSessions for retry.
 */
package app.api2;

import support.Dispatcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.ProviderException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.json.JSONArray;

import app.account.AccountInfo;

public final class SessionStore {
    /**
     * Keyed by the preferences object, so SessionStores holding the same instance share an entry;
     * weak keys let an entry go once that instance is unreachable.
     */
    public static final Map<SharedPreferences, PendingSession> pendingSessions = Collections.synchronizedMap(new WeakHashMap<SharedPreferences, PendingSession>());
    public final SharedPreferences prefs;
    public final Dispatcher keystoreHelper;
    /**
     * Last decrypted session and the blob it came from, reused while blob, generation and member
     * id are unchanged so the keystore is not hit on every read.
     */
    public AccountInfo cachedSession;
    public String cachedSessionBlob;

    public SessionStore(Context context) {
        SharedPreferences sharedPrefs = context.getApplicationContext().getSharedPreferences("almas_api_session", Context.MODE_PRIVATE);
        this.keystoreHelper = new Dispatcher(10);
        this.prefs = sharedPrefs;
    }

    public String getGeneration() {return prefs.getString("generation", "");}
    public boolean hasAccessToken(){return !((String) getSessionOrEmpty().accessToken).isEmpty();}
    // getSessionOrEmpty, hasAccessToken and rotateGeneration under the names other callers use.
    public AccountInfo current() {return getSessionOrEmpty();}
    public AccountInfo currentAccount() {return getSessionOrEmpty();}
    public AccountInfo currentTokens() {return getSessionOrEmpty();}
    public AccountInfo state() {return getSessionOrEmpty();}
    public AccountInfo getAccount() {return getSessionOrEmpty();}
    public String getUserKey() {return currentUserId();}
    public boolean isLoggedIn() {return hasAccessToken();}
    public boolean isActive() {return hasAccessToken();}
    public boolean clearSession(String generation) {return rotateGeneration(generation);}
    // getGeneration, getSession, activateMember and rotateGeneration under the names the account screens' tasks use.
    public String getToken() {return getGeneration();}
    public String getSessionKey() {return getGeneration();}
    public String accountKey() {return getGeneration();}
    public String activeAccountKey() {return getGeneration();}
    /**
     * Gives "0" when there is no member or the session cannot be read.
     */
    public String currentUserId() {return String.valueOf(getSessionOrEmpty().memberId);}
    public AccountInfo refresh() throws SessionException {return getSession();}
    public boolean acceptMember(int memberId, String generation) {return activateMember(memberId, generation);}
    public boolean handleBlocked(String generation) {return rotateGeneration(generation);}

    /**
     * Any SessionException is swallowed: the caller gets member 0 and empty tokens under the
     * current generation, so hasAccessToken is then false.
     */
    public AccountInfo getSessionOrEmpty() {
        synchronized (prefs) {
            try {return getSession();} catch (SessionException error) {return new AccountInfo(0, getGeneration(), "", "");}
        }
    }

    public AccountInfo getSession() throws SessionException {
        synchronized (prefs) {
            AccountInfo session = loadSession();
            PendingSession pending = pendingSessions.get(prefs);
            if (pending != null) {
                // A session that could not be persisted earlier is retried while it still matches the stored one.
                boolean same = ((String) pending.session.generation).equals((String) session.generation) && pending.token.equals((String) session.refreshToken);
                // pending.token is the refresh token the update replaced, so a match means storage
                // still holds the session the update was based on; if this save throws, the
                // exception propagates and the entry stays. Otherwise the parked update is stale
                // and dropped.
                if (same) {
                    saveSession(pending.session, false);
                    return pending.session;
                }
                pendingSessions.remove(prefs);
            }
            return session;
        }
    }

    public AccountInfo loadSession() throws SessionException {
        String generation = getGeneration();
        int memberId;
        String encrypted;
        // A negative stored member id is read as 0; a value stored under another type makes the
        // session unusable, hence needsAuth.
        try {memberId = Math.max(0, prefs.getInt("member_id", 0));encrypted = prefs.getString("session_v1", null);}
        catch (ClassCastException error) {throw new SessionException(true);}
        boolean hasLegacy = prefs.contains("access_token") || prefs.contains("refresh_token");
        if (encrypted != null) {
            // The cache is cleared before decrypting so a throw from decryptTokens leaves no stale
            // entry behind.
            if (cachedSession == null || !encrypted.equals(cachedSessionBlob) || !generation.equals((String) cachedSession.generation) || memberId != cachedSession.memberId) {
                cachedSession = null;cachedSessionBlob = null;
                // Passes the same member id and generation that encryptSession bound into the
                // blob's associated data.
                String[] tokens = Dispatcher.decryptTokens(memberId, generation, encrypted);
                cachedSession = new AccountInfo(memberId, generation, tokens[0], tokens[1]);
                cachedSessionBlob = encrypted;
            }
            if (hasLegacy) clearLegacyTokens();
            return cachedSession;
        }
        cachedSession = null;cachedSessionBlob = null;
        if (!hasLegacy) return new AccountInfo(0, generation, "", "");
        // Plaintext tokens from older versions are moved into the encrypted blob.
        String legacyAccess = prefs.getString("access_token", "");
        String legacyRefresh = prefs.getString("refresh_token", "");
        AccountInfo migrated = new AccountInfo(memberId, generation, legacyAccess, legacyRefresh);
        // Legacy keys present but both empty are deleted and no session is returned.
        if (legacyAccess.isEmpty() && legacyRefresh.isEmpty()) {clearLegacyTokens();return new AccountInfo(0, generation, "", "");}
        String newBlob = encryptSession(migrated, false);
        // On a failed commit the blob key is removed again and a retryable error is thrown; the
        // legacy tokens stay for the next attempt.
        if (!prefs.edit().putString("session_v1", newBlob).commit()) {prefs.edit().remove("session_v1").apply();throw new SessionException(false);}
        cachedSession = migrated;
        cachedSessionBlob = newBlob;
        clearLegacyTokens();
        return migrated;
    }

    public boolean updateCredentials(AccountInfo original, String access, String refresh) throws SessionException {
        synchronized (prefs) {
            // Applies only if the caller's session still has the stored generation and refresh
            // token; an update based on a session already replaced by a logout or another refresh
            // returns false.
            if (!((String) original.generation).equals(getGeneration())) return false;
            AccountInfo current = getSession();
            if (!((String) original.refreshToken).equals((String) current.refreshToken)) return false;
            AccountInfo updated = new AccountInfo(current.memberId, (String) current.generation, access, refresh);
            try {saveSession(updated, false);return true;}
            catch (SessionException error) {if (!error.needsAuth) pendingSessions.put(prefs, new PendingSession((String) current.refreshToken, updated));throw error;}
        }
    }

    public boolean activateMember(int memberId, String generation) {
        synchronized (prefs) {
            if (memberId <= 0 || !generation.equals(getGeneration())) return false;
            AccountInfo current;
            try {
                current = getSession();
                if (((String) current.accessToken).isEmpty()) return false;
                // A session with no member yet adopts memberId; one already bound succeeds only
                // for the same member, e.g. stored 5 and asked 7 gives false.
                if (current.memberId <= 0) {saveSession(new AccountInfo(memberId, (String) current.generation, (String) current.accessToken, (String) current.refreshToken), false);return true;}
            } catch (SessionException error) {return false;}
            return current.memberId == memberId;
        }
    }

    public boolean rotateGeneration(String generation) {
        synchronized (prefs) {
            if (!generation.equals(getGeneration())) return false;
            // Member 0 and empty tokens make saveSession store no blob, and the random generation
            // makes every older generation string fail the checks.
            try {saveSession(new AccountInfo(0, UUID.randomUUID().toString(), "", ""), false);return true;}
            catch (SessionException error) {return false;}
        }
    }

    public boolean revokeSession(String generation, String access, String refresh) throws SessionException {
        synchronized (prefs) {
            if (!generation.equals(getGeneration())) return false;
            AccountInfo current = getSession();
            // Both tokens must match, so a revoke carrying tokens replaced by a later refresh does
            // nothing.
            if (!access.equals((String) current.accessToken) || !refresh.equals((String) current.refreshToken)) return false;
            return rotateGeneration(generation);
        }
    }

    public void clearLegacyTokens() throws SessionException {
        String access = prefs.getString("access_token", null);
        String refresh = prefs.getString("refresh_token", null);
        // On commit failure the old values are written back with apply, where a null restores
        // absence, and a retryable error is thrown.
        if (!prefs.edit().remove("access_token").remove("refresh_token").commit()) {prefs.edit().putString("access_token", access).putString("refresh_token", refresh).apply();throw new SessionException(false);}
    }

    // The blob is the 12-byte GCM IV followed by the ciphertext; it is decrypted again to verify the round trip.
    public String encryptSession(AccountInfo session, boolean allowReset) throws SessionException {
        String generation = (String) session.generation;int memberId = session.memberId;String access = (String) session.accessToken;String refresh = (String) session.refreshToken;
        String blob;
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");keyStore.load(null);
            SecretKey key = Dispatcher.getOrCreateKey(keyStore);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Only with allowReset is a permanently invalidated key replaced by deleting the alias
            // and creating a new one; otherwise it ends as SessionException(true).
            try {cipher.init(Cipher.ENCRYPT_MODE, key);}
            catch (KeyPermanentlyInvalidatedException error) {if (!allowReset) throw error;keyStore.deleteEntry("almas.mobile.session.v1");cipher = Cipher.getInstance("AES/GCM/NoPadding");cipher.init(Cipher.ENCRYPT_MODE, Dispatcher.getOrCreateKey(keyStore));}
            // GCM checks this associated data on decryption, so the blob only opens with the same
            // alias, generation and member id.
            cipher.updateAAD(("almas.mobile.session.v1\n" + generation + "\n" + memberId).getBytes(StandardCharsets.UTF_8));
            // Tokens are sealed as a two-element JSON array whose plaintext bytes are zeroed
            // afterwards.
            byte[] plain = new JSONArray().put(access).put(refresh).toString().getBytes(StandardCharsets.UTF_8);
            try {
                byte[] encrypted = cipher.doFinal(plain);
                byte[] iv = cipher.getIV();
                if (iv.length != 12) throw new SessionException(false);
                // Example: a 12-byte IV and an 80-byte ciphertext pack into 92 bytes, IV first.
                byte[] packed = Arrays.copyOf(iv, iv.length + encrypted.length);
                System.arraycopy(encrypted, 0, packed, iv.length, encrypted.length);
                blob = Base64.encodeToString(packed, Base64.NO_WRAP);
            } finally{Arrays.fill(plain, (byte) 0);}
        } catch (KeyPermanentlyInvalidatedException error) {throw new SessionException(true);}
        catch (GeneralSecurityException | IOException | ProviderException error) {throw error instanceof SessionException ? (SessionException) error : new SessionException(false);}
        String[] decrypted = Dispatcher.decryptTokens(memberId, generation, blob);
        if (!access.equals(decrypted[0]) || !refresh.equals(decrypted[1])) throw new SessionException(false);
        return blob;
    }

    // Writes the session in one commit; on failure the previous values are restored.
    public void saveSession(AccountInfo session, boolean allowReset) throws SessionException {
        // Empty tokens store no blob; encryption runs before any read or write, so its failure
        // leaves preferences untouched.
        String blob = ((String) session.accessToken).isEmpty() && ((String) session.refreshToken).isEmpty() ? null : encryptSession(session, allowReset);
        String oldBlob = prefs.getString("session_v1", null);
        String oldGeneration = prefs.getString("generation", null);
        String oldAccess = prefs.getString("access_token", null);
        String oldRefresh = prefs.getString("refresh_token", null);
        // hadMember decides between restoring member_id and removing it, since getInt cannot
        // report absence.
        boolean hadMember = prefs.contains("member_id");int oldMember = prefs.getInt("member_id", 0);
        // Legacy plaintext keys are removed in the same commit, and a null blob removes
        // session_v1.
        if (!prefs.edit().putString("generation", (String) session.generation).putInt("member_id", session.memberId).putString("session_v1", blob).remove("access_token").remove("refresh_token").commit()) {
            SharedPreferences.Editor editor = prefs.edit().putString("generation", oldGeneration).putString("session_v1", oldBlob).putString("access_token", oldAccess).putString("refresh_token", oldRefresh);
            if (hadMember) editor.putInt("member_id", oldMember);else editor.remove("member_id");
            editor.apply();
            throw new SessionException(false);
        }
        // Cache and parked update change only after a successful commit; a null blob leaves no
        // cache.
        cachedSession = blob == null ? null : session;
        cachedSessionBlob = blob;
        pendingSessions.remove(prefs);
    }
}
