// Stand-in for the TMSDK coin-task service (com.tmsdk.module.coin): one task assigned to an
// account for a day; order_id names it when it is submitted.
package com.tmsdk.module.coin;

public class CoinTask implements Cloneable {
    public String order_id;
    public int task_type;
    public int coin_num;
    /** 1 = open, 3 = done. */
    public int task_status;
    /** Seconds since the epoch when the task was assigned. */
    public long order_assign_timestamp;
    public String extra;
    public String text_1;
    public String text_2;
    public String text_3;

    CoinTask copy() {
        try {
            return (CoinTask) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
