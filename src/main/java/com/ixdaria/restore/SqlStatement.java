/*
 * Collects, as enum constants, the SQL statements run against the dir, file, dirPath, permission,
 * chunk, fileChunkMap, blockFile, wholeFileData, backupJob and v2v3Migrate tables, each holding
 * its SQL text and a flag for its executor. Some text is written inline; the rest comes from
 * ItemSqlStrings, BlockSqlStrings and the table-creation helpers when the enum class initializes.
 * Callers pick a constant and call createExecutor, which gives the four constants with null SQL
 * their own executors and wraps every other one in a PlainSqlExecutor. Parameters are positional,
 * so binding code must follow each text's placeholder order exactly, and several statements key
 * the same rows with their columns in different orders.
 */
package com.ixdaria.restore;

enum SqlStatement
{
    /**
     * These two constants and GetAllFromDirTable and GetAllFromFileTable carry null SQL;
     * createExecutor must give each one its own executor, because a PlainSqlExecutor would be
     * handed a null string.
     */
    GetItemDir(
        null),
    GetItemFile(
        null),

    GetBackupFiles(
        ItemSqlStrings.GET_BACKUP_FILES),
    GetFirstBackupFilesWithExcludeFileID(
        ItemSqlStrings.GET_FIRST_BACKUP_FILES_WITH_EXCLUDE_FILE_ID),
    GetAllItemDir(
        ItemSqlStrings.GET_ALL_ITEM_DIR),
    GetAllItemFile(
        ItemSqlStrings.GET_ALL_ITEM_FILE),
    /**
     * Both counts return a single row with one column named total, so the reader can fetch it by
     * that label instead of by position.
     */
    GetDirTableSize(
        "SELECT COUNT(*) AS total FROM dir"),
    GetFileTableSize(
        "SELECT COUNT(*) AS total FROM file"),
    /**
     * Returns one actual_original_size per file row of the bound job rather than a sum, so the
     * caller adds the values itself; a job with no rows yields an empty result.
     */
    GetFileTableNoDedupSize(
        "SELECT actual_original_size FROM file WHERE backup_by_job = ?"),

    /**
     * A dir row is keyed by parent_id, name, backup_in_job and backup_by_job, bound here as
     * parameters 1 to 4 in that order.
     */
    DeleteDir(
        "DELETE FROM dir WHERE parent_id = ? AND " + "name = ? AND " + "backup_in_job = ? AND " + "backup_by_job = ?"),

    /**
     * File rows add type to the dir key, and here type sits at parameter 3, between name and
     * backup_in_job, while the update statements below bind type last.
     */
    DeleteFile(
        "DELETE FROM file WHERE parent_id = ? AND " + "name = ? AND " + "type = ? AND " + "backup_in_job = ? AND " + "backup_by_job = ?"),

