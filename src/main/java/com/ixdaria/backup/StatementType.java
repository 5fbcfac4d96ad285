/*
 * Holds the SQL text of each statement; createTemplate wraps it in a StatementTemplate, whose pool
 * of prepared statements belongs to that template alone. None of the SQL has {0}-style places, so
 * a template's create with no arguments gives pooled statements.
 */
package com.ixdaria.backup;

/**
 * The statements of BackupInfoDB over its tables info, dirInfo, fileInfo, blockInfo and
 * permission. The parameters are bound in the order the callers set them.
 */
public enum StatementType
{
  InsertInfo("INSERT INTO info (version) VALUES (?)"),
  GetInfo("SELECT version FROM info"),
  InsertDir("INSERT INTO dirInfo (action_type, path, permission_id) VALUES (?, ?, ?)"),
  UpdateDir("UPDATE dirInfo SET action_type = ?, permission_id = ? WHERE id = ?"),
  FindDirectoryID("SELECT id FROM dirInfo WHERE path = ?"),
  InsertFile("INSERT INTO fileInfo (action_type, name, type, parent_id, permission_id, checksum, seq, offset, length) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)"),
  /**
   * Rows come newest first (highest id), so a caller reading the first row gets the latest entry
   * for that name, type and parent.
   */
  GetFile("SELECT id, action_type, type, seq, offset, length FROM fileInfo WHERE name = ? AND type = ? AND parent_id = ? ORDER BY id DESC"),
  DeleteFileByID("DELETE FROM fileInfo WHERE id = ?"),
  InsertBlockInfo("INSERT INTO blockInfo (seq, chunk_no, length, checksum) VALUES (?, ?, ?, ?)"),
  /**
   * Blocks are ordered by sequence, then by chunk number within it.
   */
  GetBlocks("SELECT chunk_no, seq, length, checksum FROM blockInfo ORDER BY seq, chunk_no"),
  InsertPermission("INSERT INTO permission (permission) VALUES (?)"),
  FindPermissionID("SELECT id FROM permission WHERE permission = ?"),
  PrintDirInfo("SELECT id, action_type, path, permission_id FROM dirInfo ORDER BY id"),
  PrintFileInfo("SELECT id, action_type, parent_id, name, type, permission_id, seq, offset, length FROM fileInfo ORDER BY id"),
  PrintPermissionInfo("SELECT id, permission FROM permission ORDER BY id"),
  PrintTotalFileInfo("SELECT COUNT(*) FROM fileInfo"),
  PrintTotalDirInfo("SELECT COUNT(*) FROM dirInfo");

  private final String sql;

  StatementType(String sql)
  {
    this.sql = sql;
  }

  /**
   * values() hands out a fresh array on each call, so a caller may change it without affecting the
   * enum.
   */
  public static StatementType[] all()
  {
    return values();
  }

  public StatementTemplate createTemplate()
  {
    return new StatementTemplate(sql);
  }
}
