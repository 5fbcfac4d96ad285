/*
 * Keeps a SQLite index of a backup: directories, files, permission strings, the block rows of each
 * sequence, and a stored format version. One instance per database path is shared through
 * getInstance. Construction opens the connection, reads or writes the version in the info table,
 * rejects versions above 1000 and then creates any missing tables. Writes go through insert,
 * insertBlocks and insertBlockInfo; each file row points at a parent directory row and a
 * permission row, which insertFile finds through two caches and creates on first use. Prepared
 * statements come from templates indexed by StatementType ordinal, and close releases them, clears
 * the caches and drops the shared instance.
 */
package com.ixdaria.backup;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import lombok.SneakyThrows;
import org.sqlite.SQLiteErrorCode;
import org.sqlite.SQLiteException;

public class BackupInfoDB
  extends SQLiteDB
{
  /**
   * Shared instances keyed by database path; getInstance fills it and close removes the entry, so
   * a closed database is reopened on the next getInstance call.
   */
  private static ConcurrentHashMap instances = new ConcurrentHashMap();
  /**
   * Maps directory paths to dirInfo ids; insertFile and getFileInfo fill it under its own lock,
   * and insertDir reads it before querying.
   */
  private Cache dirIdCache;
  /**
   * Maps permission strings to permission ids; every lookup and fill in this class happens inside
   * a synchronized block on this cache.
   */
  private Cache permissionIdCache;
  /**
   * Orders FileRecords by ascending offset, with a null first argument placed first.
   */
  public static final Comparator offsetComparator = new FileOffsetComparator();
  
  /**
   * One prepared-statement template per StatementType, stored at the index of the type's ordinal;
   * close releases them all.
   */
  private final StatementTemplate[] statements;
  /**
   * Version string read from the info table during construction and parsed by checkVersion.
   */
  private String version;
  
  /**
   * The steps run in a fixed order: templates are built before open so every later query has its
   * statement; initialize must precede checkVersion because it loads version; tables are created
   * only after the version passes. Any failure closes the connection and is rethrown as an
   * SQLException, wrapping non-SQL throwables.
   */
  @SneakyThrows
  public BackupInfoDB(String path)
  {
    super(path);
    
    this.dirIdCache = new LruCache(100);
    this.permissionIdCache = new LruCache(100);
    
    this.version = "";
    StatementType[] types = StatementType.all();
    this.statements = new StatementTemplate[types.length];
    // Template i comes from types[i] while every lookup uses ordinal(), so this relies on all()
    // returning each type at its ordinal position.
    for (int i = 0; i < this.statements.length; i++) {
      this.statements[i] = types[i].createTemplate();
    }
    open(true, false, 2048, 8192);
    try
    {
      initialize();
      checkVersion();
      createTables();
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      try
      {
        // The close is attempted and its own failure ignored, so the original error is the one
        // reported.
        close();
      }
      catch (Throwable ignored) {}
      if ((t instanceof SQLException)) {
        throw ((SQLException)t);
      }
      throw new SQLException(t);
    }
  }
  
  /**
   * Synchronized so that two threads asking for the same path share one instance instead of
   * opening the database twice; a failed construction throws before anything is put in the map.
   */
  public static synchronized BackupInfoDB getInstance(String path)
  {
    BackupInfoDB db = (BackupInfoDB)instances.get(path);
    if (db == null)
    {
      db = new BackupInfoDB(path);
      instances.put(path, db);
    }
    return db;
  }
  
  /**
   * Creates each missing table; the info table is created earlier, by initialize.
   */
  protected void createTables()
  {
    createDirInfoTable();
    createFileInfoTable();
    createBlockInfoTable();
    createPermissionTable();
  }
  
  /**
   * FileRecord is tested first because it extends DirRecord; any other object is ignored without
   * error.
   */
  public void insert(Object record)
    throws SQLException
  {
    if ((record instanceof FileRecord)) {
      saveFile((FileRecord)record);
    } else if ((record instanceof DirRecord)) {
      insertDir((DirRecord)record);
    }
  }
  
  @SneakyThrows
  private void createInfoTable()
  {
    // Like the other tables, creation is skipped when the info table already exists.
    if (tableExists("info")) {
      return;
    }
    String sql = "CREATE TABLE info (version TEXT  NOT NULL UNIQUE); ";
    Statement statement = connection.createStatement();
    try
    {
      statement.executeUpdate(sql);
    }
    finally
    {
      statement.close();
    }
  }
  
  /**
   * dirInfo rows are unique by full path and reference a permission row.
   */
  @SneakyThrows
  private void createDirInfoTable()
  {
    if (tableExists("dirInfo")) {
      return;
    }
    String sql = "CREATE TABLE dirInfo (id INTEGER PRIMARY KEY AUTOINCREMENT, action_type TEXT NOT NULL, path TEXT NOT NULL UNIQUE, permission_id INTEGER NOT NULL, FOREIGN KEY (permission_id) REFERENCES permission(id)); ";
    Statement statement = connection.createStatement();
    try
    {
      statement.executeUpdate(sql);
    }
    finally
    {
      statement.close();
    }
  }
  
  /**
   * A file row stores only its name, with its directory given by parent_id, plus its block
   * sequence, offset and length.
   */
  @SneakyThrows
  private void createFileInfoTable()
  {
    if (tableExists("fileInfo")) {
      return;
    }
    String sql = "CREATE TABLE fileInfo (id INTEGER PRIMARY KEY AUTOINCREMENT, action_type TEXT NOT NULL, name TEXT NOT NULL, type INTEGER NOT NULL, parent_id INTEGER NOT NULL, permission_id INTEGER NOT NULL, checksum INTEGER NOT NULL, seq INTEGER NOT NULL, offset INTEGER NOT NULL, length INTEGER NOT NULL, FOREIGN KEY (parent_id) REFERENCES dirInfo(id), FOREIGN KEY (permission_id) REFERENCES permission(id)); ";
    Statement statement = connection.createStatement();
    try
    {
      statement.executeUpdate(sql);
    }
    finally
    {
      statement.close();
    }
  }
  
  /**
   * Block rows are keyed by sequence and chunk number, so inserting the same pair twice fails on
   * the primary key.
   */
  @SneakyThrows
  private void createBlockInfoTable()
  {
    if (tableExists("blockInfo")) {
      return;
    }
    String sql = "CREATE TABLE blockInfo ( seq INTEGER, chunk_no INTEGER, length INTEGER NOT NULL, checksum INTEGER NOT NULL, PRIMARY KEY (seq, chunk_no)); ";
    Statement statement = connection.createStatement();
    try
    {
      statement.executeUpdate(sql);
    }
    finally
    {
      statement.close();
    }
  }
  
  /**
   * Permission strings are unique, which insertPermission relies on when it ignores a duplicate
   * insert.
   */
  @SneakyThrows
  private void createPermissionTable()
  {
    if (tableExists("permission")) {
      return;
    }
    String sql = "CREATE TABLE permission (id INTEGER PRIMARY KEY AUTOINCREMENT, permission TEXT NOT NULL UNIQUE); ";
    Statement statement = connection.createStatement();
    try
    {
      statement.executeUpdate(sql);
    }
    finally
    {
      statement.close();
    }
  }
  
  /**
   * Writes a FileRecord whose action is not "new" or "upd", or whose offset is -1. Example: action
   * "upd" with offset 4096 is skipped, while action "upd" with offset -1 is inserted.
   */
  private void saveFile(FileRecord record)
    throws SQLException
  {
    if ((!isNewOrUpdated(record)) || (record.offset == -1L)) {
      insertFile(record);
    }
  }
  
  /**
   * Inserts one file row per BlockEntry2, then one summary block row for the whole sequence with
   * chunk number -1, the summed length and the given checksum. A null list means the sequence is
   * missing and raises MissingBlockException before anything is written.
   */
  public void insertBlocks(List entries, int seq, long checksum)
    throws MissingBlockException, SQLException
  {
    if (entries == null) {
      throw new MissingBlockException("Sequence " + seq + " in block database is missing");
    }
    long total = 0L;
    for (BlockEntry2 entry : (List<BlockEntry2>)entries)
    {
      BackupFileEntry fileEntry = entry.getFileEntry();
      FileRecord record = new FileRecord(entry.getAction(), fileEntry.getPath(), fileEntry.getPermission(), fileEntry.getMode(), fileEntry.getType(), fileEntry.getChecksum(), fileEntry.getBlocks(), fileEntry.getSeq(), fileEntry.getOffset(), fileEntry.getLength());
      
      // zero-length files still count as one unit of the sequence total
      total += record.length == 0L ? 1L : record.length;
      // Entries go through insertFile rather than saveFile, so each is written whatever its action
      // and offset; insertFile may add per-chunk rows as well.
      insertFile(record);
    }
    // Example: file lengths 0, 10 and 5 give a total of 1 + 10 + 5 = 16 in the -1 row.
    insertBlockInfo(new BlockRecord(-1, seq, total, checksum));
  }
  
  /**
   * Points an existing dirInfo row at the record's action and permission; the path is unchanged.
   * Any failure, including a permission id that stays missing, is rethrown wrapped in an
   * SQLException.
   */
  private void updateDir(DirRecord record, Integer dirId)
    throws SQLException
  {
    try
    {
      String sql = "UPDATE dirInfo SET action_type = ?, permission_id = ? WHERE id = ?";
      Integer permissionId = Integer.valueOf(-1);
      String permission = record.permission;
      // The permission id is resolved under the cache lock: cached value, else a query, else an
      // insert and a second query; the id is cached only once it is found.
      synchronized (this.permissionIdCache)
      {
        permissionId = (Integer)this.permissionIdCache.get(permission);
        if (permissionId == null)
        {
          permissionId = findPermissionID(permission);
          if (permissionId.intValue() == -1)
          {
            insertPermission(permission);
            permissionId = findPermissionID(permission);
            if (permissionId.intValue() == -1) {
              throw new SQLException("[BackupInfoDB.updateDir] Permission id \"" + record.path + "\" cannot be found");
            }
          }
          this.permissionIdCache.put(permission, permissionId);
        }
      }
      StatementWrapper wrapper = statements[StatementType.UpdateDir.ordinal()].create(new Object[0]);
      PreparedStatement statement = wrapper.prepare(connection);
      try
      {
        int i = 1;
        statement.setString(i++, record.action);
        statement.setInt(i++, permissionId.intValue());
        statement.setInt(i++, dirId.intValue());
        statement.executeUpdate();
      }
      finally
      {
        // Release sits in finally so the statement is handed back to its template even when
        // execution fails.
        wrapper.release(statement);
      }
      afterUpdate();
    }
    catch (Exception e)
    {
      throw new SQLException(e);
    }
  }
  
  /**
   * Updates the row when the path already has an id, from the cache or a query; otherwise inserts
   * a new one. A constraint failure on insert returns silently, so a path that already has a row
   * keeps it. The new id is not cached here; insertFile caches it after querying again.
   */
  @SneakyThrows
  private void insertDir(DirRecord record)
  {
    Integer dirId = (Integer)this.dirIdCache.get(record.path);
    if (dirId == null) {
      dirId = findDirectoryID(record.path);
    }
    if (dirId.intValue() != -1)
    {
      // The copy sets mode to 0; updateDir reads only action, path and permission.
      updateDir(new DirRecord(record.action, record.path, record.permission, (byte)0), dirId);
    }
    else
    {
      try
      {
        Integer permissionId = Integer.valueOf(-1);
        String permission = record.permission;
        synchronized (this.permissionIdCache)
        {
          permissionId = (Integer)this.permissionIdCache.get(permission);
          if (permissionId == null)
          {
            permissionId = findPermissionID(permission);
            if (permissionId.intValue() == -1)
            {
              insertPermission(permission);
              permissionId = findPermissionID(permission);
              if (permissionId.intValue() == -1) {
                throw new SQLException("[BackupInfoDB.insertDir] Permission id \"" + record.path + "\" cannot be found");
              }
            }
            this.permissionIdCache.put(permission, permissionId);
          }
        }
        StatementWrapper wrapper = statements[StatementType.InsertDir.ordinal()].create(new Object[0]);
        PreparedStatement statement = wrapper.prepare(connection);
        try
        {
          int i = 1;
          statement.setString(i++, record.action);
          statement.setString(i++, record.path);
          statement.setInt(i++, permissionId.intValue());
          statement.executeUpdate();
        }
        finally
        {
          wrapper.release(statement);
        }
        afterUpdate();
      }
      catch (SQLiteException e)
      {
        if (e.getResultCode() == SQLiteErrorCode.SQLITE_CONSTRAINT) {
          return;
        }
        throw e;
      }
    }
  }
  
  /**
   * Writes one fileInfo row after resolving the permission id and the parent directory id,
   * creating either row if it is missing. For a "new" or "upd" record whose mode has data and
   * whose offset is -1, it also writes block rows under the record's seq.
   */
  private void insertFile(FileRecord record)
    throws SQLException
  {
    String path = record.path;
    Integer permissionId = Integer.valueOf(-1);
    String permission = record.permission;
    synchronized (this.permissionIdCache)
    {
      permissionId = (Integer)this.permissionIdCache.get(permission);
      if (permissionId == null)
      {
        permissionId = findPermissionID(permission);
        if (permissionId.intValue() == -1)
        {
          insertPermission(record.permission);
          permissionId = findPermissionID(permission);
          if (permissionId.intValue() == -1) {
            throw new SQLException("[BackupInfoDB.insertFile] Permission id \"" + record.path + "\" cannot be found");
          }
        }
        this.permissionIdCache.put(permission, permissionId);
      }
    }
    // A path with no parent maps to the "" directory, so top-level files share one root row.
    String parentPath = com.ixdaria.afc.util.PathUtil.getParent(path);
    if (parentPath == null) {
      parentPath = "";
    }
    Integer parentId = Integer.valueOf(-1);
    // While this lock is held, insertDir may lock permissionIdCache, so this nesting order has to
    // be kept wherever both locks are taken.
    synchronized (this.dirIdCache)
    {
      parentId = (Integer)this.dirIdCache.get(parentPath);
      if (parentId == null)
      {
        parentId = findDirectoryID(parentPath);
        if (parentId.intValue() == -1)
        {
          // A missing parent gets a placeholder row with empty action and empty permission, which
          // also creates an empty-string permission row on first use.
          insertDir(new DirRecord("", parentPath, "", (byte)0));
          parentId = findDirectoryID(parentPath);
          if (parentId.intValue() == -1) {
            throw new SQLException("[BackupInfoDB.insertFile] Parent directory id \"" + parentPath + "\" cannot be found");
          }
        }
        this.dirIdCache.put(parentPath, parentId);
      }
    }
    StatementWrapper wrapper = statements[StatementType.InsertFile.ordinal()].create(new Object[0]);
    PreparedStatement statement = wrapper.prepare(connection);
    try
    {
      // Parameters are bound by position, so this order must match the placeholders of the
      // InsertFile statement.
      int i = 1;
      statement.setString(i++, record.action);
      statement.setString(i++, com.ixdaria.afc.util.PathUtil.getName(path));
      statement.setByte(i++, record.type);
      statement.setInt(i++, parentId.intValue());
      statement.setInt(i++, permissionId.intValue());
      statement.setLong(i++, record.checksum);
      statement.setInt(i++, record.seq);
      statement.setLong(i++, record.offset);
      statement.setLong(i++, record.length);
      statement.executeUpdate();
    }
    finally
    {
      wrapper.release(statement);
    }
    afterUpdate();
    if ((!isNewOrUpdated(record)) || (BackupFileEntry.hasNoData(record.mode))) {
      return;
    }
    if (record.offset != -1L) {
      return;
    }
    // Checksum starts at -1 and is replaced by each LengthChunk's checksum; other chunks reuse the
    // last value. Example: blocks [plain, LengthChunk with checksum 7, plain] give rows 0, 1 and 2
    // with checksums -1, 7 and 7.
    long checksum = -1L;
    if (record.blocks.size() == 0)
    {
      // A file with no chunks gets one row, chunk 0, holding its whole length.
      insertBlockInfo(new BlockRecord(0, record.seq, record.length, checksum));
    }
    else
    {
      for (int j = 0; j < record.blocks.size(); j++)
      {
        Chunk chunk = (Chunk)record.blocks.get(j);
        if ((chunk instanceof LengthChunk)) {
          checksum = ((LengthChunk)chunk).getChecksum();
        }
        insertBlockInfo(new BlockRecord(j, record.seq, chunk.getLength(), checksum));
      }
    }
  }
  
  /**
   * Accepts only a BlockRecord and rejects anything else with an SQLException before touching the
   * database.
   */
  public void insertBlockInfo(Object record)
    throws SQLException
  {
    if (!(record instanceof BlockRecord)) {
      throw new SQLException("[BlockInfoDB.insertBlockInfo] insert object mismatch");
    }
    BlockRecord blockRecord = (BlockRecord)record;
    StatementWrapper wrapper = statements[StatementType.InsertBlockInfo.ordinal()].create(new Object[0]);
    PreparedStatement statement = wrapper.prepare(connection);
    try
    {
      int i = 1;
      // The statement binds seq before chunk number, while the BlockRecord constructor takes chunk
      // number first.
      statement.setInt(i++, blockRecord.seq);
      statement.setInt(i++, blockRecord.chunkNo);
      statement.setLong(i++, blockRecord.length);
      statement.setLong(i++, blockRecord.checksum);
      statement.executeUpdate();
    }
    finally
    {
      wrapper.release(statement);
    }
    afterUpdate();
  }
  
  /**
   * A duplicate permission fails the UNIQUE constraint and is ignored, so the callers' following
   * lookup finds the existing row.
   */
  @SneakyThrows
  private void insertPermission(String permission)
  {
    try
    {
      StatementWrapper wrapper = statements[StatementType.InsertPermission.ordinal()].create(new Object[0]);
      PreparedStatement statement = wrapper.prepare(connection);
      try
      {
        int i = 1;
        statement.setString(i++, permission);
        statement.executeUpdate();
      }
      finally
      {
        wrapper.release(statement);
      }
      afterUpdate();
    }
    catch (SQLiteException e)
    {
      if (e.getResultCode() == SQLiteErrorCode.SQLITE_CONSTRAINT) {
        return;
      }
      throw e;
    }
  }
  
  /**
   * Returns the id of the first matching row, or -1 when no permission row matches.
   */
  private int findPermissionID(String permission)
    throws SQLException
  {
    StatementWrapper wrapper = statements[StatementType.FindPermissionID.ordinal()].create(new Object[0]);
    PreparedStatement statement = wrapper.prepare(connection);
    try
    {
      statement.setString(1, permission);
      ResultSet resultSet = statement.executeQuery();
      try
      {
        if (resultSet.next()) {
          return resultSet.getInt(1);
        }
      }
      catch (Exception e)
      {
        resultSet.close();
      }
      finally
      {
        resultSet.close();
      }
      return -1;
    }
    finally
    {
      wrapper.release(statement);
    }
  }
  
  /**
   * Returns the dirInfo id for an exact path, or -1 when none exists; "" is the root used for
   * parentless paths.
   */
  private int findDirectoryID(String path)
    throws SQLException
  {
    StatementWrapper wrapper = statements[StatementType.FindDirectoryID.ordinal()].create(new Object[0]);
    PreparedStatement statement = wrapper.prepare(connection);
    try
    {
      statement.setString(1, path);
      ResultSet resultSet = statement.executeQuery();
      try
      {
        if (resultSet.next()) {
          return resultSet.getInt(1);
        }
      }
      catch (Exception e)
      {
        resultSet.close();
      }
      finally
      {
        resultSet.close();
      }
      return -1;
    }
    finally
    {
      wrapper.release(statement);
    }
  }
  
  /**
   * Reads each row of the GetBlocks query by column position (chunk number, seq, length,
   * checksum), so the query must select them in that order. Returns an empty list when there are
   * no rows.
   */
  public ArrayList getBlocks()
    throws SQLException
  {
    ArrayList blocks = new ArrayList();
    StatementWrapper wrapper = statements[StatementType.GetBlocks.ordinal()].create(new Object[0]);
    PreparedStatement statement = wrapper.prepare(connection);
    try
    {
      ResultSet resultSet = statement.executeQuery();
      try
      {
        while (resultSet.next())
        {
          int k = 1;
          int chunkNo = resultSet.getInt(k++);
          int seq = resultSet.getInt(k++);
          long length = resultSet.getLong(k++);
          long checksum = resultSet.getLong(k++);
          blocks.add(new BlockRecord(chunkNo, seq, length, checksum));
        }
      }
      finally
      {
        resultSet.close();
      }
    }
    finally
    {
      wrapper.release(statement);
    }
    return blocks;
  }
  
  /**
   * Prints counts, then full tables for directories, files, blocks and permissions; the first
   * failure stops the rest, and only its stack trace is printed.
   */
  public void printAll()
  {
    try
    {
      printTotalDirInfo();
      printDirInfo();
      printTotalFileInfo();
      printFileInfo();
      printBlockInfo();
      printPermissionInfo();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Prints a header row plus one row per directory, reading columns by name.
   */
  protected void printDirInfo()
    throws SQLException
  {
    System.out.println("Directory Info");
    StatementWrapper wrapper = statements[StatementType.PrintDirInfo.ordinal()].create(new Object[0]);
    PreparedStatement statement = wrapper.prepare(connection);
    try
    {
      ResultSet resultSet = statement.executeQuery();
      List rows;
      try
      {
        rows = new ArrayList();
        rows.add(Arrays.asList(new String[] { "ID", "Action", "Path", "Permission" }));
        while (resultSet.next()) {
          rows.add(Arrays.asList(new String[] { Integer.toString(resultSet.getInt("id")), resultSet.getString("action_type"), resultSet.getString("path"), Integer.toString(resultSet.getInt("permission_id")) }));
        }
      }
      finally
      {
        resultSet.close();
      }
      System.out.println(formatTable(rows));
    }
    finally
    {
      wrapper.release(statement);
    }
  }
  
  /**
   * Prints a header row plus one row per file; the checksum column is not shown.
   */
  protected void printFileInfo()
    throws SQLException
  {
    System.out.println("File Info");
    StatementWrapper wrapper = statements[StatementType.PrintFileInfo.ordinal()].create(new Object[0]);
    PreparedStatement statement = wrapper.prepare(connection);
    try
    {
      ResultSet resultSet = statement.executeQuery();
      
      List rows = null;
      try
      {
        rows = new ArrayList();
        rows.add(Arrays.asList(new String[] { "ID", "Action", "Parent", "Name", "Type", "Permission ID", "Block seq", "Offset", "Length" }));
        
        while (resultSet.next()) {
          rows.add(Arrays.asList(new String[] { Integer.toString(resultSet.getInt("id")), resultSet.getString("action_type"), Integer.toString(resultSet.getInt("parent_id")), resultSet.getString("name"), Byte.toString(resultSet.getByte("type")), Integer.toString(resultSet.getInt("permission_id")), Integer.toString(resultSet.getInt("seq")), Long.toString(resultSet.getLong("offset")), Long.toString(resultSet.getLong("length")) }));
        }
      }
      finally
      {
        resultSet.close();
      }
      System.out.println(formatTable(rows));
    }
    finally
    {
      wrapper.release(statement);
    }
  }
  
  /**
   * Builds its table from getBlocks, so it shows the same rows that method returns, without
   * checksums.
   */
  protected void printBlockInfo()
    throws SQLException
  {
    System.out.println("Block Info");
    List rows = new ArrayList();
    rows.add(Arrays.asList(new String[] { "Chunk no", "Block seq", "Length" }));
    
    for (BlockRecord blockRecord : (ArrayList<BlockRecord>)getBlocks()) {
      rows.add(Arrays.asList(new String[] { Integer.toString(blockRecord.chunkNo), Integer.toString(blockRecord.seq), Long.toString(blockRecord.length) }));
    }
    System.out.println(formatTable(rows));
  }
  
  /**
   * Lists each permission id next to its string.
   */
  protected void printPermissionInfo()
    throws SQLException
  {
    System.out.println("Permission Info");
    StatementWrapper wrapper = statements[StatementType.PrintPermissionInfo.ordinal()].create(new Object[0]);
    PreparedStatement statement = wrapper.prepare(connection);
    try
    {
      ResultSet resultSet = statement.executeQuery();
      List rows = new ArrayList();
      rows.add(Arrays.asList(new String[] { "Permission ID", "Permission" }));
      while (resultSet.next()) {
        rows.add(Arrays.asList(new String[] { Integer.toString(resultSet.getInt("id")), resultSet.getString("permission") }));
      }
      resultSet.close();
      System.out.println(formatTable(rows));
    }
    finally
    {
      wrapper.release(statement);
    }
  }
  
  // Left-aligns every column, padded to its widest cell plus two spaces.
  private static String formatTable(List rows)
  {
    // The column count comes from the first, header row, and each cell widens its column. Example:
    // header "ID" and cell "123" give width 3 and format "%-5s".
    int[] widths = new int[((List)rows.get(0)).size()];
    for (List row : (List<List>)rows)
    {
      for (int i = 0; i < row.size(); i++) {
        widths[i] = Math.max(widths[i], ((String)row.get(i)).length());
      }
    }
    StringBuilder formatBuilder = new StringBuilder();
    for (int width : widths)
    {
      formatBuilder.append("%-").append(width + 2).append("s");
    }
    String format = formatBuilder.toString();
    StringBuilder builder = new StringBuilder();
    for (List row : (List<List>)rows)
    {
      Object[] values = row.toArray();
      builder.append(String.format(format, values)).append("\n");
    }
    return builder.toString();
  }
  
  /**
   * True only for the exact, case-sensitive actions "new" and "upd"; a null action gives false.
   */
  private boolean isNewOrUpdated(ActionRecord record)
  {
    return ("new".equals(record.action)) || ("upd".equals(record.action));
  }
  
  /**
   * Keeps the first column of the last row returned, or prints 0 when the query returns no row.
   */
  public void printTotalFileInfo()
    throws SQLException
  {
    int i = 0;
    StatementWrapper wrapper = statements[StatementType.PrintTotalFileInfo.ordinal()].create(new Object[0]);
    PreparedStatement statement = wrapper.prepare(connection);
    try
    {
      ResultSet resultSet = statement.executeQuery();
      while (resultSet.next()) {
        i = resultSet.getInt(1);
      }
      resultSet.close();
    }
    finally
    {
      wrapper.release(statement);
    }
    System.out.println("Total number of files: " + i);
  }
  
  /**
   * Same pattern as the file count: the last row's first column, or 0 when there are no rows.
   */
  public void printTotalDirInfo()
    throws SQLException
  {
    int i = 0;
    
    StatementWrapper wrapper = statements[StatementType.PrintTotalDirInfo.ordinal()].create(new Object[0]);
    
    PreparedStatement statement = wrapper.prepare(connection);
    try
    {
      ResultSet resultSet = statement.executeQuery();
      while (resultSet.next()) {
        i = resultSet.getInt(1);
      }
      resultSet.close();
    }
    finally
    {
      wrapper.release(statement);
    }
    System.out.println("Total number of directories: " + i);
  }
  
  /**
   * Releases the statement templates before the connection, empties both caches so stale ids are
   * not reused after reopening, and removes this path from the shared instances.
   */
  @Override
  public void close()
  {
    for (StatementTemplate template : this.statements) {
      template.close();
    }
    super.close();
    this.dirIdCache.clear();
    this.permissionIdCache.clear();
    instances.remove(dbPath);
  }
  
  /**
   * Parses the stored version as an integer and throws IncompatibleVersionException when it
   * exceeds 1000; equal or lower versions pass. Example: "1001" is rejected and "1000" passes; a
   * non-numeric value throws NumberFormatException.
   */
  @SneakyThrows
  public void checkVersion()
  {
    String str = version;
    Integer current = Integer.parseInt(str);
    
    Integer supported = Integer.valueOf(Integer.parseInt("1000"));
    if (supported.intValue() < current.intValue()) {
      throw new IncompatibleVersionException("Current index version \"" + str + "\" is not compatible to supported version \"1000" + "\"", str, "1000");
    }
  }
  
  /**
   * Must run before checkVersion: it makes sure the info table exists and fills version, writing
   * 1000 for a new database.
   */
  private void initialize()
  {
    createInfoTable();
    version = loadVersion("1000");
  }
  
  /**
   * Writes the default only when no version is stored, then reads it again; an empty result after
   * writing raises an SQLException.
   */
  @SneakyThrows
  private String loadVersion(String defaultVersion)
  {
    String str = queryVersion();
    if ((str == null) || ("".equals(str)))
    {
      setVersion(defaultVersion);
      str = queryVersion();
      if ((str == null) || ("".equals(str))) {
        throw new SQLException("Cannot get version");
      }
    }
    return str;
  }
  
  /**
   * Inserts a version row; because version is UNIQUE, inserting a value that is already stored
   * fails with a constraint error.
   */
  public void setVersion(String version)
    throws SQLException
  {
    StatementWrapper wrapper = statements[StatementType.InsertInfo.ordinal()].create(new Object[0]);
    PreparedStatement statement = wrapper.prepare(connection);
    try
    {
      int i = 1;
      statement.setString(i++, version);
      statement.executeUpdate();
    }
    finally
    {
      wrapper.release(statement);
    }
    afterUpdate();
  }
  
  /**
   * Returns the first column of the first info row, or null when the table is empty.
   */
  private String queryVersion()
    throws SQLException
  {
    StatementWrapper wrapper = statements[StatementType.GetInfo.ordinal()].create(new Object[0]);
    PreparedStatement statement = wrapper.prepare(connection);
    try
    {
      ResultSet resultSet = statement.executeQuery();
      try
      {
        if (resultSet.next())
        {
          int i = 1;
          return resultSet.getString(i++);
        }
      }
      catch (Exception e)
      {
        resultSet.close();
      }
      finally
      {
        resultSet.close();
      }
      return null;
    }
    finally
    {
      wrapper.release(statement);
    }
  }
  
  /**
   * Finds a file by its name, type and parent directory id. Unlike insertFile, it never creates a
   * missing parent, and an unknown parent directory throws SQLException. A match becomes a
   * FileRecord with empty permission, an empty chunk list and checksum -1; no match returns null.
   */
  public FileRecord getFileInfo(String path, byte type)
    throws SQLException
  {
    String parentPath = com.ixdaria.afc.util.PathUtil.getParent(path);
    if (parentPath == null) {
      parentPath = "";
    }
    Integer parentId = Integer.valueOf(-1);
    synchronized (this.dirIdCache)
    {
      parentId = (Integer)this.dirIdCache.get(parentPath);
      if (parentId == null)
      {
        parentId = findDirectoryID(parentPath);
        if (parentId.intValue() == -1)
        {
          parentId = findDirectoryID(parentPath);
          if (parentId.intValue() == -1) {
            throw new SQLException("[BackupInfoDB.getFileInfo] Parent directory id \"" + parentPath + "\" cannot be found");
          }
        }
        this.dirIdCache.put(parentPath, parentId);
      }
    }
    StatementWrapper wrapper = statements[StatementType.GetFile.ordinal()].create(new Object[0]);
    PreparedStatement statement = wrapper.prepare(connection);
    try
    {
      int i = 1;
      statement.setString(i++, com.ixdaria.afc.util.PathUtil.getName(path));
      statement.setByte(i++, type);
      statement.setInt(i++, parentId.intValue());
      ResultSet resultSet = statement.executeQuery();
      try
      {
        if (resultSet.next())
        {
          return new FileRecord(resultSet.getInt("id"), resultSet.getString("action_type"), path, resultSet.getByte("type"), resultSet.getInt("seq"), resultSet.getLong("offset"), resultSet.getLong("length"));
        }
      }
      catch (Exception e)
      {
        resultSet.close();
      }
      finally
      {
        resultSet.close();
      }
      return null;
    }
    finally
    {
      wrapper.release(statement);
    }
  }
  
  /**
   * Deletes one fileInfo row by its id, such as the id carried by a record from getFileInfo.
   */
  public void deleteFileByID(int id)
    throws SQLException
  {
    StatementWrapper wrapper = statements[StatementType.DeleteFileByID.ordinal()].create(new Object[0]);
    PreparedStatement statement = wrapper.prepare(connection);
    try
    {
      int i = 1;
      statement.setInt(i++, id);
      statement.executeUpdate();
    }
    finally
    {
      wrapper.release(statement);
    }
    afterUpdate();
  }
  
  /**
   * Returns the path this instance was opened with, which is also its key in instances.
   */
  public String getPath()
  {
    return dbPath;
  }
}
