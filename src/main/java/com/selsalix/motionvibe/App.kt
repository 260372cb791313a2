/*
 * Application class that lets Hilt inject, and hands out one shared Retrofit login client.
 */
package com.selsalix.motionvibe

import android.app.Application
import com.selsalix.motionvibe.api.LoginService
import dagger.hilt.android.HiltAndroidApp
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@HiltAndroidApp(Application::class)
class App : Hilt_App() {
    /**
     * Built once on first access, when resources exist for server_url; Gson parses bodies and
     * RxJava2 wraps calls.
     */
    val loginService by lazy {
        Retrofit.Builder().baseUrl(getString(R.string.server_url)).addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(LoginService::class.java)
    }
}
