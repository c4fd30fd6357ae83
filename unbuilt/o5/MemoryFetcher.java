/*
 * Turns data a caller already holds in memory into a Coil fetch result without suspending, since
 * the continuation is never used. Bitmaps and drawables come back as a DrawableResult, and byte
 * buffers as a SourceResult over a copy of their bytes.
 */
package o5;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import coil.decode.DataSource;
import coil.fetch.DrawableResult;
import coil.fetch.Fetcher;
import coil.fetch.SourceResult;

import kotlin.coroutines.Continuation;

import m5.r_2;

/**
 * Wraps in-memory data as a result; kind selects the branch: 0 treats data as a Bitmap, 1 as a
 * ByteBuffer, any other value as a Drawable. Every branch reports MEMORY as the source.
 */
public final class MemoryFetcher implements Fetcher {
    public final int kind;
    public final Object data;
    public final u5.m_2 options;

    public MemoryFetcher(Object data, u5.m_2 options, int kind) {
        this.kind = kind;
        this.data = data;
        this.options = options;
    }

    @Override
    public final Object fetch(Continuation continuation) {
        switch (this.kind) {
            case 0:
                {
                    // data must be a Bitmap here, or the cast throws ClassCastException.
                    Bitmap bitmap = (Bitmap) this.data;
                    Resources resources = options.a.getResources();
                    BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                    // The second DrawableResult argument is Coil's isSampled flag; the bitmap is
                    // wrapped unchanged, so it is false.
                    return new DrawableResult(drawable, false, DataSource.MEMORY);
                }
            case 1:
                {
                    ByteBuffer byteBuffer = (ByteBuffer) this.data;
                    okio.Buffer buffer;
                    // The finally block always resets the position to 0, even if the copy throws,
                    // so the caller's ByteBuffer can be read again from the start.
                    try {
                        buffer = new okio.Buffer();
                        // Copies the bytes from the buffer's position up to its limit, which moves
                        // the position to the limit.
                        buffer.write(byteBuffer);
                    } finally {
                        ((Buffer) byteBuffer).position(0);
                    }
                    r_2 source = new r_2(buffer, null);
                    // Raw bytes come with no MIME type, so null is passed.
                    return new SourceResult(source, null, DataSource.MEMORY);
                }
            default:
                {
                    // data must be a Drawable here; i5.a_2 instances take the same conversion as
                    // VectorDrawable.
                    Drawable drawable = (Drawable) this.data;
                    // Vector drawables are drawn into a bitmap using values from options. The
                    // second result flag is true only for this conversion.
                    boolean isVector = (drawable instanceof VectorDrawable) || (drawable instanceof i5.a_2);
                    if (isVector) {
                        Bitmap bitmap = t0.e_2.e(drawable, options.b, options.d, options.e, options.f);
                        Resources resources = options.a.getResources();
                        drawable = new BitmapDrawable(resources, bitmap);
                    }
                    return new DrawableResult(drawable, isVector, DataSource.MEMORY);
                }
        }
    }
}
