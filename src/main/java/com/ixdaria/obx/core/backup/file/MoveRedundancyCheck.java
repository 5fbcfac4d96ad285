package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.util.QueuedTask;
import com.ixdaria.constants.FileOperation;

public class MoveRedundancyCheck {
	static boolean isRedundantMove(BaseFileTask current, QueuedTask in) {
		FileOperation currentOp = current.getOperation();
		// A redundancy test that uses the path of the incoming directory move.
		if (in instanceof MoveRedundancyCheck || in instanceof MoveFolderTask) {
			// redundant if the current path lies inside the moved directory
			BaseFileTask move = (BaseFileTask)in;
			String currentMoveRecursivePath = currentOp.getFullPath();
			String movePath = move.operation.getFullPath();
			// The match must end at a path separator, so a sibling whose name starts with the same
			// text does not match.
			if (move.operation.isDir() && currentMoveRecursivePath.startsWith(movePath)
					&& (currentMoveRecursivePath.length() == movePath.length()
						|| movePath.endsWith("/") || movePath.endsWith("\\")
						|| currentMoveRecursivePath.charAt(movePath.length()) == '/'
						|| currentMoveRecursivePath.charAt(movePath.length()) == '\\')) {
				return true;
			}
		} else if (in instanceof MoveFileTask || in instanceof MoveDirectoryTask) {
			// Two moves in a row to the same destination count as one.
			if (currentOp.isMove() || currentOp.isMoveRecursive()) {
				// back to back move
				BaseFileTask move = (BaseFileTask)in;
				if (currentOp.getFullPath().equals(move.operation.getFullPath())) {
					return true;
				}
			}
		}
		return false;
	}
}
