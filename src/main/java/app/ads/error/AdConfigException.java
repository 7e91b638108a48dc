/*
 * Checked exception built from an int reason code, carrying an empty message.
 */
package app.ads.error;

public class AdConfigException extends Exception {
	public AdConfigException(int reason) {
		super("");
	}
}
