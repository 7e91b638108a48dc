package app.permission;

/**
 * Immutable result of one permission request. Equality and hash cover all three fields, so two
 * results for the same name differ if either flag differs.
 */
public class Permission {

    public final String name;

    public final boolean granted;

    /**
     * True to bring up the explanation as it previously should be shown,
     * false if user has checked 'Never ask again' or the user has not been asked for the permission before as no
     * explanation is needed.
     */
    public final boolean shouldShowRationale;

    public Permission(String name, boolean isGranted, boolean isShouldShowRationale) {
        this.name = name;
        this.granted = isGranted;
        this.shouldShowRationale = isShouldShowRationale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        if (granted != that.granted) return false;
        if (shouldShowRationale != that.shouldShowRationale) return false;
        // Name is compared last and never checked for null, so equals and hashCode throw on a null
        // name.
        return name.equals(that.name);

    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                ", shouldShowRequestPermissionRationale=" + shouldShowRationale +
                '}';
    }
}
