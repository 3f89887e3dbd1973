// Stand-in for the TMSDK coin-task service (com.tmsdk.module.coin): who a request is for.
package com.tmsdk.module.coin;

public class CoinRequestInfo {
    public String accountId;
    public String loginKey;
}
