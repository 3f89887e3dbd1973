// Stand-in for the TMSDK coin-task server (com.tmsdk.module.coin): keeps, in memory, each
// account's coin balance and today's tasks. Which task types exist, how many tasks of each an
// account gets per day and the coins each pays come from the classpath file
// coin_tasks.properties. Tasks are dealt afresh when the local date changes; the balance stays.
package com.tmsdk.module.coin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CoinManager {
    public static final int OK = 0;
    /** No account id in the request. */
    public static final int ERR_ACCOUNT = -1;
    /** A submitted task is unknown, from another day or already done. */
    public static final int ERR_TASK = -2;
    static final int OPEN = 1, DONE = 3;

    private final Properties settings = new Properties();
    private final Map<String, Account> accounts = new HashMap<>();

    private static class Account {
        int balance;
        int day = -1;
        final List<CoinTask> tasks = new ArrayList<>();
    }

    CoinManager() {
        try (InputStream in = CoinManager.class.getClassLoader().getResourceAsStream("coin_tasks.properties")) {
            if (in == null) throw new IllegalStateException("coin_tasks.properties is not on the classpath");
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int GetCoinProductId() {
        return Integer.parseInt(settings.getProperty("product_id").trim());
    }

    public String GetCoinVersion() {
        return settings.getProperty("version").trim();
    }

    /**
     * Fills coin with the balance and taskTypes with today's tasks of each type (of the types in
     * wanted, or of all types when wanted is null).
     */
    public synchronized int GetTasks(CoinRequestInfo info, ArrayList<Integer> wanted, Coin coin, ArrayList<CoinTaskType> taskTypes) {
        Account a = account(info);
        if (a == null) return ERR_ACCOUNT;
        coin.totalCoin = a.balance;
        for (String s : settings.getProperty("types").split(",")) {
            int type = Integer.parseInt(s.trim());
            if (wanted != null && !wanted.contains(type)) continue;
            CoinTaskType t = new CoinTaskType();
            t.task_type = type;
            for (CoinTask task : a.tasks) {
                if (task.task_type == type) t.coinTasks.add(task.copy());
            }
            taskTypes.add(t);
        }
        return OK;
    }

    /**
     * Closes each submitted task that is open today, in its own record and on the submitted
     * task, and credits its coin_num; adds one result per task and fills coin with the new
     * balance. Returns ERR_TASK if any task was refused.
     */
    public synchronized int SubmitBatchTask(CoinRequestInfo info, ArrayList<CoinTask> tasks, Coin coin, ArrayList<SubmitResultItem> results) {
        Account a = account(info);
        if (a == null) return ERR_ACCOUNT;
        int ret = OK;
        for (CoinTask submitted : tasks) {
            SubmitResultItem r = new SubmitResultItem();
            r.order_id = submitted.order_id;
            r.ret = ERR_TASK;
            for (CoinTask task : a.tasks) {
                if (task.order_id.equals(submitted.order_id) && task.task_status == OPEN) {
                    task.task_status = DONE;
                    submitted.task_status = DONE;
                    a.balance += task.coin_num;
                    r.coin_num = task.coin_num;
                    r.ret = OK;
                }
            }
            if (r.ret != OK) ret = ERR_TASK;
            results.add(r);
        }
        coin.totalCoin = a.balance;
        return ret;
    }

    /** Forgets every account (balances and tasks). */
    public synchronized void reset() {
        accounts.clear();
    }

    private Account account(CoinRequestInfo info) {
        if (info == null || info.accountId == null || info.accountId.isEmpty()) return null;
        Account a = accounts.computeIfAbsent(info.accountId, k -> new Account());
        // Calendar, not System.currentTimeMillis: the callers compare against Calendar's clock
        // (Robolectric fakes System.currentTimeMillis in instrumented classes only).
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
        if (a.day != day) {
            a.day = day;
            a.tasks.clear();
            for (String s : settings.getProperty("types").split(",")) {
                String type = s.trim();
                int count = Integer.parseInt(settings.getProperty(type + ".count").trim());
                for (int i = 0; i < count; i++) {
                    CoinTask t = new CoinTask();
                    t.order_id = day + "-" + type + "-" + i;
                    t.task_type = Integer.parseInt(type);
                    t.coin_num = Integer.parseInt(settings.getProperty(type + ".coin").trim());
                    t.task_status = OPEN;
                    t.order_assign_timestamp = now.getTimeInMillis() / 1000;
                    a.tasks.add(t);
                }
            }
        }
        return a;
    }
}
