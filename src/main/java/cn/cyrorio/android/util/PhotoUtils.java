/*
 * Helpers for choosing, cropping, shrinking, rotating, downloading and saving photos.
 * compressAndSave runs the upload path: decodeSampledBitmap reads the bounds, picks a sample size
 * with calculateInSampleSize and decodes. Then getExifRotation and rotateBitmap put the image
 * upright, and the result is written as JPEG under the app's temp directory. Saving goes the other
 * way: savePhoto or copyFile writes a file under a target path, and insertImageToGallery registers
 * it with the media store. Failures are printed and, when saving, reported with a toast.
 */
package cn.cyrorio.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.cyrorio.android.activity.CyroRio;

import com.android.volley.toolbox.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhotoUtils {

    public static Intent createPickImageIntent() {
        Intent intent = new Intent();
        if(Build.VERSION.SDK_INT < 19) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }else {
            // Android 4.4以及之后系统支持新的Intent.ACTION_OPEN_DOCUMENT 和 Intent.ACTION_CREATE_DOCUMENT actions.
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        // CATEGORY_OPENABLE restricts results to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        return intent;
    }

    /**
     * Asks for a square crop scaled to 640 by 640 and written to outUri as JPEG. With return-data
     * false the bitmap stays out of the result intent, so the caller reads outUri afterwards.
     */
    public static Intent createCropIntent(Uri uri, Uri outUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scaleUpIfNeeded", true);    //黑边
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        return intent;
    }

    /**
     * 检测文件路径中的文件是否是图像文件
     * 如果文件不存在，或非图像文件，则返回false。
     * @param filePath 文件路径
     * @return 是图像文件则返回true,否则false。
     */
    public static boolean isImageFile(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated. outMimeType stays null when
        // the decoder cannot recognise the file or the file is missing.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return filePath != null && options.outMimeType != null;
    }

    /**
     * 计算bitmap缩放比例，应避免OOM
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Example: a 4000x3000 image with 1000x1000 requested gives a height ratio of 3 and a
        // width ratio of 4, and the smaller ratio, 3, is taken so the image shrinks less. The
        // decoder then uses the power of two at or below the value, here 2. An image already
        // within bounds keeps 1.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // inSampleSize must be set between the two decodes. The first decode fills outWidth and
        // outHeight, and the second, with inJustDecodeBounds cleared, allocates the sampled
        // pixels.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        return bitmap;
    }

    /**
     * 压缩并保存图片
     *
     * @param fileName 待压缩图片文件名
     * @param targetSize 目标文件大小(KB) ，值为null时按原状态输出
     * @param maxWidth 最大图片宽度，不宜过大
     * @param maxHeight 最大图片高度，不宜过大
     * @return 返回压缩后的图片所在文件绝对路径
     */
    public static String compressAndSave(Context context,String fileName,Integer targetSize,int maxWidth,int maxHeight) {
        int quality = 100;
        Bitmap bitmap = decodeSampledBitmap(fileName, maxWidth, maxHeight);
        // Orientation is read from the original file, because the decoded bitmap carries no EXIF
        // data.
        int degree = getExifRotation(fileName);
        if (degree != 0) {
            bitmap = rotateBitmap(bitmap, degree);
        }
        String dir = FileUtils.getAppDirectory(context, "/temp");
        // The new name is the current time in milliseconds plus the source extension, so
        // "photo.png" becomes "<millis>.png". A name without '.' gets no extension. The written
        // bytes are JPEG in either case.
        String newFileName = FileUtils.getUniqueFilePath(dir, String.valueOf(System.currentTimeMillis() + (fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf(".")))));
        File newFile = new File(newFileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(newFile);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 把压缩后的数据存放到bos中
            if (targetSize != null) {
                // The KB figure uses integer division, so 200.9 KB counts as 200 and a target of
                // 200 stops there. Each pass lowers quality by 20 (100, 80, 60) and recompresses
                // from the same bitmap, not from the previous output.
                while (bos.size() / 1024 > targetSize) {
                    quality -= 20;
                    bos.reset();// 重置bos即让下一次的写入覆盖之前的内容
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);// 这里压缩quality%，把压缩后的数据存放到bos中
                }
                LogUtils.logDebug("CyroRio", "upload photo size = " + bos.size()/1024 + "KB");
            }
            // With targetSize null the loop is skipped and the quality-100 JPEG is written.
            out.write(bos.toByteArray());
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return newFileName;
    }

    /**
     * 根据图片的Exif信息取得图片旋转角度
     */
    public static int getExifRotation(String filePath) {

        int degree = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Flipped and transposed orientations fall to default and give 0, as does a file whose
            // EXIF cannot be read.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap != null) {
            Matrix m = new Matrix();
            m.postRotate(degree);
            // Passing filter as true smooths the resampled pixels; a null bitmap is returned
            // unchanged.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        return bitmap;
    }

    /**
     * 下载图片并保存
     */
    public static void downloadPhoto(final Context context, final String photoUrl) {
        // A width and height of 0 decode at full size, and every download shares the queue tag
        // TASK_GET_PHOTO.
        ImageRequest imageRequest = new ImageRequest(photoUrl,
                new ImageSaveListener(context, photoUrl),
                0, 0,
                Bitmap.Config.ARGB_8888,
                new VolleyErrorListener());
        CyroRio.getInstance().addRequest(imageRequest, "TASK_GET_PHOTO");
    }

    public static void savePhoto(Context context, String photoUrl, Bitmap bitmap) {
        String pictureDir = FileUtils.getAppDirectory(context, "/photo");
        // Only the last path segment is tested, so ".../img/abc" becomes abc.jpg, and
        // ".../img.v2/abc" also gets .jpg because the dot in the folder name is ignored.
        if (!photoUrl.substring(photoUrl.lastIndexOf("/") + 1).contains(".")) {
            photoUrl += ".jpg";
        }
        LogUtils.logDebug("CyroRio", "photoUrl=" + photoUrl);
        String fileName = FileUtils.getUniqueFilePath(pictureDir, photoUrl.substring(photoUrl.lastIndexOf("/") + 1));
        LogUtils.logDebug("CyroRio", "fileName=" + fileName);
        // A null path from getUniqueFilePath is reported as a save failure, and nothing is
        // written.
        if (fileName != null) {
            File file = new File(fileName);
            FileOutputStream out;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                Toast toast = Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT);
                toast.show();
                out.flush();
                out.close();
                // Runs after the stream is closed, so the file is complete before the media store
                // reads it.
                insertImageToGallery(context, fileName);
            } catch (Exception e) {
                Toast toast = Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT);
                toast.show();
                e.printStackTrace();
            }
        } else {
            Toast toast = Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static void insertImageToGallery(final Context context, final String imagePath) {
        LogUtils.logInfo("CyroRio", "insert image " + imagePath);
        int subLocation = imagePath.lastIndexOf("/");
        try {
            // insertImage takes the file name after the last '/' as the title. A missing file is
            // only printed, and the scan broadcast still runs.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath, imagePath.substring(subLocation +1), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The scan broadcast makes the file at its own path visible to gallery apps.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+imagePath)));
    }

    public static void copyFile(Context context,String oldPath, String newPath) {
        int byteRead = 0;
        try {
            File oldFile = new File(oldPath);
            // A missing source ends silently, with no toast.
            if (oldFile.exists()) {
                InputStream inStream = new FileInputStream(oldPath);
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                int length;
                // Writes only the bytes each read returned, so a short final chunk is copied
                // exactly.
                while ((byteRead = inStream.read(buffer)) != -1) {
                    length = byteRead;
                    fs.write(buffer, 0, length);
                }
                inStream.close();
                fs.close();
                Toast toast = Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT);
                toast.show();
                insertImageToGallery(context, newPath);
            }
        } catch (Exception e) {
            Toast toast = Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT);
            toast.show();
            e.printStackTrace();
        }
    }
}
