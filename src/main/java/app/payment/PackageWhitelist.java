/*
 * Keeps one lazily created, process-wide list of short app identifiers. init appends a fixed set
 * of entries, and get hands out the live list.
 */
package app.payment;

import java.util.ArrayList;

public class PackageWhitelist {
    private ArrayList<String> packageNames = new ArrayList<>();
    private static volatile PackageWhitelist instance = null;

    private PackageWhitelist() {
    }

    /**
     * With the volatile field, double-checked locking creates the instance once across threads.
     * Only creation is locked; add, clear and get are not.
     */
    public static PackageWhitelist getInstance() {
        if (instance == null) {
            synchronized (PackageWhitelist.class) {
                if (instance == null) {
                    instance = new PackageWhitelist();
                }
            }
        }
        return instance;
    }

    public void add(String packageName) {
        packageNames.add(packageName);
    }

    public void clear() { packageNames.clear(); }

    /**
     * Returns the list itself, not a copy, so a caller's changes alter the shared instance.
     */
    public ArrayList<String> get() {
        return packageNames;
    }

    /**
     * Appends without clearing. Calling init twice stores each of the 13 entries twice, and size()
     * returns 26. Call clear first to reset.
     */
    public void init() {
        add("lguthepay");

        add("hdcardappcardansimclick");

        add("shinhan-sr-ansimclick");

        add("ispmobile");

        add("kb-acp");

        add("mpocket.online.ansimclick");
        add("lotteappcard");

        add("cloudpay");

        add("nhappcardansimclick");
        add("nhallonepayansimclick");

        add("wooripay");

        add("citimobileapp");
        add("kakaotalk");

    }

    public int size() {
        return packageNames.size();
    }
}
