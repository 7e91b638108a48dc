/*
 * Checked exception carrying an int code, read through getCode, and an empty message.
 */
package app.ads.error;

public class CodedException extends Exception {
	private final int code;
	
	public CodedException(int code) {
		super("");
		
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
}
