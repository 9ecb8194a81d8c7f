/*
 * Keeps the set of favorite payee keys as a JSON-serialized TreeSet, stored through EncryptedPrefs
 * under the key "DATA3". Each change reads the whole set with getFavorites, adds or removes one
 * key, and writes it all back with saveFavorites. Because of that, the load and store keys must
 * stay identical.
 */
package com.telvatra.godough.core.payments.payees.favorites;

import android.content.Context;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.format.PreferenceStore;
import com.telvatra.godough.core.support.crypto.EncryptedPrefs;
import com.telvatra.godough.core.payments.model.AbstractPayee;
import com.telvatra.godough.core.payments.model.BillPayPayees;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;

import java.util.TreeSet;

public class FavoritesStore {

    public static String getGroupName() {
        return "Payments";
    }

    /**
     * Returns null both when nothing is stored and when loading or deserializing fails, since the
     * exception is only printed. Callers here replace null with an empty set, so the next save
     * overwrites an unreadable value.
     */
    public static TreeSet<String> getFavorites(Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        TreeSet<String> payeesSet = null;
        JsonRequest converter = new JsonRequest(TreeSet.class);
        try {
            EncryptedPrefs encryptedPrefs = new EncryptedPrefs();
            byte[] bytes = encryptedPrefs.load("DATA3");
            if (bytes != null) {
                payeesSet = (TreeSet<String>) converter.deserialize(bytes);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return payeesSet;
    }

    /**
     * Adds or removes the string from payee.getField(1). Adding a key already present, or removing
     * an absent one, leaves the set unchanged. The result of saveFavorites is not checked here.
     */
    public static void setFavorite(AbstractPayee payee, boolean isChecked) {
        TreeSet<String> payeesSet = getFavorites(GoDoughApp.getContext());
        if (payeesSet == null) {
            payeesSet = new TreeSet<String>();
        }

        if (isChecked) { //make it a favorite
            payeesSet.add((String)payee.getField(1));
        } else {
            payeesSet.remove((String)payee.getField(1));
        }
        saveFavorites(payeesSet, GoDoughApp.getContext());
    }

    /**
     * Keys the entry by the payee id, as every reader does. The payee's own flag is flipped only after saveFavorites
     * returns true, so it follows the stored set.
     */
    public static void toggleFavorite(BillPayPayees payee) {
        TreeSet<String> payeesSet = getFavorites(GoDoughApp.getContext());
        if (payeesSet == null) {
            payeesSet = new TreeSet<String>();
        }

        if (!payee.isFavorite()) { //make it a favorite
            payeesSet.add(payee.getPayeeId());
        } else {
            payeesSet.remove(payee.getPayeeId());
        }
        // If the save fails, the flag stays as it was, so a retry goes the same direction.
        if (saveFavorites(payeesSet, GoDoughApp.getContext())) {
            payee.setFavorite(!payee.isFavorite());
        }
    }

    /**
     * Returns false on any serialization, encoding or storage exception, and true otherwise.
     */
    public static boolean saveFavorites(TreeSet<String> payeesSet, Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(context);

        JsonRequest converter = new JsonRequest(TreeSet.class);
        try {
            String payeesJson = (String) converter.serialize(payeesSet);
            EncryptedPrefs encryptedPrefs = new EncryptedPrefs();
            encryptedPrefs.store("DATA3", payeesJson.getBytes("UTF-8"));
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

}
