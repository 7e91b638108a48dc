/*
 * getActions() is read on every invocation rather than stored, so the secondary action goes to the
 * fragment's current actions object.
 */
package com.bratelio.sticker.moudle.stickers.detail;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Kotlin callback that runs the fragment's secondary action.
 */
class DetailSecondaryAction implements Function0<Unit> {
	final StickerDetailFragment fragment;

	DetailSecondaryAction(StickerDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Unit invoke() {
		fragment.getActions().performSecondaryAction();
		return Unit.INSTANCE;
	}
}