    /**
     * Values bind in the order of the column list: parent_id is 1, name 2, backup_in_job 3,
     * backup_by_job 4, ver 5. A column added to the list needs a matching added placeholder, or
     * the insert fails when prepared.
     */
    InsertDir("INSERT INTO dir (parent_id, name, backup_in_job, backup_by_job, ver, type, last_modified, " + "completed, client_ver, hash_name, mail_id, mail_from, " + "mail_to, mail_subject, mail_received_date, mail_sent_date, mail_ccs, mail_bccs, " + "mail_class, permission_id, ext_type, last_bfs_file_check, last_integrity_check, backup_start_time, " + "hashed_path, cdp, last_crc_check, logically_deleted, written_target, reverse_link, " + "exist_after, file_system_object_type, file_system_object_target_path, file_system_object_target_canonical_path, " + "file_system_object_target_type, canonical_path, next_by_job, display_name, quota_info, v6_migrated, " +
        "v6_data_in_v7_format, path_of_v6_data_not_in_hashed_dir, in_migrate_dummy_job, in_job_of_v6_data_not_in_hashed_dir, " + "latest_backupJob, index_link, ext_properties, site_id, list_id, item_id, change_token, change_time) " + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"),

    /**
     * Same rule as InsertDir: the column list and the run of placeholders must stay the same
     * length, and values bind in column order, starting with parent_id, name, backup_in_job,
     * backup_by_job, type.
     */
    InsertFile("INSERT INTO file (parent_id, name, backup_in_job, backup_by_job, type, ver, last_modified, " + "checksum, crypto, completed, client_ver, hash_name, " + "file_size, original_file_size, num_of_delta_made, delta_block_size, " + "full_backup_job, mail_id, mail_from, mail_to, mail_subject, mail_received_date, " +
        "mail_sent_date, mail_ccs, mail_bccs, mail_class, permission_id, ext_type, " + "actual_original_size, encrypt_key, last_bfs_file_check, last_integrity_check, " + "backup_start_time, hashed_path, cdp, last_crc_check, logically_deleted, written_target, " + "reverse_link, exist_after, file_system_object_type, file_system_object_target_path, " + "file_system_object_target_canonical_path, file_system_object_target_type, canonical_path, " +
        "next_by_job, display_name, chunk_size, chunk_info, block_seq, block_start, block_length, " + "num_of_deleted_shared_blocks, shared_block_info_size, shared_block_info, quota_info, " + "v6_migrated, v6_data_in_v7_format, path_of_v6_data_not_in_hashed_dir, " + "in_migrate_dummy_job, in_job_of_v6_data_not_in_hashed_dir, " +
        "raw_file_checksum_value, latest_backupJob, index_link, ext_properties, site_id, list_id, item_id, change_token, change_time, data_id, actual_compressed_file_size, ifdv3_migrated, preview) " + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"),

    /**
     * Yields no row when the permission text has not been stored yet; InsertPermission adds it,
     * and the resulting id is what the dir and file permission_id columns hold.
     */
    FindPermissionID(
        "SELECT id FROM permission WHERE permission = ?"),
    /**
     * dirPath.id is what file.parent_id points to, as the joins in GetFileID and
     * LookupFromTableByFileInfo show, so a path must be found or inserted here before its file
     * rows can be written.
     */
    FindDirectoryID(
        "SELECT id FROM dirPath WHERE path = ?"),

    GetInfoFromDB(
        ItemSqlStrings.GET_INFO_FROM_DB),
    InsertInfo(
        ItemSqlStrings.INSERT_INFO),
    UpdateInfo(
        ItemSqlStrings.UPDATE_INFO),

    /**
     * Sets backup_in_job while selecting the row by its old value, so the new backup_in_job is
     * bound as parameter 2 and the old one after all SET values. The WHERE order is backup_in_job,
     * parent_id, name, backup_by_job, unlike DeleteDir and UpdateDirAttributes, which start with
     * parent_id. The mail columns are not touched here.
     */
    UpdateDir(
        "UPDATE dir SET ver = ?, backup_in_job =?, type = ?, last_modified = ?, completed = ?, " + "client_ver = ?, hash_name = ?, permission_id = ?, ext_type = ?, " + "last_bfs_file_check = ?, last_integrity_check = ?, backup_start_time = ?, hashed_path = ?, " + "cdp = ?, last_crc_check = ?, logically_deleted = ?, written_target = ?, reverse_link = ?, " +
            "exist_after = ?, file_system_object_type = ?, " + "file_system_object_target_path = ?, file_system_object_target_canonical_path = ?, " + "file_system_object_target_type = ?, canonical_path = ?, next_by_job = ?, " + "display_name = ?, quota_info = ?, v6_migrated = ?, v6_data_in_v7_format = ?, " +
            "path_of_v6_data_not_in_hashed_dir = ?, in_migrate_dummy_job = ?, in_job_of_v6_data_not_in_hashed_dir = ?, " + "latest_backupJob = ?, index_link = ?, ext_properties = ?, site_id = ?, " + "list_id = ?, item_id = ?, change_token  = ?, change_time  = ? " + "WHERE backup_in_job = ? AND parent_id = ? AND name = ? AND backup_by_job = ?"),

    /**
     * Moves backup_in_job as well, but never sets type; the row is found by parent_id, name,
     * backup_in_job, backup_by_job, type, bound in that order after every SET value.
     */
    UpdateFile(
        "UPDATE file SET ver = ?, backup_in_job = ?, last_modified = ?, " + "checksum = ?, crypto = ?, completed = ?, " + "client_ver = ?, hash_name = ?, file_size = ?, original_file_size = ?, " +
            "num_of_delta_made = ?, delta_block_size = ?, full_backup_job = ?, " + "mail_id = ?, mail_from = ?, mail_to = ?, mail_subject = ?, " + "mail_received_date = ?, mail_sent_date = ?, mail_ccs = ?, mail_bccs = ?, " + "mail_class = ?, permission_id = ?, ext_type = ?, actual_original_size = ?, encrypt_key = ?, " +
            "last_bfs_file_check = ?, last_integrity_check = ?, backup_start_time = ?, hashed_path = ?, " + "cdp = ?, last_crc_check = ?, logically_deleted = ?, written_target = ?, " + "reverse_link = ?, exist_after = ?, file_system_object_type = ?, " + "file_system_object_target_path = ?, file_system_object_target_canonical_path = ?, " + "file_system_object_target_type = ?, canonical_path = ?, next_by_job = ?, " +
            "display_name = ?, chunk_size = ?, chunk_info = ?, block_seq = ?, " + "block_start = ?, block_length = ?, num_of_deleted_shared_blocks = ?, " + "shared_block_info_size = ?, shared_block_info = ?, quota_info = ?, v6_migrated = ?, " + "v6_data_in_v7_format = ?, path_of_v6_data_not_in_hashed_dir = ?, " +
            "in_migrate_dummy_job = ?, in_job_of_v6_data_not_in_hashed_dir = ?, " + "raw_file_checksum_value = ?, latest_backupJob = ?, index_link = ?, ext_properties =?, " + "site_id = ?, list_id = ?, item_id = ?, change_token = ?, change_time = ?, " + "data_id = ?, actual_compressed_file_size = ?, ifdv3_migrated = ?, preview = ? WHERE parent_id = ? AND name =? AND " + "backup_in_job = ? AND backup_by_job = ? AND type = ?"),

    /**
     * Differs from UpdateDir in leaving backup_in_job alone and writing the mail columns; the key
     * is bound last as parent_id, name, backup_in_job, backup_by_job.
     */
    UpdateDirAttributes(
        "UPDATE dir SET ver = ?, type = ?, last_modified = ?, completed = ?, " +
            "client_ver = ?, hash_name = ?," + " mail_id = ?, mail_from = ?, mail_to = ?," + " mail_subject = ?, mail_received_date = ?," + " mail_sent_date = ?, mail_ccs = ?, mail_bccs = ?, mail_class = ?," + " permission_id = ?, ext_type = ?, last_bfs_file_check = ?," + " last_integrity_check = ?, backup_start_time = ?, hashed_path = ?," +
            " cdp = ?, last_crc_check = ?, logically_deleted = ?," + " written_target = ?, reverse_link = ?, exist_after = ?," + " file_system_object_type = ?, file_system_object_target_path = ?," + " file_system_object_target_canonical_path = ?, file_system_object_target_type = ?," + " canonical_path = ?," + " next_by_job = ?, display_name = ?," +
            " quota_info = ?, v6_migrated = ?, v6_data_in_v7_format = ?," + " path_of_v6_data_not_in_hashed_dir = ?, in_migrate_dummy_job = ?," + " in_job_of_v6_data_not_in_hashed_dir = ?, latest_backupJob = ?," + " index_link = ?, ext_properties = ?," + " site_id = ?, list_id = ?, item_id = ?," + " change_token = ?, change_time = ?" +
            " WHERE parent_id = ? AND name = ? AND backup_in_job = ? AND backup_by_job = ?"),

    /**
     * Leaves backup_in_job as it is, unlike UpdateFile; the five key values follow the SET values
     * in the order parent_id, name, backup_in_job, backup_by_job, type.
     */
    UpdateFileAttributes(
        "UPDATE file SET ver = ?, last_modified = ?," + " checksum = ?, crypto = ?, completed = ?," + " client_ver = ?, hash_name = ?, file_size = ?, original_file_size = ?," +
            " num_of_delta_made = ?, delta_block_size = ?, full_backup_job = ?," + " mail_id = ?, mail_from = ?, mail_to = ?, mail_subject = ?," + " mail_received_date = ?, mail_sent_date = ?, mail_ccs = ?, mail_bccs = ?," + " mail_class = ?, permission_id = ?, ext_type = ?, actual_original_size = ?, encrypt_key = ?," +
            " last_bfs_file_check = ?, last_integrity_check = ?, backup_start_time = ?, hashed_path = ?," + " cdp = ?, last_crc_check = ?, logically_deleted = ?," + " written_target = ?, reverse_link = ?, exist_after = ?," + " file_system_object_type = ?, file_system_object_target_path = ?," +
            " file_system_object_target_canonical_path = ?, file_system_object_target_type = ?," + " canonical_path = ?, next_by_job = ?, display_name = ?," + " chunk_size = ?, chunk_info = ?, block_seq = ?," +
            " block_start = ?, block_length = ?, num_of_deleted_shared_blocks = ?," + " shared_block_info_size = ?, shared_block_info = ?, quota_info = ?," + " v6_migrated = ?, v6_data_in_v7_format = ?, path_of_v6_data_not_in_hashed_dir = ?," + " in_migrate_dummy_job = ?, in_job_of_v6_data_not_in_hashed_dir = ?," +
            " raw_file_checksum_value = ?, latest_backupJob = ?, index_link = ?, ext_properties = ?," + " site_id = ?, list_id = ?, item_id = ?," + " change_token  = ?, change_time = ?," + " data_id = ?, actual_compressed_file_size = ?, ifdv3_migrated = ?, preview = ?" + " WHERE parent_id = ? AND name =? AND" + " backup_in_job = ? AND backup_by_job = ? " + "AND type = ?"),

    /**
     * Takes five parameters: the new backup_in_job first, then parent_id, name, the current
     * backup_in_job and backup_by_job to find the row.
     */
    RetainDir(
        "UPDATE dir SET backup_in_job = ? WHERE parent_id = ? AND " + "name = ? AND backup_in_job = ? AND backup_by_job = ?"),

    /**
     * Besides moving backup_in_job it rewrites the two v6 path columns, so parameters 1 to 3 are
     * new values and 4 to 8 are the key parent_id, name, current backup_in_job, backup_by_job,
     * type.
     */
    RetainFile(
        "UPDATE file SET backup_in_job = ?," + " path_of_v6_data_not_in_hashed_dir = ?," + " in_job_of_v6_data_not_in_hashed_dir = ?" + " WHERE parent_id = ?" +
            " AND name = ?" + " AND backup_in_job = ?" + " AND backup_by_job = ?" + " AND type = ?"),

    /**
     * Rewrites only the block layout columns: eleven SET values from file_size to
     * in_migrate_dummy_job, then the five key values as parameters 12 to 16.
     */
    UpdateFileBlocks(
        "UPDATE file SET file_size = ?," + " chunk_size = ?, chunk_info = ?, block_seq = ?," +
            " block_start = ?, block_length = ?, num_of_deleted_shared_blocks = ?," + " shared_block_info_size = ?, shared_block_info = ?, v6_data_in_v7_format = ?," + " in_migrate_dummy_job = ?" + " WHERE parent_id = ? AND name =? AND" + " backup_in_job = ? AND backup_by_job = ? " + "AND type = ?"),


    /**
     * Changes reverse_link alone and leaves hashed_path and written_target as they are, which
     * UpdateLinkFile also rewrites.
     */
    UpdateLinkFileReverseOnly(
        "UPDATE file SET reverse_link = ? WHERE parent_id = ? AND name = ? AND " + "backup_in_job = ? AND backup_by_job = ? AND type = ?"),

    /**
     * type is both set and matched: parameter 1 is the new type and parameter 9 the row's current
     * type, with hashed_path, written_target, reverse_link at 2 to 4 and the rest of the key at 5
     * to 8.
     */
    UpdateLinkFile(
        "UPDATE file SET type = ?, hashed_path = ?, written_target = ?, reverse_link = ?" + "" + " WHERE parent_id = ? AND name =? AND" + " backup_in_job = ? AND backup_by_job = ? " + "AND type = ?"),

    /**
     * Second constructor argument true sets returnsKey; this and InsertPermission are the only
     * constants that set it.
     */
    InsertDirPath(
        "INSERT INTO dirPath (path) VALUES(?)",
        true),

    InsertPermission(
        "INSERT INTO permission (permission) VALUES(?)",
        true),

    /**
     * Text for the statements from here to the Rebuild group is taken from ItemSqlStrings; only
     * its constants show what they select.
     */
    GetBackupJobInfo(
        ItemSqlStrings.GET_BACKUP_JOB_INFO),
    GetDummyBackupJobInfo(
        ItemSqlStrings.GET_DUMMY_BACKUP_JOB_INFO),

    GetNonZeroSizedBackupFileCount(
        ItemSqlStrings.GET_NON_ZERO_SIZED_BACKUP_FILE_COUNT),

    GetSharePointDir(
        ItemSqlStrings.GET_SHAREPOINT_DIR),
    GetSharePointFile(
        ItemSqlStrings.GET_SHAREPOINT_FILE),

    GetAdvRetRunRecord(
        ItemSqlStrings.GET_ADV_RET_RUN_RECORD),
    InsertAdvRetRunRecord(
        ItemSqlStrings.INSERT_ADV_RET_RUN_RECORD),
    UpdateAdvRetRunRecord(
        ItemSqlStrings.UPDATE_ADV_RET_RUN_RECORD),

    GetAllFromDirTable(
        null),
    GetAllFromFileTable(
        null),
    GetDirRowID(
        ItemSqlStrings.GET_DIR_ROW_ID),
    DeleteDirByRowID(
        "DELETE FROM dir WHERE id = ?"),

    /**
     * Rebuild constants come in Insert and Recover pairs per table (info, permission, dirPath,
     * dir, file, backupJob, v2v3Migrate), and the block-side pairs come from BlockSqlStrings.
     */
    RebuildInsertInfo(
        ItemSqlStrings.REBUILD_INSERT_INFO),
    RebuildInsertPermission(
        ItemSqlStrings.REBUILD_INSERT_PERMISSION),
    RebuildInsertDirPath(
        ItemSqlStrings.REBUILD_INSERT_DIR_PATH),
    RebuildInsertDir(
        ItemSqlStrings.REBUILD_INSERT_DIR),
    RebuildInsertFile(
        ItemSqlStrings.REBUILD_INSERT_FILE),
    RebuildInsertAdvRetRunRecord(
        ItemSqlStrings.REBUILD_INSERT_ADV_RET_RUN_RECORD),
    RebuildRecoverInfo(
        ItemSqlStrings.REBUILD_RECOVER_INFO),
    RebuildRecoverPermission(
        ItemSqlStrings.REBUILD_RECOVER_PERMISSION),
    RebuildRecoverDirPath(
        ItemSqlStrings.REBUILD_RECOVER_DIR_PATH),
    RebuildRecoverDir(
        ItemSqlStrings.REBUILD_RECOVER_DIR),
    RebuildRecoverFile(
        ItemSqlStrings.REBUILD_RECOVER_FILE),
    RebuildRecoverAdvRetRunRecord(
        ItemSqlStrings.REBUILD_RECOVER_ADV_RET_RUN_RECORD),
    RebuildInsertBackupJob(
        ItemSqlStrings.REBUILD_INSERT_BACKUP_JOB),
    RebuildRecoverBackupJob(
        ItemSqlStrings.REBUILD_RECOVER_BACKUP_JOB),
    RebuildInsertV2V3Migrate(
        ItemSqlStrings.REBUILD_INSERT_V2V3_MIGRATE),
    RebuildRecoverV2V3Migrate(
        ItemSqlStrings.REBUILD_RECOVER_V2V3_MIGRATE),
    RebuildRecoverBlockFile(
        BlockSqlStrings.REBUILD_RECOVER_BLOCK_FILE),
    RebuildRecoverChunk(
        BlockSqlStrings.REBUILD_RECOVER_CHUNK),
    RebuildRecoverFileChunkMap(
        BlockSqlStrings.REBUILD_RECOVER_FILE_CHUNK_MAP),
    RebuildRecoverWholeFileData(
        BlockSqlStrings.REBUILD_RECOVER_WHOLE_FILE_DATA),
    RebuildInsertBlockFile(
        BlockSqlStrings.REBUILD_INSERT_BLOCK_FILE),
    RebuildInsertChunk(
        BlockSqlStrings.REBUILD_INSERT_CHUNK),
    RebuildInsertFileChunkMap(
        BlockSqlStrings.REBUILD_INSERT_FILE_CHUNK_MAP),
    RebuildInsertWholeFileData(
        BlockSqlStrings.REBUILD_INSERT_WHOLE_FILE_DATA),
    GetFileRowID(
        ItemSqlStrings.GET_FILE_ROW_ID),

    /**
     * The create-table SQL is produced by static calls while the enum class initializes, so an
     * exception thrown there fails initialization of every constant, not just this one.
     */
    CreateChunks(
        ChunkTableSql.getCreateChunkTableSql()),
    CreateFileChunkMap(
        FileChunkMapTableSql.getCreateFileChunkMapTableSql()),
    /**
     * The indexed columns are the three that LookupFromTable filters chunk rows by.
     */
    CreateChunkChecksumIndex(
        "CREATE INDEX IF NOT EXISTS checksumIndex ON chunk" + "(raw_checksum, raw_checksum_type, original_length)"),
    /**
     * Being unique, this index makes an insert fail if it repeats an existing file_id,
     * file_chunk_num, sub_chunk_seq combination.
     */
    CreateUniqueFileChunkMapIndex(
        "CREATE UNIQUE INDEX IF NOT EXISTS fileChunkMapIndex ON fileChunkMap" + "(file_id, file_chunk_num, sub_chunk_seq)"),

    InsertChunk(
        BlockSqlStrings.INSERT_CHUNK),
    InsertFileChunkMap(
        BlockSqlStrings.INSERT_FILE_CHUNK_MAP),
    /**
     * The three variants differ only in the two flags: the first is true for the Dinstinct
     * constants, the second for the IFDv3Only ones.
     */
    GetFileChunks(
        BlockSqlStrings.getFileChunksSql()),
    GetFileChunksDinstinct(
        BlockSqlStrings.buildFileChunksSql(true, false)),
    GetFileChunksIFDv3Only(
        BlockSqlStrings.buildFileChunksSql(false, true)),
    GetFileChunksDinstinctIFDv3Only(
        BlockSqlStrings.buildFileChunksSql(true, true)),

    /**
     * Returns 23 columns per mapping row, with a literal -1 as column 12 to keep the column
     * positions stable. Parameter 1 is the chunk id; parameter 2 is an upper bound on the
     * referencing file's backup_by_job, so a bound of 5 keeps files from jobs 1 to 5 and drops job
     * 6.
     */
    GetFileChunksByChunkID(
        "SELECT m.file_chunk_num," + " m.file_id," + " m.chunk_id," +
            " b.backup_by_job," + " b.block_seq," + " b.chunk_no," + " c.offset," + " c.length," +
            " c.original_length," + " b.block_encrypt," + " c.type," + " -1," + " c.raw_checksum," +
            " c.raw_checksum_type," + " c.checksum," + " c.checksum_type," + " m.sub_chunk_seq," +
            " m.offset AS file_offset," + " c.crypto," + " b.dest_id," + " b.file_size," + " b.original_file_size," + " b.id" +
            " FROM fileChunkMap m" + " INNER JOIN chunk c ON c.id = m.chunk_id" + " INNER JOIN blockFile b ON b.id = c.block_id" + " INNER JOIN file f ON f.id = m.file_id" + " WHERE m.chunk_id = ? AND f.backup_by_job <= ?"
    ),

    /**
     * One row per file whose data_id is the bound id, in a 16-column layout; parameter 2 caps the
     * file's backup_by_job just as in GetFileChunksByChunkID.
     */
    GetFileChunksByDataID(
        "SELECT f.id," + " d.id," + " b.backup_by_job," +
            " b.block_seq," + " d.offset," + " d.length," + " d.original_length," + " d.raw_checksum," +
            " d.raw_checksum_type," + " d.checksum," + " d.checksum_type," + " d.crypto," + " b.dest_id," +
            " b.file_size," + " b.original_file_size," + " b.id" + " FROM wholeFileData d" + " INNER JOIN blockFile b ON b.id = d.block_id" + " INNER JOIN file f ON f.data_id = d.id" + " WHERE f.data_id = ? AND f.backup_by_job <= ?"),

    /**
     * Same 23 columns as GetFileChunksByChunkID but without the job bound, so mappings from every
     * job are returned.
     */
    GetFileChunksByChunkIDAllVersion(
        "SELECT m.file_chunk_num," + " m.file_id," + " m.chunk_id," + " b.backup_by_job," + " b.block_seq," +
            " b.chunk_no," + " c.offset," + " c.length," + " c.original_length," + " b.block_encrypt," +
            " c.type," + " -1," + " c.raw_checksum," + " c.raw_checksum_type," + " c.checksum," +
            " c.checksum_type," + " m.sub_chunk_seq," + " m.offset AS file_offset," + " c.crypto," + " b.dest_id," + " b.file_size," + " b.original_file_size," + " b.id" + " FROM fileChunkMap m" + " INNER JOIN chunk c ON c.id = m.chunk_id" + " INNER JOIN blockFile b ON b.id = c.block_id" +
            " INNER JOIN file f ON f.id = m.file_id" + " WHERE m.chunk_id = ?"),

    /**
     * Same 16-column layout as GetFileChunksByDataID, with only the data id bound and no job
     * bound.
     */
    GetFileChunksByDataIDAllVersion(
        "SELECT f.id," + " d.id," + " b.backup_by_job," + " b.block_seq," + " d.offset," + " d.length," + " d.original_length," +
            " d.raw_checksum," + " d.raw_checksum_type," + " d.checksum," + " d.checksum_type," + " d.crypto," +
            " b.dest_id," + " b.file_size," + " b.original_file_size," + " b.id" +
            " FROM wholeFileData d" + " INNER JOIN blockFile b ON b.id = d.block_id" + " INNER JOIN file f ON f.data_id = d.id" + " WHERE f.data_id = ?"),

    /**
     * Presents file rows in the GetFileChunksByDataID layout: -1 stands in the data id slot,
     * block_start and block_length become offset and length, actual_original_size the original
     * length, zeros fill the checksum type and dest_id slots, file_size fills both size slots and
     * -1 the block id. Only rows with block_start of at least 0 and a null data_id qualify.
     */
    GetFilesAsFileChunksFromFileTable(
        "SELECT f.id," + " -1," + " f.backup_by_job," + " f.block_seq," + " f.block_start," + " f.block_length," +
            " f.actual_original_size," + " f.raw_file_checksum_value," + " 0," + " f.checksum," + " 0," + " f.crypto," +
            " 0," + " f.file_size," + " f.file_size," + " -1" + " FROM file f" + " WHERE f.backup_by_job = ? AND f.block_seq = ? AND f.id = ?" +
            " AND f.block_start >= 0" + " AND f.data_id IS NULL"),

    /**
     * Parameters are path, name and backup_by_job; only file rows of types 2, 4 and 5 match, and
     * the path is matched through dirPath rather than by parent_id.
     */
    GetFileID(
        "SELECT f.id" + " FROM file f" + " INNER JOIN dirPath dPath ON dPath.id = f.parent_id" + " WHERE dPath.path = ?" + " AND f.name = ?" + " AND f.backup_by_job = ?" + " AND f.type IN (2,4,5)"
    ),

    /**
     * Returns 15 columns in the chunk layout, sorted by offset, for the block addressed by
     * backup_by_job, block_seq and chunk_no, the three columns of the unique blockIndex.
     */
    GetChunks(
        "SELECT c.id," + " b.backup_by_job," + " b.block_seq," + " b.chunk_no," +
            " c.offset," + " c.length," + " c.original_length," + " c.type," + " c.raw_checksum," +
            " c.raw_checksum_type," + " c.checksum," + " c.checksum_type," + " b.block_encrypt," + " c.crypto," + " b.id" + " FROM chunk c" + " INNER JOIN blockFile b ON b.id = c.block_id" + " WHERE b.backup_by_job = ?" +
            " AND b.block_seq = ?" + " AND b.chunk_no = ?" + " ORDER BY c.offset ASC"),

    /**
     * Same as GetChunks but keeps only blocks whose block_encrypt is 0.
     */
    GetChunksIFDv2Only(
        "SELECT c.id," + " b.backup_by_job," + " b.block_seq," + " b.chunk_no," + " c.offset," +
            " c.length," + " c.original_length," + " c.type," + " c.raw_checksum," + " c.raw_checksum_type," + " c.checksum," +
            " c.checksum_type," + " b.block_encrypt," + " c.crypto," + " b.id" +
            " FROM chunk c" + " INNER JOIN blockFile b ON b.id = c.block_id" + " WHERE b.backup_by_job = ?" + " AND b.block_seq = ?" + " AND b.chunk_no = ?" + " AND b.block_encrypt = 0" + " ORDER BY c.offset ASC"),

    /**
     * Gives wholeFileData rows the 15-column chunk layout, with a literal 1 in the chunk type
     * slot.
     */
    GetSharedBlockFilesAsChunks(
        "SELECT d.id," + " b.backup_by_job," + " b.block_seq," + " b.chunk_no," + " d.offset," + " d.length," +
            " d.original_length," + " 1," + " d.raw_checksum," + " d.raw_checksum_type," + " d.checksum," +
            " d.checksum_type," + " b.block_encrypt," + " d.crypto," + " b.id" +
            " FROM wholeFileData d" + " INNER JOIN blockFile b ON b.id = d.block_id" + " WHERE b.backup_by_job = ?" + " AND b.block_seq = ?" + " AND b.chunk_no = ?" +
            " ORDER BY d.offset ASC"),

    /**
     * File rows mapped onto the chunk layout: chunk_no 0, block_start as offset, block_length as
     * length, type 1, zeros for the four checksum slots, block_encrypt 1 and block id 0. Binds
     * backup_by_job and block_seq only, sorted by block_start.
     */
    GetSharedBlockFilesAsChunksFromFileTable(
        "SELECT f.id," + " f.backup_by_job," + " f.block_seq," +
            " 0," + " f.block_start," + " f.block_length," + " f.actual_original_size," + " 1," + " 0," + " 0," +
            " 0," + " 0," + " 1," + " f.crypto," + " 0" + " FROM file f" + " WHERE f.backup_by_job = ?" + " AND f.block_seq = ?" +
            " AND f.block_start >= 0" + " AND f.data_id IS NULL" + " ORDER BY f.block_start ASC"),

    /**
     * Parameters are original_length then type; rows from any block match, in no set order.
     */
    GetZeroChunk(
        "SELECT c.id," + " b.backup_by_job," + " b.block_seq," + " b.chunk_no," + " c.offset," + " c.length," + " c.original_length," +
            " c.type," + " c.raw_checksum," + " c.raw_checksum_type," + " c.checksum," + " c.checksum_type," + " b.block_encrypt," +
            " c.crypto," + " b.id" + " FROM chunk c" +
            " INNER JOIN blockFile b ON b.id = c.block_id" + " WHERE c.original_length = ? AND c.type = ?"),

    CreateBlockTable(
        BlockTableSql.getCreateBlockTableSql()),
    /**
     * Unique on backup_by_job, block_seq and chunk_no, so InsertBlock fails for a triple already
     * present.
     */
    CreateUniqueBlockIndex(
        "CREATE UNIQUE INDEX IF NOT EXISTS blockIndex ON blockFile" + "(backup_by_job, block_seq, chunk_no)"),
    GetBlock(
        BlockSqlStrings.GET_BLOCK),
    /**
     * Parameters are dest_id, file_size, original_file_size, then the row id.
     */
    UpdateBlock(
        "UPDATE blockFile SET dest_id = ?, file_size = ?," + " original_file_size = ? WHERE id = ? "),
    UpdateBlockFileOriginalSize(
        "UPDATE blockFile SET original_file_size = ? WHERE id = ? "),
    DeleteBlock(
        "DELETE FROM blockFile WHERE id = ?"),
    /**
     * Eight parameters in column order, from backup_by_job through shared_block.
     */
    InsertBlock(
        "INSERT INTO blockFile" + " ( backup_by_job, block_seq, chunk_no, block_encrypt, dest_id, file_size," +
            " original_file_size, shared_block )" + " VALUES(?,?,?,?,?,?,?,?)"),

    InsertWholeFileData(
        BlockSqlStrings.INSERT_WHOLE_FILE_DATA),
    /**
     * Parameters: block_id, offset, then the wholeFileData id.
     */
    UpdateFileData(
        "UPDATE wholeFileData SET block_id = ?, offset = ? WHERE id = ?"),

    DeleteFileData(
        "DELETE FROM wholeFileData WHERE id = ?"),

    /**
     * Same 15-column chunk layout, found by the three checksumIndex columns and limited to blocks
     * whose block_encrypt is 1.
     */
    LookupFromTable(
        "SELECT ch.id," + " b.backup_by_job," + " b.block_seq," + " b.chunk_no," + " ch.offset," + " ch.length," + " ch.original_length," +
            " ch.type," + " ch.raw_checksum," + " ch.raw_checksum_type," + " ch.checksum," + " ch.checksum_type," + " b.block_encrypt," +
            " ch.crypto," + " b.id" + " FROM chunk ch" +
            " INNER JOIN blockFile b ON b.id = ch.block_id" + " WHERE ch.raw_checksum = ?" + " AND ch.raw_checksum_type = ?" + " AND ch.original_length = ?" + " AND b.block_encrypt = 1"),

    /**
     * Six parameters: raw_checksum, raw_checksum_type, original_length, path, file name and chunk
     * offset. Rows come highest chunk id first, so a caller reading only the first row gets the
     * largest id.
     */
    LookupFromTableByFileInfo(
        "SELECT ch.id," + " b.backup_by_job," + " b.block_seq," + " b.chunk_no," + " ch.offset," + " ch.length," + " ch.original_length," +
            " ch.type," + " ch.raw_checksum," + " ch.raw_checksum_type," + " ch.checksum," + " ch.checksum_type," + " b.block_encrypt," +
            " ch.crypto," + " b.id" + " FROM chunk ch" +
            " INNER JOIN fileChunkMap m ON m.chunk_id = ch.id" + " INNER JOIN blockFile b ON b.id = ch.block_id" + " INNER JOIN file f ON f.id = m.file_id" + " INNER JOIN dirPath d ON d.id = f.parent_id" + " WHERE ch.raw_checksum = ?" + " AND ch.raw_checksum_type = ?" +
            " AND ch.original_length = ?" + " AND d.path = ?" + " AND f.name = ?" + " AND ch.offset = ?" + " ORDER BY ch.id DESC"),

    /**
     * Like LookupFromTableByFileInfo without the offset parameter, and limited to blocks whose
     * block_encrypt is 1.
     */
    LookupFromTableByFileInfoNoV2Full(
        "SELECT ch.id," + " b.backup_by_job," + " b.block_seq," + " b.chunk_no," + " ch.offset," + " ch.length," + " ch.original_length," +
            " ch.type," + " ch.raw_checksum," + " ch.raw_checksum_type," + " ch.checksum," + " ch.checksum_type," + " b.block_encrypt," +
            " ch.crypto," + " b.id" + " FROM chunk ch" +
            " INNER JOIN fileChunkMap m ON m.chunk_id = ch.id" + " INNER JOIN blockFile b ON b.id = ch.block_id" + " INNER JOIN file f ON f.id = m.file_id" + " INNER JOIN dirPath d ON d.id = f.parent_id" + " WHERE ch.raw_checksum = ?" + " AND ch.raw_checksum_type = ?" +
            " AND ch.original_length = ?" + " AND d.path = ?" + " AND f.name = ?" + " AND b.block_encrypt = 1" + " ORDER BY ch.id DESC"),

    CreateWholeFileDataTable(
        WholeFileDataTableSql.getCreateWholeFileDataTableSql()),
    /**
     * Covers the three columns GetFirstFileData filters by.
     */
    CreateWholeFileDataChecksumIndex(
        "CREATE INDEX IF NOT EXISTS wholeFileDataChecksumIndex ON wholeFileData" + "(raw_checksum, raw_checksum_type, original_length)"),

    /**
     * Returns at most one row; the inner join to file means data no file references is not found
     * at all.
     */
    GetFirstFileData(
        " SELECT f.id," + " d.id," + " b.backup_by_job," + " b.block_seq," +
            " d.offset," + " d.length," + " d.original_length," + " d.raw_checksum," + " d.raw_checksum_type," +
            " d.checksum," + " d.checksum_type," + " d.crypto," + " b.dest_id," + " b.file_size," +
            " b.original_file_size," + " b.id" + " FROM wholeFileData d" +
            " INNER JOIN blockFile b ON b.id = d.block_id" + " INNER JOIN file f ON f.data_id = d.id" + " WHERE d.raw_checksum = ?" + " AND d.raw_checksum_type = ?" + " AND d.original_length = ? LIMIT 1"
    ),

    GetFirstFileDataByID(
        " SELECT f.id," + " d.id," + " b.backup_by_job," + " b.block_seq," +
            " d.offset," + " d.length," + " d.original_length," + " d.raw_checksum," + " d.raw_checksum_type," +
            " d.checksum," + " d.checksum_type," + " d.crypto," + " b.dest_id," + " b.file_size," +
            " b.original_file_size," + " b.id" + " FROM wholeFileData d" +
            " INNER JOIN blockFile b ON b.id = d.block_id" + " INNER JOIN file f ON f.data_id = d.id" + " WHERE d.id = ? LIMIT 1"
    ),

    /**
     * Unlike GetFirstFileDataByID this returns one row per file sharing the data, so data used by
     * three files gives three rows.
     */
    GetFileDataByID(
        " SELECT f.id," + " d.id," +
            " b.backup_by_job," + " b.block_seq," + " d.offset," + " d.length," + " d.original_length," + " d.raw_checksum," +
            " d.raw_checksum_type," + " d.checksum," + " d.checksum_type," + " d.crypto," + " b.dest_id," + " b.file_size," +
            " b.original_file_size," + " b.id" + " FROM wholeFileData d" +
            " INNER JOIN blockFile b ON b.id = d.block_id" + " INNER JOIN file f ON f.data_id = d.id" + " WHERE d.id = ?"),

    GetFileDataByFileID(
        "SELECT f.id," + " d.id," + " b.backup_by_job," + " b.block_seq," + " d.offset," + " d.length," + " d.original_length," +
            " d.raw_checksum," + " d.raw_checksum_type," + " d.checksum," + " d.checksum_type," + " d.crypto," + " b.dest_id," +
            " b.file_size," + " b.original_file_size," + " b.id" + " FROM wholeFileData d" +
            " INNER JOIN blockFile b ON b.id = d.block_id" + " INNER JOIN file f ON f.data_id = d.id" + " WHERE f.id = ?"),

    /**
     * Counts each stored chunk once, except type 4, while GetChunkDedupeOriginalDataSizeWholeTable
     * counts it once per mapping row: a 100-byte chunk mapped three times adds 100 here and 300
     * there. SUM over no rows yields NULL rather than 0.
     */
    GetChunkDedupeDataSizeWholeTable(
        "SELECT sum(c.original_length) FROM chunk c WHERE c.type != 4"),

    GetWholeFileDataDedupeDataSizeWholeTable(
        "SELECT sum(wfd.original_length) FROM wholeFileData wfd"),

    GetChunkDedupeOriginalDataSizeWholeTable(
        "SELECT sum(c.original_length) FROM fileChunkMap m" +
            " INNER JOIN chunk c ON c.id = m.chunk_id" + " WHERE c.type != 4"),

    /**
     * Counts a wholeFileData row once per referencing file, the counterpart of the chunk total
     * above.
     */
    GetWholeFileDataDedupeOriginalDataSizeWholeTable(
        "SELECT sum(d.original_length) FROM file f" +
            " INNER JOIN wholeFileData d ON d.id = f.data_id"),

    /**
     * NOT block_encrypt = 0 is true only for non-zero values, so rows whose block_encrypt is NULL
     * are left out, as are those equal to 0.
     */
    GetTotalBlockFileFileSizeTable(
        "SELECT SUM(file_size) FROM blockFile WHERE NOT block_encrypt = 0"),

    GetTotalBlockFileOriginalFileSizeTable(
        "SELECT SUM(original_file_size) FROM blockFile WHERE NOT block_encrypt = 0"),

    /**
     * Bind the same file id twice: the subquery keeps chunks mapped by that file and by no other
     * file. The filler zeros put id in column 3 and original_length in column 9, where chunk_id
     * and c.original_length sit in GetFileChunksByChunkID.
     */
    GetAllChunksSingleReferencedByFile(
        "SELECT 0, 0, id, 0, 0, 0, 0, 0," + " original_length," + " 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0" +
            " FROM chunk WHERE id IN" + " ( SELECT DISTINCT chunk_id FROM fileChunkMap" +
            " WHERE file_id = ?" + " AND chunk_id NOT IN" + " ( SELECT chunk_id FROM fileChunkMap WHERE file_id != ?)" + " )"),

    DeleteChunk(
        "DELETE FROM chunk WHERE id = ?"),

    UpdateDirChangeTime(
        ItemSqlStrings.UPDATE_DIR_CHANGE_TIME),

    UpdateFileChangeTime(
        ItemSqlStrings.UPDATE_FILE_CHANGE_TIME),

    GetBackupFilesByByJob(
        ItemSqlStrings.GET_BACKUP_FILES_BY_BY_JOB),

    UpdateMovedFile(
        ItemSqlStrings.UPDATE_MOVED_FILE),

    MigrateSubChunks(
        BlockSqlStrings.MIGRATE_SUB_CHUNKS),
    CopyChunksFromFile(
        BlockSqlStrings.COPY_CHUNKS_FROM_FILE),

    /**
     * The WITH part finds the path and name of the file id in parameter 1; the outer query takes
     * the largest id among rows with that path and name and backup_by_job not above parameter 2,
     * counting other types as -1. With ids 10 (type 2, job 1), 15 (type 3, job 2) and 20 (type 4,
     * job 5) and a bound of 3, the result is 10; if only id 15 qualifies it is -1, and with no
     * match MAX yields NULL.
     */
    GetRestoreSnapshotFileID(
        "WITH Parameter AS" + " (" + " SELECT dPath.path AS Parent, f.name AS Name" +
            " FROM file AS f" + " INNER JOIN dirPath dPath ON dPath.id = f.parent_id" + " WHERE f.id = ?" + " )" + " SELECT" + " MAX(CASE WHEN f.type IN (2,4,5) THEN f.id ELSE -1 END) AS MaxID" +
            " FROM file AS f, Parameter AS param" + " INNER JOIN dirPath dPath ON dPath.id = f.parent_id" + " WHERE dPath.path = param.Parent" + " AND f.name = param.Name" + " AND f.backup_by_job <= ?"),


    CreateBackupJobTable(
        BackupJobTableSql.getCreateBackupJobTableSql()),

    CreateV2V3MigrateTable(
        V2V3MigrateTableSql.getCreateV2V3MigrateTableSql()),
    CreateV2V3MigrateIndex(
        "CREATE UNIQUE INDEX IF NOT EXISTS v2v3MigrateIndex ON v2v3Migrate" + "(v2_fileID, v3_fileID)"),

    /**
     * Reads the stored counter, while GetMaxBlockSequenceFromFileAndBlockTable derives the value
     * from the file and blockFile rows themselves.
     */
    GetMaxBlockSequence(
        "SELECT max_block_seq FROM backupJob WHERE backup_by_job = ?"),

    /**
     * Bind the job id twice. The outer MAX skips NULL, so a job with rows in only one table still
     * gets that table's maximum; file max 7 and blockFile max 9 give 9, and no rows in either give
     * NULL.
     */
    GetMaxBlockSequenceFromFileAndBlockTable(
        "SELECT MAX(block_seq) FROM " +
            "(SELECT MAX(block_seq)  AS block_seq FROM file WHERE backup_by_job = ? " +
            "UNION " + "SELECT MAX(block_seq) AS block_seq FROM blockFile WHERE backup_by_job = ?)"),

    UpdateMaxBlockSequence(
        "UPDATE backupJob SET max_block_seq = ? WHERE backup_by_job = ?"),

    GetExistingJobs(
        ItemSqlStrings.GET_EXISTING_JOBS),

    GetDeletedByJob(
        "SELECT deleted_by_job FROM backupJob WHERE backup_by_job = ?"),

    /**
     * Six parameters in column order: backup_by_job, max_block_seq, deleted_by_job,
     * backup_job_type, product_type, client_ver.
     */
    InsertDeletedByJob(
        "INSERT INTO backupJob" + " (backup_by_job, max_block_seq, deleted_by_job, backup_job_type, product_type, client_ver)" +
            " VALUES(?, ?, ?, ?, ?, ?)"),

    UpdateDeletedByJob(
        "UPDATE backupJob SET deleted_by_job = ? WHERE backup_by_job = ?"),

    /**
     * Parameter 1 is the v3 file id and 2 the v2 id, the reverse of the column order of
     * v2v3MigrateIndex; a repeated pair fails on that unique index.
     */
    InsertV2V3MigrateTable(
        "INSERT INTO v2v3Migrate (v3_fileID, v2_fileID) VALUES(?, ?)"),

    DeleteFromV2V3MigrateTable(
        "DELETE FROM v2v3Migrate WHERE v3_fileID = ?"),

    /**
     * GetIFDv2Reference looks up by v3 id and GetIFDv2Entry by v2 id, so they are inverse lookups
     * on the same table.
     */
    GetIFDv2Reference(
        "SELECT v2_fileID FROM v2v3Migrate WHERE v3_fileID = ?"),

    GetIFDv2Entry(
        "SELECT v3_fileID FROM v2v3Migrate WHERE v2_fileID = ?"),

    DeleteFileChunkMap(
        "DELETE FROM fileChunkMap WHERE file_id = ?"),
    /**
     * Deletes the map rows of the file matching the given key. Rows of other files are left
     * untouched.
     */
    DeleteFileChunkMapByFileInfo(
        "DELETE FROM fileChunkMap WHERE " + " file_id IN(" + " SELECT id FROM file WHERE parent_id = ?" + " AND name = ?" + " AND backup_in_job = ?" + " AND backup_by_job = ?" + " AND type = ?)"
    ),
    /**
     * These three cleanups depend on order: chunk and wholeFileData rows go first, and blockFile
     * rows go only when neither table still points at them. Running DeleteUnreferencedBlockId
     * before the other two leaves blocks freed by them in place until the next run.
     */
    DeleteUnreferencedChunks(
        "DELETE FROM chunk WHERE " +
            " id not IN( SELECT DISTINCT chunk_id FROM fileChunkMap)"
    ),

    DeleteUnreferencedFileData(
        " DELETE FROM wholeFileData WHERE " + " id not IN( SELECT DISTINCT data_id FROM file" + " WHERE data_id IS NOT NULL)"
    ),

    DeleteUnreferencedBlockId(
        " DELETE FROM blockFile WHERE " + " id NOT IN( SELECT DISTINCT block_id FROM chunk)" + " AND" + " id NOT IN ( SELECT DISTINCT block_id FROM wholeFileData)"
    ),

    GetBackupFileInLaterSnapshot(
        ItemSqlStrings.GET_BACKUP_FILE_IN_LATER_SNAPSHOT),

    /**
     * Sums only chunk rows of the block; wholeFileData stored in the same block is not counted.
     */
    GetBlockFileOriginalSize(
        "SELECT SUM(original_length) FROM chunk WHERE block_id = ?"),

    GetFirstItemFromDirTable(
        ItemSqlStrings.GET_FIRST_ITEM_FROM_DIR_TABLE),

    GetFirstItemFromFileTable(
        ItemSqlStrings.GET_FIRST_ITEM_FROM_FILE_TABLE),

    GetFirstNonZeroSizedItemFromFileTable(
        ItemSqlStrings.GET_FIRST_NON_ZERO_SIZED_ITEM_FROM_FILE_TABLE
    ),

    /**
     * Takes no parameters. For mapping rows in blocks whose block_encrypt is 0 and whose file has
     * no v2v3Migrate entry, it looks for a type-2 file row with the same parent, name, job and
     * block_seq; f2.id is NULL when none exists, and GROUP BY gives one row per file id.
     */
    GetV2FileIDMissingResult(
        "SELECT m.file_id, f2.id, m.chunk_id, m.offset, c.offset" +
            " FROM fileChunkMap m" + " INNER JOIN chunk c ON c.id = m.chunk_id" + " INNER JOIN blockFile b ON b.id = c.block_id" + " INNER JOIN file f ON f.id = m.file_id" + " LEFT JOIN v2v3Migrate migrate ON migrate.v3_fileID = f.id" + " LEFT JOIN file f2 ON f2.parent_id = f.parent_id" + " AND f2.name = f.name" + " AND f2.backup_by_job = b.backup_by_job" +
            " AND f2.block_seq = b.block_seq" + " AND f2.type = 2" + " WHERE b.block_encrypt = 0" + " AND migrate.v2_fileID IS NULL" + " GROUP BY m.file_id"
    ),

    /**
     * Lists each chunk in a block whose block_encrypt is 0 whose mapping offset differs from its
     * own offset, with the lowest job of the files mapping it; UpdateChunkOffset binds the new
     * offset first, then the chunk id.
     */
    GetV2ChunkOffsetIncorrectResult(
        "SELECT MIN(f.backup_by_job), m.chunk_id, m.offset, c.offset" +
            " FROM fileChunkMap m" + " INNER JOIN chunk c ON c.id = m.chunk_id" + " INNER JOIN blockFile b ON b.id = c.block_id" + " INNER JOIN file f ON f.id = m.file_id" + " WHERE b.block_encrypt = 0" + " AND NOT m.offset = c.offset" +
            " GROUP BY m.chunk_id"),

    UpdateChunkOffset(
        "UPDATE chunk SET offset = ? WHERE id = ?"),

    /**
     * Selects, in the chunk layout, the same chunk set DeleteUnreferencedChunks removes;
     * GetUnreferencedWholeFileData does the same for DeleteUnreferencedFileData, with type 1.
     */
    GetUnreferencedChunks(
        "SELECT c.id," + " b.backup_by_job," + " b.block_seq," + " b.chunk_no," +
            " c.offset," + " c.length," + " c.original_length," + " c.type," + " c.raw_checksum," +
            " c.raw_checksum_type," + " c.checksum," + " c.checksum_type," + " b.block_encrypt," + " c.crypto," + " b.id" + " FROM chunk c" + " INNER JOIN blockFile b ON b.id = c.block_id" +
            " WHERE c.id not IN( SELECT DISTINCT chunk_id FROM fileChunkMap)"),

    GetUnreferencedWholeFileData(
        "SELECT d.id," + " b.backup_by_job," + " b.block_seq," + " b.chunk_no," +
            " d.offset," + " d.length," + " d.original_length," + " 1," + " d.raw_checksum," +
            " d.raw_checksum_type," + " d.checksum," + " d.checksum_type," + " b.block_encrypt," + " d.crypto," + " b.id" + " FROM wholeFileData d" + " INNER JOIN blockFile b ON b.id = d.block_id" +
            " WHERE d.id not IN( SELECT DISTINCT data_id FROM file WHERE data_id IS NOT NULL)"),

    /**
     * sqlite_sequence is the SQLite table holding the current counter of each AUTOINCREMENT table.
     */
    GetAutoincrementInfo(
        "SELECT * FROM sqlite_sequence"),

    /**
     * The blockFile half of GetMaxBlockSequenceFromFileAndBlockTable; with no rows for the job it
     * yields NULL.
     */
    GetMaxBlockSeqFromBlockFileTable(
        "SELECT MAX(block_seq) AS block_seq FROM blockFile WHERE backup_by_job = ?"),

    /**
     * Returns each file id once, even when it maps several chunks whose raw_checksum_type is 0.
     */
    GetFileIDReferencingDummyChecksumFileChunk(
        "SELECT DISTINCT m.file_id " +
            " FROM fileChunkMap m" + " INNER JOIN chunk ch ON ch.id = m.chunk_id" + " WHERE ch.raw_checksum_type = 0"),

    GetBlockDataByBlockID(
        BlockSqlStrings.GET_BLOCK_DATA_BY_BLOCK_ID),

    ListTeamsDir(
        ItemSqlStrings.LIST_TEAMS_DIR
    ),

    GetTeamsMessage(
        ItemSqlStrings.GET_TEAMS_MESSAGE
    ),

    /**
     * Each Teams listing below comes in a pair whose ByPointInTime twin is a separate statement
     * from ItemSqlStrings.
     */
    ListChatMessagesWithSizeLimitByPointInTime(
        ItemSqlStrings.LIST_CHAT_MESSAGES_WITH_SIZE_LIMIT_BY_POINT_IN_TIME
    ),

    ListChatMessagesWithSizeLimit(
        ItemSqlStrings.LIST_CHAT_MESSAGES_WITH_SIZE_LIMIT
    ),

    ListChannelMessagesWithSizeLimitByPointInTime(
        ItemSqlStrings.LIST_CHANNEL_MESSAGES_WITH_SIZE_LIMIT_BY_POINT_IN_TIME
    ),

    ListChannelMessagesWithSizeLimit(
        ItemSqlStrings.LIST_CHANNEL_MESSAGES_WITH_SIZE_LIMIT
    ),

    ListTeamMessagesWithAttachmentByPointInTime(
        ItemSqlStrings.LIST_TEAM_MESSAGES_WITH_ATTACHMENT_BY_POINT_IN_TIME
    ),

    ListTeamMessagesWithAttachment(
        ItemSqlStrings.LIST_TEAM_MESSAGES_WITH_ATTACHMENT
    ),

    ListChannelReplyMessagesByPointInTime(
        ItemSqlStrings.LIST_CHANNEL_REPLY_MESSAGES_BY_POINT_IN_TIME
    ),

    ListChannelReplyMessages(
        ItemSqlStrings.LIST_CHANNEL_REPLY_MESSAGES
    ),

    ListTeamsMessageHostedContentsByPointInTime(
        ItemSqlStrings.LIST_TEAMS_MESSAGE_HOSTED_CONTENTS_BY_POINT_IN_TIME
    ),

    ListTeamsMessageHostedContents(
        ItemSqlStrings.LIST_TEAMS_MESSAGE_HOSTED_CONTENTS
    ),

    ListTeamsMessageAttachmentsByPointInTime(
        ItemSqlStrings.LIST_TEAMS_MESSAGE_ATTACHMENTS_BY_POINT_IN_TIME
    ),

    ListTeamsMessageAttachments(
        ItemSqlStrings.LIST_TEAMS_MESSAGE_ATTACHMENTS
    ),
    /**
     * Ends the constant list; Java requires the constants before the fields, constructors and
     * methods.
     */
    ;

    /**
     * SQL text for PlainSqlExecutor; null for the four constants that createExecutor gives their
     * own executors.
     */
    String sql;
    /**
     * Passed unchanged to PlainSqlExecutor; true only for InsertDirPath and InsertPermission.
     */
    boolean returnsKey;

    /**
     * values() already returns a new array on each call, so callers may reorder or overwrite the
     * result without affecting the enum.
     */
    public static SqlStatement[] copyValues()
    {
        return values().clone();
    }

    /**
     * Most constants use this form, which leaves returnsKey false.
     */
    private SqlStatement(String sql)
    {
        this(sql, false);
    }

    private SqlStatement(String sql, boolean returnsKey)
    {
        this.sql = sql;
        this.returnsKey = returnsKey;
    }

    /**
     * Builds a new executor on each call, so two callers never share one through this method.
     */
    SqlExecutor createExecutor()
    {
        // Checks compare identity, which is exact for enum constants; a new constant with null SQL
        // needs its own branch here, since the final else passes sql straight to PlainSqlExecutor.
        if (this == GetItemDir)
            return new ItemDirExecutor();
        else if (this == GetItemFile)
            return new ItemFileExecutor();
        else if (this == GetAllFromDirTable)
            return new AllDirTableExecutor();
        else if (this == GetAllFromFileTable)
            return new AllFileTableExecutor();
        else
            return new PlainSqlExecutor(sql, returnsKey);
    }
}
