/*
 * Retrofit endpoint: one suspending GET of habilitaciones, decoded by Gson into rows.
 */
package com.example.controlacceso.remote

import retrofit2.http.GET

import com.example.controlacceso.remote.response.HabilitacionControlResponse

interface ControlAccesoApi {
    @GET("habilitaciones")
    suspend fun getHabilitaciones(): List<HabilitacionControlResponse>
}
