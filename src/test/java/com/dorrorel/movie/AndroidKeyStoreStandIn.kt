/*
 * Registers an in-memory JCA provider under the name AndroidKeyStore, so code that asks for that
 * key store and its AES KeyGenerator runs on the JVM under Robolectric. Generator makes random AES
 * keys sized by the KeyGenParameterSpec and puts them in the shared keys map under the spec's
 * alias. Store reads that same map, so a key generated once is found by its alias later in the
 * same process. install must run before the first getInstance call that names this provider.
 */
package com.dorrorel.movie

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Stand-in for the device's "AndroidKeyStore" (a JCA provider the JVM under Robolectric lacks): secret keys made by
 * its KeyGenerator from a KeyGenParameterSpec are kept in memory under their alias, as a device keeps them in its
 * key store, so the Java side's SessionStore can encrypt and decrypt its session.
 */
object AndroidKeyStoreStandIn {
    /**
     * Synchronized and shared, so every Store and Generator instance on any thread sees and
     * changes one map.
     */
    private val keys = Collections.synchronizedMap(HashMap<String, SecretKey>())

    /** Registers the provider for the current Robolectric sandbox (each sandbox has its own classes). */
    fun install() {
        // Returns early when this provider is already installed. A different provider with the
        // same name is removed first, because Security.addProvider does not replace a provider
        // already registered under that name.
        val current = Security.getProvider("AndroidKeyStore")
        if (current != null && current.javaClass == StandInProvider::class.java) return
        if (current != null) Security.removeProvider("AndroidKeyStore")
        Security.addProvider(StandInProvider())
    }

    class StandInProvider : Provider("AndroidKeyStore", "1.0", "stand-in for the device key store") {
        init {
            // Each entry maps a service type and algorithm to a class name that the JCA
            // instantiates by reflection, so Store and Generator need public no-argument
            // constructors.
            put("KeyStore.AndroidKeyStore", Store::class.java.name)
            put("KeyGenerator.AES", Generator::class.java.name)
        }
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        // a device's key store hands its secret keys out without a password
        override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? =
            keys[alias]?.let { KeyStore.SecretKeyEntry(it) }
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * No creation time is kept: any known alias reports the time of the call.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key as SecretKey
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        /**
         * Copies the key set first, so the enumeration never walks the live map while it changes.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * Loading and storing do nothing, so keys live only in memory for the life of the process.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineLoad(param: KeyStore.LoadStoreParameter?) {}
    }

    class Generator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        private var random = SecureRandom()
        /**
         * Only a KeyGenParameterSpec names the alias, so the inits without one fail.
         */
        override fun engineInit(random: SecureRandom?) = throw IllegalStateException("needs a KeyGenParameterSpec")
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec
            if (random != null) this.random = random
        }
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw IllegalStateException("needs a KeyGenParameterSpec")
        override fun engineGenerateKey(): SecretKey {
            val spec = spec ?: throw IllegalStateException("not initialised")
            // A spec without a positive key size gets 256 bits. The 256 that Dispatcher asks for
            // gives 32 random bytes.
            val bytes = ByteArray((if (spec.keySize > 0) spec.keySize else 256) / 8).also(random::nextBytes)
            // Generating also stores the key, replacing any earlier key under the same alias.
            return SecretKeySpec(bytes, "AES").also { keys[spec.keystoreAlias] = it }
        }
    }
}
