/*
 * Retrofit interface: posts username and password as a form to the login path and emits the parsed
 * User once.
 */
package com.selsalix.motionvibe.api

import com.selsalix.motionvibe.api.model.User
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LoginService {
    @FormUrlEncoded
    @POST("login")
    fun login(@Field("username") username: String, @Field("password") password: String): Single<User>
}
