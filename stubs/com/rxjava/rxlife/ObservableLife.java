// Stand-in for RxLife (unserved): ObservableLife, an Observable bound to a LifecycleOwner, delivering
// on the main thread and disposed on the owner's ON_DESTROY.
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/** An Observable bound to a lifecycle. */
public class ObservableLife<T> {
    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    /** Subscribes; observer's onNext/onError/onComplete run on the main thread until ON_DESTROY. */
    public void subscribe(Observer<? super T> observer) {
        upstream.subscribe(new LifeObserver<T>(observer, owner.getLifecycle()));
    }

    private static final class LifeObserver<T> implements Observer<T>, Disposable, LifecycleEventObserver {
        private final Observer<? super T> downstream;
        private final Lifecycle lifecycle;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final AtomicReference<Disposable> upstream = new AtomicReference<>();
        private volatile boolean disposed;

        LifeObserver(Observer<? super T> downstream, Lifecycle lifecycle) {
            this.downstream = downstream;
            this.lifecycle = lifecycle;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (!upstream.compareAndSet(null, d)) {
                d.dispose();
                return;
            }
            downstream.onSubscribe(this);
            onMain(() -> {
                if (disposed) {
                    return;
                }
                if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                    dispose();
                } else {
                    lifecycle.addObserver(this);
                }
            });
        }

        @Override
        public void onNext(T t) {
            main.post(() -> {
                if (!disposed) {
                    downstream.onNext(t);
                }
            });
        }

        @Override
        public void onError(Throwable e) {
            main.post(() -> {
                if (!disposed) {
                    disposed = true;
                    lifecycle.removeObserver(this);
                    downstream.onError(e);
                }
            });
        }

        @Override
        public void onComplete() {
            main.post(() -> {
                if (!disposed) {
                    disposed = true;
                    lifecycle.removeObserver(this);
                    downstream.onComplete();
                }
            });
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                dispose();
            }
        }

        @Override
        public void dispose() {
            disposed = true;
            Disposable d = upstream.get();
            if (d != null) {
                d.dispose();
            }
            onMain(() -> lifecycle.removeObserver(this));
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        private void onMain(Runnable r) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                r.run();
            } else {
                main.post(r);
            }
        }
    }
}
