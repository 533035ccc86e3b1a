package ly.persona.sdk.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the SDK's background work (server calls, media downloads) on a small pool of threads.
 * {@link AdTask}s are kept by tag while pending or running, so they can be cleared together.
 */
public final class AdTaskManager {

    /**
     * Four core threads. AdTasks go through schedule even with no delay, so each one gets a Future
     * that clearCache can cancel.
     */
    private static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(4);
    /**
     * Guarded by its own lock. Finished tasks are pruned only when tasksOf next runs for their
     * tag.
     */
    private static final Map<String, List<AdTask>> tasksByTag = new HashMap<String, List<AdTask>>();

    private AdTaskManager() {
    }

    /**
     * Runs the task in the background, after the task's delay for an {@link AdTask}. An AdTask
     * with a key is dropped while another of the same tag and key is still pending or running.
     */
    public static void execute(Runnable task) {
        if (!(task instanceof AdTask)) {
            // A plain Runnable is not tracked, so clearCache can't cancel it.
            executor.execute(task);
            return;
        }
        AdTask adTask = (AdTask) task;
        synchronized (tasksByTag) {
            List<AdTask> tasks = tasksOf(adTask.tag);
            for (AdTask other : tasks) {
                // tasksOf has just pruned finished tasks, so only pending or running ones block.
                // An empty key never matches, so keyless tasks of a tag all run.
                if (adTask.key.length() > 0 && adTask.key.equals(other.key)) {
                    return;
                }
            }
            // The future is set before the task is listed, both under the lock, so clearCache
            // never sees a null future.
            adTask.future = executor.schedule(adTask, adTask.delay, TimeUnit.MILLISECONDS);
            tasks.add(adTask);
        }
    }

    /**
     * Cancels the pending tasks of a tag; running ones are interrupted when asked.
     */
    public static void clearCache(String tag, boolean interruptRunning) {
        synchronized (tasksByTag) {
            // Removing the list forgets the tag, and later tasks of it start a fresh list.
            List<AdTask> tasks = tasksByTag.remove(tag);
            if (tasks != null) {
                for (AdTask task : tasks) {
                    // With false, running tasks finish. A pending task that is cancelled never
                    // runs.
                    task.future.cancel(interruptRunning);
                }
            }
        }
    }

    private static List<AdTask> tasksOf(String tag) {
        List<AdTask> tasks = tasksByTag.get(tag);
        if (tasks == null) {
            tasks = new ArrayList<AdTask>();
            tasksByTag.put(tag, tasks);
        }
        // forget the ones that are over
        for (Iterator<AdTask> it = tasks.iterator(); it.hasNext(); ) {
            // isDone is also true for a cancelled task.
            if (it.next().future.isDone()) {
                it.remove();
            }
        }
        return tasks;
    }

    /**
     * A piece of background work, named by a tag, started after a delay in milliseconds.
     */
    public abstract static class AdTask implements Runnable {

        private final String tag;
        private final int delay;
        private final String key;
        private Future<?> future;

        public AdTask(String tag, int delay, String key) {
            this.tag = tag;
            this.delay = delay;
            // A null key becomes empty, which turns off the duplicate check for this task.
            this.key = key == null ? "" : key;
        }
    }
}
