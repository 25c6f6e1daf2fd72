/*
 * Static key-value store with per-type in-memory maps and an optional SharedPrefs helper, set
 * through Attach, for values meant to persist. Get methods read only the maps and return 0, false,
 * "" or null for absent keys. GetXxxSaved methods read only the helper with the same defaults,
 * except GetBundleSaved, which reads the map. Set writes the map and, when asked and a helper is
 * attached, the helper. Separate local-storage methods keep strings in a private Bundle or in the
 * helper.
 */
package velrorex.utility;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class PreferenceStore {
    /**
     * One map per type; a key can live in several maps at once, since Set writes only its own
     * type's map and only Remove clears them all.
     */
    private static final HashMap<String, Integer> intMap = new HashMap<String, Integer>();
    private static final HashMap<String, String> stringMap = new HashMap<String, String>();
    private static final HashMap<String, Boolean> boolMap = new HashMap<String, Boolean>();
    private static final HashMap<String, Bundle> bundleMap = new HashMap<String, Bundle>();
    private static final HashMap<String, Long> longMap = new HashMap<String, Long>();
    private static final HashMap<String, Set<String>> setMap = new HashMap<String, Set<String>>();
    private static final HashMap<String, Float> floatMap = new HashMap<String, Float>();
    /**
     * Null until Attach; every persisted path checks it and then does nothing or returns the
     * default.
     */
    private static SharedPrefs helper = null;
    /**
     * Helper entry holding the string set of keys written by setLocalStorage with persistence.
     */
    private static String localStorageKeyList = "LOCAL_STORAGE_KEY_LIST";
    /**
     * Memory-only local storage, emptied on each Attach and separate from stringMap, so GetString
     * never sees these values.
     */
    private static Bundle localBundle = new Bundle();

    /**
     * Replaces any earlier helper and clears the local Bundle, but leaves the typed maps
     * untouched.
     */
    public static void Attach(SharedPrefs prefs) {
        PreferenceStore.helper = prefs;
        PreferenceStore.localBundle.clear();
    }

    /**
     * A missing key, or a null stored without persistence, reads as false.
     */
    public static Boolean GetBool(String key) {
        if (boolMap.get(key) == null) {
            return false;
        }
        return boolMap.get(key);
    }

    public static Bundle GetBundle(String key) {
        if (bundleMap.get(key) == null) {
            return null;
        }
        return bundleMap.get(key);
    }

    /**
     * Reads the memory map exactly like GetBundle; bundles never reach the helper.
     */
    public static Bundle GetBundleSaved(String key) {
        if (bundleMap.get(key) == null) {
            return null;
        }
        return bundleMap.get(key);
    }

    public static Float GetFloat(String key) {
        if (floatMap.get(key) == null) {
            return 0f;
        }
        return floatMap.get(key);
    }

    /**
     * Ignores floatMap: without a helper this returns 0 even after Set stored a value in memory.
     */
    public static Float GetFloatSaved(String key) {
        if (PreferenceStore.helper == null) {
            return 0f;
        }
        return PreferenceStore.helper.get(key, 0f);
    }

    public static Integer GetInt(String key) {
        if (intMap.get(key) == null) {
            return 0;
        }
        return intMap.get(key);
    }

    public static Integer GetIntSaved(String key) {
        if (PreferenceStore.helper == null) {
            return 0;
        }
        return PreferenceStore.helper.get(key, 0);
    }

    public static Long GetLong(String key) {
        if (longMap.get(key) == null) {
            return 0L;
        }
        return longMap.get(key);
    }

    public static Long GetLongSaved(String key) {
        if (PreferenceStore.helper == null) {
            return 0L;
        }
        return PreferenceStore.helper.get(key, 0L);
    }

    public static Set<String> GetSet(String key) {
        if (setMap.get(key) == null) {
            return null;
        }
        return setMap.get(key);
    }

    public static Set<String> GetSetSaved(String key) {
        if (PreferenceStore.helper == null) {
            return null;
        }
        // The cast selects the Set<String> overload of helper.get, with null as the default.
        return PreferenceStore.helper.get(key, (Set<String>)null);
    }

    public static String GetString(String key) {
        if (stringMap.get(key) == null) {
            return "";
        }
        return stringMap.get(key);
    }

    public static String GetStringSaved(String key) {
        if (PreferenceStore.helper == null) {
            return "";
        }
        return PreferenceStore.helper.get(key, "");
    }

    /**
     * Clears the key from all seven typed maps; the helper entry goes only with useSharedPrefs,
     * and the local-storage key list is left as it is.
     */
    public static void Remove(String key, boolean useSharedPrefs) {
        intMap.remove(key);
        stringMap.remove(key);
        boolMap.remove(key);
        bundleMap.remove(key);
        longMap.remove(key);
        setMap.remove(key);
        floatMap.remove(key);

        if (useSharedPrefs && PreferenceStore.helper != null) {
            PreferenceStore.helper.remove(key);
        }
    }

    /**
     * Bundles stay in memory only; useSharedPrefs has no effect here.
     */
    public static void Set(String key, Bundle v, boolean useSharedPrefs) {
        bundleMap.put(key, v);
    }

    public static void Set(String key, Boolean v, boolean useSharedPrefs) {
        boolMap.put(key, v);
        if (useSharedPrefs && PreferenceStore.helper != null) {
            // Unboxing means a null v throws NullPointerException here, after boolMap already
            // holds the null.
            PreferenceStore.helper.put(key, v.booleanValue());
        }
    }

    public static void Set(String key, Float v, boolean useSharedPrefs) {
        floatMap.put(key, v);
        if (useSharedPrefs && PreferenceStore.helper != null) {
            PreferenceStore.helper.put(key, v.floatValue());
        }
    }

    public static void Set(String key, Integer v, boolean useSharedPrefs) {
        intMap.put(key, v);
        if (useSharedPrefs && PreferenceStore.helper != null) {
            PreferenceStore.helper.put(key, v.intValue());
        }
    }

    public static void Set(String key, Long v, boolean useSharedPrefs) {
        longMap.put(key, v);
        if (useSharedPrefs && PreferenceStore.helper != null) {
            PreferenceStore.helper.put(key, v.longValue());
        }
    }

    public static void Set(String key, String v, boolean useSharedPrefs) {
        stringMap.put(key, v);
        if (useSharedPrefs && PreferenceStore.helper != null) {
            PreferenceStore.helper.put(key, v);
        }
    }

    public static void Set(String key, Set<String> v, boolean useSharedPrefs) {
        setMap.put(key, v);
        if (useSharedPrefs && PreferenceStore.helper != null) {
            PreferenceStore.helper.put(key, v);
        }
    }

    public static SharedPrefs getHelper() {
        return helper;
    }

    /**
     * Returns "" for an empty key, for a missing helper on the persisted path, or for an absent
     * local key; stored values are never null, because setLocalStorage rejects null.
     */
    public static String getLocalStorage(String key, boolean useSharedPrefs) {
        if (!TextUtils.isEmpty(key)) {
            if (useSharedPrefs) {
                if (PreferenceStore.helper != null) {
                    return PreferenceStore.helper.get(key, "");
                }
            } else {
                if (PreferenceStore.localBundle.containsKey(key)) {
                    return PreferenceStore.localBundle.getString(key);
                }
            }
        }
        return "";
    }

    /**
     * With persistence, removes only the keys recorded in the key list and then stores an empty
     * list, so values written by Set stay; without it, empties only the local Bundle.
     */
    public static void removeAllLocalStorage(boolean useSharedPrefs) {
        if (useSharedPrefs) {
            if (PreferenceStore.helper != null) {
                Set<String> keyList = PreferenceStore.helper.get(localStorageKeyList, (Set<String>)null);
                if (keyList != null) {
                    // Works on a copy, so the loop and clear never change the set object the
                    // helper returned.
                    keyList = new HashSet<String>(keyList);
                    for (String key : keyList) {
                        PreferenceStore.helper.remove(key);
                    }
                    keyList.clear();
                    PreferenceStore.helper.put(localStorageKeyList, keyList);
                }
            }
        } else {
            PreferenceStore.localBundle.clear();
        }
    }

    /**
     * With persistence, the value is removed even when its key is absent from the key list.
     */
    public static void removeLocalStorage(String key, boolean useSharedPrefs) {
        if (!TextUtils.isEmpty(key)) {
            if (useSharedPrefs) {
                if (PreferenceStore.helper != null) {
                    PreferenceStore.helper.remove(key);
                    Set<String> keyList = PreferenceStore.helper.get(localStorageKeyList, (Set<String>)null);
                    if (keyList != null) {
                        keyList = new HashSet<String>(keyList);
                        keyList.remove(key);
                        PreferenceStore.helper.put(localStorageKeyList, keyList);
                    }
                }
            } else {
                PreferenceStore.localBundle.remove(key);
            }
        }
    }

    /**
     * A null value or empty key is ignored, as is persistence without a helper. Example: storing
     * "a" then "b" with persistence leaves the key list {a, b}, and removeAllLocalStorage(true)
     * then deletes both and stores {}.
     */
    public static void setLocalStorage(String key, String value, boolean useSharedPrefs) {
        if (!TextUtils.isEmpty(key) && value != null) {
            if (useSharedPrefs) {
                if (PreferenceStore.helper != null) {
                    PreferenceStore.helper.put(key, value);
                    // remember the key so removeAllLocalStorage can find it
                    Set<String> keyList = PreferenceStore.helper.get(localStorageKeyList, (Set<String>)null);
                    if (keyList == null) {
                        keyList = new HashSet<String>();
                    } else {
                        keyList = new HashSet<String>(keyList);
                    }
                    keyList.add(key);
                    PreferenceStore.helper.put(localStorageKeyList, keyList);
                }
            } else {
                PreferenceStore.localBundle.putString(key, value);
            }
        }
    }
}
