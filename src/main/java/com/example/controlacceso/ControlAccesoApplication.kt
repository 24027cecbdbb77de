/*
 * Builds the Koin graph once at process start: a Retrofit ControlAccesoApi whose callbacks run on
 * the main executor, the app's private preferences file, and a factory that fills
 * EnablementsViewModel from those two singletons.
 */
package com.example.controlacceso

import android.app.Application
import org.koin.core.context.startKoin
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import com.example.controlacceso.presenter.enablements.EnablementsViewModel
import com.example.controlacceso.remote.ControlAccesoApi

class ControlAccesoApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            modules(module {
                single {
                    Retrofit.Builder().baseUrl(getString(R.string.api_base_url)).callbackExecutor(mainExecutor)
                        .addConverterFactory(GsonConverterFactory.create()).build()
                        .create(ControlAccesoApi::class.java)
                }
                // The tests read saved selections back from this same file name.
                single { getSharedPreferences("controlacceso", MODE_PRIVATE) }
                viewModelOf(::EnablementsViewModel)
            })
        }
    }
}
