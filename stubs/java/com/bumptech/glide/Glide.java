/* Stand-in for Glide (com.bumptech.glide.Glide): with(context) starts a request; the engine here
   fetches URLs with OkHttp (through an optional disk cache), reads files, content uris and
   resources, decodes with BitmapFactory, applies transformations, keeps results in a memory LRU
   and cancels an earlier load into the same view. Into an ImageView of a fit scale type with no
   transformation set, the bitmap is fitted to the view's size as Glide does. GlideModules named in the manifest meta-data
   are applied when it starts. */
package com.bumptech.glide;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Glide {
    private static volatile Glide instance;

    final RequestOptions defaultOptions;
    private final Context appContext;
    private final DiskCache.Factory diskCacheFactory;
    private DiskCache diskCache;
    private final LruCache<String, Bitmap> memoryCache;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor executor;
    private final AtomicLong order = new AtomicLong();
    /** Load in progress per view (or custom target); touched on the main thread only. */
    private final Map<Object, Job> active = new WeakHashMap<>();

    private Glide(Context appContext, GlideBuilder builder) {
        this.appContext = appContext;
        this.defaultOptions = builder.defaultOptions;
        this.diskCacheFactory = builder.diskCacheFactory;
        // The memory cache is capped at an eighth of the heap, at least 1024 KB, and each bitmap
        // counts as its size in kilobytes. Glide's MemorySizeCalculator sizes it from the screen
        // and the device's memory class instead.
        int kb = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8 / 1024);
        memoryCache = new LruCache<String, Bitmap>(Math.max(kb, 1024)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
        executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<>(), r -> {
            Thread t = new Thread(r, "glide-load");
            t.setDaemon(true);
            return t;
        });
        executor.allowCoreThreadTimeOut(true);
    }

    public static RequestManager with(Context context) {
        return new RequestManager(get(context), context);
    }

    public static Glide get(Context context) {
        if (instance == null) {
            synchronized (Glide.class) {
                if (instance == null) {
                    Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                    List<GlideModule> modules = manifestModules(app);
                    GlideBuilder builder = new GlideBuilder();
                    for (GlideModule m : modules) m.applyOptions(app, builder);
                    Glide glide = new Glide(app, builder);
                    // Components appended to this registry are stored but never read by load,
                    // which always decodes with BitmapFactory. In Glide, registered decoders take
                    // part in decoding.
                    Registry registry = new Registry();
                    for (GlideModule m : modules) m.registerComponents(app, glide, registry);
                    instance = glide;
                }
            }
        }
        return instance;
    }

    private static List<GlideModule> manifestModules(Context app) {
        List<GlideModule> modules = new ArrayList<>();
        try {
            ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            if (meta == null) return modules;
            for (String key : meta.keySet()) {
                if ("GlideModule".equals(meta.get(key))) {
                    modules.add((GlideModule) Class.forName(key).getDeclaredConstructor().newInstance());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Unable to read GlideModules from the manifest", e);
        }
        return modules;
    }

    private synchronized DiskCache diskCache() {
        if (diskCache == null) {
            diskCache = diskCacheFactory != null ? diskCacheFactory.build()
                    : DiskLruCacheWrapper.create(new File(appContext.getCacheDir(), "image_manager_disk_cache"), 250L * 1024 * 1024);
        }
        return diskCache;
    }

    private static Object keyOf(Target<?> target) {
        return target instanceof RequestBuilder.ImageViewTarget ? ((RequestBuilder.ImageViewTarget<?>) target).view : target;
    }

    void begin(Job job) {
        // Calls made off the main thread are posted to it here, so into(ImageView) works from any
        // thread. Glide's into(ImageView) throws when it is not called on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main.post(() -> begin(job));
            return;
        }
        Job previous = active.remove(keyOf(job.target));
        if (previous != null) previous.cancel();
        RequestBuilder<?> rb = job.request;
        Drawable placeholder = rb.placeholderId() != 0 ? rb.context().getDrawable(rb.placeholderId()) : null;
        if (job.model == null || "".equals(job.model)) {
            job.target.onLoadStarted(placeholder);
            rb.fail(job.target, new GlideException("Received null model", null));
            return;
        }
        if (!rb.skipMemoryCache()) {
            Bitmap hit = memoryCache.get(job.key);
            if (hit != null && !hit.isRecycled()) {
                deliver(job, hit, DataSource.MEMORY_CACHE);
                return;
            }
        }
        job.target.onLoadStarted(placeholder);
        active.put(keyOf(job.target), job);
        executor.execute(job);
    }

    private void finish(Job job, Bitmap bitmap, DataSource source, GlideException error) {
        if (job.canceled || active.get(keyOf(job.target)) != job) return;
        active.remove(keyOf(job.target));
        if (error != null) job.request.fail(job.target, error);
        else deliver(job, bitmap, source);
    }

    /** As Glide's into(ImageView) with FIT_CENTER, FIT_START or FIT_END and no transformation set:
     *  the bitmap is scaled, up or down, to fit the view's size, a wrap_content side with no size
     *  yet counting as the screen's long side; while the view has no size, it waits for the layout. */
    private void deliver(Job job, Bitmap bitmap, DataSource source) {
        // Only the fit scale types are handled here. With CENTER_CROP or CENTER_INSIDE the bitmap
        // is delivered as decoded, while Glide's into(ImageView) applies a center crop or center
        // inside for those scale types.
        if (job.target instanceof RequestBuilder.ImageViewTarget && job.request.transformations().isEmpty()) {
            ImageView view = ((RequestBuilder.ImageViewTarget<?>) job.target).view;
            ImageView.ScaleType type = view.getScaleType();
            if (type == ImageView.ScaleType.FIT_CENTER || type == ImageView.ScaleType.FIT_START || type == ImageView.ScaleType.FIT_END) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                int w = side(view, view.getWidth(), lp == null ? 0 : lp.width, view.getPaddingLeft() + view.getPaddingRight());
                int h = side(view, view.getHeight(), lp == null ? 0 : lp.height, view.getPaddingTop() + view.getPaddingBottom());
                if (w <= 0 || h <= 0) {
                    active.put(view, job);
                    view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                            v.removeOnLayoutChangeListener(this);
                            if (!job.canceled && active.get(v) == job) {
                                active.remove(v);
                                deliver(job, bitmap, source);
                            }
                        }
                    });
                    return;
                }
                float scale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
                int bw = Math.max(1, Math.round(bitmap.getWidth() * scale));
                int bh = Math.max(1, Math.round(bitmap.getHeight() * scale));
                if (bw != bitmap.getWidth() || bh != bitmap.getHeight()) {
                    job.request.succeed(job.target, Bitmap.createScaledBitmap(bitmap, bw, bh, true), source);
                    return;
                }
            }
        }
        job.request.succeed(job.target, bitmap, source);
    }

    /** The size Glide takes for one side of a view: its layout size, else its laid-out size, else
     *  for wrap_content the screen's long side; 0 while unknown. */
    private static int side(View view, int viewSize, int paramSize, int padding) {
        if (paramSize - padding > 0) return paramSize - padding;
        if (viewSize - padding > 0) return viewSize - padding;
        if (paramSize != ViewGroup.LayoutParams.WRAP_CONTENT || view.isLayoutRequested()) return 0;
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    /** One load, run on a worker; HIGH priority first, then in order of arrival. */
    static final class Job implements Runnable, Comparable<Job> {
        final Glide glide;
        final Target<?> target;
        final Object model;
        final RequestBuilder<?> request;
        final String key;
        final long seq;
        volatile boolean canceled;
        volatile Call call;

        Job(Glide glide, Target<?> target, Object model, RequestBuilder<?> request) {
            this.glide = glide;
            this.target = target;
            this.model = model;
            this.request = request;
            this.seq = glide.order.incrementAndGet();
            StringBuilder k = new StringBuilder(String.valueOf(model)).append('|').append(request.config());
            for (Transformation<Bitmap> t : request.transformations()) k.append('|').append(t.key());
            this.key = k.toString();
        }

        void cancel() {
            canceled = true;
            Call c = call;
            if (c != null) c.cancel();
            glide.executor.remove(this);
        }

        @Override
        public int compareTo(Job o) {
            int p = request.priorityOrNormal().compareTo(o.request.priorityOrNormal());
            return p != 0 ? p : Long.compare(seq, o.seq);
        }

        @Override
        public void run() {
            if (canceled) return;
            DataSource[] source = new DataSource[1];
            try {
                Bitmap bitmap = glide.load(this, source);
                glide.main.post(() -> glide.finish(this, bitmap, source[0], null));
            } catch (Throwable e) {
                GlideException ge = new GlideException("Failed to load resource from " + model, e);
                glide.main.post(() -> glide.finish(this, null, null, ge));
            }
        }
    }

    private Bitmap load(Job job, DataSource[] source) throws Exception {
        RequestBuilder<?> rb = job.request;
        Context ctx = rb.context();
        Bitmap bitmap;
        if (job.model instanceof Integer) {
            source[0] = DataSource.LOCAL;
            bitmap = decodeResource(ctx, (Integer) job.model, rb.config());
        } else {
            Uri uri = toUri(job.model);
            String scheme = uri.getScheme();
            byte[] data = null;
            if ("http".equals(scheme) || "https".equals(scheme)) {
                String url = uri.toString();
                DiskCache dc = rb.cachesData() ? diskCache() : null;
                File cached = dc != null ? dc.get(url) : null;
                if (cached != null) {
                    data = read(new FileInputStream(cached));
                    source[0] = DataSource.DATA_DISK_CACHE;
                }
                if (data == null) {
                    data = fetch(job, url);
                    source[0] = DataSource.REMOTE;
                    // Only fetched http bytes are written to disk. Local files and content uris
                    // are never disk-cached, and decoded or transformed results are never written
                    // there, whereas Glide can also keep transformed resources in its disk cache.
                    if (dc != null) dc.put(url, data);
                }
            } else {
                source[0] = DataSource.LOCAL;
                InputStream in = scheme == null || "file".equals(scheme)
                        ? new FileInputStream(uri.getPath()) : ctx.getContentResolver().openInputStream(uri);
                if (in == null) throw new IOException("Cannot open " + uri);
                data = read(in);
            }
            bitmap = decode(ctx, data, rb.config());
        }
        for (Transformation<Bitmap> t : rb.transformations()) bitmap = t.transform(bitmap);
        // The cached bitmap is the screen-bounded decode, and the key holds no target size, so
        // deliver rescales it on every hit. Glide's memory cache keys include the requested width
        // and height.
        if (!rb.skipMemoryCache()) memoryCache.put(job.key, bitmap);
        return bitmap;
    }

    private static Uri toUri(Object model) throws GlideException {
        if (model instanceof Uri) return (Uri) model;
        if (model instanceof File) return Uri.fromFile((File) model);
        if (model instanceof String) {
            String s = (String) model;
            return s.startsWith("/") ? Uri.fromFile(new File(s)) : Uri.parse(s);
        }
        throw new GlideException("Unsupported model " + model.getClass().getName(), null);
    }

    private byte[] fetch(Job job, String url) throws IOException {
        Call c = client.newCall(new Request.Builder().url(url).build());
        job.call = c;
        if (job.canceled) c.cancel();
        try (Response response = c.execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code() + " for " + url);
            return body.bytes();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream s = in) {
            return s.readAllBytes();
        }
    }

    private static Bitmap decode(Context ctx, byte[] data, Bitmap.Config config) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = config;
        // Downsampling aims at the screen's long side whatever the target is, where Glide's
        // Downsampler aims at the target's requested size.
        opts.inSampleSize = sampleSize(ctx, bounds.outWidth, bounds.outHeight);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        if (bitmap == null) throw new IOException("Data is not a decodable image");
        return bitmap;
    }

    /** Halves the size while the image stays larger than the screen's long side. */
    private static int sampleSize(Context ctx, int w, int h) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        int max = Math.max(Math.max(dm.widthPixels, dm.heightPixels), 1);
        int s = 1;
        while (w > 0 && h > 0 && Math.max(w, h) / (s * 2) >= max) s *= 2;
        return s;
    }

    private static Bitmap decodeResource(Context ctx, int resId, Bitmap.Config config) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), resId, opts);
        if (bitmap != null) return bitmap;
        // Not a bitmap file (vector, shape ...): draw it.
        Drawable d = ctx.getDrawable(resId);
        int w = Math.max(1, d.getIntrinsicWidth());
        int h = Math.max(1, d.getIntrinsicHeight());
        bitmap = Bitmap.createBitmap(w, h, config);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(bitmap));
        return bitmap;
    }
}
