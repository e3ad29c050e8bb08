/*
 * One pending action row in queued_actions, keyed by eventId. By default, timestamp is the
 * creation time, syncFailed is false and the optional fields are null.
 */
package com.example.data.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "queued_actions")
data class QueuedAction(
    @PrimaryKey val eventId: String,
    val actionType: String,
    val workItemId: String,
    val rakId: String? = null,
    val hoursWorked: Double? = null,
    val progressPercentage: Int? = null,
    val description: String? = null,
    val filePath: String? = null,
    val timestamp: Long = System.currentTimeMillis(),
    val syncFailed: Boolean = false,
    val errorMessage: String? = null
)
