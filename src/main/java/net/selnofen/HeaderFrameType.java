/*
 * Separates three SPDY header frame kinds from the single HTTP/2 kind.
 */
package net.selnofen;

public enum HeaderFrameType {
    SPDY_SYN_STREAM, SPDY_REPLY, SPDY_HEADERS, HTTP_20_HEADERS;

}
