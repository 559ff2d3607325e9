package com.ixbetra.model

// Registro del historial de producción
data class ProductionHistory(
    var Control: String,
    var Muestra: Boolean,
    var ValorLote: String,
    var Bajada: String,
    var Fecha: String
)
