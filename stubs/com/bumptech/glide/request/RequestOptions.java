// Stand-in for Glide 4 (com.bumptech.glide, served only as an AAR): the members the app calls.
package com.bumptech.glide.request;

public class RequestOptions extends BaseRequestOptions<RequestOptions> {
}
