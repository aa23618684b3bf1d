// Stand-in for lifecycle-reactivestreams, which no registry serves: subscribed while observed.
package androidx.lifecycle

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import org.reactivestreams.Publisher

object LiveDataReactiveStreams {

    fun <T> fromPublisher(publisher: Publisher<out T>): LiveData<T> = object : LiveData<T>() {
        private var subscription: Disposable? = null

        override fun onActive() {
            // An error from the publisher goes to RxJava's global error handler here, unlike the
            // library, which rethrows it on the main thread.
            subscription = Flowable.fromPublisher(publisher).subscribe { postValue(it) }
        }

        override fun onInactive() {
            subscription?.dispose()
        }
    }
}
