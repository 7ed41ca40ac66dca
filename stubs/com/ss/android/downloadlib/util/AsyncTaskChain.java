/* Stand-in for the absent ad SDK's chain of steps run one after another on a background thread. */
package com.ss.android.downloadlib.util;

import com.ss.android.downloadlib.AdTaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class AsyncTaskChain {
    private final List<Function<Object, Object>> steps = new ArrayList<>();
    private final Object input;

    private AsyncTaskChain(Object input) {
        this.input = input;
    }

    public interface Task<I, O> {
        O run(I input);
    }

    public interface ResultCallback<I, O> {
        O apply(I input);
    }

    @SuppressWarnings("unchecked")
    public static <I, O> AsyncTaskChain create(Task<I, O> task, I input) {
        return new AsyncTaskChain(input).then(task);
    }

    @SuppressWarnings("unchecked")
    public static <I, O> AsyncTaskChain create(ResultCallback<I, O> step, I input) {
        return new AsyncTaskChain(input).then(step);
    }

    @SuppressWarnings("unchecked")
    public <I, O> AsyncTaskChain then(Task<I, O> task) {
        steps.add(value -> task.run((I) value));
        return this;
    }

    @SuppressWarnings("unchecked")
    public <I, O> AsyncTaskChain then(ResultCallback<I, O> step) {
        steps.add(value -> step.apply((I) value));
        return this;
    }

    /** Runs the steps in order, each getting the previous step's result. */
    public void execute() {
        AdTaskExecutor.getInstance().execute(() -> {
            Object value = input;
            for (Function<Object, Object> step : steps) {
                value = step.apply(value);
            }
        });
    }
}
