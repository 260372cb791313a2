/*
 * Activity base whose shared CompositeDisposable is cleared on destroy, so subscriptions that
 * subclasses add there end with the screen.
 */
package com.selsalix.motionvibe

import androidx.fragment.app.FragmentActivity
import io.reactivex.disposables.CompositeDisposable

open class BaseMenuActivity : FragmentActivity() {
    val disposable = CompositeDisposable()

    override fun onDestroy() {
        disposable.clear()
        super.onDestroy()
    }
}

class MainActivity : BaseMenuActivity()
