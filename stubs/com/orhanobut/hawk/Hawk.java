// Stand-in for the Hawk 1.x key-value store (com.orhanobut.hawk), which no package registry
// serves in this version (only 2.x, with another API): a small working replacement written from
// the app's calls alone. Values go to SharedPreferences, each with its class name, so they come
// back with their type after a restart.
package com.orhanobut.hawk;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static key-value store. Hawk.init(context)...build() must run first (the app does it in its
 * Application). A value is stored as "kind:class:payload":
 * <ul>
 * <li>J — String, boxed numbers, Boolean, Character: the JSON literal;</li>
 * <li>S — any other Serializable whose whole graph is serializable: Java serialization, Base64;</li>
 * <li>T — anything else: fastjson JSON with type names, read back with field access.</li>
 * </ul>
 * Putting null removes the key. A value that cannot be read back counts as absent.
 */
public final class Hawk {

    private static final String TAG = "Hawk";
    private static final List<Class<?>> SIMPLE_TYPES = Arrays.<Class<?>>asList(
            String.class, Integer.class, Long.class, Double.class, Float.class, Short.class,
            Byte.class, Boolean.class, Character.class);

    private static volatile Storage sStorage;
    private static ParserConfig sTypedParserConfig;
    private static SerializeConfig sTypedSerializeConfig;

    private Hawk() {
    }

    /** Starts setting Hawk up; finish with build(). Until then SharedPreferences are used. */
    public static HawkBuilder init(Context context) {
        HawkBuilder builder = new HawkBuilder(context);
        install(HawkBuilder.newSharedPrefStorage(context));
        return builder;
    }

    static void install(Storage storage) {
        sStorage = storage;
    }

    /** Stores value under key (null removes the key); true when written. */
    public static <T> boolean put(String key, T value) {
        return chain().put(key, value).commit();
    }

    /** The stored value, or null when absent or unreadable. */
    public static <T> T get(String key) {
        return get(key, null);
    }

    /** The stored value, or defaultValue when absent or unreadable. */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        String encoded = storage().get(key);
        if (encoded == null) {
            return defaultValue;
        }
        try {
            Object value = decode(encoded);
            return value == null ? defaultValue : (T) value;
        } catch (Exception e) {
            Log.w(TAG, "cannot read the value stored under " + key, e);
            return defaultValue;
        }
    }

    /** Removes the keys; true when written. */
    public static boolean remove(String... keys) {
        return chain().remove(keys).commit();
    }

    /** Collects puts and removes, written together by commit(). */
    public static Chain chain() {
        return new Chain();
    }

    /** Puts and removes written as one batch. */
    public static final class Chain {
        private final Map<String, String> mPuts = new LinkedHashMap<String, String>();
        private final List<String> mRemoves = new ArrayList<String>();
        private boolean mFailed;

        Chain() {
        }

        public <T> Chain put(String key, T value) {
            if (key == null) {
                mFailed = true;
                return this;
            }
            if (value == null) {
                mPuts.remove(key);
                mRemoves.add(key);
                return this;
            }
            try {
                mPuts.put(key, encode(value));
                mRemoves.remove(key);
            } catch (Exception e) {
                Log.w(TAG, "cannot store the value for " + key, e);
                mFailed = true;
            }
            return this;
        }

        public Chain remove(String... keys) {
            if (keys != null) {
                for (String key : keys) {
                    if (key != null) {
                        mPuts.remove(key);
                        mRemoves.add(key);
                    }
                }
            }
            return this;
        }

        /** Writes what was collected; false when a value could not be encoded or written. */
        public boolean commit() {
            if (mPuts.isEmpty() && mRemoves.isEmpty()) {
                return !mFailed;
            }
            boolean written = storage().write(Collections.unmodifiableMap(mPuts),
                    Collections.unmodifiableList(mRemoves));
            return written && !mFailed;
        }
    }

    // ------------------------------------------------------------------ encoding

    private static Storage storage() {
        Storage storage = sStorage;
        if (storage == null) {
            throw new IllegalStateException("Hawk is not set up: call Hawk.init(context)...build() first");
        }
        return storage;
    }

    /**
     * Payloads are stored as plain text; Hawk 1.x by default encrypts each value before it reaches
     * SharedPreferences.
     */
    static String encode(Object value) throws IOException {
        Class<?> type = value.getClass();
        if (SIMPLE_TYPES.contains(type)) {
            return "J:" + type.getName() + ":" + JSON.toJSONString(value);
        }
        if (value instanceof Serializable) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(value);
                out.close();
                return "S:" + type.getName() + ":"
                        + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
            } catch (java.io.NotSerializableException e) {
                // Something inside is not Serializable: stored as typed JSON instead.
            }
        }
        return "T:" + type.getName() + ":" + JSON.toJSONString(value, typedSerializeConfig(),
                SerializerFeature.WriteClassName, SerializerFeature.DisableCircularReferenceDetect);
    }

    static Object decode(String encoded) throws IOException, ClassNotFoundException {
        int first = encoded.indexOf(':');
        int second = first < 0 ? -1 : encoded.indexOf(':', first + 1);
        if (first != 1 || second < 0) {
            throw new IOException("not a Hawk value");
        }
        char kind = encoded.charAt(0);
        Class<?> type = loadClass(encoded.substring(first + 1, second));
        String payload = encoded.substring(second + 1);
        switch (kind) {
            case 'J':
                return JSON.parseObject(payload, type);
            case 'S': {
                ObjectInputStream in = new AppObjectInputStream(
                        new ByteArrayInputStream(Base64.decode(payload, Base64.NO_WRAP)));
                try {
                    return in.readObject();
                } finally {
                    in.close();
                }
            }
            case 'T':
                return JSON.parseObject(payload, type, typedParserConfig(),
                        JSON.DEFAULT_PARSER_FEATURE, Feature.SupportNonPublicField,
                        Feature.SupportAutoType);
            default:
                throw new IOException("unknown Hawk value kind " + kind);
        }
    }

    /** Writes objects field by field (private fields too, getters or not). */
    private static synchronized SerializeConfig typedSerializeConfig() {
        if (sTypedSerializeConfig == null) {
            sTypedSerializeConfig = new SerializeConfig(true);
        }
        return sTypedSerializeConfig;
    }

    /**
     * Reads objects field by field and may build the classes named in the stored JSON (only this
     * app writes it).
     */
    private static synchronized ParserConfig typedParserConfig() {
        if (sTypedParserConfig == null) {
            ParserConfig config = new ParserConfig(true);
            config.setAutoTypeSupport(true);
            sTypedParserConfig = config;
        }
        return sTypedParserConfig;
    }

    private static Class<?> loadClass(String name) throws ClassNotFoundException {
        ClassLoader own = Hawk.class.getClassLoader();
        try {
            return Class.forName(name, false, own);
        } catch (ClassNotFoundException e) {
            ClassLoader context = Thread.currentThread().getContextClassLoader();
            if (context != null && context != own) {
                return Class.forName(name, false, context);
            }
            throw e;
        }
    }

    /** Resolves stored classes with the app's class loader. */
    private static final class AppObjectInputStream extends ObjectInputStream {
        AppObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc)
                throws IOException, ClassNotFoundException {
            try {
                return loadClass(desc.getName());
            } catch (ClassNotFoundException e) {
                return super.resolveClass(desc);
            }
        }
    }
}
