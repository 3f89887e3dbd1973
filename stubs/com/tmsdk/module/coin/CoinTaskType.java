// Stand-in for the TMSDK coin-task service (com.tmsdk.module.coin): one task type with the
// account's tasks of that type for today.
package com.tmsdk.module.coin;

import java.util.ArrayList;

public class CoinTaskType {
    public int task_type;
    public ArrayList<CoinTask> coinTasks = new ArrayList<>();
}
