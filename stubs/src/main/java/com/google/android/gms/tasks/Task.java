// Stand-in for Google Play services' Task: an already finished task.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    /** The result, or the failure if it is of {@code exceptionType}. */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;
}
