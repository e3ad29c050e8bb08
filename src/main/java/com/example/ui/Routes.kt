/*
 * Navigation destinations; TaskDetailRoute carries the id of the cached work item to open.
 */
package com.example.ui

import kotlinx.serialization.Serializable

@Serializable
object LoadingRoute

@Serializable
object ActivationRoute

@Serializable
object WorkListRoute

@Serializable
object DeviceRoute

@Serializable
data class TaskDetailRoute(val taskId: String)
