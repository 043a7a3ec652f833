/*
 * Static helpers for images that may be either a Drawable or a Bitmap: loading from paths,
 * converting to a Bitmap, scaling, cropping, cutting into a grid of tiles and drawing one image
 * centred over another. getWidth and getHeight return -1 for null or for any other type, and most
 * helpers treat that -1 as "not an image". When a helper gets a Bitmap from a Drawable through
 * getBitmap, it disposes that Bitmap once the result is built. A Bitmap passed in directly is
 * never disposed, so the caller still owns it. Log output needs ApplicationBusinessLogic.DEBUG,
 * and the extra dimension logs in the loaders also need Viewer.DEBUG.
 */
package CalviNix.DrawingImages;

import CalviNix.ActivityScreens.DefaultScreen;
import CalviNix.ApplicationBusinessLogic;
import CalviNix.AssetStoreManager;
import CalviNix.Bitmap;
import CalviNix.Drawable;

import com.badlogic.gdx.Gdx;

public class Viewer {
    /**
     * Gates only the per-image dimension log in the loaders; debugPrint still needs
     * ApplicationBusinessLogic.DEBUG as well, so both flags must be set to see it.
     */
    public static boolean DEBUG = false;
    public static String COLOR_STR_BLACK = "BLACK";
    public static String COLOR_STR_BLUE = "BLUE";
    public static String COLOR_STR_CYAN = "CYAN";
    public static String COLOR_STR_DARK_GRAY = "DARK_GRAY";
    public static String COLOR_STR_GRAY = "GRAY";
    public static String COLOR_STR_GREEN = "GREEN";
    public static String COLOR_STR_LIGHT_GRAY = "LIGHT_GRAY";
    public static String COLOR_STR_MAGENTA = "MAGENTA";
    public static String COLOR_STR_ORANGE = "ORANGE";
    public static String COLOR_STR_PINK = "PINK";
    public static String COLOR_STR_RED = "RED";
    public static String COLOR_STR_WHITE = "WHITE";
    public static String COLOR_STR_YELLOW = "YELLOW";

    /**
     * A Bitmap is returned as the same instance and null gives null. Any other object is unwrapped
     * through Drawable.getBitmap only when both getWidth and getHeight report a size, so types
     * that are neither Bitmap nor Drawable end up as null.
     */
    public static Bitmap getBufferedImageFromImage(Object image){
        Bitmap bufferedImage;
        if (Viewer.isBufferedImage(image)) {
            bufferedImage = (Bitmap)image;
        }else if (image == null) {
            bufferedImage = null;
        }else {
            int sizeW = getWidth(image);
            int sizeH = getHeight(image);
            if (sizeW != -1 && sizeH != -1) {
                Drawable  img = (Drawable )image;
                bufferedImage = img.getBitmap();
            }else{
                bufferedImage = null;
            }
        }
        return bufferedImage;
    }

    /**
     * Both sizes are checked before delegating, so null or an unsupported type gives null, a
     * Bitmap argument comes back as the same instance, and a Drawable yields whatever its
     * getBitmap returns.
     */
    public static Bitmap cloneBufferedImage(Object image){
        int sizeW = getWidth(image);
        int sizeH = getHeight(image);
        if (sizeW != -1 && sizeH != -1) {
            return getBufferedImageFromImage(image);
        }
        return null;
    }

    public static Drawable  getImage(String filePath){
        return getImage(filePath,true);
    }

    /**
     * The result has one slot per path, in the same order, and a path that fails to load leaves
     * null in its slot; a null array throws NullPointerException at filePath.length.
     */
    public static Drawable [] getImageArray(String[] filePath){
        Drawable [] res = new Drawable [filePath.length];

        for(int i=0;i<res.length;i++){
            res[i] = getImage(filePath[i],true);
        }

        return res;
    }

    /**
     * A null or empty path returns null without trying to load. Any exception from the Drawable
     * constructor is caught, so a missing file also gives null, and warning only decides whether
     * the message and stack trace are printed.
     */
    public static Drawable  getImage(String filePath,boolean warning){
        Drawable  img = null;

        if(filePath != null && !filePath.equals("")) {
            try {
                img = new Drawable (filePath);


                if (img == null) {
                    if (warning) {
                        debugPrint("Viewer", "Viewer::getImage String " + filePath + " not found");
                    }
                }
            } catch (Exception e) {
                if (warning) {
                    debugPrint("Viewer", "Viewer::getImage EXCEPTION on String " + filePath + " not found: " + e.toString());
                    e.printStackTrace();
                }
            }

            if (DEBUG) {
                if (img != null) {
                    debugPrint("Viewer", "Viewer::getImage String " + filePath + " class=" + img.getClass() + " dim=" + getWidth(img) + "x" + getHeight(img));
                }
            }
        }

        return img;
    }

