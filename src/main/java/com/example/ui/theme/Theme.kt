/*
 * Wraps content in Material 3 with one fixed light color scheme built from the Color.kt palette
 * and the Typography value.
 */
package com.example.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Only the listed slots are set; any color role not named here keeps the default that
 * lightColorScheme gives it.
 */
private val LightColorScheme = lightColorScheme(
    primary = OuvrifyPrimary,
    onPrimary = Color.White,
    primaryContainer = OuvrifyWhite,
    onPrimaryContainer = OuvrifyTextPrimary,
    secondary = ElectricBlue,
    onSecondary = Color.White,
    tertiary = OuvrifyTertiary,
    background = CreamBg,
    onBackground = OuvrifyTextPrimary,
    surface = OuvrifyWhite,
    onSurface = OuvrifyTextPrimary,
    surfaceVariant = CreamBg,
    onSurfaceVariant = OuvrifyMuted,
    outline = OuvrifyBorder,
    outlineVariant = OuvrifyBorder
)

@Composable
fun MyApplicationTheme(
    darkTheme: Boolean = false,
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    // No shapes are passed, so MaterialTheme's default shapes apply.
    MaterialTheme(
        colorScheme = LightColorScheme,
        typography = Typography,
        content = content
    )
}
