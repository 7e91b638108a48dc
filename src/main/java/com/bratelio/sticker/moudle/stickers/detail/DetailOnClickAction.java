/*
 * Kotlin callback that fires the fragment's right download button listener directly, as if tapped,
 * passing null in place of the clicked view.
 */
package com.bratelio.sticker.moudle.stickers.detail;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

class DetailOnClickAction implements Function0<Unit> {
	final StickerDetailFragment fragment;

	DetailOnClickAction(StickerDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Unit invoke() {
		StickerDetailFragment.getRightDownloadBtn(fragment).onClick(null);
		return Unit.INSTANCE;
	}
}
