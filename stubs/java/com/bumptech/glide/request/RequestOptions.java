/* Stand-in for Glide's RequestOptions (com.bumptech.glide.request): a reusable set of options. */
package com.bumptech.glide.request;

public class RequestOptions extends BaseRequestOptions<RequestOptions> {
}
