/*
 * Keeps a local Room cache of projects, RAKs and work items, plus a queue of pending actions keyed
 * by eventId. Each table can be observed as a Flow that emits again whenever that table changes,
 * and each table can also be cleared and bulk-inserted. Inserts replace any row they conflict
 * with. replaceCache swaps all three cached tables inside one transaction, and clearAllData also
 * empties the action queue.
 */
package com.example.data.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface OuvrifyDao {
    // --- Projects ---
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProjects(projects: List<CachedProject>)

    /**
     * Newest inserted rows come first. A REPLACE insert deletes the old row and inserts a new one,
     * so a refreshed row moves to the top.
     */
    @Query("SELECT * FROM cached_projects ORDER BY rowid DESC")
    fun getProjectsFlow(): Flow<List<CachedProject>>

    @Query("DELETE FROM cached_projects")
    suspend fun clearProjects()

    // --- RAKs ---
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRaks(raks: List<CachedRak>)

    @Query("SELECT * FROM cached_raks ORDER BY rowid DESC")
    fun getRaksFlow(): Flow<List<CachedRak>>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM cached_raks WHERE id = :rakId")
    suspend fun getRakById(rakId: String): CachedRak?

    @Query("DELETE FROM cached_raks")
    suspend fun clearRaks()

    // --- Work Items ---
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertWorkItems(workItems: List<CachedWorkItem>)

    @Query("SELECT * FROM cached_work_items ORDER BY rowid DESC")
    fun getWorkItemsFlow(): Flow<List<CachedWorkItem>>

    @Query("SELECT * FROM cached_work_items WHERE id = :id")
    suspend fun getWorkItemById(id: String): CachedWorkItem?

    @Query("DELETE FROM cached_work_items")
    suspend fun clearWorkItems()

    // --- Metadata Queue ---
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertQueuedAction(action: QueuedAction)

    /**
     * eventId is a String, so rows sort in text order: "10" sorts before "9".
     */
    @Query("SELECT * FROM queued_actions ORDER BY eventId ASC")
    fun getQueuedActionsFlow(): Flow<List<QueuedAction>>

    @Query("SELECT * FROM queued_actions ORDER BY eventId ASC")
    suspend fun getQueuedActions(): List<QueuedAction>

    @Query("DELETE FROM queued_actions WHERE eventId = :eventId")
    suspend fun deleteQueuedAction(eventId: String)

    /**
     * Records a failure on the row without deleting it, so the action stays in the queue.
     */
    @Query("UPDATE queued_actions SET syncFailed = :failed, errorMessage = :message WHERE eventId = :eventId")
    suspend fun updateQueuedActionStatus(eventId: String, failed: Boolean, message: String?)

    @Query("DELETE FROM queued_actions")
    suspend fun clearQueuedActions()

    // --- Transactional Cache Refreshes ---
    @Transaction
    suspend fun replaceCache(
        projects: List<CachedProject>,
        raks: List<CachedRak>,
        workItems: List<CachedWorkItem>
    ) {
        // Clears run before inserts. If any step throws, the transaction rolls back and the
        // previous cache stays intact.
        clearProjects()
        clearRaks()
        clearWorkItems()
        insertProjects(projects)
        insertRaks(raks)
        insertWorkItems(workItems)
    }

    @Transaction
    suspend fun clearAllData() {
        // Unlike replaceCache, this also deletes queued actions, so any actions not yet sent are
        // lost.
        clearProjects()
        clearRaks()
        clearWorkItems()
        clearQueuedActions()
    }
}
