/*
 * Sits in an encoded-image producer chain and runs the input producer with a consumer that stores
 * each final encoded result in one of two buffered disk caches before passing it on.
 * produceResults hands off to maybeStartDiskCacheWrite, which picks one of three paths: an
 * immediate null result, a wrapped consumer that writes, or the caller's own consumer when the
 * request disables disk caching. The writing consumer keeps the context, both caches and the key
 * factory, and forwards every result downstream after any write.
 */
package com.lorvono;

import androidx.annotation.VisibleForTesting;

import com.facebook.cache.common.CacheKey;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.cache.BufferedDiskCache;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseConsumer;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.DelegatingConsumer;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

/**
 * Writes results to the underlying disk cache.
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
public class DiskCacheWriteProducer implements Producer<EncodedImage> {

  /**
   * Producer name passed to the listener's start and finish callbacks.
   */
  @VisibleForTesting static final String TAG = "DiskCacheWriteProducer";

  private final BufferedDiskCache defaultBufferedDiskCache;
  private final BufferedDiskCache smallImageBufferedDiskCache;
  private final CacheKeyFactory cacheKeyFactory;
  private final Producer<EncodedImage> inputProducer;

  public DiskCacheWriteProducer(
      BufferedDiskCache defaultBufferedDiskCache,
      BufferedDiskCache smallImageBufferedDiskCache,
      CacheKeyFactory cacheKeyFactory,
      Producer<EncodedImage> inputProducer) {
    this.defaultBufferedDiskCache = defaultBufferedDiskCache;
    this.smallImageBufferedDiskCache = smallImageBufferedDiskCache;
    this.cacheKeyFactory = cacheKeyFactory;
    this.inputProducer = inputProducer;
  }

  private void maybeStartDiskCacheWrite(
      Consumer<EncodedImage> consumerOfDiskCacheWriteProducer,
      ProducerContext producerContext) {
      // publish empty result for disk cache write when cache level permits
      if (producerContext.getLowestPermittedRequestLevel().getValue()
          >= ImageRequest.RequestLevel.DISK_CACHE.getValue()) {
          // The origin extra marks the result as coming from here with no data, and the null
          // result with IS_LAST ends the request at once; the input producer is never started on
          // this path.
          producerContext.putOriginExtra("disk", "nil-result_write");
          consumerOfDiskCacheWriteProducer.onNewResult(null, Consumer.IS_LAST);
          return;
      }
    final Consumer<EncodedImage> consumer;
    // With disk caching turned off for the request, the caller's consumer is passed straight
    // through, so no result of that request is written here.
    if (producerContext.getImageRequest().isDiskCacheEnabled()) {
      consumer =
          new DiskCacheWriteConsumer(
              consumerOfDiskCacheWriteProducer,
              producerContext,
              defaultBufferedDiskCache,
              smallImageBufferedDiskCache,
              cacheKeyFactory);
    } else {
      consumer = consumerOfDiskCacheWriteProducer;
    }

    inputProducer.produceResults(consumer, producerContext);
  }

  @Override
  public void produceResults(
      final Consumer<EncodedImage> consumer,
      final ProducerContext producerContext) {
    maybeStartDiskCacheWrite(consumer, producerContext);
  }

  /**
   * Wraps the downstream consumer and overrides only onNewResultImpl, so failures and cancellation
   * go through DelegatingConsumer's own handling.
   */
  private static class DiskCacheWriteConsumer extends DelegatingConsumer<EncodedImage, EncodedImage> {

    private final ProducerContext producerContext;

    private final BufferedDiskCache defaultBufferedDiskCache;
    private final BufferedDiskCache smallImageBufferedDiskCache;
    private final CacheKeyFactory cacheKeyFactory;

    private DiskCacheWriteConsumer(
        final Consumer<EncodedImage> consumer,
        final ProducerContext producerContext,
        final BufferedDiskCache defaultBufferedDiskCache,
        final BufferedDiskCache smallImageBufferedDiskCache,
        final CacheKeyFactory cacheKeyFactory) {
      super(consumer);
      this.producerContext = producerContext;
      this.defaultBufferedDiskCache = defaultBufferedDiskCache;
      this.smallImageBufferedDiskCache = smallImageBufferedDiskCache;
      this.cacheKeyFactory = cacheKeyFactory;
    }

    @Override
    public void onNewResultImpl(@Nullable EncodedImage newResult, int status) {
      // Start is reported for every result, intermediate ones included, and both branches below
      // report success before forwarding.
      producerContext.getProducerListener().onProducerStart(producerContext, TAG);

      // Non-final results, null results, results with any of the checked status flags and
      // UNKNOWN-format images are forwarded without a disk write.
      if (BaseConsumer.isNotLast(status)
          || newResult == null
          || BaseConsumer.statusHasAnyFlag(status, Consumer.DO_NOT_CACHE_ENCODED | Consumer.IS_PARTIAL_RESULT)
          || newResult.getImageFormat() == ImageFormat.UNKNOWN) {
        producerContext.getProducerListener().onProducerFinishWithSuccess(producerContext, TAG, null);
        getConsumer().onNewResult(newResult, status);
        return;
      }

      // Cache result
      final ImageRequest imageRequest = producerContext.getImageRequest();
      // The encoded cache key is derived from both the request and its caller context.
      final CacheKey cacheKey =
          cacheKeyFactory.getEncodedCacheKey(imageRequest, producerContext.getCallerContext());
    // SMALL requests go to the small-image cache; any other cache choice goes to the default
    // cache. put is handed the image before the same image is forwarded downstream.
    if (imageRequest.getCacheChoice() == ImageRequest.CacheChoice.SMALL) {
      smallImageBufferedDiskCache.put(cacheKey, newResult);
    } else {
      defaultBufferedDiskCache.put(cacheKey, newResult);
    }
      producerContext.getProducerListener().onProducerFinishWithSuccess(producerContext, TAG, null);

      // The result and status are forwarded unchanged, so downstream sees the same final result
      // whether or not a write took place.
      getConsumer().onNewResult(newResult, status);
    }
  }
}
