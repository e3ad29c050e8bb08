/*
 * Start-up placeholder that reports once whether the device is activated, so the caller can choose
 * the next route.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.example.ui.OuvrifyViewModel

/** Shown while the app starts; reports once whether the device is activated. */
@Composable
fun LoadingScreen(viewModel: OuvrifyViewModel, onResult: (Boolean) -> Unit) {
    // Keyed on Unit, this effect runs once per entry into composition and reads isActivated.value
    // at that moment. Later changes to the flow do not call onResult again.
    LaunchedEffect(Unit) {
        onResult(viewModel.isActivated.value)
    }
    Column(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CircularProgressIndicator()
        Text("Chargement…", color = MaterialTheme.colorScheme.onBackground)
    }
}
