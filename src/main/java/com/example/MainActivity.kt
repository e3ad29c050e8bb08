/*
 * Single activity that puts the Compose UI on screen: when created, it sets OuvrifyApp, wrapped in
 * MyApplicationTheme, as the content.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.example.ui.OuvrifyApp
import com.example.ui.theme.MyApplicationTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MyApplicationTheme {
                OuvrifyApp()
            }
        }
    }
}
