// Stand-in for com.google.android.gms.tasks.Task (Google Play services tasks): a finished task;
// listeners added to it are called at once with its result, failure or cancellation.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T> {
    private final T result;
    private final Exception exception;
    private final boolean canceled;

    Task(T result, Exception exception, boolean canceled) {
        this.result = result;
        this.exception = exception;
        this.canceled = canceled;
    }

    public boolean isComplete() { return true; }
    public boolean isCanceled() { return canceled; }
    public boolean isSuccessful() { return !canceled && exception == null; }
    public Exception getException() { return exception; }

    public T getResult() {
        // A failure comes wrapped in IllegalStateException and a canceled task returns null, where
        // the library throws RuntimeExecutionException or CancellationException.
        if (exception != null) throw new IllegalStateException(exception);
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    /**
     * The activity is ignored.
     */
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        return addOnCompleteListener(listener);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (isSuccessful()) listener.onSuccess(result);
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) listener.onFailure(exception);
        return this;
    }

    public Task<T> addOnCanceledListener(OnCanceledListener listener) {
        if (canceled) listener.onCanceled();
        return this;
    }
}
