/*
 * Gives any ProviderHost a provider() call that returns Provider.getInstance().
 */
package app.util4

fun ProviderHost.provider(): Provider = Provider.getInstance()
