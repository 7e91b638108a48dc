package com.bratelio.sticker.moudle.stickers.detail;

import app.sticker.detail.StickerDetailActions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Kotlin callback that runs the fragment's primary action. getActions must return a
 * StickerDetailActions, or the cast throws.
 */
class DetailPrimaryAction implements Function0<Unit> {
	final StickerDetailFragment fragment;

	DetailPrimaryAction(StickerDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Unit invoke() {
		((StickerDetailActions) fragment.getActions()).performPrimaryAction();
		return Unit.INSTANCE;
	}
}
