/*
 * Keeps per-owner receipt drafts as AES-GCM encrypted files under the app's no-backup directory,
 * with the key held in the Android keystore. The owner constructor hashes the owner into a scope
 * name that also names the folder. saveDraft encrypts through writeEncrypted into an AtomicFile;
 * loadDraft decrypts through readDraft, then reduces or deletes drafts that have gone stale.
 * loadDraft, saveDraft and deleteAll hold the static LOCK, shared by all instances, so even stores
 * for different owners take turns.
 */
package app.movie.tasks;

import android.security.keystore.KeyGenParameterSpec;
import android.util.AtomicFile;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import net.dorrorel.movie.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReceiptDraftStore {
    public static final Object LOCK = new Object();

    public final Object scope;

    public final Object dir;

    public ReceiptDraftStore(File dir) {
        this.dir = dir;
        this.scope = dir.getName();
    }

    public ReceiptDraftStore(Object dir, Object scope) {
        this.dir = dir;
        this.scope = scope;
    }

    public ReceiptDraftStore(MainActivity activity, JSONObject json) {
        this.scope = activity;
        this.dir = json;
    }

    public ReceiptDraftStore(int ownerId, String ownerKey, MainActivity activity) {
        if (ownerId <= 0 || ownerKey == null || ownerKey.isEmpty()) throw new IllegalArgumentException("Unresolved draft owner");

        try {
            // Joining id and key with a newline keeps, for example, id 12 with key 3x apart from
            // id 1 with key 23x.
            byte[] value = MessageDigest.getInstance("SHA-256")
                    .digest((ownerId + "\n" + ownerKey).getBytes(StandardCharsets.UTF_8));

            // Flags 0xB are URL_SAFE, NO_WRAP and NO_PADDING, so the 32-byte digest becomes 43
            // file-name-safe characters, the shape HashDirFilter accepts.
            scope = Base64.encodeToString(value, 0xB);
        } catch (Exception exception) {
            throw new IllegalStateException("Cannot create receipt draft scope", exception);
        }

        // The folder is named after the scope and sits in receipt-drafts-v1 under the no-backup
        // files directory, giving each owner a separate folder.
        dir = new File(new File(activity.getApplicationContext().getNoBackupFilesDir(),
                "receipt-drafts-v1"),
                (String) scope);
    }

    /**
     * A null iv means encrypt with an IV the provider picks; a non-null iv means decrypt with a
     * 128-bit tag.
     */
    public Cipher createCipher(String name, byte[] iv) throws IOException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            KeyStoreException,
            NoSuchAlgorithmException,
            NoSuchProviderException,
            UnrecoverableKeyException,
            CertificateException,
            NoSuchPaddingException {
        SecretKey secretKey;
        KeyStore keyStore;

        keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        secretKey = (SecretKey) keyStore.getKey("almas.mobile.receipt-draft.v1", null);

        // A key is generated only on the encrypt path; decrypting without a key ends in the
        // IOException below, since a new key could not open old files.
        if (secretKey == null && iv == null) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");

            // Purpose 3 is encrypt plus decrypt, and GCM without padding matches the
            // transformation requested below.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                    "almas.mobile.receipt-draft.v1",
                    3
            );

            KeyGenParameterSpec keyGenParameterSpec = builder.setBlockModes("GCM")
                    .setEncryptionPaddings("NoPadding").build();

            keyGenerator.init(keyGenParameterSpec);
            secretKey = keyGenerator.generateKey();
        }

        if (secretKey == null) {
            throw new IOException("Receipt draft key is not available");
        }

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

        if (iv == null) {
            cipher.init(1, secretKey);
        } else {
            cipher.init(
                    2,
                    secretKey,
                    new GCMParameterSpec(128, iv)
            );
        }

        // Scope and file name go into the associated data, so a file moved to another owner's
        // folder or swapped between draft and image fails to decrypt.
        cipher.updateAAD(((String) scope + "/" + name).getBytes(StandardCharsets.UTF_8));

        return cipher;
    }

    public void deleteAll() {
        synchronized (LOCK) {
            // AtomicFile.delete also removes its backup; the folder delete succeeds only once the
            // folder is empty, and every delete result is ignored.
            draftFile("draft").delete();
            draftFile("image").delete();
            ((File) dir).delete();
        }
    }

    public AtomicFile draftFile(String name) {
        return new AtomicFile(new File((File) this.dir, name));
    }

    /**
     * l is the current time in the unit of updated_at; a missing file gives null and a version
     * other than 1 is an error.
     */
    public JSONObject loadDraft(long l) throws IOException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            KeyStoreException,
            NoSuchAlgorithmException,
            NoSuchProviderException,
            UnrecoverableKeyException,
            CertificateException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException,
            JSONException {
        JSONObject draft;

        synchronized (LOCK) {
            byte[] bytes = readDraft(8192, "draft");
            if (bytes == null) return null;

            draft = new JSONObject(new String(bytes, StandardCharsets.UTF_8));

            if (draft.optInt("version") != 1) {
                throw new IOException("Unknown receipt draft format");
            }

            // 259,200,000 is 72 hours when the times are in milliseconds.
            long maxDraftAge = 259_200_000L;

            // Example in milliseconds: a draft last updated 80 hours before l is 288,000,000 old,
            // past the limit, and is reduced or removed; a draft already marked reduced is
            // returned at any age.
            if (-draft.optLong("updated_at") + l > maxDraftAge) {
                if (!draft.optBoolean("reduced")) {
                    if (draft.optBoolean("unknown")) {
                        // A stale draft flagged unknown keeps only timestamps, transport flag and
                        // operation, is marked reduced so it is not cut again, and loses its
                        // image; getString throws if operation is missing.
                        JSONObject reduced = new JSONObject()
                                .put("version", 1)
                                .put("created_at", draft.optLong("created_at"))
                                .put("updated_at", draft.optLong("updated_at"))
                                .put("keyed_transport", draft.optBoolean("keyed_transport"))
                                .put("unknown", true)
                                .put("reduced", true)
                                .put("operation", draft.getString("operation"));

                        saveDraft(reduced);
                        draftFile("image").delete();
                        return reduced;
                    }

                    deleteAll();
                    return null;
                }
            }
        }

        return draft;
    }

    /**
     * The file holds a 12-byte IV, then ciphertext with a 16-byte tag; the size check admits 1 to
     * maxBytes of plaintext, for example at most 8220 bytes on disk for 8192.
     */
    public byte[] readDraft(int maxBytes, String name) throws IOException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            KeyStoreException,
            NoSuchAlgorithmException,
            NoSuchProviderException,
            UnrecoverableKeyException,
            CertificateException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
        try (FileInputStream input = this.draftFile(name).openRead()) {
            long fileSize = input.getChannel().size();

            if (fileSize <= 28L || fileSize > maxBytes + 28L) {
                throw new IOException("Invalid private draft size");
            }

            DataInputStream dataInput = new DataInputStream(input);
            byte[] iv = new byte[12];
            dataInput.readFully(iv);

            byte[] ciphertext = new byte[(int) fileSize - 12];
            dataInput.readFully(ciphertext);

            Cipher cipher = this.createCipher(name, iv);

            // doFinal checks the tag against the associated data and throws AEADBadTagException on
            // altered bytes or a wrong scope or name.
            return cipher.doFinal(ciphertext);
        } catch (FileNotFoundException exception) {
            return null;
        }
    }

    public void saveDraft(JSONObject draft) {
        try {
            synchronized (LOCK) {
                byte[] plaintext = draft.toString().getBytes(StandardCharsets.UTF_8);
                // This limit equals the maxBytes loadDraft passes to readDraft, so every saved
                // draft passes the read-side size check.
                if (plaintext.length > 8192) throw new IOException("Receipt draft too large");
                writeEncrypted("draft", plaintext);
            }
        } catch (Throwable throwable) {
            // Checked exceptions from encryption propagate as they are, without being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    public void writeEncrypted(String name, byte[] plaintext) throws IOException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            KeyStoreException,
            NoSuchAlgorithmException,
            NoSuchProviderException,
            UnrecoverableKeyException,
            CertificateException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
        File parent = (File) this.dir;

        if (!parent.isDirectory() && !parent.mkdirs()) throw new IOException("Cannot create private draft folder");

        Cipher cipher = this.createCipher(name, null);
        AtomicFile file = this.draftFile(name);
        FileOutputStream output = file.startWrite();

        try {
            // The IV goes first so readDraft can take the first 12 bytes back, which relies on the
            // provider's GCM IV being 12 bytes long.
            output.write(cipher.getIV());

            // Plaintext is fed in 16384-byte chunks; under the 8192 limit of saveDraft a draft
            // passes in a single update.
            int chunkSize = 0x4000;
            int offset = 0;

            while (offset < plaintext.length) {
                int readAmount = Math.min(chunkSize, -offset + plaintext.length);
                byte[] outputChunk = cipher.update(plaintext, offset, readAmount);
                if (outputChunk != null) output.write(outputChunk);

                offset += readAmount;
            }

            output.write(cipher.doFinal());
            // Syncing before finishWrite makes the bytes durable before the new file replaces the
            // old one.
            output.getFD().sync();
            file.finishWrite(output);
        } catch (Exception exception) {
            // failWrite drops the partial file, so the previous draft stays readable.
            file.failWrite(output);
            throw exception;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
