/*
 * Declares the single Room database that holds the four cached and queued tables. Callers get it
 * through getDatabase, which builds it at most once per process. Because of the destructive
 * fallback, a schema change without a migration wipes every table, including queued actions.
 */
package com.example.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [
        CachedProject::class,
        CachedRak::class,
        CachedWorkItem::class,
        QueuedAction::class
    ],
    version = 1,
    exportSchema = false
)
abstract class OuvrifyDatabase : RoomDatabase() {
    abstract fun ouvrifyDao(): OuvrifyDao

    companion object {
        @Volatile
        private var INSTANCE: OuvrifyDatabase? = null

        fun getDatabase(context: Context): OuvrifyDatabase {
            // Volatile read as the fast path. Inside the lock the instance is checked again, so
            // two racing threads cannot build two databases.
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    OuvrifyDatabase::class.java,
                    "ouvrify_terrain_database"
                )
                .fallbackToDestructiveMigration()
                .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
