/*
 * Wraps StickerDetailFragment.runCopyLink as a Kotlin no-argument callback that runs it for the
 * captured fragment on every invocation.
 */
package com.bratelio.sticker.moudle.stickers.detail;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

class DetailCopyLinkAction implements Function0<Unit> {
	final StickerDetailFragment fragment;

	DetailCopyLinkAction(StickerDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Unit invoke() {
		StickerDetailFragment.runCopyLink(fragment);
		return null;
	}
}
