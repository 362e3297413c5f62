/*
 * Builds a 640x812 poster image for the kiss/punch game from bundled asset images, the player's
 * rank and score, and two face photos. It saves the poster to an image file and passes that path
 * to ShareManager for sharing to a WeChat friend. shareRankingPoster calls createPosterFile, which
 * paints in a fixed order: background, logo, then the star row with rank, score and comment text,
 * then the framed avatars, role icon and date line. Later layers cover earlier ones. Each helper
 * loads images through loadAssetBitmap, and a missing image makes that step return early instead
 * of throwing. roleType 1 selects the punch wording and icon, and any other value selects the kiss
 * ones.
 */
package com.talvotro.welove.games.kissXkiss;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;

import com.talvotro.welove.component.image.ImageFileUtil;
import com.talvotro.welove.shareV2.ShareManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RankingPosterBuilder {
    /**
     * Nothing is shared when createPosterFile returns null, that is, for a null context or a
     * missing logo or background asset. The format argument reaches only the share call; the
     * poster file itself is written as PNG.
     */
    public static void shareRankingPoster(Context context, int roleType, int gameType, int rank, int score, Bitmap.CompressFormat format, String selfFaceLocalPath, String spouseFaceLocalPath) {
        String posterPath = createPosterFile(context, roleType, gameType, rank, score, selfFaceLocalPath, spouseFaceLocalPath);
        if (posterPath != null) {
            ShareManager.getInstance().shareImageToWechatFriend(posterPath, 150, 150, "100", 0, format);
        }
    }

    /**
     * Returns the absolute path of the written poster, or null before any file is requested when
     * the context or either base asset is missing.
     */
    private static String createPosterFile(Context context, int roleType, int gameType, int rank, int score, String selfFaceLocalPath, String spouseFaceLocalPath) {
        if (context == null) {
            return null;
        }
        Bitmap logo = loadAssetBitmap(context, "kissgame/img/s_logo.png");
        Bitmap bg = loadAssetBitmap(context, "kissgame/img/s_bg.png");
        if (logo == null || bg == null) {
            return null;
        }
        File shareImgFile = null;
        // The canvas size is fixed, and every coordinate in the draw helpers assumes 640 wide and
        // 812 high. The new ARGB_8888 bitmap starts transparent, so any area the background does
        // not cover stays transparent.
        Bitmap backImage = Bitmap.createBitmap(640, 812, Bitmap.Config.ARGB_8888);
        Canvas shareCanvas = new Canvas(backImage);
        // The background is drawn unscaled at the origin, so a larger asset is cropped to 640x812.
        shareCanvas.drawBitmap(bg, 0, 0, null);
        shareCanvas.drawBitmap(logo, 20, 20, null);
        // Stars and text must come before the avatars, because the avatar frames drawn at y 390
        // and below would otherwise be painted over.
        drawStarsAndComment(context, shareCanvas, roleType, gameType, rank, score);
        drawAvatarsAndDate(context, shareCanvas, roleType, gameType, selfFaceLocalPath, spouseFaceLocalPath);
        shareCanvas.save();
        shareCanvas.restore();
        // The target file comes from ImageFileUtil, which decides its location.
        shareImgFile = ImageFileUtil.getImageFile(context, "weixin_test", 4, true);
        try {
            FileOutputStream fos = new FileOutputStream(shareImgFile);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            backImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            System.out.println("saveBmp is here");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shareImgFile != null) {
            return shareImgFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * Draws two tilted framed faces, the role icon between them, and yesterday's date at the
     * bottom. Nothing at all is drawn, including the date, if any asset or either face photo fails
     * to load.
     */
    private static void drawAvatarsAndDate(Context context, Canvas shareCanvas, int roleType, int gameType, String selfFaceLocalPath, String spouseFaceLocalPath) {
        Bitmap picBase = loadAssetBitmap(context, "kissgame/img/s_avatar_frame.png");
        Bitmap picText;
        if (roleType == 1) {
            picText = loadAssetBitmap(context, "kissgame/img/s_icon_pan.png");
        } else {
            picText = loadAssetBitmap(context, "kissgame/img/s_icon_kiss.png");
        }
        if (picBase == null || picText == null) {
            return;
        }
        // decodeFile yields null for a missing or unreadable path, and the avatars and date are
        // then not drawn.
        Bitmap selfFace = BitmapFactory.decodeFile(selfFaceLocalPath);
        Bitmap spouseFace = BitmapFactory.decodeFile(spouseFaceLocalPath);
        if (selfFace == null || spouseFace == null) {
            return;
        }
        // The frame's size sets the target size of both faces, so changing the frame asset resizes
        // the faces too.
        int bitmapWidth = picBase.getWidth();
        int bitmapHeight = picBase.getHeight();
        Matrix matrix = new Matrix(); //控制图片尺寸、角度、位置
        matrix.postRotate(15);        //旋转角度
        // createBitmap with a rotation returns a bitmap large enough to hold the rotated corners,
        // so it is bigger than the frame. The filter flag smooths the edges.
        Bitmap picRotated = Bitmap.createBitmap(picBase, 0, 0, bitmapWidth, bitmapHeight, matrix, true);//旋转15度后的图片
        shareCanvas.drawBitmap(picRotated, 280, 400, null);////注意要保证这个base底图是你自己的bitmap，不进行缩放，按原大小画

        // Each face is scaled to the frame minus 20 px in each direction. For example, a 200x200
        // frame and a 400x400 photo give a scale of 180/400 = 0.45, so the face is 180x180 before
        // rotation.
        float scaleWidth2 = ((float) (bitmapWidth - 20)) / spouseFace.getWidth();
        float scaleHeight2 = ((float) (bitmapHeight - 20)) / spouseFace.getHeight();
        Matrix spouseFaceMatrix = new Matrix();
        spouseFaceMatrix.postScale(scaleWidth2, scaleHeight2);
        spouseFaceMatrix.postRotate(15);//旋转角度
        Bitmap rotatedSpouseFace = Bitmap.createBitmap(spouseFace, 0, 0, spouseFace.getWidth(), spouseFace.getHeight(), spouseFaceMatrix, true);
        rotatedSpouseFace.setHasAlpha(true);
        // Drawing 12 and 13 px right and below the frame's 280,400 position places the smaller
        // face inside the frame.
        shareCanvas.drawBitmap(rotatedSpouseFace, 292, 413, null);

        // This rotates the frame the opposite way and does not flip it, so the left frame is the
        // same image tilted by -15 degrees.
        Matrix matrixPicReverse = new Matrix(); //镜像方案（旋转-15成镜像）
        matrixPicReverse.postRotate(-15);        //旋转角度
        Bitmap picRotated2 = Bitmap.createBitmap(picBase, 0, 0, bitmapWidth, bitmapHeight, matrixPicReverse, true);//旋转15度镜像（-15度）后的图片
        shareCanvas.drawBitmap(picRotated2, 20, 390, null);

        // The self face is scaled the same way as the spouse face and goes in the left frame:
        // frame at 20,390, face at 32,403.
        float scaleWidth4 = ((float) (bitmapWidth - 20)) / selfFace.getWidth();
        float scaleHeight4 = ((float) (bitmapHeight - 20)) / selfFace.getHeight();
        Matrix selfFaceMatrix = new Matrix();
        selfFaceMatrix.postScale(scaleWidth4, scaleHeight4);
        selfFaceMatrix.postRotate(-15);// 镜像翻转变成-15
        Bitmap rotatedSelfFace = Bitmap.createBitmap(selfFace, 0, 0, selfFace.getWidth(), selfFace.getHeight(), selfFaceMatrix, true);
        // Bitmap.setHasAlpha exists only from API 12 (HONEYCOMB_MR1), which is why this call is
        // guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            rotatedSelfFace.setHasAlpha(true);
        }
        shareCanvas.drawBitmap(rotatedSelfFace, 32, 403, null);
        // This centres the icon horizontally; for example, a 100 px wide icon gives x = (640 -
        // 100) / 2 = 270.
        shareCanvas.drawBitmap(picText, (640 - picText.getWidth()) / 2, 450, null);
        //头像和背景都画完了，接下去画日期
        Date date = new Date();
        // 1000*60*60*24 = 86,400,000 ms, one day, which fits in an int. The label shows the date
        // 24 hours before now.
        Date yesterday = new Date(date.getTime() - 1000 * 60 * 60 * 24);
        // The pattern has no locale argument, so it uses the device default. The text is centred
        // on x 320 with its baseline at 792, near the 812 px bottom edge.
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
        String yesterdayStr = df.format(yesterday) + "排行榜";
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setARGB(255, 149, 109, 76);
        textPaint.setTextSize(27);
        textPaint.setTypeface(Typeface.DEFAULT);
        shareCanvas.drawText(yesterdayStr, 320, 792, textPaint);
    }

    //画星星，文案
    private static void drawStarsAndComment(Context context, Canvas shareCanvas, int roleType, int gameType, int rank, int score) {
        // Paints a five-star rating row, a centred rank line, a score line and a comment chosen
        // from the rank bucket.
        if (shareCanvas == null) {
            return;
        }
        Bitmap starFull = loadAssetBitmap(context, "kissgame/img/s_star_full.png");
        Bitmap starHalf = loadAssetBitmap(context, "kissgame/img/s_star_half.png");
        Bitmap starZero = loadAssetBitmap(context, "kissgame/img/s_star_empty.png");
        // All three star images are required; without any one of them, neither stars nor text are
        // drawn.
        if (starFull != null && starHalf != null && starZero != null) {
            int starFullNum = 0;
            int starHalfNum = 0;
            int starZeroNum = 0;
            // rank is shown as a percentage of couples the player has beaten.
            String rankLine = "你已经超过全国" + rank + "%的情侣";
            String scoreLine = null;
            if (roleType == 1) {
                if (gameType == 1) {
                    scoreLine = "10秒打了老公" + score + "下";
                } else if (gameType == 2) {
                    // Time format: score appears to be milliseconds; 12345 gives 12 whole seconds
                    // and (12345/10)%100 = 34 hundredths, shown as 12"34秒; 12045 shows as 12"04秒.
                    scoreLine = "打老公520下用时" + score / 1000 + "\"" + String.format(java.util.Locale.US, "%02d", (score / 10) % 100) + "秒";
                }
            } else if (roleType == 2) {
                if (gameType == 1) {
                    scoreLine = "10秒亲了老婆" + score + "下";
                } else if (gameType == 2) {
                    scoreLine = "亲老婆520下用时" + score / 1000 + "\"" + String.format(java.util.Locale.US, "%02d", (score / 10) % 100) + "秒";
                }
            }
            String punchComment = "老公是我的心头肉，怎舍得下手";
            String kissComment = "肌无力，可以放弃治疗了~";
            // For positive ranks this test reduces to rank > 9, so ranks 9 and below keep zero
            // stars and the default comments. Above that, each band of ten adds half a star: 10-19
            // gives 1, 20-29 gives 1.5, up to 5 full stars for 90-100. A rank above 100 falls to
            // the last else.
            if (rank > 0 && (rank < 1 || rank > 9)) {
                if (rank >= 10 && rank <= 19) {
                    starFullNum = 1;
                    punchComment = "淑女就是这么装出来的~";
                    kissComment = "如同西施抖骚，很是无力~";
                } else if (rank >= 20 && rank <= 29) {
                    starFullNum = 1;
                    starHalfNum = 1;
                    punchComment = "老娘只是练练手，各位看官莫急！";
                    kissComment = "战斗力只有5的渣渣~";
                } else if (rank >= 30 && rank <= 39) {
                    starFullNum = 2;
                    starHalfNum = 0;
                    punchComment = "已成功消耗200卡路里~";
                    kissComment = "经检验为中度缺钙，喝口牛奶再来一局！";
                } else if (rank >= 40 && rank <= 49) {
                    starFullNum = 2;
                    starHalfNum = 1;
                    punchComment = "已成功消耗500卡路里~";
                    kissComment = "貌似常混迹于健身房···";
                } else if (rank >= 50 && rank <= 59) {
                    starFullNum = 3;
                    starHalfNum = 0;
                    punchComment = "你很快就会瘦成一道闪电！";
                    kissComment = "就快要把老婆的脸给亲肿了~";
                } else if (rank >= 60 && rank <= 69) {
                    starFullNum = 3;
                    starHalfNum = 1;
                    punchComment = "非典型不知名女汉子！";
                    kissComment = "就快要超神了，德玛西亚万岁！";
                } else if (rank >= 70 && rank <= 79) {
                    starFullNum = 4;
                    starHalfNum = 0;
                    punchComment = "经专家评定，你具有城管潜质~";
                    kissComment = "“十佳好男人”就是这样练成的！";
                } else if (rank >= 80 && rank <= 89) {
                    starFullNum = 4;
                    starHalfNum = 1;
                    punchComment = "我和我的小伙伴们都惊呆了！";
                    kissComment = "我和我的小伙伴们都惊呆了！";
                } else if (rank >= 90 && rank <= 100) {
                    starFullNum = 5;
                    starHalfNum = 0;
                    punchComment = "你已获批加入“打老公”游戏国家队";
                    kissComment = "你已获批加入“亲老婆”游戏国家队";
                } else {
                    starFullNum = 0;
                    starHalfNum = 0;
                    punchComment = null;
                    kissComment = null;
                }
            }

            // Empty stars fill the row up to five. For example, rank 45 gives 2 full, 1 half and 2
            // empty.
            starZeroNum = 5 - starFullNum - starHalfNum;
            Bitmap drawBitmap = null;
            int bitWidth = starFull.getWidth();
            // The five stars and four gaps span 440 px starting at x 100, which centres them on
            // the 640 px canvas. For example, a 60 px star gives 440 - 300 = 140 spare px and a
            // gap of 35, so stars sit at 100, 195, 290, 385 and 480, and the last one ends at 540.
            int leaveWidth = 440 - bitWidth * 5;//剩余可留白的宽度
            int gap = leaveWidth / 4;
            int baseLeft = 100;
            for (int i = 0; i < starFullNum + starHalfNum + starZeroNum; i++) {
                if (i < starFullNum) {
                    drawBitmap = starFull;
                }
                if (i >= starFullNum && i < starHalfNum + starFullNum) {
                    drawBitmap = starHalf;
                }
                if (i >= starFullNum + starHalfNum) {
                    drawBitmap = starZero;
                }
                // The row is drawn at y 100, below the logo, which is drawn at 20,20.
                shareCanvas.drawBitmap(drawBitmap, baseLeft, 100, null);
                // The step uses the width of the star just drawn, while the gap assumes full-star
                // width, so half or empty images of a different width would shift the row.
                baseLeft += drawBitmap.getWidth() + gap;
            }
            //星星画完了，再画情感滋润积分和具体成就
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(Color.RED);
            textPaint.setTextSize(45);
            textPaint.setTypeface(Typeface.DEFAULT);
            // Centre alignment with x 320 centres each text line on the canvas. The rank line is
            // larger (45) and red; the lines below use size 30 and brown.
            shareCanvas.drawText(rankLine, 320, 250, textPaint);
            textPaint.setARGB(255, 149, 109, 76);
            textPaint.setTextSize(30);
            textPaint.setTypeface(Typeface.DEFAULT);
            // scoreLine stays null when roleType or gameType is anything other than 1 or 2.
            shareCanvas.drawText(scoreLine, 320, 300, textPaint);
            textPaint.setARGB(255, 149, 109, 76);
            textPaint.setTextSize(30);
            textPaint.setTypeface(Typeface.DEFAULT);
            // Only roleType 1 uses the punch comment; every other value, including ones with no
            // score line, uses the kiss comment.
            if (roleType == 1) {
                shareCanvas.drawText(punchComment, 320, 350, textPaint);
            } else {
                shareCanvas.drawText(kissComment, 320, 350, textPaint);
            }
        }
    }

    /**
     * Returns null when the asset cannot be opened or decoded. An IOException is printed rather
     * than thrown, which is what lets callers use the null checks above.
     */
    private static Bitmap loadAssetBitmap(Context context, String path) {
        AssetManager am = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream in = am.open(path);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
