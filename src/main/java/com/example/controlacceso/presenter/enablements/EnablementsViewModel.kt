/*
 * Loads the enablement list from the API and stores a chosen subset as JSON in preferences.
 */
package com.example.controlacceso.presenter.enablements

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import com.example.controlacceso.remote.ControlAccesoApi
import com.example.controlacceso.remote.response.HabilitacionControlResponse

class EnablementsViewModel(
    private val api: ControlAccesoApi,
    private val preferences: SharedPreferences,
) : ViewModel() {
    /**
     * Cold flow: every collector makes its own request and gets one Result; Loading is never
     * emitted here, and a failed call throws into the collector.
     */
    val enablements: Flow<State> = flow { emit(State.Result(api.getHabilitaciones())) }

    fun save(enablements: List<HabilitacionControlResponse>) {
        preferences.edit().putString("enablements", Gson().toJson(enablements)).apply()
    }
}

sealed interface State {
    data object Loading : State
    data class Result(val enablements: List<HabilitacionControlResponse>) : State
}
