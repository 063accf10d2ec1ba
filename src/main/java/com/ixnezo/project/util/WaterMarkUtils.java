/*
 * Draws a watermark bitmap onto a copy of a source bitmap at one of several preset positions. The
 * public entry points either take bitmaps directly or load them synchronously from URLs through
 * Universal Image Loader. All of them funnel into one private dispatcher keyed by mark type. The
 * picture branch copies the source onto a new ARGB_8888 bitmap, asks getMarkPos for the mark's
 * top-left corner, and draws the mark there with the given alpha. A null result stands for an
 * unusable source or mark, an unhandled type, or running out of memory.
 */
package com.ixnezo.project.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

public class WaterMarkUtils {
    /**
     * Position codes read by getMarkPos, which also accepts unnamed codes such as 51 for top-left
     * and 70 for top-right.
     */
    public static final int POS_LEFT = 11;
    public static final int POS_MIDDLE = 20;
    public static final int POS_RIGHT = 30;
    public static final int POS_TOP = 40;
    public static final int POS_BOTTOM = 55;
    public static final int TYPE_PIC = 1;
    public static final int TYPE_CHAR = 2;


    /**
     * A null or empty title is replaced with "empty". markBg is forwarded as the mark's alpha,
     * where 0 is transparent and 255 opaque.
     */
    public static Bitmap addWaterMark(Bitmap source, Bitmap mark, int markBg, int pos,String title) {
        return addWaterMark(source, mark, "", markBg, 0, 0, TYPE_PIC, pos,
                TextUtils.isEmpty(title)?"empty":title);
    }

    public static Bitmap addCharWaterMark(String sourceUrl, String charMark, int markBg, int markTextColor, int markTextSize, int pos,String title) {
        return addWaterMark(ImageLoader.getInstance().loadImageSync(sourceUrl),
                null, charMark, markBg, markTextColor, markTextSize, TYPE_CHAR, pos
                ,TextUtils.isEmpty(title)?"empty":title);
    }

    /**
     * Both images load synchronously on the calling thread through the shared ImageLoader, and a
     * null load makes the result null. The source URL is passed on as the title.
     */
    public static Bitmap addImageWaterMark(String sourceUrl, String markUrl, int markBg, int pos) {
        return addWaterMark(ImageLoader.getInstance().loadImageSync(sourceUrl),
                ImageLoader.getInstance().loadImageSync(markUrl), "", markBg, 0, 0, TYPE_PIC, pos
                ,sourceUrl);
    }

    public static Bitmap addWaterMark(Bitmap source, String charMark, int markBg, int markTextColor, int markTextSize, int pos,String title) {
        return addWaterMark(source, null, charMark, markBg, markTextColor, markTextSize, TYPE_CHAR, pos
                ,TextUtils.isEmpty(title)?"empty":title);
    }

    /**
     * @param source        原图
     * @param mark          水印前景图
     * @param markText      水印文字
     * @param markAlpha     水印的透明度
     * @param markTextColor 水印文字颜色
     * @param markTextSize  水印文字大小
     * @param type          水印图的类型(1：图片水印；其他类型返回null)
     * @param markPos       水印前景图在原图的位置
     * @return 返回带水印的原图
     */
    private static Bitmap addWaterMark(Bitmap source, Bitmap mark, String markText, int markAlpha, int markTextColor,
                                       int markTextSize, int type, int markPos,String title) {
        Bitmap output = null;
        switch (type) {
            case TYPE_PIC:
                output = addPicMark(source, mark, markAlpha, markPos,title);
                break;
            default:
                break;
        }
        return output;
    }

