// Stand-in for Glide's DataCacheKey (package-private in com.bumptech.glide.load.engine, served only as an AAR),
// which the app names app.imagecache.ImageRequest: the disk cache key of a source and its signature.
package app.imagecache;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class ImageRequest implements Key {
    private final Key sourceKey;
    private final Key signature;

    public ImageRequest(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        sourceKey.updateDiskCacheKey(messageDigest);
        signature.updateDiskCacheKey(messageDigest);
    }
}
