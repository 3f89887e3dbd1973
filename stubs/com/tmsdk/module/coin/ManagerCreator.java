// Stand-in for the TMSDK coin-task service (com.tmsdk.module.coin): hands out the one
// CoinManager of the process.
package com.tmsdk.module.coin;

public final class ManagerCreator {
    private static CoinManager coinManager;

    private ManagerCreator() {
    }

    public static synchronized <T> T getManager(Class<T> type) {
        if (coinManager == null) {
            coinManager = new CoinManager();
        }
        return type.cast(coinManager);
    }
}
