package app.exception

/** A download request whose source is not a URL string. */
class InvalidModelException : Exception("The request source is not a URL")

/** A failed load that came without a cause. */
class NullResourceException : Exception("The image could not be loaded")
