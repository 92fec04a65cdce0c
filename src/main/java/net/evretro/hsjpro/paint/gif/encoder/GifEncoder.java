package net.evretro.hsjpro.paint.gif.encoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import net.evretro.hsjpro.StringDecryptor;

import java.io.IOException;
import java.io.OutputStream;

public class GifEncoder {

    protected int transparentColor = -1;   // transparent color if given
    protected int transparentIndex;        // transparent index in color table
    protected int repeatCount = -1;          // no repeat
    protected int frameDelay = 0;            // frame delay (hundredths)
    protected int disposal = -1;         // disposal code (-1 = use default)
    protected int frameWidth;
    protected int frameHeight;
    protected Bitmap currentBitmap;
    protected OutputStream output;
    protected int frameLeft = 0;
    protected int frameTop = 0;
    protected byte[] indexBuffer;
    protected byte[] rgbPixels;
    protected int bitDepth;
    protected byte[] colorTable;
    protected boolean started = false; // started encoding
    protected int colorResolution = 7;    // color table size field
    protected boolean closeStream = false;

    protected boolean firstFrame = true;
    protected boolean[] usedColors = new boolean[256];

    protected boolean sizeSet = false; // size already set
    protected int sampleFactor = 10; // default sample interval for quantizer
    private ColorQuantizer quantizer;

    private int[] pixelBuffer;

    public GifEncoder() {
    }

    /**
     * Sets image sample quality, the sample interval used by the color quantizer.
     * Values below 1 are treated as 1.
     * @param g G
     */
    public void setQuality(int g) {
        if (g < 1) {
            g = 1;
        }
        sampleFactor = g;
    }

    /**
     * Adds next GIF frame. If transcode is set and the image area exceeds
     * maxTranscodeArea, the image is scaled down first.
     * @param image Image to be added as the frame
     * @param transcode whether to scale down large images
     * @param maxTranscodeArea maximum pixel count of a frame when transcoding
     * @return false if frame not added
     */
    public boolean addFrame(Bitmap image, boolean transcode, long maxTranscodeArea) {
        if ((image == null) || !started) {
            return false;
        }

        boolean ok = true;
        try {
            int w = 0;
            int h = 0;
            long area = 0;
            if (transcode && (area = (w = image.getWidth()) * (h = image.getHeight())) > maxTranscodeArea) {
                double scale = Math.sqrt((double) maxTranscodeArea * 1.0 / area);
                Bitmap NbmpNImg = Bitmap.createScaledBitmap(image, (int)(w * scale), (int)(h * scale), true);
                image.recycle();
                image = NbmpNImg;
            }
            if (!sizeSet) {
                // use first frame's size
                setSize(image.getWidth(), image.getHeight());
            }
            currentBitmap = image;
            convertPixels();   // convert to correct format
            quantizeColors();
            if (firstFrame) {
                writeLogicalScreen(); // logical screen descriptor
                writePalette();       // global color table
                if (repeatCount >= 0) {
                    // use NS app extension to indicate reps
                    writeNetscapeLoop();
                }
            }
            writeGraphicControl(); // write graphic control extension
            writeImageDescriptor(); // image descriptor
            if (!firstFrame) {
                writePalette(); // local color table
            }
            writePixels(); // encode and write pixel data
            firstFrame = false;
        } catch (IOException e) {
            ok = false;
        }
        return ok;
    }

    protected void quantizeColors() {
        int size = this.rgbPixels.length;
        int pixCount = size / 3;
        if (indexBuffer == null) {
            indexBuffer = new byte[pixCount];
        }
        if (quantizer == null) {
            quantizer = new ColorQuantizer(rgbPixels, size, sampleFactor);
        } else {
            quantizer.initialize(rgbPixels, size, sampleFactor);
        }
        colorTable = quantizer.buildColormap();
        // map image pixels to new palette
        int k = 0;
        for (int i = 0; i < colorTable.length; i += 3) {
            byte temp = colorTable[i];
            colorTable[i] = colorTable[i + 2];
            colorTable[i + 2] = temp;
            usedColors[i / 3] = false;
        }
        for (int i = 0; i < pixCount; i++) {
            int index = quantizer.findClosestIndex(rgbPixels[k++] & 0xff, rgbPixels[k++] & 0xff, rgbPixels[k++] & 0xff);
            usedColors[index] = true;
            indexBuffer[i] = (byte) index;
        }
        rgbPixels = null;
        colorResolution = 7;
        bitDepth = 8;
        if (transparentColor != -1) {
            transparentIndex = findTransparentIndex(transparentColor);
        }
    }

    /**
     * Writes the GIF trailer and flushes the output. The stream is
     * closed only if closeStream is set.
     */
    public boolean finish() {
        if (!started) {
            return false;
        }
        boolean ok = true;
        started = false;
        try {
            output.write(0x3b); // gif trailer
            output.flush();
            if (closeStream) {
                output.close();
            }
        } catch (IOException e) {
            ok = false;
        }

        // reset for subsequent use
        transparentIndex = 0;
        output = null;
        currentBitmap = null;
        rgbPixels = null;
        indexBuffer = null;
        colorTable = null;
        pixelBuffer = null;
        quantizer = null;
        closeStream = false;
        firstFrame = true;
        return ok;
    }

