/*
 * Adapts StickerDetailFragment's static clipboard-copy routine to a Kotlin no-argument callback,
 * running it on the captured fragment each time it is invoked.
 */
package com.bratelio.sticker.moudle.stickers.detail;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

class DetailClipboardCopyAction implements Function0<Unit> {
	final StickerDetailFragment fragment;

	DetailClipboardCopyAction(StickerDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Unit invoke() {
		StickerDetailFragment.runClipboardCopy(fragment);
		return null;
	}
}
