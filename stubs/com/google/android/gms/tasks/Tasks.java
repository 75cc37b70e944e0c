// Stand-in for com.google.android.gms.tasks.Tasks (Google Play services tasks): makes finished tasks.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {}
    public static <T> Task<T> forResult(T result) { return new Task<T>(result, null, false); }
    public static <T> Task<T> forException(Exception e) { return new Task<T>(null, e, false); }
    public static <T> Task<T> forCanceled() { return new Task<T>(null, null, true); }
}
