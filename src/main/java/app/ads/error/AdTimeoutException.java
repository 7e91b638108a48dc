/*
 * Checked exception with no message or cause, built only without arguments.
 */
package app.ads.error;

public class AdTimeoutException extends Exception {
	public AdTimeoutException() {
	}
}