    /**
     * 图片水印
     */
    private static Bitmap addPicMark(Bitmap source, Bitmap mark, int markAlpha, int markPos,String title) {
        Bitmap output = null;
        // A null or recycled source yields null without allocating anything.
        if (source != null && !source.isRecycled()) { // 主图有效
            int sourceWidth = source.getWidth();
            int sourceHeight = source.getHeight();
            try {
                // 创建一个相同尺寸的可变的位图区,用于绘制水印图片
                output = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
                // Drawing onto a new mutable bitmap leaves the caller's source untouched. The
                // source is drawn first so the mark lands on top of it.
                Canvas canvas = new Canvas(output);
                // 首先绘制原始图片
                canvas.drawBitmap(source, 0, 0, null);
                // 绘制水印图片
                Paint paint = new Paint();
                // 获取素材图片的宽高
                if (mark != null && !mark.isRecycled()) { // 水印图有效
                    int markWidth = mark.getWidth();
                    int markHeight = mark.getHeight();

                    // The mark is drawn at the caller's markAlpha, of 255.
                    paint.setAlpha(markAlpha);
                    //根据Type返回图片位置
                    int[] markPosArr = getMarkPos(sourceWidth, sourceHeight, markWidth, markHeight, markPos);
                    // getMarkPos gives the mark's top-left corner in source pixels, and any part
                    // of the mark beyond the edges is clipped by the canvas.
                    canvas.drawBitmap(mark, markPosArr[0], markPosArr[1], paint);
                    canvas.save(Canvas.ALL_SAVE_FLAG);
                    canvas.restore();
                } else {
                    // 水印图无效时不返回图片
                    output = null;
                }
            } catch (OutOfMemoryError e) {
                // Allocating a full-size copy of a large image can exhaust memory. That case is
                // reported as a null result rather than thrown to the caller.
                Log.i("OutOfMemoryError", "out of memory, clearing mem cache");
                output = null;
            }
        }
        return output;
    }

    /**
     * @param sourceWidth   原图宽
     * @param sourceHeight  原图高
     * @param markWidth     水印图宽
     * @param markHeight    水印图高
     * @param pos           水印图在原图的位置
     * @return int数据
     * [0]:在原图的x位置，[1]：在原图的y位置
     */
    private static int[] getMarkPos(int sourceWidth, int sourceHeight, int markWidth, int markHeight, int pos) {
        // Both slots start at 0, so an unknown pos, or a mark not strictly smaller than the source
        // in both dimensions, lands at the top-left corner with no margin.
        int[] markPos = new int[2];
        int margin = 10;    // 距离边界10个像素
        //当图片的尺寸大于水印尺寸时才进行处理
        if (sourceWidth > markWidth && sourceHeight > markHeight) {
            /**
             * 左上   左中    左下
             * 中上   中央    中下
             * 右上   右中    右下
             */
            switch (pos) {
                // For an 800x600 source and a 100x50 mark, this gives (10, 540): ten pixels in
                // from the left and 600 - 10 - 50 from the top.
                case POS_LEFT://左下
                    markPos[0] = margin;
                    markPos[1] = sourceHeight - margin - markHeight;
                    break;
                case POS_MIDDLE://中央
                    // Uses integer halves, so the same sizes give (350, 275). With odd sizes each
                    // half rounds down, so centring can be off by one pixel.
                    markPos[0] = sourceWidth / 2 - markWidth / 2;
                    markPos[1] = sourceHeight / 2 - markHeight / 2;
                    break;
                case POS_RIGHT://右下
                    // The same sizes give (690, 540), that is 800 - 100 - 10 and 600 - 10 - 50.
                    markPos[0] = sourceWidth - markWidth - margin;
                    markPos[1] = sourceHeight - margin - markHeight;
                    break;
                // The unnamed codes from here on cover the other grid cells. 66 places the mark
                // exactly as POS_LEFT does, and 85 exactly as POS_RIGHT does.
                case 31://左中
                    markPos[0] = margin;
                    markPos[1] = sourceHeight / 2 - markHeight / 2;
                    break;
                case 50://右中
                    markPos[0] = sourceWidth - markWidth - margin;
                    markPos[1] = sourceHeight / 2 - markHeight / 2;
                    break;
                case 51://左上
                    markPos[0] = margin;
                    markPos[1] = margin;
                    break;
                case 60://中上
                    markPos[0] = sourceWidth / 2 - markWidth / 2;
                    markPos[1] = margin;
                    break;
                case 66://左下
                    markPos[0] = margin;
                    markPos[1] = sourceHeight - margin - markHeight;
                    break;
                case 70://右上
                    markPos[0] = sourceWidth - markWidth - margin;
                    markPos[1] = margin;
                    break;
                case 75://中下
                    markPos[0] = sourceWidth / 2 - markWidth / 2;
                    markPos[1] = sourceHeight - margin - markHeight;
                    break;
                case 85://右下
                    markPos[0] = sourceWidth - markWidth - margin;
                    markPos[1] = sourceHeight - margin - markHeight;
                    break;
                default:
                    break;
            }
        }
        return markPos;
    }

}
