package com.example.ui.theme

import androidx.compose.ui.graphics.Color

val CreamBg      = Color(0xFFFAF8F5)
/**
 * OuvrifyPrimary, ElectricBlue and OuvrifyTertiary share one value, so primary, secondary and
 * tertiary render identically.
 */
val OuvrifyPrimary       = Color(0xFF315B7D)
val ElectricBlue = Color(0xFF315B7D)
val OuvrifyWhite         = Color(0xFFFFFFFF)
val OuvrifyTextPrimary   = Color(0xFF1E293B)
val OuvrifyBorder        = Color(0xFFE2E8F0)
val OuvrifyMuted         = Color(0xFF64748B)
val OuvrifyTertiary      = Color(0xFF315B7D)
val OuvrifyGreen         = Color(0xFF10B981)
val OuvrifyRed           = Color(0xFFEF4444)
