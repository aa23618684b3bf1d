// Stand-in for androidx.lifecycle:lifecycle-reactivestreams, which no registry serves: a LiveData
// that subscribes to the publisher while it has active observers.
package androidx.lifecycle;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

public final class LiveDataReactiveStreams {

    public static <T> LiveData<T> fromPublisher(Publisher<T> publisher) {
        return new LiveData<T>() {
            private Disposable subscription;

            @Override
            protected void onActive() {
                subscription = Flowable.fromPublisher(publisher).subscribe(this::postValue);
            }

            @Override
            protected void onInactive() {
                subscription.dispose();
            }
        };
    }
}
