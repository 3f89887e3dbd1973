// Stand-in for the TMSDK coin-task service (com.tmsdk.module.coin): the outcome of one
// submitted task (ret 0 = closed and coin_num credited).
package com.tmsdk.module.coin;

public class SubmitResultItem {
    public String order_id;
    public int ret;
    public int coin_num;
}
