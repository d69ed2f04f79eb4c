/*
 * The caller builds a MiitHelper with an AppIdsUpdater and calls getDeviceIds. The helper
 * registers itself as the SDK's listener, so any OAID reaches the updater later through OnSupport
 * rather than as a return value.
 */
package com.brataDor.erhua.util;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Asks the MSA SDK for the device's OAID and hands it to the callback when it comes.
 */
public class MiitHelper implements IIdentifierListener {
    private final AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater callback) {
        appIdsUpdater = callback;
    }

    public void getDeviceIds(Context context) {
        int code = MdidSdkHelper.InitSdk(context, true, this);
        // A nonzero init code is only logged, and nothing is reported to the updater from here.
        if (code != 0) {
            Log.d("MiitHelper", "MSA init failed: " + code);
        }
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // The updater gets an id only when the SDK supplies an IdSupplier; isSupport is not
        // consulted.
        if (supplier != null) {
            appIdsUpdater.onIdsValid(supplier.getOAID());
        }
    }

    public interface AppIdsUpdater {
        void onIdsValid(String id);
    }
}
