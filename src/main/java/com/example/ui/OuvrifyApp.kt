/*
 * Hosts the app's Compose navigation graph and moves between activation and work screens by the
 * view model's activation flag. It starts on a loading route, whose screen reports the first
 * activation state; that report marks setup done and replaces the loading entry. Later changes to
 * the flag drive navigation through a LaunchedEffect. The work list opens task details by id or
 * the device screen, and both return by popping the back stack.
 */
package com.example.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.example.ui.screens.ActivationScreen
import com.example.ui.screens.DeviceScreen
import com.example.ui.screens.LoadingScreen
import com.example.ui.screens.TaskDetailScreen
import com.example.ui.screens.WorkListScreen

@Composable
fun OuvrifyApp(viewModel: OuvrifyViewModel = viewModel()) {
    val navController = rememberNavController()
    val isActivated by viewModel.isActivated.collectAsState()
    // Stays false until the loading screen's callback runs, so the effect below ignores activation
    // values emitted before the first routing decision.
    var isInitialized by remember { mutableStateOf(false) }

    // Keyed on isActivated, so it reruns on each change of the flag; it also runs on first
    // composition, when isInitialized is false and it does nothing.
    LaunchedEffect(isActivated) {
        if (isInitialized) {
            if (isActivated) {
                navController.navigate(WorkListRoute) {
                    // Removing the activation entry keeps Back on the work list from returning to
                    // activation.
                    popUpTo(ActivationRoute) { inclusive = true }
                }
            } else {
                navController.navigate(ActivationRoute) {
                    popUpTo(0) { inclusive = true }
                }
            }
        }
    }
    
    NavHost(
        navController = navController, 
        startDestination = LoadingRoute,
        modifier = Modifier.fillMaxSize()
    ) {
        composable<LoadingRoute> {
            LoadingScreen(viewModel, { isActivatedVal ->
                isInitialized = true
                if (isActivatedVal) {
                    navController.navigate(WorkListRoute) {
                        // Popping LoadingRoute inclusively keeps the loading screen off the back
                        // stack in both branches.
                        popUpTo(LoadingRoute) { inclusive = true }
                    }
                } else {
                    navController.navigate(ActivationRoute) {
                        popUpTo(LoadingRoute) { inclusive = true }
                    }
                }
            })
        }
        
        composable<ActivationRoute> {
            ActivationScreen(viewModel)
        }
        
        composable<WorkListRoute> {
            WorkListScreen(
                viewModel,
                onGoToDetails = { task -> 
                    navController.navigate(TaskDetailRoute(task.id))
                },
                onGoToDevice = {
                    navController.navigate(DeviceRoute)
                }
            )
        }
        
        composable<TaskDetailRoute> { backStackEntry ->
            val detailsRoute = backStackEntry.toRoute<TaskDetailRoute>()
            TaskDetailScreen(
                viewModel,
                detailsRoute.taskId,
                onBack = { navController.popBackStack() }
            )
        }
        
        composable<DeviceRoute> {
            DeviceScreen(
                viewModel,
                onBack = { navController.popBackStack() }
            )
        }
    }
}
