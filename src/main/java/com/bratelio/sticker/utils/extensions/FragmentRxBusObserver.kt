/*
 * Forwards every global bus event to callback between the owner's create and destroy. subscribe
 * clears any earlier CompositeDisposable first, so a repeated call cancels the older subscription
 * instead of stacking a second one.
 */
package com.bratelio.sticker.utils.extensions

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import bus.BusEvent
import bus.BusSubscriber
import bus.EventBus
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 监听Fragment中的全局RxJava事件
 */
class FragmentRxBusObserver: DefaultLifecycleObserver {
    /**
     * This must be assigned before the first event arrives, because reading an unset lateinit
     * throws.
     */
    lateinit var callback: (BusEvent) -> Unit
    private var disposables: io.reactivex.rxjava3.disposables.CompositeDisposable? = null
    /**
     * 订阅全局消息
     */
    private fun subscribe() {
        dispose()
        disposables = io.reactivex.rxjava3.disposables.CompositeDisposable()
        EventBus.getInstance().toObservable(BusEvent::class.java)
            .subscribe(object : BusSubscriber<BusEvent>() {
                override fun onNext(msgEvent: BusEvent) {
                    callback.invoke(msgEvent)
                }

                override fun onSubscribe(disposable: Disposable) {
                    // The subscription's handle is kept in the current composite so that dispose
                    // can cancel it.
                    disposables?.add(disposable)
                }

            })
    }

    private fun dispose() {
        disposables?.apply {
            // The property is reset to null even when the composite was already disposed, so the
            // next subscribe starts fresh.
            if (!isDisposed) {
                clear()
                dispose()
            }
            disposables = null
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun connectListener() {
        subscribe()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun disconnectListener() {
        dispose()
    }

    override fun onCreate(owner: LifecycleOwner) {
        connectListener()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        disconnectListener()
    }
}
