/*
 * Adds no methods to AdBaseListener and serves only as a shared supertype.
 */
package ads.listener;

public interface AdCommonListener extends AdBaseListener {
}
