package emojipack

/** Posted on the event bus when the local packs have changed, so pack lists reload. */
class PackChangedEvent
