/*
 * Maps each named database operation to its SQL text and to a flag saying whether the insert
 * should hand back the generated row id. Most constants carry literal SQL or text taken from
 * SqlStrings, ChunkSqlStrings or a table class's getCreateTableSql(), and that text is evaluated
 * once, when the enum class initializes. createStatement turns a constant into an SqlOperation:
 * the four constants built with null SQL get dedicated operation classes, and every other constant
 * gets a GenericSqlOperation carrying its sql and returnGeneratedKey. Parameters bind by position,
 * so the order of the placeholders in each string is the contract that callers must follow.
 */
package com.ixdaria.sharepoint;

enum SqlStatement
{
	// Select
	GetItemDir(null), // Constructor-created SqlOperations
	GetItemFile(null),
	GetBackupFiles(SqlStrings.GET_BACKUP_FILES),
	GetFirstBackupFilesWithExcludeFileID(SqlStrings.GET_FIRST_BACKUP_FILES_WITH_EXCLUDE_FILE_ID),
	GetAllItemDir(SqlStrings.GET_ALL_ITEM_DIR),
	GetAllItemFile(SqlStrings.GET_ALL_ITEM_FILE),
	/**
	 * COUNT(*) is aliased to total, so readers fetch the column by that name. An empty table
	 * yields 0, not an empty result.
	 */
	GetDirTableSize("SELECT COUNT(*) AS total FROM dir"),
	GetFileTableSize("SELECT COUNT(*) AS total FROM file"),
	/**
	 * Returns one row per file row of the given job rather than a sum. The caller adds the values
	 * up, and a job with no file rows gives an empty result.
	 */
	GetFileTableNoDedupSize("SELECT actual_original_size FROM file WHERE backup_by_job = ?"),
	// Delete
	DeleteDir("DELETE FROM dir WHERE parent_id = ? AND name = ? AND backup_in_job = ? AND backup_by_job = ?"),
	/**
	 * File rows add type to the key. Rows with the same parent, name and jobs but different types
	 * are therefore separate rows, and only the one with the given type is deleted.
	 */
	DeleteFile("DELETE FROM file WHERE parent_id = ? AND name = ? AND type = ? AND backup_in_job = ? AND backup_by_job = ?"),
	// Insert
	InsertDir("INSERT INTO dir (parent_id, name, backup_in_job, backup_by_job, ver, type, last_modified, completed, client_ver, hash_name, mail_id, mail_from, mail_to, mail_subject, mail_received_date, mail_sent_date, mail_ccs, mail_bccs, mail_class, permission_id, ext_type, last_bfs_file_check, last_integrity_check, backup_start_time, hashed_path, cdp, last_crc_check, logically_deleted, written_target, reverse_link, exist_after, file_system_object_type, file_system_object_target_path, file_system_object_target_canonical_path, file_system_object_target_type, canonical_path, next_by_job, display_name, quota_info, v6_migrated, v6_data_in_v7_format, path_of_v6_data_not_in_hashed_dir, in_migrate_dummy_job, in_job_of_v6_data_not_in_hashed_dir, latest_backupJob, index_link, ext_properties, site_id, list_id, item_id, change_token, change_time) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"),
	/**
	 * The column order differs from InsertDir. Here position 5 is type and position 6 is ver,
	 * whereas InsertDir has ver at 5 and type at 6. Binding code must follow each statement's own
	 * list.
	 */
	InsertFile("INSERT INTO file (parent_id, name, backup_in_job, backup_by_job, type, ver, last_modified, checksum, crypto, completed, client_ver, hash_name, file_size, original_file_size, num_of_delta_made, delta_block_size, full_backup_job, mail_id, mail_from, mail_to, mail_subject, mail_received_date, mail_sent_date, mail_ccs, mail_bccs, mail_class, permission_id, ext_type, actual_original_size, encrypt_key, last_bfs_file_check, last_integrity_check, backup_start_time, hashed_path, cdp, last_crc_check, logically_deleted, written_target, reverse_link, exist_after, file_system_object_type, file_system_object_target_path, file_system_object_target_canonical_path, file_system_object_target_type, canonical_path, next_by_job, display_name, chunk_size, chunk_info, block_seq, block_start, block_length, num_of_deleted_shared_blocks, shared_block_info_size, shared_block_info, quota_info, v6_migrated, v6_data_in_v7_format, path_of_v6_data_not_in_hashed_dir, in_migrate_dummy_job, in_job_of_v6_data_not_in_hashed_dir, raw_file_checksum_value, latest_backupJob, index_link, ext_properties, site_id, list_id, item_id, change_token, change_time, data_id, actual_compressed_file_size, ifdv3_migrated, preview) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"),
	/**
	 * Returns the id column of a matching permission row, or no row if the text is not stored yet.
	 * InsertPermission is the constant that adds such a row and asks for its generated id.
	 */
	FindPermissionID("SELECT id FROM permission WHERE permission = ?"),
	/**
	 * Returns the dirPath id for an exact path string. No row means the path has not been
	 * inserted; InsertDirPath adds it and requests the generated id.
	 */
	FindDirectoryID("SELECT id FROM dirPath WHERE path = ?"),
	GetInfoFromDB(SqlStrings.GET_INFO_FROM_DB),
	InsertInfo(SqlStrings.INSERT_INFO),
	UpdateInfo(SqlStrings.UPDATE_INFO),
	RemoveInfo(SqlStrings.REMOVE_INFO),
	/**
	 * backup_in_job appears both in SET (parameter 2) and in WHERE (parameter 41), so the key
	 * column itself is rewritten. The 40 SET values come first, then the WHERE values in the order
	 * backup_in_job, parent_id, name, backup_by_job. That order differs from DeleteDir's. The
	 * mail_* columns are not in SET and keep their stored values.
	 */
	UpdateDir("UPDATE dir SET ver = ?, backup_in_job =?, type = ?, last_modified = ?, completed = ?, client_ver = ?, hash_name = ?, permission_id = ?, ext_type = ?, last_bfs_file_check = ?, last_integrity_check = ?, backup_start_time = ?, hashed_path = ?, cdp = ?, last_crc_check = ?, logically_deleted = ?, written_target = ?, reverse_link = ?, exist_after = ?, file_system_object_type = ?, file_system_object_target_path = ?, file_system_object_target_canonical_path = ?, file_system_object_target_type = ?, canonical_path = ?, next_by_job = ?, display_name = ?, quota_info = ?, v6_migrated = ?, v6_data_in_v7_format = ?, path_of_v6_data_not_in_hashed_dir = ?, in_migrate_dummy_job = ?, in_job_of_v6_data_not_in_hashed_dir = ?, latest_backupJob = ?, index_link = ?, ext_properties = ?, site_id = ?, list_id = ?, item_id = ?, change_token  = ?, change_time  = ? WHERE backup_in_job = ? AND parent_id = ? AND name = ? AND backup_by_job = ?"),
	/**
	 * type sits only in the WHERE clause, so this statement can never change a file's type, while
	 * backup_in_job is both set and matched. WHERE binds parent_id, name, backup_in_job,
	 * backup_by_job, type after all SET values.
	 */
	UpdateFile("UPDATE file SET ver = ?, backup_in_job = ?, last_modified = ?, checksum = ?, crypto = ?, completed = ?, client_ver = ?, hash_name = ?, file_size = ?, original_file_size = ?, num_of_delta_made = ?, delta_block_size = ?, full_backup_job = ?, mail_id = ?, mail_from = ?, mail_to = ?, mail_subject = ?, mail_received_date = ?, mail_sent_date = ?, mail_ccs = ?, mail_bccs = ?, mail_class = ?, permission_id = ?, ext_type = ?, actual_original_size = ?, encrypt_key = ?, last_bfs_file_check = ?, last_integrity_check = ?, backup_start_time = ?, hashed_path = ?, cdp = ?, last_crc_check = ?, logically_deleted = ?, written_target = ?, reverse_link = ?, exist_after = ?, file_system_object_type = ?, file_system_object_target_path = ?, file_system_object_target_canonical_path = ?, file_system_object_target_type = ?, canonical_path = ?, next_by_job = ?, display_name = ?, chunk_size = ?, chunk_info = ?, block_seq = ?, block_start = ?, block_length = ?, num_of_deleted_shared_blocks = ?, shared_block_info_size = ?, shared_block_info = ?, quota_info = ?, v6_migrated = ?, v6_data_in_v7_format = ?, path_of_v6_data_not_in_hashed_dir = ?, in_migrate_dummy_job = ?, in_job_of_v6_data_not_in_hashed_dir = ?, raw_file_checksum_value = ?, latest_backupJob = ?, index_link = ?, ext_properties =?, site_id = ?, list_id = ?, item_id = ?, change_token = ?, change_time = ?, data_id = ?, actual_compressed_file_size = ?, ifdv3_migrated = ?, preview = ? WHERE parent_id = ? AND name =? AND backup_in_job = ? AND backup_by_job = ? AND type = ?"),
	/**
	 * Unlike UpdateDir, backup_in_job is not in SET, so the row keeps its job columns. The mail_*
	 * columns are written here. WHERE order is parent_id, name, backup_in_job, backup_by_job.
	 */
	UpdateDirAttributes("UPDATE dir SET ver = ?, type = ?, last_modified = ?, completed = ?, client_ver = ?, hash_name = ?, mail_id = ?, mail_from = ?, mail_to = ?, mail_subject = ?, mail_received_date = ?, mail_sent_date = ?, mail_ccs = ?, mail_bccs = ?, mail_class = ?, permission_id = ?, ext_type = ?, last_bfs_file_check = ?, last_integrity_check = ?, backup_start_time = ?, hashed_path = ?, cdp = ?, last_crc_check = ?, logically_deleted = ?, written_target = ?, reverse_link = ?, exist_after = ?, file_system_object_type = ?, file_system_object_target_path = ?, file_system_object_target_canonical_path = ?, file_system_object_target_type = ?, canonical_path = ?, next_by_job = ?, display_name = ?, quota_info = ?, v6_migrated = ?, v6_data_in_v7_format = ?, path_of_v6_data_not_in_hashed_dir = ?, in_migrate_dummy_job = ?, in_job_of_v6_data_not_in_hashed_dir = ?, latest_backupJob = ?, index_link = ?, ext_properties = ?, site_id = ?, list_id = ?, item_id = ?, change_token = ?, change_time = ? WHERE parent_id = ? AND name = ? AND backup_in_job = ? AND backup_by_job = ?"),
	/**
	 * Same WHERE shape as UpdateFile, but without backup_in_job in SET. Only attributes change and
	 * the five-column key stays as it is.
	 */
	UpdateFileAttributes("UPDATE file SET ver = ?, last_modified = ?, checksum = ?, crypto = ?, completed = ?, client_ver = ?, hash_name = ?, file_size = ?, original_file_size = ?, num_of_delta_made = ?, delta_block_size = ?, full_backup_job = ?, mail_id = ?, mail_from = ?, mail_to = ?, mail_subject = ?, mail_received_date = ?, mail_sent_date = ?, mail_ccs = ?, mail_bccs = ?, mail_class = ?, permission_id = ?, ext_type = ?, actual_original_size = ?, encrypt_key = ?, last_bfs_file_check = ?, last_integrity_check = ?, backup_start_time = ?, hashed_path = ?, cdp = ?, last_crc_check = ?, logically_deleted = ?, written_target = ?, reverse_link = ?, exist_after = ?, file_system_object_type = ?, file_system_object_target_path = ?, file_system_object_target_canonical_path = ?, file_system_object_target_type = ?, canonical_path = ?, next_by_job = ?, display_name = ?, chunk_size = ?, chunk_info = ?, block_seq = ?, block_start = ?, block_length = ?, num_of_deleted_shared_blocks = ?, shared_block_info_size = ?, shared_block_info = ?, quota_info = ?, v6_migrated = ?, v6_data_in_v7_format = ?, path_of_v6_data_not_in_hashed_dir = ?, in_migrate_dummy_job = ?, in_job_of_v6_data_not_in_hashed_dir = ?, raw_file_checksum_value = ?, latest_backupJob = ?, index_link = ?, ext_properties = ?, site_id = ?, list_id = ?, item_id = ?, change_token  = ?, change_time = ?, data_id = ?, actual_compressed_file_size = ?, ifdv3_migrated = ?, preview = ? WHERE parent_id = ? AND name =? AND backup_in_job = ? AND backup_by_job = ? AND type = ?"),
	/**
	 * Parameter 1 is the new backup_in_job. The WHERE clause still matches the old backup_in_job,
	 * so the call needs both values. For example, moving a row from 4 to 6 binds 6 first and 4 as
	 * parameter 4.
	 */
	RetainDir("UPDATE dir SET backup_in_job = ? WHERE parent_id = ? AND name = ? AND backup_in_job = ? AND backup_by_job = ?"),
	/**
	 * Besides the new backup_in_job, this also rewrites the two v6 path and job columns. That
	 * gives three SET values before the five-column file key.
	 */
	RetainFile("UPDATE file SET backup_in_job = ?, path_of_v6_data_not_in_hashed_dir = ?, in_job_of_v6_data_not_in_hashed_dir = ? WHERE parent_id = ? AND name = ? AND backup_in_job = ? AND backup_by_job = ? AND type = ?"),
	/**
	 * Rewrites only the size and block layout columns plus the two v6/migrate flags of one file
	 * row. The key binds after the eleven SET values.
	 */
	UpdateFileBlocks("UPDATE file SET file_size = ?, chunk_size = ?, chunk_info = ?, block_seq = ?, block_start = ?, block_length = ?, num_of_deleted_shared_blocks = ?, shared_block_info_size = ?, shared_block_info = ?, v6_data_in_v7_format = ?, in_migrate_dummy_job = ? WHERE parent_id = ? AND name =? AND backup_in_job = ? AND backup_by_job = ? AND type = ?"),
	/**
	 * Changes reverse_link alone. UpdateLinkFile below also changes type, hashed_path and
	 * written_target.
	 */
	UpdateLinkFileReverseOnly("UPDATE file SET reverse_link = ? WHERE parent_id = ? AND name = ? AND backup_in_job = ? AND backup_by_job = ? AND type = ?"),
	/**
	 * type is set and matched at once. Parameter 1 is the new type and the last parameter is the
	 * current type that locates the row.
	 */
	UpdateLinkFile("UPDATE file SET type = ?, hashed_path = ?, written_target = ?, reverse_link = ? WHERE parent_id = ? AND name =? AND backup_in_job = ? AND backup_by_job = ? AND type = ?"),
	/**
	 * The second constructor argument sets returnGeneratedKey, which createStatement passes on to
	 * GenericSqlOperation.
	 */
	InsertDirPath("INSERT INTO dirPath (path) VALUES(?)", true), // Returns the generated id
	InsertPermission("INSERT INTO permission (permission) VALUES(?)", true), // Returns the generated id
	GetBackupJobInfo(SqlStrings.GET_BACKUP_JOB_INFO),
	GetDummyBackupJobInfo(SqlStrings.GET_DUMMY_BACKUP_JOB_INFO),
	GetNonZeroSizedBackupFileCount(SqlStrings.GET_NON_ZERO_SIZED_BACKUP_FILE_COUNT),
	GetSharePointDir(SqlStrings.GET_SHARE_POINT_DIR),
	GetSharePointFile(SqlStrings.GET_SHARE_POINT_FILE),
	GetAdvRetRunRecord(SqlStrings.GET_ADV_RET_RUN_RECORD),
	InsertAdvRetRunRecord(SqlStrings.INSERT_ADV_RET_RUN_RECORD),
	UpdateAdvRetRunRecord(SqlStrings.UPDATE_ADV_RET_RUN_RECORD),
	GetAllFromDirTable(null), // Constructor-created SqlOperations
	GetAllFromFileTable(null),
	/**
	 * GetDirRowID and DeleteDirByRowID work on the id primary column rather than the four-column
	 * dir key used by DeleteDir.
	 */
	GetDirRowID(SqlStrings.GET_DIR_ROW_ID),
	DeleteDirByRowID("DELETE FROM dir WHERE id = ?"),
	// Rebuild
	RebuildInsertInfo(SqlStrings.REBUILD_INSERT_INFO),
	RebuildInsertPermission(SqlStrings.REBUILD_INSERT_PERMISSION),
	RebuildInsertDirPath(SqlStrings.REBUILD_INSERT_DIR_PATH),
	RebuildInsertDir(SqlStrings.REBUILD_INSERT_DIR),
	RebuildInsertFile(SqlStrings.REBUILD_INSERT_FILE),
	RebuildInsertAdvRetRunRecord(SqlStrings.REBUILD_INSERT_ADV_RET_RUN_RECORD),
	RebuildRecoverInfo(SqlStrings.REBUILD_RECOVER_INFO),
	RebuildRecoverPermission(SqlStrings.REBUILD_RECOVER_PERMISSION),
	RebuildRecoverDirPath(SqlStrings.REBUILD_RECOVER_DIR_PATH),
	RebuildRecoverDir(SqlStrings.REBUILD_RECOVER_DIR),
	RebuildRecoverFile(SqlStrings.REBUILD_RECOVER_FILE),
	RebuildRecoverAdvRetRunRecord(SqlStrings.REBUILD_RECOVER_ADV_RET_RUN_RECORD),
	RebuildInsertBackupJob(SqlStrings.REBUILD_INSERT_BACKUP_JOB),
	RebuildRecoverBackupJob(SqlStrings.REBUILD_RECOVER_BACKUP_JOB),
	RebuildInsertV2V3Migrate(SqlStrings.REBUILD_INSERT_V2V3_MIGRATE),
	RebuildRecoverV2V3Migrate(SqlStrings.REBUILD_RECOVER_V2V3_MIGRATE),
	RebuildRecoverBlockFile(ChunkSqlStrings.REBUILD_RECOVER_BLOCK_FILE),
	RebuildRecoverChunk(ChunkSqlStrings.REBUILD_RECOVER_CHUNK),
	RebuildRecoverFileChunkMap(ChunkSqlStrings.REBUILD_RECOVER_FILE_CHUNK_MAP),
	RebuildRecoverWholeFileData(ChunkSqlStrings.REBUILD_RECOVER_WHOLE_FILE_DATA),
	RebuildInsertBlockFile(ChunkSqlStrings.REBUILD_INSERT_BLOCK_FILE),
	RebuildInsertChunk(ChunkSqlStrings.REBUILD_INSERT_CHUNK),
	RebuildInsertFileChunkMap(ChunkSqlStrings.REBUILD_INSERT_FILE_CHUNK_MAP),
	RebuildInsertWholeFileData(ChunkSqlStrings.REBUILD_INSERT_WHOLE_FILE_DATA),
	GetFileRowID(SqlStrings.GET_FILE_ROW_ID),
	/**
	 * The table classes' getCreateTableSql() runs during enum class initialization. An exception
	 * there would fail loading of the whole enum, not just this constant.
	 */
	CreateChunks(ChunkTable.getCreateTableSql()),
	CreateFileChunkMap(FileChunkMapTable.getCreateTableSql()),
	/**
	 * The index columns are exactly those that LookupFromTable matches on: raw_checksum,
	 * raw_checksum_type and original_length.
	 */
	CreateChunkChecksumIndex("CREATE INDEX IF NOT EXISTS checksumIndex ON chunk(raw_checksum, raw_checksum_type, original_length)"),
	CreateChunkBlockIndex("CREATE INDEX IF NOT EXISTS chunkBlockIndex ON chunk(block_id, offset)"),
	/**
	 * Paired with CreateChunkBlockIndex. IF EXISTS and IF NOT EXISTS make either statement
	 * harmless to repeat.
	 */
	DropChunkBlockIndex("DROP INDEX IF EXISTS chunkBlockIndex"),
	CreateWholeFileDataBlockIndex("CREATE INDEX IF NOT EXISTS wholeFileDataBlockIndex ON wholeFileData(block_id, offset)"),
	DropWholeFileDataBlockIndex("DROP INDEX IF EXISTS wholeFileDataBlockIndex"),
	/**
	 * Being UNIQUE, the index makes an insert of a second row with the same file_id,
	 * file_chunk_num and sub_chunk_seq fail.
	 */
	CreateUniqueFileChunkMapIndex("CREATE UNIQUE INDEX IF NOT EXISTS fileChunkMapIndex ON fileChunkMap(file_id, file_chunk_num, sub_chunk_seq)"),
	InsertChunk(ChunkSqlStrings.INSERT_CHUNK),
	InsertFileChunkMap(ChunkSqlStrings.INSERT_FILE_CHUNK_MAP),
	/**
	 * The two booleans select DISTINCT and IFDv3-only filtering. The four constants cover every
	 * combination of them.
	 */
	GetFileChunks(ChunkSqlStrings.getFileChunksSql(false, false)),
	GetFileChunksDistinct(ChunkSqlStrings.getFileChunksSql(true, false)), // Distinct
	GetFileChunksIFDv3Only(ChunkSqlStrings.getFileChunksSql(false, true)), // IFDv3 only
	GetFileChunksDistinctIFDv3Only(ChunkSqlStrings.getFileChunksSql(true, true)), // Distinct, IFDv3 only
	/**
	 * Rows come from mappings whose file has backup_by_job at or below the second parameter. For
	 * example, binding 5 returns references from jobs up to 5. Column 12 is the literal -1, and
	 * column 18 is the map offset aliased to file_offset so it does not clash with c.offset.
	 */
	GetFileChunksByChunkID("SELECT m.file_chunk_num, m.file_id, m.chunk_id, b.backup_by_job, b.block_seq, b.chunk_no, c.offset, c.length, c.original_length, b.block_encrypt, c.type, -1, c.raw_checksum, c.raw_checksum_type, c.checksum, c.checksum_type, m.sub_chunk_seq, m.offset AS file_offset, c.crypto, b.dest_id, b.file_size, b.original_file_size, b.id, b.shrink_count FROM fileChunkMap m INNER JOIN chunk c ON c.id = m.chunk_id INNER JOIN blockFile b ON b.id = c.block_id INNER JOIN file f ON f.id = m.file_id WHERE m.chunk_id = ? AND f.backup_by_job <= ?"),
	/**
	 * Goes through file.data_id rather than fileChunkMap, so it yields one row per file row that
	 * references the given wholeFileData id, again limited to backup_by_job at or below the second
	 * parameter.
	 */
	GetFileChunksByDataID("SELECT f.id, d.id, b.backup_by_job, b.block_seq, d.offset, d.length, d.original_length, d.raw_checksum, d.raw_checksum_type, d.checksum, d.checksum_type, d.crypto, b.dest_id, b.file_size, b.original_file_size, b.id, b.shrink_count FROM wholeFileData d INNER JOIN blockFile b ON b.id = d.block_id INNER JOIN file f ON f.data_id = d.id WHERE f.data_id = ? AND f.backup_by_job <= ?"),
	/**
	 * The same columns as GetFileChunksByChunkID with no job limit, so every file version
	 * referencing the chunk is returned.
	 */
	GetFileChunksByChunkIDAllVersion("SELECT m.file_chunk_num, m.file_id, m.chunk_id, b.backup_by_job, b.block_seq, b.chunk_no, c.offset, c.length, c.original_length, b.block_encrypt, c.type, -1, c.raw_checksum, c.raw_checksum_type, c.checksum, c.checksum_type, m.sub_chunk_seq, m.offset AS file_offset, c.crypto, b.dest_id, b.file_size, b.original_file_size, b.id, b.shrink_count FROM fileChunkMap m INNER JOIN chunk c ON c.id = m.chunk_id INNER JOIN blockFile b ON b.id = c.block_id INNER JOIN file f ON f.id = m.file_id WHERE m.chunk_id = ?"),
	/**
	 * The same as GetFileChunksByDataID without the job limit.
	 */
	GetFileChunksByDataIDAllVersion("SELECT f.id, d.id, b.backup_by_job, b.block_seq, d.offset, d.length, d.original_length, d.raw_checksum, d.raw_checksum_type, d.checksum, d.checksum_type, d.crypto, b.dest_id, b.file_size, b.original_file_size, b.id, b.shrink_count FROM wholeFileData d INNER JOIN blockFile b ON b.id = d.block_id INNER JOIN file f ON f.data_id = d.id WHERE f.data_id = ?"),
	// actual_original_size takes the place of original_length here
	GetFilesAsFileChunksFromFileTable("SELECT f.id, -1, f.backup_by_job, f.block_seq, f.block_start, f.block_length, f.actual_original_size, 0, 0, 0, 0, f.crypto, 0, f.file_size, f.file_size, -1, 0 FROM file f WHERE f.backup_by_job = ? AND f.block_seq = ? AND f.id = ? AND f.block_start >= 0 AND f.data_id IS NULL"),
	/**
	 * Matches only types 2, 4 or 5 and does not filter on backup_in_job, so more than one row can
	 * come back.
	 */
	GetFileID("SELECT f.id FROM file f INNER JOIN dirPath dPath ON dPath.id = f.parent_id WHERE dPath.path = ? AND f.name = ? AND f.backup_by_job = ? AND f.type IN (2,4,5)"),
	/**
	 * Uses the 16-column chunk layout: chunk id, job, block_seq, chunk_no, offset, length,
	 * original_length, type, the two checksum pairs, block_encrypt, crypto, block id and
	 * shrink_count. Rows are sorted by offset within the block.
	 */
	GetChunks("SELECT c.id, b.backup_by_job, b.block_seq, b.chunk_no, c.offset, c.length, c.original_length, c.type, c.raw_checksum, c.raw_checksum_type, c.checksum, c.checksum_type, b.block_encrypt, c.crypto, b.id, b.shrink_count FROM chunk c INNER JOIN blockFile b ON b.id = c.block_id WHERE b.backup_by_job = ? AND b.block_seq = ? AND b.chunk_no = ? ORDER BY c.offset ASC"),
	// Only chunks of blocks with block_encrypt = 0
	GetChunksIFDv2Only("SELECT c.id, b.backup_by_job, b.block_seq, b.chunk_no, c.offset, c.length, c.original_length, c.type, c.raw_checksum, c.raw_checksum_type, c.checksum, c.checksum_type, b.block_encrypt, c.crypto, b.id, b.shrink_count FROM chunk c INNER JOIN blockFile b ON b.id = c.block_id WHERE b.backup_by_job = ? AND b.block_seq = ? AND b.chunk_no = ? AND b.block_encrypt = 0 ORDER BY c.offset ASC"),
	/**
	 * Puts wholeFileData rows into the same 16-column layout as GetChunks, with the literal 1 in
	 * the type slot. Rows are ordered by offset like the chunk version.
	 */
	GetSharedBlockFilesAsChunks("SELECT d.id, b.backup_by_job, b.block_seq, b.chunk_no, d.offset, d.length, d.original_length, 1, d.raw_checksum, d.raw_checksum_type, d.checksum, d.checksum_type, b.block_encrypt, d.crypto, b.id, b.shrink_count FROM wholeFileData d INNER JOIN blockFile b ON b.id = d.block_id WHERE b.backup_by_job = ? AND b.block_seq = ? AND b.chunk_no = ? ORDER BY d.offset ASC"),
	/**
	 * Builds the 16-column chunk layout from file rows. chunk_no, the checksum slots, block id and
	 * shrink_count become 0, while type and block_encrypt become 1. The rows come back in
	 * block_start order.
	 */
	GetSharedBlockFilesAsChunksFromFileTable("SELECT f.id, f.backup_by_job, f.block_seq, 0, f.block_start, f.block_length, f.actual_original_size, 1, 0, 0, 0, 0, 1, f.crypto, 0, 0 FROM file f WHERE f.backup_by_job = ? AND f.block_seq = ? AND f.block_start >= 0 AND f.data_id IS NULL ORDER BY f.block_start ASC"), // actual_original_size takes the place of original_length here
	/**
	 * Matches on original_length and type only, across all blocks and jobs, so several rows can
	 * return.
	 */
	GetZeroChunk("SELECT c.id, b.backup_by_job, b.block_seq, b.chunk_no, c.offset, c.length, c.original_length, c.type, c.raw_checksum, c.raw_checksum_type, c.checksum, c.checksum_type, b.block_encrypt, c.crypto, b.id, b.shrink_count FROM chunk c INNER JOIN blockFile b ON b.id = c.block_id WHERE c.original_length = ? AND c.type = ?"),
	CreateBlockTable(BlockFileTable.getCreateTableSql()), // Creates the 'blockFile' table
	/**
	 * Allows one blockFile row per backup_by_job, block_seq and chunk_no. A second InsertBlock
	 * with the same three values fails.
	 */
	CreateUniqueBlockIndex("CREATE UNIQUE INDEX IF NOT EXISTS blockIndex ON blockFile(backup_by_job, block_seq, chunk_no)"),
	GetBlock(ChunkSqlStrings.GET_BLOCK),
	/**
	 * Trailing space aside, this binds dest_id, file_size, original_file_size and shrink_count,
	 * then the block id.
	 */
	UpdateBlock("UPDATE blockFile SET dest_id = ?, file_size = ?, original_file_size = ?, shrink_count = ? WHERE id = ? "),
	UpdateBlockFileOriginalSize("UPDATE blockFile SET original_file_size = ? WHERE id = ? "),
	DeleteBlock("DELETE FROM blockFile WHERE id = ?"),
	/**
	 * Built with the one-argument constructor, so returnGeneratedKey is false for this insert.
	 */
	InsertBlock("INSERT INTO blockFile ( backup_by_job, block_seq, chunk_no, block_encrypt, dest_id, file_size, original_file_size, shared_block, shrink_count ) VALUES(?,?,?,?,?,?,?,?,?)"),
	InsertWholeFileData(ChunkSqlStrings.INSERT_WHOLE_FILE_DATA),
	UpdateFileData("UPDATE wholeFileData SET block_id = ?, offset = ? WHERE id = ?"),
	DeleteFileData("DELETE FROM wholeFileData WHERE id = ?"),
	/**
	 * Only completed chunks in blocks with block_encrypt = 1 are found. Several chunks with the
	 * same checksum and length can match.
	 */
	LookupFromTable("SELECT ch.id, b.backup_by_job, b.block_seq, b.chunk_no, ch.offset, ch.length, ch.original_length, ch.type, ch.raw_checksum, ch.raw_checksum_type, ch.checksum, ch.checksum_type, b.block_encrypt, ch.crypto, b.id, b.shrink_count FROM chunk ch INNER JOIN blockFile b ON b.id = ch.block_id WHERE ch.raw_checksum = ? AND ch.raw_checksum_type = ? AND ch.original_length = ? AND b.block_encrypt = 1 AND ch.completed = 1"),
	/**
	 * Also requires the file path, file name and chunk offset to match. ORDER BY ch.id DESC puts
	 * the highest chunk id first.
	 */
	LookupFromTableByFileInfo("SELECT ch.id, b.backup_by_job, b.block_seq, b.chunk_no, ch.offset, ch.length, ch.original_length, ch.type, ch.raw_checksum, ch.raw_checksum_type, ch.checksum, ch.checksum_type, b.block_encrypt, ch.crypto, b.id, b.shrink_count FROM chunk ch INNER JOIN fileChunkMap m ON m.chunk_id = ch.id INNER JOIN blockFile b ON b.id = ch.block_id INNER JOIN file f ON f.id = m.file_id INNER JOIN dirPath d ON d.id = f.parent_id WHERE ch.raw_checksum = ? AND ch.raw_checksum_type = ? AND ch.original_length = ? AND ch.completed = 1 AND d.path = ? AND f.name = ? AND ch.offset = ? ORDER BY ch.id DESC"),
	/**
	 * Drops the offset condition of LookupFromTableByFileInfo and instead requires block_encrypt =
	 * 1.
	 */
	LookupFromTableByFileInfoNoV2Full("SELECT ch.id, b.backup_by_job, b.block_seq, b.chunk_no, ch.offset, ch.length, ch.original_length, ch.type, ch.raw_checksum, ch.raw_checksum_type, ch.checksum, ch.checksum_type, b.block_encrypt, ch.crypto, b.id, b.shrink_count FROM chunk ch INNER JOIN fileChunkMap m ON m.chunk_id = ch.id INNER JOIN blockFile b ON b.id = ch.block_id INNER JOIN file f ON f.id = m.file_id INNER JOIN dirPath d ON d.id = f.parent_id WHERE ch.raw_checksum = ? AND ch.raw_checksum_type = ? AND ch.original_length = ? AND ch.completed = 1 AND d.path = ? AND f.name = ? AND b.block_encrypt = 1 ORDER BY ch.id DESC"),
	CreateWholeFileDataTable(WholeFileDataTable.getCreateTableSql()), // Creates the 'wholeFileData' table
	CreateWholeFileDataChecksumIndex("CREATE INDEX IF NOT EXISTS wholeFileDataChecksumIndex ON wholeFileData(raw_checksum, raw_checksum_type, original_length)"),
	/**
	 * Returns at most one row. With no ORDER BY, the database decides which of several matching
	 * rows that is.
	 */
	GetFirstFileData(" SELECT f.id, d.id, b.backup_by_job, b.block_seq, d.offset, d.length, d.original_length, d.raw_checksum, d.raw_checksum_type, d.checksum, d.checksum_type, d.crypto, b.dest_id, b.file_size, b.original_file_size, b.id, b.shrink_count FROM wholeFileData d INNER JOIN blockFile b ON b.id = d.block_id INNER JOIN file f ON f.data_id = d.id WHERE d.raw_checksum = ? AND d.raw_checksum_type = ? AND d.original_length = ? AND d.completed = 1 LIMIT 1"),
	GetFirstFileDataByID(" SELECT f.id, d.id, b.backup_by_job, b.block_seq, d.offset, d.length, d.original_length, d.raw_checksum, d.raw_checksum_type, d.checksum, d.checksum_type, d.crypto, b.dest_id, b.file_size, b.original_file_size, b.id, b.shrink_count FROM wholeFileData d INNER JOIN blockFile b ON b.id = d.block_id INNER JOIN file f ON f.data_id = d.id WHERE d.id = ? LIMIT 1"),
	/**
	 * Without LIMIT, this returns one row per file row sharing the wholeFileData id.
	 * GetFirstFileDataByID stops at one.
	 */
	GetFileDataByID(" SELECT f.id, d.id, b.backup_by_job, b.block_seq, d.offset, d.length, d.original_length, d.raw_checksum, d.raw_checksum_type, d.checksum, d.checksum_type, d.crypto, b.dest_id, b.file_size, b.original_file_size, b.id, b.shrink_count FROM wholeFileData d INNER JOIN blockFile b ON b.id = d.block_id INNER JOIN file f ON f.data_id = d.id WHERE d.id = ?"),
	GetFileDataByFileID("SELECT f.id, d.id, b.backup_by_job, b.block_seq, d.offset, d.length, d.original_length, d.raw_checksum, d.raw_checksum_type, d.checksum, d.checksum_type, d.crypto, b.dest_id, b.file_size, b.original_file_size, b.id, b.shrink_count FROM wholeFileData d INNER JOIN blockFile b ON b.id = d.block_id INNER JOIN file f ON f.data_id = d.id WHERE f.id = ?"),
	// Dedupe statistics
	GetChunkDedupeDataSizeWholeTable("SELECT sum(c.original_length) FROM chunk c WHERE c.type != 4"),
	GetWholeFileDataDedupeDataSizeWholeTable("SELECT sum(wfd.original_length) FROM wholeFileData wfd"),
	GetChunkDedupeOriginalDataSizeWholeTable("SELECT sum(c.original_length) FROM fileChunkMap m INNER JOIN chunk c ON c.id = m.chunk_id WHERE c.type != 4"),
	/**
	 * Counts wholeFileData once per file row that references it, the counterpart of the
	 * per-reference chunk sum above.
	 */
	GetWholeFileDataDedupeOriginalDataSizeWholeTable("SELECT sum(d.original_length) FROM file f INNER JOIN wholeFileData d ON d.id = f.data_id"),
	/**
	 * NOT block_encrypt = 0 excludes rows where block_encrypt is 0, and also rows where it is
	 * NULL, since the comparison then yields NULL.
	 */
	GetTotalBlockFileFileSizeTable("SELECT SUM(file_size) FROM blockFile WHERE NOT block_encrypt = 0"),
	GetTotalBlockFileOriginalFileSizeTable("SELECT SUM(original_file_size) FROM blockFile WHERE NOT block_encrypt = 0"),
	/**
	 * Fills the chunk id into the third slot and original_length into the ninth, the same
	 * positions GetFileChunksByChunkID uses, with zeros elsewhere. Both parameters take the same
	 * file id. A chunk also mapped by any other file is excluded.
	 */
	GetAllChunksSingleReferencedByFile("SELECT 0, 0, id, 0, 0, 0, 0, 0, original_length, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 FROM chunk WHERE id IN ( SELECT DISTINCT chunk_id FROM fileChunkMap WHERE file_id = ? AND chunk_id NOT IN ( SELECT chunk_id FROM fileChunkMap WHERE file_id != ?) )"), // Chunks referenced only by the given file
	DeleteChunk("DELETE FROM chunk WHERE id = ?"),
	UpdateDirChangeTime(SqlStrings.UPDATE_DIR_CHANGE_TIME),
	UpdateFileChangeTime(SqlStrings.UPDATE_FILE_CHANGE_TIME),
	GetBackupFilesByByJob(SqlStrings.GET_BACKUP_FILES_BY_BY_JOB),
	UpdateMovedFile(SqlStrings.UPDATE_MOVED_FILE),
	MigrateSubChunks(ChunkSqlStrings.MIGRATE_SUB_CHUNKS),
	CopyChunksFromFile(ChunkSqlStrings.COPY_CHUNKS_FROM_FILE),
	/**
	 * The CTE looks up the path and name of the file whose id is parameter 1. The outer query then
	 * takes the largest id among rows with that path and name and backup_by_job at most parameter
	 * 2. Rows of other types add -1, so the result is -1 when none has type 2, 4 or 5.
	 */
	GetRestoreSnapshotFileID("WITH Parameter AS ( SELECT dPath.path AS Parent, f.name AS Name FROM file AS f INNER JOIN dirPath dPath ON dPath.id = f.parent_id WHERE f.id = ? ) SELECT MAX(CASE WHEN f.type IN (2,4,5) THEN f.id ELSE -1 END) AS MaxID FROM file AS f, Parameter AS param INNER JOIN dirPath dPath ON dPath.id = f.parent_id WHERE dPath.path = param.Parent AND f.name = param.Name AND f.backup_by_job <= ?"),
	CreateBackupJobTable(BackupJobTable.getCreateTableSql()),
	CreateV2V3MigrateTable(V2V3MigrateTable.getCreateTableSql()),
	CreateV2V3MigrateIndex("CREATE UNIQUE INDEX IF NOT EXISTS v2v3MigrateIndex ON v2v3Migrate(v2_fileID, v3_fileID)"),
	GetMaxBlockSequence("SELECT max_block_seq FROM backupJob WHERE backup_by_job = ?"),
	/**
	 * Takes the larger of the per-job maxima from file and blockFile. Both parameters are the same
	 * job, and the result is NULL when neither table has rows for it.
	 */
	GetMaxBlockSequenceFromFileAndBlockTable("SELECT MAX(block_seq) FROM (SELECT MAX(block_seq)  AS block_seq FROM file WHERE backup_by_job = ? UNION SELECT MAX(block_seq) AS block_seq FROM blockFile WHERE backup_by_job = ?)"),
	UpdateMaxBlockSequence("UPDATE backupJob SET max_block_seq = ? WHERE backup_by_job = ?"),
	GetExistingJobs(SqlStrings.GET_EXISTING_JOBS),
	GetDeletedByJob("SELECT deleted_by_job FROM backupJob WHERE backup_by_job = ?"),
	/**
	 * Binds backup_by_job, max_block_seq, deleted_by_job, backup_job_type, product_type and
	 * client_ver, in that order.
	 */
	InsertDeletedByJob("INSERT INTO backupJob (backup_by_job, max_block_seq, deleted_by_job, backup_job_type, product_type, client_ver) VALUES(?, ?, ?, ?, ?, ?)"),
	UpdateDeletedByJob("UPDATE backupJob SET deleted_by_job = ? WHERE backup_by_job = ?"),
	/**
	 * Note the parameter order: v3_fileID first, then v2_fileID. This is the reverse of the column
	 * order in v2v3MigrateIndex.
	 */
	InsertV2V3MigrateTable("INSERT INTO v2v3Migrate (v3_fileID, v2_fileID) VALUES(?, ?)"),
	DeleteFromV2V3MigrateTable("DELETE FROM v2v3Migrate WHERE v3_fileID = ?"),
	/**
	 * GetIFDv2Reference maps a v3 file id to its v2 id, and GetIFDv2Entry goes the other way.
	 */
	GetIFDv2Reference("SELECT v2_fileID FROM v2v3Migrate WHERE v3_fileID = ?"),
	GetIFDv2Entry("SELECT v3_fileID FROM v2v3Migrate WHERE v2_fileID = ?"),
	DeleteFileChunkMap("DELETE FROM fileChunkMap WHERE file_id = ?"),
	/**
	 * Removes the map rows of the file identified by the five-column key.
	 */
	DeleteFileChunkMapByFileInfo("DELETE FROM fileChunkMap WHERE  file_id IN( SELECT id FROM file WHERE parent_id = ? AND name = ? AND backup_in_job = ? AND backup_by_job = ? AND type = ?)"),
	// Clean up unreferenced rows of chunk, wholeFileData and blockFile
	DeleteUnreferencedChunks("DELETE FROM chunk WHERE  id not IN( SELECT DISTINCT chunk_id FROM fileChunkMap)"),
	/**
	 * The IS NOT NULL filter matters: with a NULL in a NOT IN list, the test is never true and no
	 * row would be deleted.
	 */
	DeleteUnreferencedFileData(" DELETE FROM wholeFileData WHERE  id not IN( SELECT DISTINCT data_id FROM file WHERE data_id IS NOT NULL)"),
	/**
	 * A block is removed only when no chunk and no wholeFileData row points at it. Running it
	 * after the two cleanups above lets it see the blocks those deletes just emptied.
	 */
	DeleteUnreferencedBlockId(" DELETE FROM blockFile WHERE  id NOT IN( SELECT DISTINCT block_id FROM chunk) AND id NOT IN ( SELECT DISTINCT block_id FROM wholeFileData)"),
	GetBackupFileInLaterSnapshot(SqlStrings.GET_BACKUP_FILE_IN_LATER_SNAPSHOT),
	/**
	 * Sums the chunks stored in one block. A block holding only wholeFileData, or no rows at all,
	 * gives NULL.
	 */
	GetBlockFileOriginalSize("SELECT SUM(original_length) FROM chunk WHERE block_id = ?"),
	GetFirstItemFromDirTable(SqlStrings.GET_FIRST_ITEM_FROM_DIR_TABLE),
	GetFirstItemFromFileTable(SqlStrings.GET_FIRST_ITEM_FROM_FILE_TABLE),
	GetFirstNonZeroSizedItemFromFileTable(SqlStrings.GET_FIRST_NON_ZERO_SIZED_ITEM_FROM_FILE_TABLE),
	/**
	 * Looks at files mapped to chunks in blocks with block_encrypt = 0 that lack a v2v3Migrate
	 * row. The LEFT JOIN seeks a type 2 file with the same parent, name, job and block_seq, and
	 * leaves f2.id NULL when none exists. GROUP BY returns one row per file.
	 */
	GetV2FileIDMissingResult("SELECT m.file_id, f2.id, m.chunk_id, m.offset, c.offset FROM fileChunkMap m INNER JOIN chunk c ON c.id = m.chunk_id INNER JOIN blockFile b ON b.id = c.block_id INNER JOIN file f ON f.id = m.file_id LEFT JOIN v2v3Migrate migrate ON migrate.v3_fileID = f.id LEFT JOIN file f2 ON f2.parent_id = f.parent_id AND f2.name = f.name AND f2.backup_by_job = b.backup_by_job AND f2.block_seq = b.block_seq AND f2.type = 2 WHERE b.block_encrypt = 0 AND migrate.v2_fileID IS NULL GROUP BY m.file_id"),
	/**
	 * Lists chunks whose mapped offset differs from the chunk's own offset, one row per chunk with
	 * the lowest job among its files. UpdateChunkOffset writes a corrected value by chunk id.
	 */
	GetV2ChunkOffsetIncorrectResult("SELECT MIN(f.backup_by_job), m.chunk_id, m.offset, c.offset FROM fileChunkMap m INNER JOIN chunk c ON c.id = m.chunk_id INNER JOIN blockFile b ON b.id = c.block_id INNER JOIN file f ON f.id = m.file_id WHERE b.block_encrypt = 0 AND NOT m.offset = c.offset GROUP BY m.chunk_id"),
	UpdateChunkOffset("UPDATE chunk SET offset = ? WHERE id = ?"),
	/**
	 * Reads the rows that DeleteUnreferencedChunks would remove, in the 16-column chunk layout.
	 */
	GetUnreferencedChunks("SELECT c.id, b.backup_by_job, b.block_seq, b.chunk_no, c.offset, c.length, c.original_length, c.type, c.raw_checksum, c.raw_checksum_type, c.checksum, c.checksum_type, b.block_encrypt, c.crypto, b.id, b.shrink_count FROM chunk c INNER JOIN blockFile b ON b.id = c.block_id WHERE c.id not IN( SELECT DISTINCT chunk_id FROM fileChunkMap)"),
	/**
	 * The wholeFileData counterpart, with the same NULL filter as DeleteUnreferencedFileData.
	 */
	GetUnreferencedWholeFileData("SELECT d.id, b.backup_by_job, b.block_seq, b.chunk_no, d.offset, d.length, d.original_length, 1, d.raw_checksum, d.raw_checksum_type, d.checksum, d.checksum_type, b.block_encrypt, d.crypto, b.id, b.shrink_count FROM wholeFileData d INNER JOIN blockFile b ON b.id = d.block_id WHERE d.id not IN( SELECT DISTINCT data_id FROM file WHERE data_id IS NOT NULL)"),
	/**
	 * sqlite_sequence is SQLite's table of the last AUTOINCREMENT value per table name.
	 */
	GetAutoincrementInfo("SELECT * FROM sqlite_sequence"),
	GetMaxBlockSeqFromBlockFileTable("SELECT MAX(block_seq) AS block_seq FROM blockFile WHERE backup_by_job = ?"),
	/**
	 * Finds every file mapped to at least one chunk whose raw_checksum_type is 0. DISTINCT
	 * collapses multiple chunks of the same file into one row.
	 */
	GetFileIDReferencingDummyChecksumFileChunk("SELECT DISTINCT m.file_id  FROM fileChunkMap m INNER JOIN chunk ch ON ch.id = m.chunk_id WHERE ch.raw_checksum_type = 0"),
	GetBlockDataByBlockID(ChunkSqlStrings.GET_BLOCK_DATA_BY_BLOCK_ID),
	// Microsoft Teams backup
	ListTeamsDir(SqlStrings.LIST_TEAMS_DIR),
	GetTeamsMessage(SqlStrings.GET_TEAMS_MESSAGE),
	/**
	 * Each ByPointInTime listing has a plain sibling with the same name minus that suffix. The SQL
	 * for both comes from SqlStrings.
	 */
	ListChatMessagesWithSizeLimitByPointInTime(SqlStrings.LIST_CHAT_MESSAGES_WITH_SIZE_LIMIT_BY_POINT_IN_TIME),
	ListChatMessagesWithSizeLimit(SqlStrings.LIST_CHAT_MESSAGES_WITH_SIZE_LIMIT),
	ListChannelMessagesWithSizeLimitByPointInTime(SqlStrings.LIST_CHANNEL_MESSAGES_WITH_SIZE_LIMIT_BY_POINT_IN_TIME),
	ListChannelMessagesWithSizeLimit(SqlStrings.LIST_CHANNEL_MESSAGES_WITH_SIZE_LIMIT),
	ListTeamMessagesWithAttachmentByPointInTime(SqlStrings.LIST_TEAM_MESSAGES_WITH_ATTACHMENT_BY_POINT_IN_TIME),
	ListTeamMessagesWithAttachment(SqlStrings.LIST_TEAM_MESSAGES_WITH_ATTACHMENT),
	ListChannelReplyMessagesByPointInTime(SqlStrings.LIST_CHANNEL_REPLY_MESSAGES_BY_POINT_IN_TIME),
	ListChannelReplyMessages(SqlStrings.LIST_CHANNEL_REPLY_MESSAGES),
	ListTeamsMessageHostedContentsByPointInTime(SqlStrings.LIST_TEAMS_MESSAGE_HOSTED_CONTENTS_BY_POINT_IN_TIME),
	ListTeamsMessageHostedContents(SqlStrings.LIST_TEAMS_MESSAGE_HOSTED_CONTENTS),
	ListTeamsMessageAttachmentsByPointInTime(SqlStrings.LIST_TEAMS_MESSAGE_ATTACHMENTS_BY_POINT_IN_TIME),
	ListTeamsMessageAttachments(SqlStrings.LIST_TEAMS_MESSAGE_ATTACHMENTS),
	/**
	 * Sums per map row, so a chunk mapped twice by the same file counts twice. Unlike the dedupe
	 * statistics above, it does not skip type 4.
	 */
	GetChunkTotalOriginalSize("SELECT sum(c.original_length) FROM fileChunkMap m INNER JOIN chunk c ON c.id = m.chunk_id WHERE m.file_id = ?"),
	GetBackupFileInfo(SqlStrings.GET_BACKUP_FILE_INFO),
	GetBackupSetIndexLinks(SqlStrings.GET_BACKUP_SET_INDEX_LINKS),
	/**
	 * Returns every sub-chunk mapped under one file_chunk_num of one file, in the 24-column layout
	 * of GetFileChunksByChunkID.
	 */
	GetSubchunksByFileID("SELECT m.file_chunk_num, m.file_id, m.chunk_id, b.backup_by_job, b.block_seq, b.chunk_no, c.offset, c.length, c.original_length, b.block_encrypt, c.type, -1, c.raw_checksum, c.raw_checksum_type, c.checksum, c.checksum_type, m.sub_chunk_seq, m.offset AS file_offset, c.crypto, b.dest_id, b.file_size, b.original_file_size, b.id, b.shrink_count FROM fileChunkMap m INNER JOIN chunk c ON c.id = m.chunk_id INNER JOIN blockFile b ON b.id = c.block_id WHERE m.file_id = ? AND m.file_chunk_num = ?"),
	// Recycle bin
	CreateRecycleBinTable(RecycleBinTable.getCreateTableSql()),
	InsertRecycledFile(SqlStrings.INSERT_RECYCLED_FILE),
	/**
	 * A recycled entry is identified by destination, parent path, name and file_system_object_type
	 * together.
	 */
	DeleteRecycledFile("DELETE FROM recycleBin WHERE destination_id = ? AND parent_path = ? AND name = ? AND file_system_object_type = ?"),
	GetRecycledFile(SqlStrings.GET_RECYCLED_FILE),
	GetAllRecycledFiles(SqlStrings.GET_ALL_RECYCLED_FILES),
	GetDestinationOutOfRetentionPeriodRecycledFiles(SqlStrings.GET_DESTINATION_OUT_OF_RETENTION_PERIOD_RECYCLED_FILES),
	/**
	 * The cutoff is inclusive: rows with deleted_by_job_time equal to the parameter are removed
	 * too.
	 */
	DeleteDestinationOutOfRetentionRecycledFiles("DELETE FROM recycleBin WHERE destination_id = ? AND deleted_by_job_time <= ?"),
	GetRecycledBinSize("SELECT SUM(file_size) AS total FROM recycleBin"),
	GetRecycledBinFileCount(SqlStrings.GET_RECYCLED_BIN_FILE_COUNT),
	RebuildRecoverRecycleBin(SqlStrings.REBUILD_RECOVER_RECYCLE_BIN),
	RebuildInsertRecycleBin(SqlStrings.REBUILD_INSERT_RECYCLE_BIN),
	GetBackupFilesWithChunkByBlock(SqlStrings.GET_BACKUP_FILES_WITH_CHUNK_BY_BLOCK),
	GetBackupFilesWithSharedBlockByBlock(SqlStrings.GET_BACKUP_FILES_WITH_SHARED_BLOCK_BY_BLOCK),
	/**
	 * Sets completed on every chunk in the block. The Lookup statements accept only completed = 1,
	 * so writing 0 hides these chunks from them.
	 */
	UpdateChunkCompleted("UPDATE chunk SET completed = ? WHERE block_id = ?"),
	UpdateWholeFileDataCompleted("UPDATE wholeFileData SET completed = ? WHERE block_id = ?"),
	FixV3SharePointFileType(SqlStrings.FIX_V3_SHARE_POINT_FILE_TYPE),
	/**
	 * Uses the same type filters as the dedupe statistics: file types 2, 4 or 5 and chunk type not
	 * 4. It is keyed by path, name and both job columns rather than by file id.
	 */
	GetBackupFileDedupeOriginalSize("SELECT SUM(chunk.original_length) FROM chunk INNER JOIN fileChunkMap on fileChunkMap.chunk_id = chunk.id INNER JOIN file on file.id = fileChunkMap.file_id INNER JOIN dirPath ON dirPath.id = file.parent_id WHERE dirPath.path = ? AND file.name = ? AND file.backup_in_job = ? AND file.backup_by_job = ? AND file.type IN (2,4,5) AND chunk.type != 4"),
	/**
	 * For each deleted map row, RETURNING yields its chunk_id when the NOT EXISTS test finds no
	 * fileChunkMap row with that chunk_id, and -1 otherwise. Ids other than -1 are the chunks that
	 * DeleteChunkWithResult can take next.
	 */
	DeleteFileChunkMapWithResult("DELETE FROM fileChunkMap WHERE file_id = ? RETURNING (CASE WHEN NOT EXISTS (SELECT 1 FROM fileChunkMap m WHERE m.chunk_id = fileChunkMap.chunk_id) THEN fileChunkMap.chunk_id ELSE -1 END)"),
	/**
	 * Returns one row with three columns, each holding the same CASE value: the block id when the
	 * NOT EXISTS test finds no chunk left in that block, else -1.
	 */
	DeleteChunkWithResult("DELETE FROM chunk WHERE id = ? RETURNING (CASE WHEN NOT EXISTS (SELECT 1 FROM chunk c WHERE c.block_id = chunk.block_id) THEN chunk.block_id ELSE -1 END), (CASE WHEN NOT EXISTS (SELECT 1 FROM chunk c WHERE c.block_id = chunk.block_id) THEN chunk.block_id ELSE -1 END), (CASE WHEN NOT EXISTS (SELECT 1 FROM chunk c WHERE c.block_id = chunk.block_id) THEN chunk.block_id ELSE -1 END)"),
	/**
	 * RETURNING * gives back the deleted blockFile row, or no row if the id does not exist.
	 */
	DeleteBlockWithResult("DELETE FROM blockFile WHERE id = ? RETURNING *"),
	GetChunkByChunkID("SELECT c.id, b.backup_by_job, b.block_seq, b.chunk_no, c.offset,c.length, c.original_length, c.type, c.raw_checksum, c.raw_checksum_type,c.checksum, c.checksum_type, b.block_encrypt, c.crypto, b.id, b.shrink_count FROM chunk c INNER JOIN blockFile b ON b.id = c.block_id WHERE c.id = ?"),
	// Keep jobs
	CreateKeepJobTable(KeepJobTable.getCreateTableSql()),
	InsertKeepJob(SqlStrings.INSERT_KEEP_JOB),
	/**
	 * Clears every keepJob row, so the table then holds only what InsertKeepJob adds afterwards.
	 */
	DeleteKeepJob("DELETE FROM keepJob"),
	/**
	 * Lists a file with backup_in_job > 0 unless some keepJob range has start below by_job or
	 * in_job and end above either. For example, with range 3..7, a file with both jobs 5 is kept,
	 * while one with both jobs 7 is listed because 7 > 7 is false. The second column is the
	 * literal 1.
	 */
	ListFileIDsNotInKeepJobs("SELECT file.id, 1 FROM file WHERE file.backup_in_job > 0 AND NOT EXISTS ( SELECT 1 FROM keepJob WHERE (keepJob.start < file.backup_by_job OR keepJob.start < file.backup_in_job) AND (keepJob.end > file.backup_by_job OR keepJob.end > file.backup_in_job) )"),
	/**
	 * Two of the tests here are inclusive: start <= backup_by_job and end >= backup_in_job. With
	 * range 3..7, a dir with both jobs 3 is kept, whereas a file with both jobs 3 would be listed.
	 * Rows carry 0 and the dir's parent path.
	 */
	ListDirIDsNotInKeepJobs("SELECT dir.id, 0, dirPath.path FROM dir INNER JOIN dirPath ON dirPath.id = dir.parent_id WHERE dir.backup_in_job > 0 AND NOT EXISTS ( SELECT 1 FROM keepJob WHERE (keepJob.start <= dir.backup_by_job OR keepJob.start < dir.backup_in_job) AND (keepJob.end > dir.backup_by_job OR keepJob.end >= dir.backup_in_job) )"),
	UpdateDeletedByJobNotInKeepJobs(SqlStrings.UPDATE_DELETED_BY_JOB_NOT_IN_KEEP_JOBS);

