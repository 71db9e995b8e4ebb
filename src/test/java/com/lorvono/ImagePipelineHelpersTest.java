/*
 * Exercises three pieces added to Fresco's pipeline, all fed from one 40x30 red JPEG that jpeg
 * writes to the cache dir: ConfigurableImageTranscoderFactory, DiskCacheWriteProducer and
 * BitmapDataSubscriber. The transcoder test resizes with native code off. The producer test feeds
 * a fixed upstream and reads Fresco's own file caches. The subscriber test runs a real decode
 * through the initialized pipeline and waits for the bitmap. Each pipeline test initializes Fresco
 * first, because the caches and the pipeline are taken from its singleton factory.
 */
package com.lorvono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imagepipeline.cache.BufferedDiskCache;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.cache.NoOpImageCacheStatsTracker;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.listener.BaseRequestListener2;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.producers.BaseConsumer;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.SettableProducerContext;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.transcoder.ImageTranscoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePipelineHelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A 40x30 red JPEG, read as Fresco reads an encoded image. */
    private EncodedImage jpeg() throws Exception {
        // The fixed name means every jpeg call overwrites the same file, which the subscriber test
        // then loads by URI.
        File file = new File(context.getCacheDir(), "red.jpg");
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The supplier opens a fresh stream on each call, so the image can be read more than once;
        // get cannot throw a checked exception, so the failure is wrapped.
        EncodedImage image = new EncodedImage(() -> {
            try {
                return new FileInputStream(file);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, (int) file.length());
        // Reads the format and size from the stream, so the transcoder sees a 40x30 JPEG.
        image.parseMetaData();
        return image;
    }

    @Test
    public void withoutNativeCodeAJpegIsTranscodedByTheDefaultTranscoderAndABadTypeFails() throws Exception {
        // With the flag off, the factory is expected to hand out the default transcoder.
        NativeCodeFlag.setUseNativeCode(false);
        ImageTranscoder transcoder = new ConfigurableImageTranscoderFactory(2048, false, null, null, false)
                .createImageTranscoder(DefaultImageFormats.JPEG, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A resize to 20x15 halves each side of 40x30; rotation is automatic and the output
        // quality is 85.
        transcoder.transcode(jpeg(), out, RotationOptions.autoRotate(), new ResizeOptions(20, 15), null, 85);
        Bitmap small = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
        assertEquals(20, small.getWidth());
        assertEquals(15, small.getHeight());
        try {
            // The same factory with 2 as its fourth argument rejects the request with
            // IllegalArgumentException.
            new ConfigurableImageTranscoderFactory(2048, false, null, 2, false).createImageTranscoder(DefaultImageFormats.JPEG, true);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void onlyTheFinalImageIsWrittenToTheCacheItsRequestChose() throws Exception {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build();
        Fresco.initialize(context, config, null, false);
        PoolFactory pools = config.getPoolFactory();
        // The test's caches wrap Fresco's own file caches, so hasKeySync below sees whatever the
        // producer wrote.
        FileCache mainFiles = ImagePipelineFactory.getInstance().getMainFileCache();
        FileCache smallFiles = ImagePipelineFactory.getInstance().getSmallImageFileCache();
        BufferedDiskCache main = cache(mainFiles, pools);
        BufferedDiskCache small = cache(smallFiles, pools);

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("https://example.invalid/red.jpg"))
                .setCacheChoice(ImageRequest.CacheChoice.SMALL).build();
        // The key comes from the same factory the producer is given, so it matches the key of the
        // write.
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
        EncodedImage image = jpeg();
        List<Integer> forwarded = new ArrayList<>();
        Consumer<EncodedImage> caller = new BaseConsumer<EncodedImage>() {
            protected void onNewResultImpl(EncodedImage result, int status) {
                forwarded.add(status);
            }

            protected void onFailureImpl(Throwable t) {
            }

            protected void onCancellationImpl() {
            }
        };
        SettableProducerContext producerContext = new SettableProducerContext(request, "1", new BaseRequestListener2(), null,
                ImageRequest.RequestLevel.FULL_FETCH, false, true, Priority.HIGH, config);
        // A one-element array, so that the upstream lambda reads the status the test sets between
        // runs; each run emits the same image with that status.
        int[] status = {Consumer.NO_FLAGS};
        DiskCacheWriteProducer producer = new DiskCacheWriteProducer(main, small, DefaultCacheKeyFactory.getInstance(),
                (consumer, context) -> consumer.onNewResult(image, status[0]));

        // An intermediate result with NO_FLAGS is passed on but not written.
        producer.produceResults(caller, producerContext);
        assertFalse(smallFiles.hasKeySync(key));
        status[0] = Consumer.IS_LAST;
        // The final result goes to the small cache the request chose, and not to the main one.
        producer.produceResults(caller, producerContext);
        assertTrue(smallFiles.hasKeySync(key));
        assertFalse(mainFiles.hasKeySync(key));
        // Both results reach the caller in order, whether they were written or not.
        assertEquals(List.of(Consumer.NO_FLAGS, Consumer.IS_LAST), forwarded);
    }

    @Test
    public void theDecodedBitmapIsHandedOverOnceTheImageIsFinal() throws Exception {
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        // Called only to write red.jpg for the request below.
        jpeg();
        // Filled on the pipeline's threads while the test thread polls it, so a copy-on-write list
        // is used.
        List<Bitmap> bitmaps = new CopyOnWriteArrayList<>();
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(Uri.fromFile(new File(context.getCacheDir(), "red.jpg"))), null)
                .subscribe(new BitmapDataSubscriber() {
                    protected void onNewBitmap(Bitmap bitmap) {
                        bitmaps.add(bitmap);
                    }

                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    }
                }, CallerThreadExecutor.getInstance());
        // Polls up to 100 times 50 ms apart, about 5 s in all.
        for (int i = 0; i < 100 && bitmaps.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, bitmaps.size());
        // The bitmap keeps the JPEG's full width of 40, as the request sets no resize.
        assertEquals(40, bitmaps.get(0).getWidth());
    }

    /**
     * Both executors run on the calling thread, so a write completes inside produceResults, before
     * the asserts.
     */
    private static BufferedDiskCache cache(FileCache files, PoolFactory pools) {
        return new BufferedDiskCache(files, pools.getPooledByteBufferFactory(MemoryChunkType.BUFFER_MEMORY), pools.getPooledByteStreams(),
                CallerThreadExecutor.getInstance(), CallerThreadExecutor.getInstance(), NoOpImageCacheStatsTracker.getInstance());
    }
}