    /**
     * Loads through AssetStoreManager.loadDrawableFileHandler rather than the plain path
     * constructor; a failure is caught, gives null and is always reported through debugPrint.
     */
    public static Drawable  getImageFromLocalWritableArea(String filePath){
        Drawable  img = null;
        boolean warning = true;

        if(filePath != null && !filePath.equals("")) {
            try {
                img = new Drawable (AssetStoreManager.loadDrawableFileHandler(filePath,false));
            } catch (Exception e) {
                if (warning) {
                    debugPrint("Viewer", "Viewer::getImageFromLocalWritableArea String " + filePath + " not found");
                }
            }

            if (DEBUG) {
                if (img != null) {
                    debugPrint("Viewer", "Viewer::getImageFromLocalWritableArea String " + filePath + " class=" + img.getClass() + " dim=" + getWidth(img) + "x" + getHeight(img));
                }
            }
        }

        return img;
    }

    /**
     * Returns a new Drawable scaled to width by height; null input gives null.
     */
    public static Drawable getScaledInstance(Object image,int width, int height){
        if(image == null){
            return null;
        }

        Bitmap scaledBitmap = null;
        if (Drawable.class.isInstance(image) == true){
            Bitmap fullBitmap = ((Drawable)image).getBitmap();
            scaledBitmap = Bitmap.createScaledBitmap(fullBitmap,width,height);
            // The full-size Bitmap was made here from the Drawable, so it is disposed here; a
            // Bitmap argument is left untouched for its caller.
            fullBitmap.dispose();
        }else if (Bitmap.class.isInstance(image) == true){
            scaledBitmap = Bitmap.createScaledBitmap(((Bitmap)image),width,height);
        }

        Drawable drawableScaled = new Drawable(scaledBitmap);
        return drawableScaled;
    }

    /**
     * Crops the rectangle starting at x,y of size width by height into a new Drawable; null input
     * gives null.
     */
    public static Drawable extractImagePart(Object image,int x,int y,int width,int height) {
        if(image == null){
            return null;
        }
        Bitmap source =  getBufferedImageFromImage(image);
        Drawable part = new Drawable(Bitmap.extractBitmapPart(source,x,y,width,height));
        // Only a Bitmap obtained from a Drawable is owned by this method and disposed; when image
        // is a Bitmap, source is that same object.
        if (Drawable.class.isInstance(image) == true) {
            source.dispose();
        }
        return part;

    }

    /**
     * libGDX reports density as a factor where 1.0 equals 160 dpi, so a factor of 1.5 gives 240
     * dpi.
     */
    public static float getScreenDensityDpi(DefaultScreen screen){
        float densityDpi = (float)(Gdx.app.getGraphics().getDensity()*160);
        return densityDpi;
    }

    /**
     * Drawable is tested before Bitmap; null or any other type leaves the -1 sentinel.
     */
    public static int getWidth(Object image){
        int result = -1;
        if(image != null){
            if (Drawable.class.isInstance(image) == true){
                result = ((Drawable)image).getWidth();
            }else if (Bitmap.class.isInstance(image) == true){
                result =  ((Bitmap)image).getWidth();
            }
        }
        return result;
    }

    /**
     * Same rules as getWidth: -1 for null or an unsupported type.
     */
    public static int getHeight(Object image){
        int result = -1;
        if(image != null){
            if (Drawable.class.isInstance(image) == true){
                result = ((Drawable)image).getHeight();
            }else if (Bitmap.class.isInstance(image) == true){
                result = ((Bitmap)image).getHeight();
            }
        }
        return result;
    }


