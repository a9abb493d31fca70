package shared.core.app.launch;

/**
 * Extras of the intent that starts the app.
 */
public class LaunchExtras {

	/** True when the app was restarted by the app itself (after its base was set up). */
	public static final String RESTARTED = "restarted";
}
