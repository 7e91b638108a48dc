package app.activity;

/**
 * An {@link OpenListener} whose callbacks do nothing unless overridden; each also passes on to the
 * name some callers override instead.
 */
public class DefaultListener implements OpenListener {

    @Override
    public void onIdReceived(String type) {
        onTypeSelected(type);
        onLoginTypeSelected(type);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        onLoginResult(enabled);
    }

    @Override
    public void onCountChanged(int count) {
        onLoginClick(count);
    }

    public void onTypeSelected(String type) {
    }

    public void onLoginTypeSelected(String type) {
    }

    public void onLoginResult(boolean success) {
    }

    public void onLoginClick(int buttonType) {
    }
}
