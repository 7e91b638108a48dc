package app.instance

/** The receiver that InstanceProvider's `instance` extension hangs on; it holds nothing. */
object Session
