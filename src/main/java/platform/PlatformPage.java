package platform;

/** The in-app web page that a "w" link names (DeepLinkRouter); no implementation is registered. */
public interface PlatformPage {
}
