// Stand-in for RxLife (unserved), class com.rxjava.rxlife.h_2 (RxLife's entry point): ties an
// Observable to a LifecycleOwner.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.ObservableConverter;

/** Entry point: observable.to(h_2.c(owner)).c(observer). */
public final class h_2 {

    /** A converter whose result delivers on the main thread and is disposed when owner is destroyed. */
    public static <T> ObservableConverter<T, f_2<T>> c(LifecycleOwner owner) {
        return upstream -> new f_2<>(upstream, owner);
    }
}
