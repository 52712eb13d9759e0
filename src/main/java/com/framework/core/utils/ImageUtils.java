/*
 * Resolves gallery Uris to file paths or bitmaps and makes scaled previews and JPEG thumbnails.
 * Both preview methods first decode with decodeSampled, which picks a power-of-two sample size
 * from the image bounds so the full-size pixels are never loaded. They then shrink the result with
 * scaleToFit to fit the requested box. createImageThumbnail also writes the result to disk and
 * recycles the bitmaps it made.
 */
package com.framework.core.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具类：相册图片路径、缩略图
 */
public class ImageUtils {

    /**
     * 相册返回的 Uri 对应的本地文件路径；查不到时返回 null
     */
    public static String getImagePath(Uri uri, Activity context) {
        // A file Uri already carries its path, so no content query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            // An empty cursor, or a provider without the DATA column, gives null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // 无法查询的 Uri 按查不到处理
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 直接从 Uri 读取图片（如网络相册中已下载到本机的图片）；读取失败返回 null
     */
    public static Bitmap loadPicasaImageFromGalley(Uri uri, Activity context) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // Decodes straight from the stream, so no file path is needed; an image that cannot be
            // decoded also gives null.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // 忽略
                }
            }
        }
    }

    /**
     * 预览图：按比例缩放到不超过 w×h；文件不能解码时返回 null
     */
    public static Bitmap loadImgThumbnail(String filePath, int w, int h) {
        // The larger of w and h is the sampling floor, so sampling never shrinks the long side
        // below the box's larger dimension.
        Bitmap bitmap = decodeSampled(filePath, Math.max(w, h));
        if (bitmap == null) {
            return null;
        }
        return scaleToFit(bitmap, w, h);
    }

    /**
     * 生成缩略图文件：长边不超过 squareSize，按 quality 压缩为 JPEG 写到 thumbPath
     */
    public static void createImageThumbnail(Context context, String largeImagePath, String thumbPath,
                                            int squareSize, int quality) throws IOException {
        Bitmap bitmap = decodeSampled(largeImagePath, squareSize);
        if (bitmap == null) {
            throw new IOException("无法读取图片: " + largeImagePath);
        }
        Bitmap thumb = scaleToFit(bitmap, squareSize, squareSize);
        File file = new File(thumbPath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } finally {
            out.close();
        }
        // scaleToFit returns the same bitmap when no shrinking was needed; this check keeps that
        // bitmap from being recycled twice.
        if (thumb != bitmap) {
            bitmap.recycle();
        }
        thumb.recycle();
    }

    /** 以 2 的幂取样解码，使较长边不小于 minSide（减少内存） */
    private static Bitmap decodeSampled(String path, int minSide) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // If the bounds pass cannot read the file, the sizes are not positive, so the loop never
        // runs and the second decode returns null.
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Keeps doubling while one more halving would still reach minSide: a long side of 4000
        // with minSide 800 stops at 4 (1000 px), since 8 would give 500.
        while (minSide > 0 && longSide / (sample * 2) >= minSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** 按比例缩小到不超过 maxW×maxH，本来就小的不放大 */
    private static Bitmap scaleToFit(Bitmap bitmap, int maxW, int maxH) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The smaller ratio keeps both sides inside the box: 1000×500 into 800×800 gives min(0.8,
        // 1.6) = 0.8, so the result is 800×400.
        float scale = Math.min((float) maxW / width, (float) maxH / height);
        if (scale >= 1f) {
            return bitmap;
        }
        // Math.max keeps very thin images at least 1 px on each side.
        int newW = Math.max(1, Math.round(width * scale));
        int newH = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, newW, newH, true);
    }
}
