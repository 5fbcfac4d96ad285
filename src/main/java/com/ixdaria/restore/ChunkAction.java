/*
 * Result of a chunk handler's readChunk, telling its group whether cache space was added, freed,
 * or left unchanged.
 */
package com.ixdaria.restore;

public enum ChunkAction {
	NONE, ADD, DELETE
}