    /**
     * Extracts image pixels into byte array "rgbPixels"
     */
    protected void convertPixels() {
        int width = currentBitmap.getWidth();
        int height = currentBitmap.getHeight();
        if (width != frameWidth || height != frameHeight) {
            Bitmap tempBmp = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(tempBmp);
            canvas.drawBitmap(currentBitmap, 0, 0, new Paint());
            currentBitmap = tempBmp;
        }
        int[] pix = readPixels(currentBitmap);
        if (rgbPixels == null) {
            rgbPixels = new byte[pix.length * 3];
        }
        // pure black is stored as 0x111111; pixels with alpha <= 120 are left unchanged
        for (int i = 0; i < pix.length; i++) {
            int pixel = pix[i];
            int alpha = ((pixel >>> 24) & 0xff);

            if (alpha > 120.f) {
                float red = ((pixel >> 16) & 0xff);
                float green = ((pixel >> 8) & 0xff);
                float blue = (pixel & 0xff);

                int index = i * 3;
                if (red == 0 && green == 0 && blue == 0) {
                    rgbPixels[index++] = 0x11;
                    rgbPixels[index++] = 0x11;
                    rgbPixels[index] = 0x11;
                    continue;
                }
                rgbPixels[index++] = (byte) blue;
                rgbPixels[index++] = (byte) green;
                rgbPixels[index] = (byte) red;
            }
        }
    }

    protected int[] readPixels(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        if (pixelBuffer == null) {
            pixelBuffer = new int[width * height];
        }
        bmp.getPixels(pixelBuffer, 0, width, 0, 0, width, height);
        return pixelBuffer;
    }

    /**
     * Sets the delay time for subsequent frames.
     * @param ms int frame delay in milliseconds
     */
    public void setDelay(int ms) {
        frameDelay = ms / 10;
    }

    public void setFrameRate(float fps) {
        if (fps != 0f) {
            frameDelay = (int) (100f / fps);
        }
    }

    public void setRepeat(int count) {
        if (count >= 0) {
            repeatCount = count;
        }
    }

    public void setSize(int w, int h) {
        frameWidth = w;
        frameHeight = h;
        if (frameWidth < 1) {
            frameWidth = 320;
        }
        if (frameHeight < 1) {
            frameHeight = 240;
        }
        sizeSet = true;
    }

    public void setTransparent(int color) {
        transparentColor = color;
    }

    /**
     * Writes Graphic Control Extension
     */
    protected void writeGraphicControl() throws IOException {
        output.write(0x21); // extension introducer
        output.write(0xf9); // GCE label
        output.write(4); // data block size
        int transp;
        int disp;
        if (transparentColor == -1) {
            transp = 0;
            disp = 0; // dispose = no action
        } else {
            transp = 1;
            disp = 2; // force clear if using transparent color
        }
        if (disposal >= 0) {
            disp = disposal & 7; // user override
        }
        disp <<= 2;

        // packed fields
        output.write(// 1:3 reserved
                0 |
                        // 4:6 disposal
                        disp |
                        // 7 user input - 0 = none
                        0 |
                        // 8 transparency flag
                        transp);

        writeShort(frameDelay); // delay x 1/100 sec
        output.write(transparentIndex); // transparent color index
        output.write(0); // block terminator
    }

    /**
     * Initializes GIF output.
     * @param os Outputstream where gif file to be written
     * @return true if operation successful
     */

    public boolean start(OutputStream os) {
        if (os == null)
            return false;
        boolean ok = true;
        closeStream = false;
        output = os;
        try {
            writeString(StringDecryptor.decrypt(""));
        } catch (IOException e) {
            ok = false;
        }
        return started = ok;
    }

    /**
     * Writes Image Descriptor
     */
    protected void writeImageDescriptor() throws IOException {
        output.write(0x2c); // image separator
        writeShort(frameLeft); // image position x,y = 0,0
        writeShort(frameTop);
        writeShort(frameWidth); // image size
        writeShort(frameHeight);

        // packed fields
        if (firstFrame) {
            // no LCT  - GCT is used for first (or only) frame
            output.write(0);
        } else {
            // specify normal LCT
            output.write(
                    // 1 local color table  1=yes
                    // 2 interlace - 0=no
                    // 3 sorted - 0=no
                    // 4-5 reserved
                    // 6-8 size of color table
                    0x80 | colorResolution);
        }
    }

    /**
     * Writes Logical Screen Descriptor
     */
    protected void writeLogicalScreen() throws IOException {
        writeShort(frameWidth);
        writeShort(frameHeight);
        output.write((0xf0 | colorResolution));
        output.write(0);
        // pixel aspect ratio - assume 1:1
        output.write(0);
    }

    /**
     * Writes Color Table
     */
    protected void writePalette() throws IOException {
        output.write(colorTable, 0, colorTable.length);
        int n = (3 * 256) - colorTable.length;
        for (int i = 0; i < n; i++) {
            output.write(0);
        }
    }

    /**
     * Writes Netscape application extension to define
     * repeat count.
     */
    protected void writeNetscapeLoop() throws IOException {
        // 注意，这里是int类型8bit
        output.write(0x21); // extension introducer
        output.write(0xff); // app extension label
        output.write(11); // block size
        writeString(StringDecryptor.decrypt(""));
        output.write(3); // rep application block size
        output.write(1); // sub-block index
        writeShort(repeatCount); // loop count ( 0 = 无穷 )
        output.write(0); // block terminator
    }

    /**
     * Encodes and writes pixel data
     */
    protected void writePixels() throws IOException {
        LzwEncoder encoder = new LzwEncoder(frameWidth, frameHeight, indexBuffer, bitDepth);
        encoder.writeHeader(output);
    }


    protected void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            output.write((byte) s.charAt(i));
        }
    }

    /**
     * Write 16-bit value
     */
    protected void writeShort(int value) throws IOException {
        output.write(value & 0xff);
        output.write((value >> 8) & 0xff);
    }
    /**
     * Returns the palette index used as transparent index for color c (always 0)
     */
    protected int findTransparentIndex(int c) {
        return 0;
    }
}
