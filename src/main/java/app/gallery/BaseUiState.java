package app.gallery;

import b4.u0_2;

public abstract class BaseUiState extends u0_2 {
    /**
     * Returns true for every subclass that does not override it.
     */
    @Override
    public boolean b() {
        return true;
    }
}
