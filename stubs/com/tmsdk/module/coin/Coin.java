// Stand-in for the TMSDK coin-task service (com.tmsdk.module.coin): out-parameter that receives
// an account's coin balance.
package com.tmsdk.module.coin;

public class Coin {
    public int totalCoin;
}
