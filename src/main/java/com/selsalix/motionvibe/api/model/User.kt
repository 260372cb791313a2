/*
 * Saves and reads the logged-in user's id in the private "user" preferences.
 */
package com.selsalix.motionvibe.api.model

import android.content.Context
import com.selsalix.motionvibe.api.LoginService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class User(val appUserId: Int) {
    companion object {
        /**
         * Gives null when appUserId was never saved, so the 0 default is never returned as a user.
         */
        fun get(context: Context) = context.getSharedPreferences("user", Context.MODE_PRIVATE).run { User(getInt("appUserId", 0)).takeIf { contains("appUserId") } }

        /**
         * The request runs on the IO scheduler and the id is saved there before delivery on the
         * main thread; a failed request saves nothing.
         */
        fun login(service: LoginService, context: Context, username: String, password: String) = service.login(username, password).subscribeOn(Schedulers.io())
            .doOnSuccess { context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putInt("appUserId", it.appUserId).apply() }
            .observeOn(AndroidSchedulers.mainThread())
    }
}
