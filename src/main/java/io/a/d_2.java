/*
 * Generic callback interface taking a Disposable, a Throwable, a T value, or nothing.
 */
package io.a;

public interface d_2<T> {
    void a(io.reactivex.disposables.Disposable disposable);

    void a(Throwable error);

    void a_(T value);

    void x_();
}
