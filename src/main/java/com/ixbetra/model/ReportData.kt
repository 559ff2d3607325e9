package com.ixbetra.model

/**
 * The query of the "Parir y Secar" report as the form fills it, kept as Gson JSON between visits.
 * reportType is "Delivery", "Dry", "Both" or ""; includes is "Cows", "Heifers", "Both" or "";
 * the dates are dd/MM/yyyy.
 */
data class ReportData(
    val reportType: String,
    val includes: String,
    val fromDateStr: String,
    val toDateStr: String,
    val daysPreDelivery: String,
    val dryProductionDeliveryDays: String,
    val dryProductionLiters: String,
    val dryDateStr: String
)
