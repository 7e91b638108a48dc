/*
 * Wraps StickerDetailFragment.runEditAction as a Kotlin callback for the captured fragment,
 * returning Unit.INSTANCE after each run.
 */
package com.bratelio.sticker.moudle.stickers.detail;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

class DetailEditAction implements Function0<Unit> {
	final StickerDetailFragment fragment;

	DetailEditAction(StickerDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Unit invoke() {
		StickerDetailFragment.runEditAction(fragment);
		return Unit.INSTANCE;
	}
}
