package emojipack

import java.io.File
import picker.ImageItem

/** A saved emoji mix chosen for a new pack. */
class PackEmojiItem(file: File) : ImageItem(file)
