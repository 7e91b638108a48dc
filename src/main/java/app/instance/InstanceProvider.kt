/*
 * Exposes ToningStore.getInstance() as a property of any Session; the receiver is not used.
 */
package app.instance

import app.util4.ToningStore

val Session.instance: ToningStore
    get() = ToningStore.getInstance()
