// Stand-in for RxLife (unserved): RxLife, the entry point that ties an Observable to a
// LifecycleOwner.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.ObservableConverter;

/** Entry point: observable.to(RxLife.toMain(owner)).subscribe(observer). */
public final class RxLife {

    /** A converter whose result delivers on the main thread and is disposed when owner is destroyed. */
    public static <T> ObservableConverter<T, ObservableLife<T>> toMain(LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream, owner);
    }
}