	/**
	 * values() already returns a fresh array; the clone makes a further copy, so callers can
	 * change their array without affecting the enum.
	 */
	public static SqlStatement[] copyValues()
	{
		return values().clone();
	}

	/**
	 * Package-private and not final. It is null only for the four constants that createStatement
	 * handles by identity.
	 */
	String sql;
	/**
	 * True only for InsertDirPath and InsertPermission, the two constants built with the
	 * two-argument constructor.
	 */
	boolean returnGeneratedKey;

	/**
	 * Every constant declared with SQL alone gets returnGeneratedKey false through this
	 * delegation.
	 */
	SqlStatement(String sql)
	{
		this(sql, false);
	}

	SqlStatement(String sql, boolean returnGeneratedKey)
	{
		this.sql = sql;
		this.returnGeneratedKey = returnGeneratedKey;
	}

	/**
	 * Builds a new operation on each call. The identity checks must come first, because the four
	 * special constants have null sql.
	 */
	SqlOperation createStatement()
	{
		// Statements without SQL get their own operation
		if (this == GetItemDir)
			return new ItemDirSqlOperation();
		if (this == GetItemFile)
			return new ItemFileSqlOperation();
		if (this == GetAllFromDirTable)
			return new AllDirSqlOperation();
		if (this == GetAllFromFileTable)
			return new AllFileSqlOperation();
		// Carries both the text and the generated-key flag, so InsertDirPath and InsertPermission
		// are the only constants whose operation is told to return the new id.
		return new GenericSqlOperation(sql, returnGeneratedKey);
	}
}
