// Stand-in for React Native (its runtime needs native libraries that do not load on the JVM).
package com.facebook.react.modules.fresco;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.react.bridge.ReadableMap;

/** An image request that carries the HTTP headers JS gave for the image, for the fetcher that loads it. */
public class ReactNetworkImageRequest extends ImageRequest {

    private final ReadableMap headers;

    protected ReactNetworkImageRequest(ImageRequestBuilder builder, ReadableMap headers) {
        super(builder);
        this.headers = headers;
    }

    public static ReactNetworkImageRequest fromBuilderWithHeaders(ImageRequestBuilder builder, ReadableMap headers) {
        return new ReactNetworkImageRequest(builder, headers);
    }

    public ReadableMap getHeaders() {
        return headers;
    }
}
