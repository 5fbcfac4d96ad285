/*
 * Holds sixteen long counters of sizes and file counts for the data area, retention area, last
 * backup, total upload, total restore and recycle bin. It extends the Struts ActionForm, so a form
 * can be filled through the getter and setter pairs. Each pair reads or writes one public field
 * directly, with no checks and no shared state between counters.
 */
package com.ixdaria.obs.core.cxp;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.apache.struts.action.ActionForm;

/**
 * ServletWrapper and MultipartRequestHandler match getters inherited from the Struts ActionForm;
 * the other listed names are not declared in this class, and any property with one of these names
 * is dropped when Jackson serializes the bean.
 */
@JsonIgnoreProperties(
		{ "Values", "ValueList", "ValueSize", "SubKeyList", "SubKeys", "SubKeySize", "Attributes", "AttributeList", "AttributeSize", "NestedValues", "IPriority", "Priority",
				"InheritParentAttribs", "Content", "ReadOnly", "AllowMultiple", "KeyName", "Id", "ServletWrapper", "MultipartRequestHandler" })
public class TotalStatisticsBean extends ActionForm {

	// Every counter starts at zero, so an unset statistic reads as 0. Jackson merges annotations
	// across a property's field, getter and setter, so this @JsonIgnore, like the one on each
	// counter, leaves the whole property out of JSON unless an accessor is marked otherwise.
	@JsonIgnore
	public long dataAreaCompressedSize = 0;

	// Uncompressed counterpart of the data area size; the two are stored independently and nothing
	// here keeps one at or above the other.
	@JsonIgnore
	public long dataAreaUncompressedSize = 0;

	@JsonIgnore
	public long dataAreaFileCount = 0;

	// The retention area group repeats the data area layout: compressed size, uncompressed size
	// and file count.
	@JsonIgnore
	public long retentionAreaCompressedSize = 0;

	@JsonIgnore
	public long retentionAreaUncompressedSize = 0;

	@JsonIgnore
	public long retentionAreaFileCount = 0;

	// The last backup group also keeps compressed size, uncompressed size and file count.
	@JsonIgnore
	public long lastBackupCompressedSize = 0;

	@JsonIgnore
	public long lastBackupUncompressedSize = 0;

	@JsonIgnore
	public long lastBackupFileCount = 0;

	// Total upload keeps only a compressed size and a file count; there is no uncompressed field
	// for it.
	@JsonIgnore
	public long totalUploadCompressedSize = 0;

	@JsonIgnore
	public long totalUploadFileCount = 0;

	// Total restore, like total upload, has no uncompressed size field.
	@JsonIgnore
	public long totalRestoreCompressedSize = 0;

	@JsonIgnore
	public long totalRestoreFileCount = 0;

	// The recycle bin group again has all three values: compressed size, uncompressed size and
	// file count.
	@JsonIgnore
	public long totalRecycleBinCompressedSize = 0;

	@JsonIgnore
	public long totalRecycleBinUncompressedSize = 0;

	@JsonIgnore
	public long totalRecycleBinFileCount = 0;

	// Each getter returns its field and each setter overwrites it as given; negative sizes or
	// counts are stored without complaint.
	public long getDataAreaCompressedSize() {
		return dataAreaCompressedSize;
	}

	public void setDataAreaCompressedSize(long dataAreaCompressedSize) {
		this.dataAreaCompressedSize = dataAreaCompressedSize;
	}

	public long getDataAreaUncompressedSize() {
		return dataAreaUncompressedSize;
	}

	public void setDataAreaUncompressedSize(long dataAreaUncompressedSize) {
		this.dataAreaUncompressedSize = dataAreaUncompressedSize;
	}

	public long getDataAreaFileCount() {
		return dataAreaFileCount;
	}

	public void setDataAreaFileCount(long dataAreaFileCount) {
		this.dataAreaFileCount = dataAreaFileCount;
	}

	public long getRetentionAreaCompressedSize() {
		return retentionAreaCompressedSize;
	}

	public void setRetentionAreaCompressedSize(long retentionAreaCompressedSize) {
		this.retentionAreaCompressedSize = retentionAreaCompressedSize;
	}

	public long getRetentionAreaUncompressedSize() {
		return retentionAreaUncompressedSize;
	}

	public void setRetentionAreaUncompressedSize(long retentionAreaUncompressedSize) {
		this.retentionAreaUncompressedSize = retentionAreaUncompressedSize;
	}

	public long getRetentionAreaFileCount() {
		return retentionAreaFileCount;
	}

	public void setRetentionAreaFileCount(long retentionAreaFileCount) {
		this.retentionAreaFileCount = retentionAreaFileCount;
	}

	public long getLastBackupCompressedSize() {
		return lastBackupCompressedSize;
	}

	public void setLastBackupCompressedSize(long lastBackupCompressedSize) {
		this.lastBackupCompressedSize = lastBackupCompressedSize;
	}

	public long getLastBackupUncompressedSize() {
		return lastBackupUncompressedSize;
	}

	public void setLastBackupUncompressedSize(long lastBackupUncompressedSize) {
		this.lastBackupUncompressedSize = lastBackupUncompressedSize;
	}

	public long getLastBackupFileCount() {
		return lastBackupFileCount;
	}

	public void setLastBackupFileCount(long lastBackupFileCount) {
		this.lastBackupFileCount = lastBackupFileCount;
	}

	public long getTotalUploadCompressedSize() {
		return totalUploadCompressedSize;
	}

	public void setTotalUploadCompressedSize(long totalUploadCompressedSize) {
		this.totalUploadCompressedSize = totalUploadCompressedSize;
	}

	public long getTotalUploadFileCount() {
		return totalUploadFileCount;
	}

	public void setTotalUploadFileCount(long totalUploadFileCount) {
		this.totalUploadFileCount = totalUploadFileCount;
	}

	public long getTotalRestoreCompressedSize() {
		return totalRestoreCompressedSize;
	}

	public void setTotalRestoreCompressedSize(long totalRestoreCompressedSize) {
		this.totalRestoreCompressedSize = totalRestoreCompressedSize;
	}

	public long getTotalRestoreFileCount() {
		return totalRestoreFileCount;
	}

	public void setTotalRestoreFileCount(long totalRestoreFileCount) {
		this.totalRestoreFileCount = totalRestoreFileCount;
	}

	public long getTotalRecycleBinCompressedSize() {
		return totalRecycleBinCompressedSize;
	}

	public void setTotalRecycleBinCompressedSize(long totalRecycleBinCompressedSize) {
		this.totalRecycleBinCompressedSize = totalRecycleBinCompressedSize;
	}

	public long getTotalRecycleBinUncompressedSize() {
		return totalRecycleBinUncompressedSize;
	}

	public void setTotalRecycleBinUncompressedSize(long totalRecycleBinUncompressedSize) {
		this.totalRecycleBinUncompressedSize = totalRecycleBinUncompressedSize;
	}

	public long getTotalRecycleBinFileCount() {
		return totalRecycleBinFileCount;
	}

	public void setTotalRecycleBinFileCount(long totalRecycleBinFileCount) {
		this.totalRecycleBinFileCount = totalRecycleBinFileCount;
	}
}
