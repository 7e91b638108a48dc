package apps;

import java.util.HashMap;
import java.util.Map;

import app.pelrimex.ConfigLoader;
import app.util.PackageUtils;
import core.AppContext;

/** The apps of remote config's "pkg_install_detect" (package -> label) that are installed on this device. */
public final class InstalledApps {
    public static final InstalledApps instance = new InstalledApps();

    private Map<String, String> installed;

    private InstalledApps() {
    }

    /** Label -> package of each installed app; refresh checks the packages again instead of the last answer. */
    public synchronized Map<String, String> getInstalled(boolean refresh) {
        if (installed == null || refresh) {
            Map<String, String> found = new HashMap<>();
            for (Map.Entry<String, String> entry : ConfigLoader.getInstance().getPkgInstallDetect().entrySet()) {
                if (PackageUtils.isAppInstalled(AppContext.getContext(), entry.getKey())) {
                    found.put(entry.getValue(), entry.getKey());
                }
            }
            installed = found;
        }
        return installed;
    }
}
