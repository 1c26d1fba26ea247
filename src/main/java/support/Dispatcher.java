package support;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.ProviderException;
import java.util.Arrays;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONArray;
import org.json.JSONException;

import app.api2.SessionException;

/**
 * AndroidKeyStore helper of SessionStore: the AES key of the session blob and its decryption. The blob is the
 * 12-byte GCM IV followed by the ciphertext of ["access", "refresh"], bound to the generation and member id.
 */
public final class Dispatcher {
    public static final String KEY_ALIAS = "almas.mobile.session.v1";
    // The kind of helper this instance is; SessionStore keeps one of kind 10.
    public final int kind;

    public Dispatcher(int kind) {
        this.kind = kind;
    }

    public static SecretKey getOrCreateKey(KeyStore keyStore) throws GeneralSecurityException {
        KeyStore.Entry entry = keyStore.getEntry(KEY_ALIAS, null);
        if (entry instanceof KeyStore.SecretKeyEntry) return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build());
        return generator.generateKey();
    }

    // A blob that no longer opens (lost or replaced key, other generation or member) needs a new login; a
    // keystore that fails for the moment does not.
    public static String[] decryptTokens(int memberId, String generation, String blob) throws SessionException {
        byte[] packed;
        try {packed = Base64.decode(blob, Base64.NO_WRAP);} catch (IllegalArgumentException error) {throw new SessionException(true);}
        if (packed.length <= 12) throw new SessionException(true);
        byte[] plain = null;
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");keyStore.load(null);
            if (!keyStore.containsAlias(KEY_ALIAS)) throw new SessionException(true);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(keyStore), new GCMParameterSpec(128, packed, 0, 12));
            cipher.updateAAD((KEY_ALIAS + "\n" + generation + "\n" + memberId).getBytes(StandardCharsets.UTF_8));
            plain = cipher.doFinal(packed, 12, packed.length - 12);
            JSONArray tokens = new JSONArray(new String(plain, StandardCharsets.UTF_8));
            if (tokens.length() != 2) throw new SessionException(true);
            return new String[] {tokens.getString(0), tokens.getString(1)};
        } catch (KeyPermanentlyInvalidatedException | AEADBadTagException | JSONException error) {throw new SessionException(true);}
        catch (GeneralSecurityException | IOException | ProviderException error) {throw error instanceof SessionException ? (SessionException) error : new SessionException(false);}
        finally {if (plain != null) Arrays.fill(plain, (byte) 0);}
    }
}
