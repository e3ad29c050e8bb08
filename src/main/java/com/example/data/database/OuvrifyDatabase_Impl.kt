/*
 * Defines the Room database for four tables at schema version 1: cached_projects, cached_raks,
 * cached_work_items and queued_actions. Room drives it through the delegate returned by
 * createOpenDelegate. That delegate creates the tables in a fresh file, starts change tracking on
 * each open, and checks after creation or migration that every live table matches the expected
 * columns. The invalidation tracker and clearAllTables name the same four tables, so a table added
 * to the delegate must be added to both lists as well. The single DAO is created on the first
 * request.
 */
package com.example.data.database

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Concrete OuvrifyDatabase whose overrides give Room the schema, the tracked table list, the
 * converter requirements and the DAO.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class OuvrifyDatabase_Impl : OuvrifyDatabase() {
  /**
   * Built on the first ouvrifyDao() call, not at construction. Kotlin's default lazy mode is
   * synchronized, so concurrent first calls still yield one OuvrifyDao_Impl, which every later
   * caller shares.
   */
  private val _ouvrifyDao: Lazy<OuvrifyDao> = lazy {
    OuvrifyDao_Impl(this)
  }


  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 1 plus two identity hashes. On open, Room compares the hash stored in
    // room_master_table against these and treats any difference as a schema change that needs a
    // migration.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "9224af3f37f77c17314012c85450ee90", "32cb80361008529176baa83f90711913") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // IF NOT EXISTS makes a repeated run leave existing tables and rows untouched. Column
        // types follow entity field types: String becomes TEXT, Double becomes REAL, and Int, Long
        // and Boolean become INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_projects` (`id` TEXT NOT NULL, `code` TEXT, `name` TEXT, `status` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_raks` (`id` TEXT NOT NULL, `projectId` TEXT, `secteurId` TEXT, `code` TEXT, `name` TEXT, `description` TEXT, `priority` TEXT, `status` TEXT, `isoDrawingJson` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_work_items` (`id` TEXT NOT NULL, `projectId` TEXT, `secteurId` TEXT, `rakId` TEXT, `code` TEXT, `name` TEXT, `description` TEXT, `workType` TEXT, `trade` TEXT, `priority` TEXT, `status` TEXT, `isoReference` TEXT, `weldMarker` TEXT, `plannedStartDate` TEXT, `plannedEndDate` TEXT, `estimatedDurationHours` REAL, `actualDurationHours` REAL, `progress` INTEGER, `qcState` TEXT, `qcNotes` TEXT, PRIMARY KEY(`id`))")
        // NOT NULL sits exactly on the non-nullable QueuedAction properties: eventId, actionType,
        // workItemId, timestamp and syncFailed. syncFailed, a Boolean, is stored as INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `queued_actions` (`eventId` TEXT NOT NULL, `actionType` TEXT NOT NULL, `workItemId` TEXT NOT NULL, `rakId` TEXT, `hoursWorked` REAL, `progressPercentage` INTEGER, `description` TEXT, `filePath` TEXT, `timestamp` INTEGER NOT NULL, `syncFailed` INTEGER NOT NULL, `errorMessage` TEXT, PRIMARY KEY(`eventId`))")
        // This table holds the schema hash, and the value written below is the same string as the
        // delegate's identity hash, so a freshly created file validates on its next open.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9224af3f37f77c17314012c85450ee90')")
      }

      // Drops only the four entity tables and leaves room_master_table in place. Room calls this
      // when it rebuilds the schema destructively and then runs createAllTables again.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `cached_projects`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_raks`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_work_items`")
        connection.execSQL("DROP TABLE IF EXISTS `queued_actions`")
      }

      // Nothing runs after first creation beyond the tables made in createAllTables.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Needed on every open so the invalidation tracker sets up its state on this connection;
      // without it, observers of the four tables would not learn of writes.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Removes full-text sync triggers before a migration runs. None of these tables is declared
      // as FTS, so normally nothing is found to drop.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // For each table in a fixed order, this builds the expected TableInfo, reads the actual one
      // from the connection and compares the two. It returns failure at the first mismatch, so
      // later tables go unchecked. Success comes only when all four match.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsCachedProjects: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, declared type, NOT NULL flag, 1-based primary-key position (0
        // for non-key columns), default value and origin. Here id is the only key, at position 1.
        _columnsCachedProjects.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedProjects.put("code", TableInfo.Column("code", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedProjects.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedProjects.put("status", TableInfo.Column("status", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Both sets are empty because the entity declares no foreign keys or indices, so the
        // expected info requires none.
        val _foreignKeysCachedProjects: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedProjects: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedProjects: TableInfo = TableInfo("cached_projects", _columnsCachedProjects,
            _foreignKeysCachedProjects, _indicesCachedProjects)
        val _existingCachedProjects: TableInfo = read(connection, "cached_projects")
        // Any difference in a column's name, type, nullability or key position fails validation.
        // For example, a file whose cached_projects lacks status, or declares name as NOT NULL,
        // differs here.
        if (!_infoCachedProjects.equals(_existingCachedProjects)) {
          // The message names the table and entity class, then prints the expected and found
          // TableInfo one after the other, so the exact differing column can be read off.
          return ValidationResult(false,
              """
              |cached_projects(com.example.data.database.CachedProject).
              | Expected:
              |""".trimMargin() + _infoCachedProjects + """

              | Found:
              |""".trimMargin() + _existingCachedProjects)
        }
        // Same pattern for cached_raks: nine columns, with id as the only key and all others
        // nullable TEXT.
        val _columnsCachedRaks: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedRaks.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedRaks.put("projectId", TableInfo.Column("projectId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedRaks.put("secteurId", TableInfo.Column("secteurId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedRaks.put("code", TableInfo.Column("code", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedRaks.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedRaks.put("description", TableInfo.Column("description", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedRaks.put("priority", TableInfo.Column("priority", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedRaks.put("status", TableInfo.Column("status", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedRaks.put("isoDrawingJson", TableInfo.Column("isoDrawingJson", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedRaks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedRaks: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedRaks: TableInfo = TableInfo("cached_raks", _columnsCachedRaks,
            _foreignKeysCachedRaks, _indicesCachedRaks)
        val _existingCachedRaks: TableInfo = read(connection, "cached_raks")
        if (!_infoCachedRaks.equals(_existingCachedRaks)) {
          return ValidationResult(false,
              """
              |cached_raks(com.example.data.database.CachedRak).
              | Expected:
              |""".trimMargin() + _infoCachedRaks + """

              | Found:
              |""".trimMargin() + _existingCachedRaks)
        }
        // Same pattern for cached_work_items: twenty columns, all nullable except the key id. Most
        // are TEXT, the two duration columns are REAL and progress is INTEGER.
        val _columnsCachedWorkItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedWorkItems.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedWorkItems.put("projectId", TableInfo.Column("projectId", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedWorkItems.put("secteurId", TableInfo.Column("secteurId", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedWorkItems.put("rakId", TableInfo.Column("rakId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedWorkItems.put("code", TableInfo.Column("code", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedWorkItems.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedWorkItems.put("description", TableInfo.Column("description", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedWorkItems.put("workType", TableInfo.Column("workType", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedWorkItems.put("trade", TableInfo.Column("trade", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedWorkItems.put("priority", TableInfo.Column("priority", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedWorkItems.put("status", TableInfo.Column("status", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedWorkItems.put("isoReference", TableInfo.Column("isoReference", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedWorkItems.put("weldMarker", TableInfo.Column("weldMarker", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedWorkItems.put("plannedStartDate", TableInfo.Column("plannedStartDate", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedWorkItems.put("plannedEndDate", TableInfo.Column("plannedEndDate", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The two duration columns map from nullable Double fields, so they are REAL without NOT
        // NULL; a stored NULL means no value rather than zero hours.
        _columnsCachedWorkItems.put("estimatedDurationHours",
            TableInfo.Column("estimatedDurationHours", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedWorkItems.put("actualDurationHours", TableInfo.Column("actualDurationHours",
            "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedWorkItems.put("progress", TableInfo.Column("progress", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedWorkItems.put("qcState", TableInfo.Column("qcState", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedWorkItems.put("qcNotes", TableInfo.Column("qcNotes", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedWorkItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedWorkItems: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedWorkItems: TableInfo = TableInfo("cached_work_items", _columnsCachedWorkItems,
            _foreignKeysCachedWorkItems, _indicesCachedWorkItems)
        val _existingCachedWorkItems: TableInfo = read(connection, "cached_work_items")
        if (!_infoCachedWorkItems.equals(_existingCachedWorkItems)) {
          return ValidationResult(false,
              """
              |cached_work_items(com.example.data.database.CachedWorkItem).
              | Expected:
              |""".trimMargin() + _infoCachedWorkItems + """

              | Found:
              |""".trimMargin() + _existingCachedWorkItems)
        }
        // Same pattern for queued_actions: eleven columns, keyed by eventId. Unlike the other
        // tables, it has several NOT NULL columns besides the key.
        val _columnsQueuedActions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsQueuedActions.put("eventId", TableInfo.Column("eventId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        // actionType and workItemId are NOT NULL with no SQL default, so every stored row must
        // carry both.
        _columnsQueuedActions.put("actionType", TableInfo.Column("actionType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQueuedActions.put("workItemId", TableInfo.Column("workItemId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQueuedActions.put("rakId", TableInfo.Column("rakId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQueuedActions.put("hoursWorked", TableInfo.Column("hoursWorked", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQueuedActions.put("progressPercentage",
            TableInfo.Column("progressPercentage", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQueuedActions.put("description", TableInfo.Column("description", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQueuedActions.put("filePath", TableInfo.Column("filePath", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // timestamp and syncFailed are NOT NULL with no SQL default. Their values come from the
        // entity object, where QueuedAction supplies creation time and false.
        _columnsQueuedActions.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQueuedActions.put("syncFailed", TableInfo.Column("syncFailed", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQueuedActions.put("errorMessage", TableInfo.Column("errorMessage", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysQueuedActions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesQueuedActions: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoQueuedActions: TableInfo = TableInfo("queued_actions", _columnsQueuedActions,
            _foreignKeysQueuedActions, _indicesQueuedActions)
        val _existingQueuedActions: TableInfo = read(connection, "queued_actions")
        if (!_infoQueuedActions.equals(_existingQueuedActions)) {
          return ValidationResult(false,
              """
              |queued_actions(com.example.data.database.QueuedAction).
              | Expected:
              |""".trimMargin() + _infoQueuedActions + """

              | Found:
              |""".trimMargin() + _existingQueuedActions)
        }
        // Reached only when all four tables matched their expected definitions.
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Lists the tables whose writes notify observers. The shadow-table and view maps stay empty
   * because no FTS table or view exists. These names must match those in createAllTables exactly.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "cached_projects",
        "cached_raks", "cached_work_items", "queued_actions")
  }

  /**
   * Deletes every row from the four tables but keeps their schema. The false argument tells
   * performClear that no foreign keys need deferring, which fits tables that declare none.
   */
  public override fun clearAllTables() {
    super.performClear(false, "cached_projects", "cached_raks", "cached_work_items",
        "queued_actions")
  }

  /**
   * Pairs the DAO with the converter classes its implementation reports needing, so Room can check
   * that those converters are supplied when the database is built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(OuvrifyDao::class, OuvrifyDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are declared here, and createAutoMigrations below returns none either.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      /**
       * Ignores the given specs and returns an empty list, so no automatic migration comes from
       * this class.
       */
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the one lazily built DAO; repeated calls share the same instance.
   */
  public override fun ouvrifyDao(): OuvrifyDao = _ouvrifyDao.value
}
