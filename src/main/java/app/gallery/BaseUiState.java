/*
 * Abstract integer-keyed paging source of media files that reports jumping as supported.
 */
package app.gallery;

import androidx.paging.PagingSource;

public abstract class BaseUiState extends PagingSource<Integer, MediaFile> {
    @Override
    public boolean getJumpingSupported() {
        return true;
    }
}
