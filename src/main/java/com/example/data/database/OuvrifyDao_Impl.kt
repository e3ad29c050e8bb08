/*
 * Implements the OuvrifyDao interface on top of a Room database, mapping four tables
 * (cached_projects, cached_raks, cached_work_items and queued_actions) to and from their Kotlin
 * row types. Writes go through insert adapters that build INSERT OR REPLACE statements and bind
 * each property by position. Reads prepare a SELECT, find columns by name and copy each row into a
 * new object. Reads come either as one-shot suspend calls or as Flows that re-query whenever their
 * table changes. replaceCache and clearAllData run the interface's own bodies inside a single
 * transaction, while the other writes each run in their own transaction.
 */
package com.example.data.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * All state is the database handle plus four insert adapters, which are built once per instance
 * and reused by every insert call. Instances hold no other mutable fields.
 */
public class OuvrifyDao_Impl(
  __db: RoomDatabase,
) : OuvrifyDao {
  /**
   * The database every method runs against. It is handed to performSuspending,
   * performInTransactionSuspending and createFlow, which supply connections, transactions and
   * change notifications.
   */
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  /**
   * Turns CachedProject objects into rows of cached_projects. It is used only by insertProjects.
   */
  private val __insertAdapterOfCachedProject: EntityInsertAdapter<CachedProject> =
      object : EntityInsertAdapter<CachedProject>() {
        // With OR REPLACE, a new row that conflicts with an existing row on a unique or
        // primary-key column deletes the old row and takes its place instead of failing. The
        // column list fixes placeholder positions 1 to 4, which bind() below must follow.
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `cached_projects` (`id`,`code`,`name`,`status`) VALUES (?,?,?,?)"

        // Placeholders are numbered from 1, in the order of the column list. id is bound directly
        // because its property is non-null. Each nullable property binds SQL NULL when it is null,
        // so an absent value is stored as NULL rather than as text.
        protected override fun bind(statement: SQLiteStatement, entity: CachedProject) {
          statement.bindText(1, entity.id)
          val _tmpCode: String? = entity.code
          if (_tmpCode == null) {
            statement.bindNull(2)
          } else {
            statement.bindText(2, _tmpCode)
          }
          val _tmpName: String? = entity.name
          if (_tmpName == null) {
            statement.bindNull(3)
          } else {
            statement.bindText(3, _tmpName)
          }
          val _tmpStatus: String? = entity.status
          if (_tmpStatus == null) {
            statement.bindNull(4)
          } else {
            statement.bindText(4, _tmpStatus)
          }
        }
      }

  /**
   * Turns CachedRak objects into rows of cached_raks. It is used only by insertRaks. Because of OR
   * REPLACE, inserting a rak that conflicts with a stored one overwrites all nine columns,
   * including those passed as null.
   */
  private val __insertAdapterOfCachedRak: EntityInsertAdapter<CachedRak> =
      object : EntityInsertAdapter<CachedRak>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `cached_raks` (`id`,`projectId`,`secteurId`,`code`,`name`,`description`,`priority`,`status`,`isoDrawingJson`) VALUES (?,?,?,?,?,?,?,?,?)"

        // Binds nine placeholders in column-list order: id at 1, then projectId, secteurId, code,
        // name, description, priority, status and isoDrawingJson at 9. isoDrawingJson is stored as
        // the text it already holds; nothing here parses it.
        protected override fun bind(statement: SQLiteStatement, entity: CachedRak) {
          statement.bindText(1, entity.id)
          val _tmpProjectId: String? = entity.projectId
          if (_tmpProjectId == null) {
            statement.bindNull(2)
          } else {
            statement.bindText(2, _tmpProjectId)
          }
          val _tmpSecteurId: String? = entity.secteurId
          if (_tmpSecteurId == null) {
            statement.bindNull(3)
          } else {
            statement.bindText(3, _tmpSecteurId)
          }
          val _tmpCode: String? = entity.code
          if (_tmpCode == null) {
            statement.bindNull(4)
          } else {
            statement.bindText(4, _tmpCode)
          }
          val _tmpName: String? = entity.name
          if (_tmpName == null) {
            statement.bindNull(5)
          } else {
            statement.bindText(5, _tmpName)
          }
          val _tmpDescription: String? = entity.description
          if (_tmpDescription == null) {
            statement.bindNull(6)
          } else {
            statement.bindText(6, _tmpDescription)
          }
          val _tmpPriority: String? = entity.priority
          if (_tmpPriority == null) {
            statement.bindNull(7)
          } else {
            statement.bindText(7, _tmpPriority)
          }
          val _tmpStatus: String? = entity.status
          if (_tmpStatus == null) {
            statement.bindNull(8)
          } else {
            statement.bindText(8, _tmpStatus)
          }
          val _tmpIsoDrawingJson: String? = entity.isoDrawingJson
          if (_tmpIsoDrawingJson == null) {
            statement.bindNull(9)
          } else {
            statement.bindText(9, _tmpIsoDrawingJson)
          }
        }
      }

  /**
   * Turns CachedWorkItem objects into rows of cached_work_items, with 20 columns. It is used only
   * by insertWorkItems.
   */
  private val __insertAdapterOfCachedWorkItem: EntityInsertAdapter<CachedWorkItem> =
      object : EntityInsertAdapter<CachedWorkItem>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `cached_work_items` (`id`,`projectId`,`secteurId`,`rakId`,`code`,`name`,`description`,`workType`,`trade`,`priority`,`status`,`isoReference`,`weldMarker`,`plannedStartDate`,`plannedEndDate`,`estimatedDurationHours`,`actualDurationHours`,`progress`,`qcState`,`qcNotes`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        // Binds 20 placeholders in column-list order. Text columns come first, then the two
        // durations at 16 and 17 as REAL values, progress at 18 as an INTEGER, and qcState and
        // qcNotes at 19 and 20. Any reordering of the column list has to be mirrored here.
        protected override fun bind(statement: SQLiteStatement, entity: CachedWorkItem) {
          statement.bindText(1, entity.id)
          val _tmpProjectId: String? = entity.projectId
          if (_tmpProjectId == null) {
            statement.bindNull(2)
          } else {
            statement.bindText(2, _tmpProjectId)
          }
          val _tmpSecteurId: String? = entity.secteurId
          if (_tmpSecteurId == null) {
            statement.bindNull(3)
          } else {
            statement.bindText(3, _tmpSecteurId)
          }
          val _tmpRakId: String? = entity.rakId
          if (_tmpRakId == null) {
            statement.bindNull(4)
          } else {
            statement.bindText(4, _tmpRakId)
          }
          val _tmpCode: String? = entity.code
          if (_tmpCode == null) {
            statement.bindNull(5)
          } else {
            statement.bindText(5, _tmpCode)
          }
          val _tmpName: String? = entity.name
          if (_tmpName == null) {
            statement.bindNull(6)
          } else {
            statement.bindText(6, _tmpName)
          }
          val _tmpDescription: String? = entity.description
          if (_tmpDescription == null) {
            statement.bindNull(7)
          } else {
            statement.bindText(7, _tmpDescription)
          }
          val _tmpWorkType: String? = entity.workType
          if (_tmpWorkType == null) {
            statement.bindNull(8)
          } else {
            statement.bindText(8, _tmpWorkType)
          }
          val _tmpTrade: String? = entity.trade
          if (_tmpTrade == null) {
            statement.bindNull(9)
          } else {
            statement.bindText(9, _tmpTrade)
          }
          val _tmpPriority: String? = entity.priority
          if (_tmpPriority == null) {
            statement.bindNull(10)
          } else {
            statement.bindText(10, _tmpPriority)
          }
          val _tmpStatus: String? = entity.status
          if (_tmpStatus == null) {
            statement.bindNull(11)
          } else {
            statement.bindText(11, _tmpStatus)
          }
          val _tmpIsoReference: String? = entity.isoReference
          if (_tmpIsoReference == null) {
            statement.bindNull(12)
          } else {
            statement.bindText(12, _tmpIsoReference)
          }
          val _tmpWeldMarker: String? = entity.weldMarker
          if (_tmpWeldMarker == null) {
            statement.bindNull(13)
          } else {
            statement.bindText(13, _tmpWeldMarker)
          }
          val _tmpPlannedStartDate: String? = entity.plannedStartDate
          if (_tmpPlannedStartDate == null) {
            statement.bindNull(14)
          } else {
            statement.bindText(14, _tmpPlannedStartDate)
          }
          val _tmpPlannedEndDate: String? = entity.plannedEndDate
          if (_tmpPlannedEndDate == null) {
            statement.bindNull(15)
          } else {
            statement.bindText(15, _tmpPlannedEndDate)
          }
          // A null duration becomes SQL NULL; otherwise the Double is stored as is. For example,
          // 2.5 hours binds 2.5 at position 16.
          val _tmpEstimatedDurationHours: Double? = entity.estimatedDurationHours
          if (_tmpEstimatedDurationHours == null) {
            statement.bindNull(16)
          } else {
            statement.bindDouble(16, _tmpEstimatedDurationHours)
          }
          val _tmpActualDurationHours: Double? = entity.actualDurationHours
          if (_tmpActualDurationHours == null) {
            statement.bindNull(17)
          } else {
            statement.bindDouble(17, _tmpActualDurationHours)
          }
          // Int values are widened to Long because SQLiteStatement only binds 64-bit integers. For
          // example, progress 75 binds 75L at position 18.
          val _tmpProgress: Int? = entity.progress
          if (_tmpProgress == null) {
            statement.bindNull(18)
          } else {
            statement.bindLong(18, _tmpProgress.toLong())
          }
          val _tmpQcState: String? = entity.qcState
          if (_tmpQcState == null) {
            statement.bindNull(19)
          } else {
            statement.bindText(19, _tmpQcState)
          }
          val _tmpQcNotes: String? = entity.qcNotes
          if (_tmpQcNotes == null) {
            statement.bindNull(20)
          } else {
            statement.bindText(20, _tmpQcNotes)
          }
        }
      }

  /**
   * Turns QueuedAction objects into rows of queued_actions. It is used only by insertQueuedAction.
   * Under OR REPLACE, re-inserting an action that conflicts on a unique key overwrites the stored
   * row, including its syncFailed and errorMessage values.
   */
  private val __insertAdapterOfQueuedAction: EntityInsertAdapter<QueuedAction> =
      object : EntityInsertAdapter<QueuedAction>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `queued_actions` (`eventId`,`actionType`,`workItemId`,`rakId`,`hoursWorked`,`progressPercentage`,`description`,`filePath`,`timestamp`,`syncFailed`,`errorMessage`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

        // eventId, actionType and workItemId are non-null properties, so they are bound without
        // null checks at positions 1 to 3.
        protected override fun bind(statement: SQLiteStatement, entity: QueuedAction) {
          statement.bindText(1, entity.eventId)
          statement.bindText(2, entity.actionType)
          statement.bindText(3, entity.workItemId)
          val _tmpRakId: String? = entity.rakId
          if (_tmpRakId == null) {
            statement.bindNull(4)
          } else {
            statement.bindText(4, _tmpRakId)
          }
          val _tmpHoursWorked: Double? = entity.hoursWorked
          if (_tmpHoursWorked == null) {
            statement.bindNull(5)
          } else {
            statement.bindDouble(5, _tmpHoursWorked)
          }
          val _tmpProgressPercentage: Int? = entity.progressPercentage
          if (_tmpProgressPercentage == null) {
            statement.bindNull(6)
          } else {
            statement.bindLong(6, _tmpProgressPercentage.toLong())
          }
          val _tmpDescription: String? = entity.description
          if (_tmpDescription == null) {
            statement.bindNull(7)
          } else {
            statement.bindText(7, _tmpDescription)
          }
          val _tmpFilePath: String? = entity.filePath
          if (_tmpFilePath == null) {
            statement.bindNull(8)
          } else {
            statement.bindText(8, _tmpFilePath)
          }
          // The timestamp is stored as a plain Long. Both queue reads sort on it with ORDER BY
          // timestamp ASC.
          statement.bindLong(9, entity.timestamp)
          // SQLite has no boolean type, so true is stored as 1 and false as 0. The readers decode
          // any nonzero value as true.
          val _tmp: Int = if (entity.syncFailed) 1 else 0
          statement.bindLong(10, _tmp.toLong())
          val _tmpErrorMessage: String? = entity.errorMessage
          if (_tmpErrorMessage == null) {
            statement.bindNull(11)
          } else {
            statement.bindText(11, _tmpErrorMessage)
          }
        }
      }

  /**
   * Passing false, true to performSuspending asks for a writable connection inside a transaction.
   * All projects in the list are therefore written together, and an error on one row rolls back
   * the rows written before it. An empty list writes nothing.
   */
  public override suspend fun insertProjects(projects: List<CachedProject>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedProject.insert(_connection, projects)
  }

  /**
   * Same pattern as insertProjects: all raks in the list are written in one transaction through
   * the rak adapter.
   */
  public override suspend fun insertRaks(raks: List<CachedRak>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedRak.insert(_connection, raks)
  }

  /**
   * Same pattern as insertProjects: all work items in the list are written in one transaction
   * through the work-item adapter.
   */
  public override suspend fun insertWorkItems(workItems: List<CachedWorkItem>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedWorkItem.insert(_connection, workItems)
  }

  /**
   * Writes a single action in its own transaction. Because of OR REPLACE, a conflicting stored row
   * is replaced rather than causing an error.
   */
  public override suspend fun insertQueuedAction(action: QueuedAction): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfQueuedAction.insert(_connection, action)
  }

  /**
   * Runs the body that OuvrifyDao itself defines for replaceCache inside one transaction. Whatever
   * that body does with the three lists therefore commits as a whole, or rolls back if it throws.
   * Readers of the Flows are notified after the commit rather than seeing a half-replaced cache.
   */
  public override suspend fun replaceCache(
    projects: List<CachedProject>,
    raks: List<CachedRak>,
    workItems: List<CachedWorkItem>,
  ): Unit = performInTransactionSuspending(__db) {
    // The super@ call picks the interface's own implementation. Calling this method from there
    // would recurse into itself.
    super@OuvrifyDao_Impl.replaceCache(projects, raks, workItems)
  }

  /**
   * Runs the interface's own clearAllData body inside one transaction, so all of its steps take
   * effect together or not at all.
   */
  public override suspend fun clearAllData(): Unit = performInTransactionSuspending(__db) {
    super@OuvrifyDao_Impl.clearAllData()
  }

  /**
   * createFlow watches only cached_projects. Each committed change to that table re-runs the block
   * below and emits the full current list. The query has no ORDER BY, so the list order is
   * whatever SQLite returns.
   */
  public override fun getProjectsFlow(): Flow<List<CachedProject>> {
    val _sql: String = "SELECT * FROM cached_projects"
    return createFlow(__db, false, arrayOf("cached_projects")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name because SELECT * returns them in table-definition order.
        // getColumnIndexOrThrow fails fast if a column is missing instead of silently reading the
        // wrong one.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: MutableList<CachedProject> = mutableListOf()
        // step() returns false once rows run out, so an empty table produces an empty list, never
        // null.
        while (_stmt.step()) {
          val _item: CachedProject
          val _tmpId: String
          // id is read without an isNull check because CachedProject takes a non-null id.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCode: String?
          if (_stmt.isNull(_columnIndexOfCode)) {
            _tmpCode = null
          } else {
            _tmpCode = _stmt.getText(_columnIndexOfCode)
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpStatus: String?
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmpStatus = null
          } else {
            _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          }
          // The arguments are positional, so their order must match the parameter order of
          // CachedProject's constructor.
          _item = CachedProject(_tmpId,_tmpCode,_tmpName,_tmpStatus)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when reading or mapping a row
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * Emits the full cached_raks table, with no ordering, and re-queries on every committed change
   * to that table only. Changes to other tables do not trigger a new emission.
   */
  public override fun getRaksFlow(): Flow<List<CachedRak>> {
    val _sql: String = "SELECT * FROM cached_raks"
    return createFlow(__db, false, arrayOf("cached_raks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProjectId: Int = getColumnIndexOrThrow(_stmt, "projectId")
        val _columnIndexOfSecteurId: Int = getColumnIndexOrThrow(_stmt, "secteurId")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsoDrawingJson: Int = getColumnIndexOrThrow(_stmt, "isoDrawingJson")
        val _result: MutableList<CachedRak> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedRak
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpProjectId: String?
          if (_stmt.isNull(_columnIndexOfProjectId)) {
            _tmpProjectId = null
          } else {
            _tmpProjectId = _stmt.getText(_columnIndexOfProjectId)
          }
          val _tmpSecteurId: String?
          if (_stmt.isNull(_columnIndexOfSecteurId)) {
            _tmpSecteurId = null
          } else {
            _tmpSecteurId = _stmt.getText(_columnIndexOfSecteurId)
          }
          val _tmpCode: String?
          if (_stmt.isNull(_columnIndexOfCode)) {
            _tmpCode = null
          } else {
            _tmpCode = _stmt.getText(_columnIndexOfCode)
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpPriority: String?
          if (_stmt.isNull(_columnIndexOfPriority)) {
            _tmpPriority = null
          } else {
            _tmpPriority = _stmt.getText(_columnIndexOfPriority)
          }
          val _tmpStatus: String?
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmpStatus = null
          } else {
            _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          }
          val _tmpIsoDrawingJson: String?
          if (_stmt.isNull(_columnIndexOfIsoDrawingJson)) {
            _tmpIsoDrawingJson = null
          } else {
            _tmpIsoDrawingJson = _stmt.getText(_columnIndexOfIsoDrawingJson)
          }
          // The nine values go to CachedRak positionally, in the same order the adapter binds
          // them.
          _item = CachedRak(_tmpId,_tmpProjectId,_tmpSecteurId,_tmpCode,_tmpName,_tmpDescription,_tmpPriority,_tmpStatus,_tmpIsoDrawingJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Passing true, false to performSuspending requests a read-only connection with no transaction.
   * This is a one-shot lookup that does not observe later changes. LIMIT 1 stops after the first
   * match.
   */
  public override suspend fun getRakById(rakId: String): CachedRak? {
    val _sql: String = "SELECT * FROM cached_raks WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // The single placeholder is at index 1; _argIndex is never advanced because there is only
        // one argument.
        _stmt.bindText(_argIndex, rakId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProjectId: Int = getColumnIndexOrThrow(_stmt, "projectId")
        val _columnIndexOfSecteurId: Int = getColumnIndexOrThrow(_stmt, "secteurId")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsoDrawingJson: Int = getColumnIndexOrThrow(_stmt, "isoDrawingJson")
        val _result: CachedRak?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpProjectId: String?
          if (_stmt.isNull(_columnIndexOfProjectId)) {
            _tmpProjectId = null
          } else {
            _tmpProjectId = _stmt.getText(_columnIndexOfProjectId)
          }
          val _tmpSecteurId: String?
          if (_stmt.isNull(_columnIndexOfSecteurId)) {
            _tmpSecteurId = null
          } else {
            _tmpSecteurId = _stmt.getText(_columnIndexOfSecteurId)
          }
          val _tmpCode: String?
          if (_stmt.isNull(_columnIndexOfCode)) {
            _tmpCode = null
          } else {
            _tmpCode = _stmt.getText(_columnIndexOfCode)
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpPriority: String?
          if (_stmt.isNull(_columnIndexOfPriority)) {
            _tmpPriority = null
          } else {
            _tmpPriority = _stmt.getText(_columnIndexOfPriority)
          }
          val _tmpStatus: String?
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmpStatus = null
          } else {
            _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          }
          val _tmpIsoDrawingJson: String?
          if (_stmt.isNull(_columnIndexOfIsoDrawingJson)) {
            _tmpIsoDrawingJson = null
          } else {
            _tmpIsoDrawingJson = _stmt.getText(_columnIndexOfIsoDrawingJson)
          }
          _result = CachedRak(_tmpId,_tmpProjectId,_tmpSecteurId,_tmpCode,_tmpName,_tmpDescription,_tmpPriority,_tmpStatus,_tmpIsoDrawingJson)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits all work items and re-queries after each committed change to cached_work_items. The 20
   * columns are read in the same order the insert adapter writes them.
   */
  public override fun getWorkItemsFlow(): Flow<List<CachedWorkItem>> {
    val _sql: String = "SELECT * FROM cached_work_items"
    return createFlow(__db, false, arrayOf("cached_work_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProjectId: Int = getColumnIndexOrThrow(_stmt, "projectId")
        val _columnIndexOfSecteurId: Int = getColumnIndexOrThrow(_stmt, "secteurId")
        val _columnIndexOfRakId: Int = getColumnIndexOrThrow(_stmt, "rakId")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfWorkType: Int = getColumnIndexOrThrow(_stmt, "workType")
        val _columnIndexOfTrade: Int = getColumnIndexOrThrow(_stmt, "trade")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsoReference: Int = getColumnIndexOrThrow(_stmt, "isoReference")
        val _columnIndexOfWeldMarker: Int = getColumnIndexOrThrow(_stmt, "weldMarker")
        val _columnIndexOfPlannedStartDate: Int = getColumnIndexOrThrow(_stmt, "plannedStartDate")
        val _columnIndexOfPlannedEndDate: Int = getColumnIndexOrThrow(_stmt, "plannedEndDate")
        val _columnIndexOfEstimatedDurationHours: Int = getColumnIndexOrThrow(_stmt, "estimatedDurationHours")
        val _columnIndexOfActualDurationHours: Int = getColumnIndexOrThrow(_stmt, "actualDurationHours")
        val _columnIndexOfProgress: Int = getColumnIndexOrThrow(_stmt, "progress")
        val _columnIndexOfQcState: Int = getColumnIndexOrThrow(_stmt, "qcState")
        val _columnIndexOfQcNotes: Int = getColumnIndexOrThrow(_stmt, "qcNotes")
        val _result: MutableList<CachedWorkItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedWorkItem
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpProjectId: String?
          if (_stmt.isNull(_columnIndexOfProjectId)) {
            _tmpProjectId = null
          } else {
            _tmpProjectId = _stmt.getText(_columnIndexOfProjectId)
          }
          val _tmpSecteurId: String?
          if (_stmt.isNull(_columnIndexOfSecteurId)) {
            _tmpSecteurId = null
          } else {
            _tmpSecteurId = _stmt.getText(_columnIndexOfSecteurId)
          }
          val _tmpRakId: String?
          if (_stmt.isNull(_columnIndexOfRakId)) {
            _tmpRakId = null
          } else {
            _tmpRakId = _stmt.getText(_columnIndexOfRakId)
          }
          val _tmpCode: String?
          if (_stmt.isNull(_columnIndexOfCode)) {
            _tmpCode = null
          } else {
            _tmpCode = _stmt.getText(_columnIndexOfCode)
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpWorkType: String?
          if (_stmt.isNull(_columnIndexOfWorkType)) {
            _tmpWorkType = null
          } else {
            _tmpWorkType = _stmt.getText(_columnIndexOfWorkType)
          }
          val _tmpTrade: String?
          if (_stmt.isNull(_columnIndexOfTrade)) {
            _tmpTrade = null
          } else {
            _tmpTrade = _stmt.getText(_columnIndexOfTrade)
          }
          val _tmpPriority: String?
          if (_stmt.isNull(_columnIndexOfPriority)) {
            _tmpPriority = null
          } else {
            _tmpPriority = _stmt.getText(_columnIndexOfPriority)
          }
          val _tmpStatus: String?
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmpStatus = null
          } else {
            _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          }
          val _tmpIsoReference: String?
          if (_stmt.isNull(_columnIndexOfIsoReference)) {
            _tmpIsoReference = null
          } else {
            _tmpIsoReference = _stmt.getText(_columnIndexOfIsoReference)
          }
          val _tmpWeldMarker: String?
          if (_stmt.isNull(_columnIndexOfWeldMarker)) {
            _tmpWeldMarker = null
          } else {
            _tmpWeldMarker = _stmt.getText(_columnIndexOfWeldMarker)
          }
          val _tmpPlannedStartDate: String?
          if (_stmt.isNull(_columnIndexOfPlannedStartDate)) {
            _tmpPlannedStartDate = null
          } else {
            _tmpPlannedStartDate = _stmt.getText(_columnIndexOfPlannedStartDate)
          }
          val _tmpPlannedEndDate: String?
          if (_stmt.isNull(_columnIndexOfPlannedEndDate)) {
            _tmpPlannedEndDate = null
          } else {
            _tmpPlannedEndDate = _stmt.getText(_columnIndexOfPlannedEndDate)
          }
          val _tmpEstimatedDurationHours: Double?
          if (_stmt.isNull(_columnIndexOfEstimatedDurationHours)) {
            _tmpEstimatedDurationHours = null
          } else {
            // REAL columns are read back with getDouble. NULL is handled above, so a missing
            // duration stays null rather than becoming 0.0.
            _tmpEstimatedDurationHours = _stmt.getDouble(_columnIndexOfEstimatedDurationHours)
          }
          val _tmpActualDurationHours: Double?
          if (_stmt.isNull(_columnIndexOfActualDurationHours)) {
            _tmpActualDurationHours = null
          } else {
            _tmpActualDurationHours = _stmt.getDouble(_columnIndexOfActualDurationHours)
          }
          val _tmpProgress: Int?
          if (_stmt.isNull(_columnIndexOfProgress)) {
            _tmpProgress = null
          } else {
            // INTEGER columns come back as Long and are narrowed to Int to match the entity's
            // property type.
            _tmpProgress = _stmt.getLong(_columnIndexOfProgress).toInt()
          }
          val _tmpQcState: String?
          if (_stmt.isNull(_columnIndexOfQcState)) {
            _tmpQcState = null
          } else {
            _tmpQcState = _stmt.getText(_columnIndexOfQcState)
          }
          val _tmpQcNotes: String?
          if (_stmt.isNull(_columnIndexOfQcNotes)) {
            _tmpQcNotes = null
          } else {
            _tmpQcNotes = _stmt.getText(_columnIndexOfQcNotes)
          }
          // All 20 values are passed positionally, so the order must match CachedWorkItem's
          // constructor exactly. Swapping two String columns here would not be caught at compile
          // time.
          _item = CachedWorkItem(_tmpId,_tmpProjectId,_tmpSecteurId,_tmpRakId,_tmpCode,_tmpName,_tmpDescription,_tmpWorkType,_tmpTrade,_tmpPriority,_tmpStatus,_tmpIsoReference,_tmpWeldMarker,_tmpPlannedStartDate,_tmpPlannedEndDate,_tmpEstimatedDurationHours,_tmpActualDurationHours,_tmpProgress,_tmpQcState,_tmpQcNotes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot, read-only lookup of a single work item. It returns null when no row has that id.
   */
  public override suspend fun getWorkItemById(id: String): CachedWorkItem? {
    val _sql: String = "SELECT * FROM cached_work_items WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProjectId: Int = getColumnIndexOrThrow(_stmt, "projectId")
        val _columnIndexOfSecteurId: Int = getColumnIndexOrThrow(_stmt, "secteurId")
        val _columnIndexOfRakId: Int = getColumnIndexOrThrow(_stmt, "rakId")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfWorkType: Int = getColumnIndexOrThrow(_stmt, "workType")
        val _columnIndexOfTrade: Int = getColumnIndexOrThrow(_stmt, "trade")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsoReference: Int = getColumnIndexOrThrow(_stmt, "isoReference")
        val _columnIndexOfWeldMarker: Int = getColumnIndexOrThrow(_stmt, "weldMarker")
        val _columnIndexOfPlannedStartDate: Int = getColumnIndexOrThrow(_stmt, "plannedStartDate")
        val _columnIndexOfPlannedEndDate: Int = getColumnIndexOrThrow(_stmt, "plannedEndDate")
        val _columnIndexOfEstimatedDurationHours: Int = getColumnIndexOrThrow(_stmt, "estimatedDurationHours")
        val _columnIndexOfActualDurationHours: Int = getColumnIndexOrThrow(_stmt, "actualDurationHours")
        val _columnIndexOfProgress: Int = getColumnIndexOrThrow(_stmt, "progress")
        val _columnIndexOfQcState: Int = getColumnIndexOrThrow(_stmt, "qcState")
        val _columnIndexOfQcNotes: Int = getColumnIndexOrThrow(_stmt, "qcNotes")
        val _result: CachedWorkItem?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpProjectId: String?
          if (_stmt.isNull(_columnIndexOfProjectId)) {
            _tmpProjectId = null
          } else {
            _tmpProjectId = _stmt.getText(_columnIndexOfProjectId)
          }
          val _tmpSecteurId: String?
          if (_stmt.isNull(_columnIndexOfSecteurId)) {
            _tmpSecteurId = null
          } else {
            _tmpSecteurId = _stmt.getText(_columnIndexOfSecteurId)
          }
          val _tmpRakId: String?
          if (_stmt.isNull(_columnIndexOfRakId)) {
            _tmpRakId = null
          } else {
            _tmpRakId = _stmt.getText(_columnIndexOfRakId)
          }
          val _tmpCode: String?
          if (_stmt.isNull(_columnIndexOfCode)) {
            _tmpCode = null
          } else {
            _tmpCode = _stmt.getText(_columnIndexOfCode)
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpWorkType: String?
          if (_stmt.isNull(_columnIndexOfWorkType)) {
            _tmpWorkType = null
          } else {
            _tmpWorkType = _stmt.getText(_columnIndexOfWorkType)
          }
          val _tmpTrade: String?
          if (_stmt.isNull(_columnIndexOfTrade)) {
            _tmpTrade = null
          } else {
            _tmpTrade = _stmt.getText(_columnIndexOfTrade)
          }
          val _tmpPriority: String?
          if (_stmt.isNull(_columnIndexOfPriority)) {
            _tmpPriority = null
          } else {
            _tmpPriority = _stmt.getText(_columnIndexOfPriority)
          }
          val _tmpStatus: String?
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmpStatus = null
          } else {
            _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          }
          val _tmpIsoReference: String?
          if (_stmt.isNull(_columnIndexOfIsoReference)) {
            _tmpIsoReference = null
          } else {
            _tmpIsoReference = _stmt.getText(_columnIndexOfIsoReference)
          }
          val _tmpWeldMarker: String?
          if (_stmt.isNull(_columnIndexOfWeldMarker)) {
            _tmpWeldMarker = null
          } else {
            _tmpWeldMarker = _stmt.getText(_columnIndexOfWeldMarker)
          }
          val _tmpPlannedStartDate: String?
          if (_stmt.isNull(_columnIndexOfPlannedStartDate)) {
            _tmpPlannedStartDate = null
          } else {
            _tmpPlannedStartDate = _stmt.getText(_columnIndexOfPlannedStartDate)
          }
          val _tmpPlannedEndDate: String?
          if (_stmt.isNull(_columnIndexOfPlannedEndDate)) {
            _tmpPlannedEndDate = null
          } else {
            _tmpPlannedEndDate = _stmt.getText(_columnIndexOfPlannedEndDate)
          }
          val _tmpEstimatedDurationHours: Double?
          if (_stmt.isNull(_columnIndexOfEstimatedDurationHours)) {
            _tmpEstimatedDurationHours = null
          } else {
            _tmpEstimatedDurationHours = _stmt.getDouble(_columnIndexOfEstimatedDurationHours)
          }
          val _tmpActualDurationHours: Double?
          if (_stmt.isNull(_columnIndexOfActualDurationHours)) {
            _tmpActualDurationHours = null
          } else {
            _tmpActualDurationHours = _stmt.getDouble(_columnIndexOfActualDurationHours)
          }
          val _tmpProgress: Int?
          if (_stmt.isNull(_columnIndexOfProgress)) {
            _tmpProgress = null
          } else {
            _tmpProgress = _stmt.getLong(_columnIndexOfProgress).toInt()
          }
          val _tmpQcState: String?
          if (_stmt.isNull(_columnIndexOfQcState)) {
            _tmpQcState = null
          } else {
            _tmpQcState = _stmt.getText(_columnIndexOfQcState)
          }
          val _tmpQcNotes: String?
          if (_stmt.isNull(_columnIndexOfQcNotes)) {
            _tmpQcNotes = null
          } else {
            _tmpQcNotes = _stmt.getText(_columnIndexOfQcNotes)
          }
          _result = CachedWorkItem(_tmpId,_tmpProjectId,_tmpSecteurId,_tmpRakId,_tmpCode,_tmpName,_tmpDescription,_tmpWorkType,_tmpTrade,_tmpPriority,_tmpStatus,_tmpIsoReference,_tmpWeldMarker,_tmpPlannedStartDate,_tmpPlannedEndDate,_tmpEstimatedDurationHours,_tmpActualDurationHours,_tmpProgress,_tmpQcState,_tmpQcNotes)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Watches queued_actions and emits the queue oldest-first by timestamp. Rows with equal
   * timestamps have no guaranteed relative order. Every insert, update or delete on the table
   * triggers a fresh emission.
   */
  public override fun getQueuedActionsFlow(): Flow<List<QueuedAction>> {
    val _sql: String = "SELECT * FROM queued_actions ORDER BY timestamp ASC"
    return createFlow(__db, false, arrayOf("queued_actions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfEventId: Int = getColumnIndexOrThrow(_stmt, "eventId")
        val _columnIndexOfActionType: Int = getColumnIndexOrThrow(_stmt, "actionType")
        val _columnIndexOfWorkItemId: Int = getColumnIndexOrThrow(_stmt, "workItemId")
        val _columnIndexOfRakId: Int = getColumnIndexOrThrow(_stmt, "rakId")
        val _columnIndexOfHoursWorked: Int = getColumnIndexOrThrow(_stmt, "hoursWorked")
        val _columnIndexOfProgressPercentage: Int = getColumnIndexOrThrow(_stmt, "progressPercentage")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfSyncFailed: Int = getColumnIndexOrThrow(_stmt, "syncFailed")
        val _columnIndexOfErrorMessage: Int = getColumnIndexOrThrow(_stmt, "errorMessage")
        val _result: MutableList<QueuedAction> = mutableListOf()
        while (_stmt.step()) {
          val _item: QueuedAction
          val _tmpEventId: String
          _tmpEventId = _stmt.getText(_columnIndexOfEventId)
          val _tmpActionType: String
          _tmpActionType = _stmt.getText(_columnIndexOfActionType)
          val _tmpWorkItemId: String
          _tmpWorkItemId = _stmt.getText(_columnIndexOfWorkItemId)
          val _tmpRakId: String?
          if (_stmt.isNull(_columnIndexOfRakId)) {
            _tmpRakId = null
          } else {
            _tmpRakId = _stmt.getText(_columnIndexOfRakId)
          }
          val _tmpHoursWorked: Double?
          if (_stmt.isNull(_columnIndexOfHoursWorked)) {
            _tmpHoursWorked = null
          } else {
            _tmpHoursWorked = _stmt.getDouble(_columnIndexOfHoursWorked)
          }
          val _tmpProgressPercentage: Int?
          if (_stmt.isNull(_columnIndexOfProgressPercentage)) {
            _tmpProgressPercentage = null
          } else {
            _tmpProgressPercentage = _stmt.getLong(_columnIndexOfProgressPercentage).toInt()
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpFilePath: String?
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          }
          val _tmpTimestamp: Long
          // The timestamp is read without a null check because the property is a non-null Long.
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpSyncFailed: Boolean
          val _tmp: Int
          // syncFailed is decoded from its 1/0 storage. For example, a stored 1 gives true and 0
          // gives false.
          _tmp = _stmt.getLong(_columnIndexOfSyncFailed).toInt()
          _tmpSyncFailed = _tmp != 0
          val _tmpErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
          }
          _item = QueuedAction(_tmpEventId,_tmpActionType,_tmpWorkItemId,_tmpRakId,_tmpHoursWorked,_tmpProgressPercentage,_tmpDescription,_tmpFilePath,_tmpTimestamp,_tmpSyncFailed,_tmpErrorMessage)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same query and mapping as getQueuedActionsFlow, but it returns one snapshot from a read-only
   * connection. The list does not update after it is returned.
   */
  public override suspend fun getQueuedActions(): List<QueuedAction> {
    val _sql: String = "SELECT * FROM queued_actions ORDER BY timestamp ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfEventId: Int = getColumnIndexOrThrow(_stmt, "eventId")
        val _columnIndexOfActionType: Int = getColumnIndexOrThrow(_stmt, "actionType")
        val _columnIndexOfWorkItemId: Int = getColumnIndexOrThrow(_stmt, "workItemId")
        val _columnIndexOfRakId: Int = getColumnIndexOrThrow(_stmt, "rakId")
        val _columnIndexOfHoursWorked: Int = getColumnIndexOrThrow(_stmt, "hoursWorked")
        val _columnIndexOfProgressPercentage: Int = getColumnIndexOrThrow(_stmt, "progressPercentage")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfSyncFailed: Int = getColumnIndexOrThrow(_stmt, "syncFailed")
        val _columnIndexOfErrorMessage: Int = getColumnIndexOrThrow(_stmt, "errorMessage")
        val _result: MutableList<QueuedAction> = mutableListOf()
        while (_stmt.step()) {
          val _item: QueuedAction
          val _tmpEventId: String
          _tmpEventId = _stmt.getText(_columnIndexOfEventId)
          val _tmpActionType: String
          _tmpActionType = _stmt.getText(_columnIndexOfActionType)
          val _tmpWorkItemId: String
          _tmpWorkItemId = _stmt.getText(_columnIndexOfWorkItemId)
          val _tmpRakId: String?
          if (_stmt.isNull(_columnIndexOfRakId)) {
            _tmpRakId = null
          } else {
            _tmpRakId = _stmt.getText(_columnIndexOfRakId)
          }
          val _tmpHoursWorked: Double?
          if (_stmt.isNull(_columnIndexOfHoursWorked)) {
            _tmpHoursWorked = null
          } else {
            _tmpHoursWorked = _stmt.getDouble(_columnIndexOfHoursWorked)
          }
          val _tmpProgressPercentage: Int?
          if (_stmt.isNull(_columnIndexOfProgressPercentage)) {
            _tmpProgressPercentage = null
          } else {
            _tmpProgressPercentage = _stmt.getLong(_columnIndexOfProgressPercentage).toInt()
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpFilePath: String?
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          }
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpSyncFailed: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSyncFailed).toInt()
          _tmpSyncFailed = _tmp != 0
          val _tmpErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
          }
          _item = QueuedAction(_tmpEventId,_tmpActionType,_tmpWorkItemId,_tmpRakId,_tmpHoursWorked,_tmpProgressPercentage,_tmpDescription,_tmpFilePath,_tmpTimestamp,_tmpSyncFailed,_tmpErrorMessage)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A DELETE with no WHERE clause removes every row. Any getProjectsFlow collector then receives
   * an empty list. It runs in a writable transaction, like the inserts.
   */
  public override suspend fun clearProjects(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM cached_projects"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // A single step() executes the statement; a DELETE produces no rows to read.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every cached rak in its own transaction. After this, getRakById returns null for any
   * id.
   */
  public override suspend fun clearRaks(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM cached_raks"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every cached work item in its own transaction. getWorkItemsFlow collectors then
   * receive an empty list.
   */
  public override suspend fun clearWorkItems(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM cached_work_items"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes only the action whose eventId matches. An unknown eventId deletes zero rows and raises
   * no error.
   */
  public override suspend fun deleteQueuedAction(eventId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM queued_actions WHERE eventId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    try {
      // eventId is the only placeholder, bound at index 1.
      _stmt.bindText(_argIndex, eventId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets the sync outcome of one queued action in place. Other columns, including timestamp, are
   * left alone, so the action keeps its position in the timestamp-ordered queue.
   */
  public override suspend fun updateQueuedActionStatus(
    eventId: String,
    failed: Boolean,
    message: String?,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE queued_actions SET syncFailed = ?, errorMessage = ? WHERE eventId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    // The Boolean is converted to 1 or 0, the same encoding the adapter uses.
    val _tmp: Int = if (failed) 1 else 0
    try {
      _stmt.bindLong(_argIndex, _tmp.toLong())
      // _argIndex follows the placeholder order in the SQL: syncFailed at 1, errorMessage at 2 and
      // eventId at 3.
      _argIndex = 2
      // A null message stores NULL, which clears any earlier error text. For example, ("e1",
      // false, null) leaves row e1 with syncFailed 0 and no message.
      if (message == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, message)
      }
      _argIndex = 3
      _stmt.bindText(_argIndex, eventId)
      // If no row has this eventId, the UPDATE changes zero rows and completes without error.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Empties the whole queue in one statement. getQueuedActionsFlow collectors then receive an
   * empty list.
   */
  public override suspend fun clearQueuedActions(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM queued_actions"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Companion object that reports which type converters this implementation needs.
   */
  public companion object {
    /**
     * Returns an empty list because every column maps directly to text, REAL or INTEGER, so no
     * type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
