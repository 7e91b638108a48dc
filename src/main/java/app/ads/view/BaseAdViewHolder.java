/*
 * Abstract base for ad view holders that only passes the item view on to BaseViewHolder.
 */
package app.ads.view;

import android.view.View;

import app.sticker.feed.BaseViewHolder;

public abstract class BaseAdViewHolder extends BaseViewHolder {
	public BaseAdViewHolder(View itemView) {
		super(itemView);
	}
}
