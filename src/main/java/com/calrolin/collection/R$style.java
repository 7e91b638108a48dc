/*
 * Declares an empty final class with no members, so it holds no constants.
 */
package com.calrolin.collection;

public final class R$style
{
}
