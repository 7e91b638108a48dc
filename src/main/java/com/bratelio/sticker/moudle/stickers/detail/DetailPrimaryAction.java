/*
 * Each invocation fetches the fragment's actions object again, so the call goes to whatever
 * getActions() returns at that moment.
 */
package com.bratelio.sticker.moudle.stickers.detail;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Kotlin callback that runs the fragment's primary action.
 */
class DetailPrimaryAction implements Function0<Unit> {
	final StickerDetailFragment fragment;

	DetailPrimaryAction(StickerDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Unit invoke() {
		fragment.getActions().performPrimaryAction();
		return Unit.INSTANCE;
	}
}
