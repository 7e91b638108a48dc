/*
 * Delivers every global bus event to onNext. It subscribes on each onStart and disposes on
 * onDestroy, and the inner listener puts its handle in the current CompositeDisposable.
 */
package com.bratelio.sticker.utils.extensions

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import bus.BusEvent
import bus.BusSubscriber
import bus.EventBus
import io.reactivex.rxjava3.disposables.Disposable

class RxBusObserver(private val onNext: (BusEvent) -> Unit) : DefaultLifecycleObserver {
    private var disposables: io.reactivex.rxjava3.disposables.CompositeDisposable? = null
    /**
     * 订阅全局消息
     */
    private fun subscribe() {
        // onStart can fire again after a stop, so the earlier subscription is cancelled first and
        // only one stays live. Events still arrive while the owner is stopped.
        dispose()
        disposables = io.reactivex.rxjava3.disposables.CompositeDisposable()
        EventBus.getInstance().toObservable(BusEvent::class.java)
            .subscribe(BusEventListener())
    }

    private fun dispose() {
        disposables?.apply {
            if (!isDisposed) {
                clear()
                dispose()
            }
            disposables = null
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        subscribe()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        dispose()
    }

    /**
     * The class is inner so that onSubscribe can reach the outer disposables field.
     */
    inner class BusEventListener: BusSubscriber<BusEvent>() {
        override fun onNext(msgEvent: BusEvent) {
            onNext.invoke(msgEvent)
        }

        override fun onSubscribe(disposable: Disposable) {
            disposables?.add(disposable)
        }
    }

}
