/*
 * Empty abstract class with no fields, methods or constructors declared.
 */
package com.bratelio.sticker.ads.proxy;

public abstract class ProxyStubQ {
}
