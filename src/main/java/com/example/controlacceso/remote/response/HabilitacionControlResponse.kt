/*
 * Gson shape of one enablement row; fechaHoraFuncion is kept as the raw string.
 */
package com.example.controlacceso.remote.response

data class HabilitacionControlResponse(
    val descripcion: String,
    val funcion: FuncionResponse,
    val fechaHoraFuncion: String,
)

data class FuncionResponse(val nombre: String)
