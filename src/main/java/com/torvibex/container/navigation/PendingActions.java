package com.torvibex.container.navigation;

import java.util.LinkedList;

/**
 * Actions queued for the main screen, to run when it comes back to the front.
 */
public class PendingActions {

	private static final LinkedList<Object[]> QUEUE = new LinkedList<Object[]>();

	public enum Action {
		/** Open a folder of a list; the payload is the link to it. */
		OPEN_PATH;

		public static void post(Action action, Object payload) {
			// Posts may come from any thread, so every use of the queue must hold its lock.
			// Entries are {action, payload}, in the order posted.
			synchronized (QUEUE) {
				QUEUE.add(new Object[] {action, payload});
			}
		}
	}
}
