// Stand-in for com.facebook.share.model.ShareContent (Facebook share SDK, not served here).
package com.facebook.share.model;

public abstract class ShareContent {
}
