/*
 * Creates or wraps RxJava schedulers through two optional static hook functions. createScheduler
 * calls the given Callable directly, or when callableHook is set passes the Callable to the hook
 * and takes its result as the Scheduler. decorateScheduler returns a scheduler unchanged unless
 * schedulerHook is set, in which case it returns the hook's result. Both creation paths reject a
 * null Scheduler with NullPointerException, and failures are rethrown through
 * Exceptions.propagate.
 */
package scheduler;

import io.reactivex.rxjava3.exceptions.Exceptions;

import io.reactivex.rxjava3.functions.Function;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Scheduler;

public abstract class SchedulerHooks {
    private static volatile Function schedulerHook;

    private static volatile Function callableHook;

    /**
     * Any throwable from the hook is passed to Exceptions.propagate and the result is thrown.
     */
    static Object applyHook(Function schedulerHook, Object source) {
        try {
            //noinspection unchecked
            return schedulerHook.apply(source);
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    /**
     * The null check sits outside the try, so its NullPointerException reaches the caller
     * directly.
     */
    static Scheduler applyCallableHook(Function callableHook, Callable schedulerCallable) {
        Scheduler scheduler = (Scheduler) applyHook(callableHook, schedulerCallable);
        if (scheduler == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return scheduler;
    }

    static Scheduler invokeCallable(Callable schedulerCallable) {
        try {
            // A null result throws inside the try, so it goes through the catch and
            // Exceptions.propagate before reaching the caller.
            Scheduler scheduler = (Scheduler) schedulerCallable.call();
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return scheduler;
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    public static Scheduler createScheduler(Callable schedulerCallable) {
        if (schedulerCallable == null) throw new NullPointerException("scheduler == null");

        // Reading the volatile field once into a local means a concurrent change cannot fall
        // between the null check and the call.
        Function callableHook = SchedulerHooks.callableHook;
        if (callableHook == null) {
            return invokeCallable(schedulerCallable);
        }
        return applyCallableHook(callableHook, schedulerCallable);
    }

    public static Scheduler decorateScheduler(Scheduler scheduler) {
        if (scheduler == null) throw new NullPointerException("scheduler == null");

        final Function hook = schedulerHook;
        if (hook == null) {
            return scheduler;
        }
        return (Scheduler) applyHook(hook, scheduler);
    }
}
