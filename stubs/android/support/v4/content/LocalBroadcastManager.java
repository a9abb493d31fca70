// Stand-in for the support library's LocalBroadcastManager: a small in-process broadcast bus delivering on the main thread.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocalBroadcastManager {
	private static final Object LOCK = new Object();
	private static LocalBroadcastManager instance;

	private final Context appContext;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<BroadcastReceiver, List<IntentFilter>> receivers = new LinkedHashMap<>();

	private LocalBroadcastManager(Context appContext) {
		this.appContext = appContext;
	}

	// One manager per application context.
	public static LocalBroadcastManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		synchronized (LOCK) {
			// A new application context gets a fresh manager here, without the old receivers; the
			// support library keeps its first instance for good.
			if (instance == null || instance.appContext != app) {
				instance = new LocalBroadcastManager(app);
			}
			return instance;
		}
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		synchronized (receivers) {
			List<IntentFilter> filters = receivers.get(receiver);
			if (filters == null) {
				filters = new ArrayList<>();
				receivers.put(receiver, filters);
			}
			filters.add(filter);
		}
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		synchronized (receivers) {
			receivers.remove(receiver);
		}
	}

	// True if any receiver matched.
	public boolean sendBroadcast(final Intent intent) {
		final List<BroadcastReceiver> targets = new ArrayList<>();
		synchronized (receivers) {
			for (Map.Entry<BroadcastReceiver, List<IntentFilter>> entry : receivers.entrySet()) {
				for (IntentFilter filter : entry.getValue()) {
					if (filter.match(appContext.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0) {
						targets.add(entry.getKey());
						break;
					}
				}
			}
		}
		if (targets.isEmpty()) {
			return false;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Delivered to the receivers that matched when it was sent, so a receiver unregistered
				// right after the send still gets it.
				for (BroadcastReceiver receiver : targets) {
					receiver.onReceive(appContext, intent);
				}
			}
		});
		return true;
	}
}