    /**
     * Cuts the image into whole blocks stored as res[row][column], and partial blocks at the right
     * and bottom edges are dropped by the integer division. For a 100x70 image with 32x32 blocks:
     * rows = 70/32 = 2 and columns = 100/32 = 3, so res is 2x3. A block size of 0 throws
     * ArithmeticException.
     */
    public static Drawable [][] divideImage(Object imageSource,int blockWidth,int blockHeight){
        int[] gridSize = new int[2];
        Bitmap image = getBufferedImageFromImage(imageSource);
        int width = getWidth(image);
        int height = getHeight(image);
        int imageCounterX = 0;
        int imageCounterY = 0;
        gridSize[0] = height/blockHeight;
        gridSize[1] = width/blockWidth;
        Drawable [][] res = new Drawable [gridSize[0]][gridSize[1]];

        if (ApplicationBusinessLogic.DEBUG) {
            debugPrint("Viewer", "Divide image :" + width + "x" + height + " using block size " + blockWidth + "x" + blockHeight);
        }

        if (ApplicationBusinessLogic.DEBUG) {
            if (res.length > 0) {
                debugPrint("Viewer", "Divide image :" + width + "x" + height + " into array " + res.length + ":" + res[0].length);
            }
        }

        // The outer loop walks columns and the inner loop walks rows. The condition cursor+block
        // <= size yields exactly size/block steps, matching the array bounds: with width 100 the
        // cursor takes 0, 32 and 64, then stops because 96+32 > 100.
        for (int cursorX=0;
             cursorX+blockWidth<=width;
             cursorX+=blockWidth) {

            for (int cursorY=0;
                cursorY+blockHeight<=height;
                cursorY+=blockHeight) {

                res[imageCounterY][imageCounterX] = extractImagePart(image,cursorX,cursorY,blockWidth,blockHeight);
                imageCounterY++;
            }

            imageCounterX++;
            imageCounterY=0;
        }

        // The tiles were cut from a Bitmap, so extractImagePart disposed nothing; the working
        // Bitmap is released here only when it was unwrapped from a Drawable.
        if (Drawable.class.isInstance(imageSource) == true) {
            image.dispose();
        }

        return res;
    }

    /**
     * Composites imageSource over imageDest on a new canvas and returns it as a Drawable. If
     * either size is -1, the canvas takes imageDest's size; if that also cannot be read, the
     * method logs and returns null.
     */
    public static Drawable drawImageOnImage(Object imageSource,Object imageDest,int sizeWParam,int sizeHParam){
        //Draw from mid

        int sizeW = sizeWParam;
        int sizeH = sizeHParam;
        Drawable drawableScaled;

        if (sizeW == -1 || sizeH == -1) {
            sizeW = getWidth(imageDest);
            sizeH = getHeight(imageDest);
        }

        if (sizeW == -1 || sizeH == -1) {
            debugPrint("Viewer", "ERROR:drawImageOnImage imageSource can not get dimensions");
            return null;
        } else{
            Bitmap image1;
            if (Drawable.class.isInstance(imageSource) == true) {
                image1 = ((Drawable) imageSource).getBitmap();
            }else{
                image1 = (Bitmap)imageSource;
            }

            Bitmap image2;
            if (Drawable.class.isInstance(imageDest) == true) {
                image2 = ((Drawable) imageDest).getBitmap();
            }else{
                image2 = (Bitmap)imageDest;
            }

            int sourceSizeW = getWidth(imageSource);
            int sourceSizeH = getHeight(imageSource);

            Bitmap bitmap = new Bitmap(sizeW, sizeH);

            // The destination is drawn first, so it acts as the background and the source lands on
            // top of it.
            bitmap.draw(image2);

            if (sourceSizeW == sizeW && sourceSizeH == sizeH) {
                bitmap.draw(image1);
            } else {
                // A source of a different size is centred. A 60x40 source on a 100x100 canvas is
                // placed at (20,30), and a source wider than the canvas gets a negative offset
                // that overhangs both sides equally.
                bitmap.drawPixmap(image1, (sizeW - sourceSizeW) / 2, (sizeH - sourceSizeH) / 2);
            }

            drawableScaled = new Drawable(bitmap);

            // Only Bitmaps unwrapped from Drawables are disposed; Bitmap arguments stay with the
            // caller.
            if (Drawable.class.isInstance(imageSource) == true) {
                image1.dispose();
            }
            if (Drawable.class.isInstance(imageDest) == true) {
                image2.dispose();
            }
        }

        return drawableScaled;
    }

    /**
     * True only for a non-null Bitmap; a Drawable gives false.
     */
    public static boolean isBufferedImage(Object image){ return (image != null && Bitmap.class.isInstance(image) == true);}

    /**
     * Writes "name:description" to standard output, and only when ApplicationBusinessLogic.DEBUG
     * is set.
     */
    public static void debugPrint(String name,String description) {
        if (ApplicationBusinessLogic.DEBUG) {
            System.out.println(name + ":" + description);
        }
    }
}
