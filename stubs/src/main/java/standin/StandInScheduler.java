// Stand-in Minecraft server (none can be had here): the scheduler behind Bukkit.getScheduler().
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/** Runs sync tasks on the thread that calls tick(), the main thread, and async ones on worker threads. */
public class StandInScheduler implements BukkitScheduler {

    private final class Task implements BukkitTask {
        final int id = ids.incrementAndGet();
        final Runnable body;
        final boolean async;
        final long period;
        long next;
        volatile boolean cancelled;

        Task(Runnable body, boolean async, long delay, long period) {
            this.body = body;
            this.async = async;
            this.period = period;
            this.next = tick + Math.max(1, delay);
        }

        @Override public int getTaskId() { return id; }
        @Override public void cancel()   { cancelled = true; }
    }

    final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Server worker");
        t.setDaemon(true);
        return t;
    });
    private final AtomicInteger ids = new AtomicInteger();
    private final AtomicInteger inFlight = new AtomicInteger();
    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    private synchronized Task add(Runnable body, boolean async, long delay, long period) {
        Task t = new Task(body, async, delay, period);
        tasks.add(t);
        return t;
    }

    /**
     * The plugin argument is ignored, so there is no null check and no refusal for a disabled
     * plugin. Bukkit throws in both cases.
     */
    @Override public BukkitTask runTask(Plugin p, Runnable r)                          { return add(r, false, 0, 0); }
    @Override public BukkitTask runTaskLater(Plugin p, Runnable r, long delay)         { return add(r, false, delay, 0); }
    @Override public BukkitTask runTaskTimer(Plugin p, Runnable r, long delay, long period) { return add(r, false, delay, period); }
    @Override public BukkitTask runTaskAsynchronously(Plugin p, Runnable r)            { return add(r, true, 0, 0); }
    @Override public BukkitTask runTaskTimerAsynchronously(Plugin p, Runnable r, long delay, long period) { return add(r, true, delay, period); }

    @Override
    public synchronized void cancelTask(int taskId) {
        for (Task t : tasks) if (t.id == taskId) t.cancel();
    }

    /** One server tick: runs the sync tasks that are due and hands the async ones to the workers. */
    void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            tick++;
            tasks.removeIf(t -> t.cancelled);
            for (Task t : new ArrayList<>(tasks)) {
                if (t.next > tick) continue;
                due.add(t);
                if (t.period > 0) t.next = tick + t.period; else tasks.remove(t);
            }
        }
        for (Task t : due) {
            if (t.cancelled) continue;
            if (!t.async) { run(t.body); continue; }
            inFlight.incrementAndGet();
            workers.execute(() -> { try { run(t.body); } finally { inFlight.decrementAndGet(); } });
        }
    }

    private static void run(Runnable r) {
        try { r.run(); } catch (RuntimeException e) { e.printStackTrace(); }
    }

    /** Waits until no async task and no work of the common pool (CompletableFuture's) is running. */
    void awaitIdle() {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            if (ForkJoinPool.commonPool().awaitQuiescence(10, TimeUnit.SECONDS) && inFlight.get() == 0) return;
            LockSupport.parkNanos(1_000_000);
        }
    }
}
