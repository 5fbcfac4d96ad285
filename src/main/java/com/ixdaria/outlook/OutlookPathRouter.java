/*
 * Splits a normalized path into a target sub-manager and the remaining path below it, chosen by
 * the first segment.
 */
package com.ixdaria.outlook;


class OutlookPathRouter {
	final String routedPath;
	final BaseTaskManager target;

	OutlookPathRouter(OutlookManager context, String parentPath, String name) {
		this(context, context.resolvePath(parentPath, name));
	}

	OutlookPathRouter(OutlookManager context, String path) {
		String p = context.normalizePath(path);
		String[] routePath = p.isEmpty() ? null : p.split("/");
		boolean b = context.session.isBasicMode();
		// An empty path routes to the manager itself in basic mode and to contacts otherwise, with
		// an empty remainder.
		if (routePath == null) {
			this.routedPath = "";
			this.target = b ? context : context.contacts;
		} else {
			String s = routePath[0];
			int skip = 1;
			if ("Mail".equals(s)) {
				this.target = context.contacts;
			} else if ((b && "Calendar".equals(s)) || "Calendar".equals(s)) {
				this.target = context.calendars;
			} else if ((b && "Contact".equals(s)) || "Contacts".equals(s)) {
				this.target = context.tasks;
			} else if ((b && "Task".equals(s)) || "Tasks".equals(s)) {
				this.target = context.notes;
			} else {
				// Outside basic mode an unknown first segment is kept: Inbox/a routes to contacts
				// with remainder Inbox/a, while Calendar/a gives calendars and a.
				if (b) {
					throw new IllegalArgumentException("[OutlookManager.Route] invalid path: " + path);
				}
				this.target = context.contacts;
				skip = 0;
			}
			this.routedPath = String.join("/", java.util.Arrays.copyOfRange(routePath, skip, routePath.length));
		}
	}
}
