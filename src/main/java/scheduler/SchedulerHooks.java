package scheduler;

import dv.b_2;

import fv.e_2;

import java.util.concurrent.Callable;

import zu.u_2;

/**
 * Optional global hooks applied to schedulers. When a hook is unset, the scheduler passes through
 * unchanged.
 */
public abstract class SchedulerHooks {
    private static volatile e_2 schedulerHook;

    private static volatile e_2 callableHook;

    /**
     * Any throwable from the hook is passed to b_2.a and the result is thrown.
     */
    static Object applyHook(e_2 schedulerHook, Object source) {
        try {
            //noinspection unchecked
            return schedulerHook.apply(source);
        } catch (Throwable ex) {
            throw b_2.a(ex);
        }
    }

    static u_2 applyCallableHook(e_2 callableHook, Callable schedulerCallable) {
        // A hook returning null is rejected, just like a null from the callable itself.
        u_2 scheduler = (u_2) applyHook(callableHook, schedulerCallable);
        if (scheduler == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return scheduler;
    }

    static u_2 invokeCallable(Callable schedulerCallable) {
        try {
            u_2 scheduler = (u_2) schedulerCallable.call();
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return scheduler;
        } catch (Throwable ex) {
            throw b_2.a(ex);
        }
    }

    public static u_2 createScheduler(Callable schedulerCallable) {
        if (schedulerCallable == null) throw new NullPointerException("scheduler == null");

        // The volatile field is read once, so the null check and the call see the same hook.
        e_2 callableHook = SchedulerHooks.callableHook;
        if (callableHook == null) {
            return invokeCallable(schedulerCallable);
        }
        return applyCallableHook(callableHook, schedulerCallable);
    }

    public static u_2 decorateScheduler(u_2 scheduler) {
        if (scheduler == null) throw new NullPointerException("scheduler == null");

        // Read once into a local, as in createScheduler.
        final e_2 hook = schedulerHook;
        if (hook == null) {
            return scheduler;
        }
        return (u_2) applyHook(hook, scheduler);
    }
}
