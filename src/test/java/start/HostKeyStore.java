/*
 * Installs a JCA provider named AndroidKeyStore before each test's application is set up. Code
 * that asks for that keystore, or for AES keys from it, then gets in-memory implementations.
 * AesGenerator reads the alias and key size from the spec by reflection, fills a key with random
 * bytes and puts it in the static KEYS map. Store reads, lists and removes keys in that map by
 * alias. KEYS is shared by both classes and nothing here clears it, so keys stay in the map after
 * the test that made them.
 */
package start;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Host configuration for every test and the start command (META-INF/services): the device's
 * "AndroidKeyStore" provider, which Robolectric doesn't install. A software stand-in: AES keys made
 * by its KeyGenerator from a KeyGenParameterSpec are kept in memory under the spec's alias, and
 * its KeyStore hands them back; ciphers come from the JVM's own providers.
 */
public class HostKeyStore implements TestEnvironmentLifecyclePlugin {
    /**
     * This is both the provider name and the keystore type, and it must match what callers pass to
     * getInstance.
     */
    private static final String NAME = "AndroidKeyStore";
    static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    @Override
    public void onSetupApplicationState() {
        // Removing the provider first makes each setup install a fresh one. addProvider does
        // nothing when a provider of that name is already present.
        Security.removeProvider(NAME);
        // An empty anonymous subclass, because Provider's constructors are protected.
        Provider provider = new Provider(NAME, "1.0", "host stand-in for the device key store") {
        };
        // The JCA creates these classes by name through reflection. That is why both are public
        // static with no-argument constructors.
        provider.put("KeyStore." + NAME, Store.class.getName());
        provider.put("KeyGenerator.AES", AesGenerator.class.getName());
        Security.addProvider(provider);
    }

    /** KeyGenerator.getInstance("AES", "AndroidKeyStore"), initialised with a KeyGenParameterSpec. */
    public static final class AesGenerator extends KeyGeneratorSpi {
        private String alias;
        /**
         * Stays 256 until a spec gives a positive size.
         */
        private int bits = 256;
        private SecureRandom random = new SecureRandom();

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            try {
                // Any spec object that has getKeystoreAlias and getKeySize is accepted. One
                // without them fails with IllegalArgumentException.
                alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
                int size = (Integer) params.getClass().getMethod("getKeySize").invoke(params);
                // A size of zero or below falls back to 256. For example, a spec size of 128 later
                // gives 16-byte keys.
                bits = size > 0 ? size : 256;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("not a KeyGenParameterSpec", e);
            }
            // A null random keeps the generator's own SecureRandom.
            if (random != null) {
                this.random = random;
            }
        }

        @Override
        protected void engineInit(SecureRandom random) {
            // Without a spec there is no alias to store the key under, so plain init is refused.
            throw new IllegalStateException("AndroidKeyStore keys need a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            // Size-only init is refused the same way, and the size is ignored.
            engineInit(random);
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // Integer division: 256 bits gives 32 bytes and 128 gives 16, while a size that is not
            // a multiple of 8 is rounded down.
            byte[] bytes = new byte[bits / 8];
            random.nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // The key is stored before it is returned, so a later KeyStore lookup by its alias
            // finds it. A second key made under the same alias replaces the first.
            KEYS.put(alias, key);
            return key;
        }
    }

    /** KeyStore.getInstance("AndroidKeyStore"): the keys made above, by alias. */
    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // The password is ignored, and an unknown alias gives null.
            return KEYS.get(alias);
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, key);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            // The enumeration runs over the concurrent map's live key set, which does not throw if
            // keys change meanwhile.
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every entry is a key entry, so this gives the same answer as engineContainsAlias.
            return KEYS.containsKey(alias);
        }

        /**
         * Keys exist only in KEYS, so load ignores any stream and password and always succeeds.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        /**
         * No certificates are ever kept, so the chain, the certificate and the creation date all
         * come back null.
         */
        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        /**
         * Encoded keys and certificates cannot be added, and the store cannot be written out.
         */
        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
    }
}
