// Stand-in for RxBus (com.eightbitlab:rxbus, not served here): an event bus over RxJava 2's
// PublishSubject; subscriptions registered for a subscriber are disposed by unregister.
package com.eightbitlab.rxbus

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object Bus {
    val subject: PublishSubject<Any> = PublishSubject.create<Any>()
    private val subscriptions = HashMap<Any, CompositeDisposable>()

    fun send(event: Any) {
        subject.onNext(event)
    }

    inline fun <reified T : Any> observe(): Observable<T> = subject.ofType(T::class.java)

    fun register(subscriber: Any, disposable: Disposable) {
        subscriptions.getOrPut(subscriber) { CompositeDisposable() }.add(disposable)
    }

    fun unregister(subscriber: Any) {
        subscriptions.remove(subscriber)?.dispose()
    }
}

fun Disposable.registerInBus(subscriber: Any) {
    Bus.register(subscriber, this)
}
