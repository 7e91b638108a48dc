/*
 * A checked exception for a failed ad load that carries an integer code along with the message and
 * cause. The code stays 0 unless a code-taking constructor sets it after delegating to the
 * message/cause constructor, and toString shows all three values.
 */
package ads.listener;

public class AdLoadException extends Exception {
    private int mCode = 0;

    /**
     * With no arguments it has the message "success", code 0 and no cause.
     */
    public AdLoadException() {
        this("success", (Throwable)null);
    }

    public AdLoadException(int code, String msg) {
        this(msg, (Throwable)null);
        this.mCode = code;
    }

    public AdLoadException(int code, String msg, Throwable t) {
        this(msg, t);
        this.mCode = code;
    }

    public AdLoadException(String msg, Throwable t) {
        super(msg, t);
    }

    public int getCode() {
        return this.mCode;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AdLoadException{");
        sb.append("; mCode=").append(this.mCode);
        sb.append("; mMsg=").append(this.getMessage());
        sb.append("; mThrowable=").append(this.getCause());
        sb.append('}');
        return sb.toString();
    }
}
