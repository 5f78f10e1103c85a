/*
 * Decodes an animated GIF from an InputStream into a list of ARGB bitmaps, each with its own
 * delay, for playback one frame at a time. read() drives the work: init resets state, readHeader
 * reads the signature, screen descriptor and global color table, and readContents walks the
 * blocks. In that walk, a graphic control extension sets disposal, transparency and delay for the
 * next image, and each image is LZW-decoded, composited over the previous frame and appended.
 * Parse errors are recorded in m_status instead of being thrown, and each step checks err() before
 * it continues. After read(), nextBitmap and nextDelay step through the frames in a loop.
 */
package com.sylazo.pub.tools;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

public class ChatPersonalSchoolGifDecoder {
    protected InputStream m_InputStream;
    protected int m_status;
    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    public static final int STATUS_OPEN_ERROR = 2;
    protected Bitmap m_CurrentBitmap;
    protected Bitmap m_lastImage;
    protected int m_lastBgColor;
    protected int m_Width;
    protected int m_Height;
    protected boolean m_gctFlag;
    protected int m_gctSize;
    protected boolean m_lctFlag;
    protected boolean m_interlace;
    protected int m_lctSize;
    protected int m_loopCount = 1;
    /**
     * These hold the position and size of the image being decoded, in canvas pixels. resetFrame
     * copies them into the m_lRectagle fields so the next frame can apply this frame's disposal to
     * that area.
     */
    protected int m_iImgX, iImgY, iImgWeight, iImgHeight;
    protected int m_lRectagleX, m_lRectagleY, m_lRectagleWeight, m_lRectagleHeight;
    protected int m_frameIndex=0;
    protected int m_frameCount;

    protected int[] m_gct;
    protected int[] m_lct;
    /**
     * Active color table for the current image: the local table when the image has one, otherwise
     * the same array as m_gct, so any edit to it also changes the global table.
     */
    protected int[] m_act;

    protected int m_bgIndex;
    protected int m_bgColor;
    protected int m_pixelAspect;
    /**
     * Disposal method of the previous frame, read by setPixels: 1 keeps that frame, 2 clears its
     * rectangle, and 3 restores the frame before it.
     */
    protected int m_lastDispose = 0;
    protected boolean m_transparency = false;
    protected int m_delay = 0;
    protected int m_transIndex;

    /**
     * LZW codes are at most 12 bits wide, so the string table holds at most 4096 entries.
     */
    protected static final int MaxStackSize = 4096;
    protected short[] m_prefix;
    protected byte[] m_suffix;
    protected byte[] m_pixelStack;
    protected byte[] m_pixels;
    protected Vector<GifFrame> m_frames;
    /**
     * A data sub-block has a one-byte length, so 256 bytes covers the longest possible sub-block
     * of 255 bytes.
     */
    protected byte[] m_block = new byte[256];
    protected int m_blockSize = 0;
    protected int m_dispose = 0;

    class GifFrame {

        public GifFrame(Bitmap bitmap, int delay) {
            m_Bitmap = bitmap;
            m_Delay = delay;
        }

        public Bitmap m_Bitmap;
        public int m_Delay;
    }

    public int getFrameindex()
    {
        return m_frameIndex;
    }
    public void setFrameindex(int frameindex)
    {
        this.m_frameIndex= frameindex;
        if (frameindex>this.m_frames.size()-1)
        {
        }
    }

    public int getWidth(){
        return m_Width;
    }
    public int getHeigh(){
        return m_Height;
    }


    /**
     * Returns the delay in milliseconds of frame n, or -1 when n is outside 0..frameCount-1. It
     * also overwrites m_delay with that result.
     */
    public int getDelay(int n) {
        m_delay = -1;
        if ((n >= 0) && (n < m_frameCount)) {
            m_delay = m_frames.elementAt(n).m_Delay;
        }
        return m_delay;
    }

    public int getFrameCount() {
        return m_frameCount;
    }

    public Bitmap getImage() {
        return getFrame(0);
    }

    public int getLoopCount() {
        return m_loopCount;
    }

    /**
     * Composites the current image onto a buffer the size of the whole canvas. First it prepares
     * the background from the previous frame according to that frame's disposal method. Then it
     * writes this image's rows, leaving untouched any pixel whose color is 0 (the blanked
     * transparent entry).
     */
    protected void setPixels() {
        int[] dest = new int[m_Width * m_Height];
        if (m_lastDispose > 0) {
            if (m_lastDispose == 3) {
                // m_frameCount already counts the current frame k, so it equals k+1 and n is the
                // previous frame; n-1 is the frame before that. Example: for the third frame, k=2,
                // count=3, n=1, so getFrame(0) is used. With n<=0 there is nothing to restore, and
                // the buffer starts fully transparent.
                int n = m_frameCount - 2;
                if (n > 0) {
                    m_lastImage = getFrame(n - 1);
                } else {
                    m_lastImage = null;
                }
            }

            if (m_lastImage != null) {
                m_lastImage.getPixels(dest, 0, m_Width, 0, 0, m_Width, m_Height);

                if (m_lastDispose == 2) {
                    // The rectangle is cleared to 0 (fully transparent) when the current frame has
                    // transparency, otherwise to the previous frame's background color.
                    int c = 0;
                    if (!m_transparency) {
                        c = m_lastBgColor;
                    }
                    for (int i = 0; i < m_lRectagleHeight; i++) {
                        int y = m_lRectagleY + i;
                        if (y >= m_Height) {
                            break;
                        }
                        // The span is clipped at the end of the canvas row, so a rectangle that
                        // runs past the right edge does not spill into the next row.
                        int n1 = y * m_Width + m_lRectagleX;
                        int n2 = n1 + m_lRectagleWeight;
                        int lineEnd = (y + 1) * m_Width;
                        if (n2 > lineEnd) {
                            n2 = lineEnd;
                        }
                        for (int k = n1; k < n2; k++) {
                            dest[k] = c;
                        }
                    }
                }
            }
        }

        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < iImgHeight; i++) {
            int line = i;
            if (m_interlace) {
                if (iline >= iImgHeight) {
                    pass++;
                    switch (pass) {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;

                        case 4:
                            iline = 1;
                            inc = 2;
                            break;
                        default:
                            break;
                    }
                }
                line = iline;
                iline += inc;
            }
            line += iImgY;
            if (line < m_Height) {
                int k = line * m_Width;
                int dx = k + m_iImgX;
                int dlim = dx + iImgWeight;
                if ((k + m_Width) < dlim) {
                    dlim = k + m_Width;
                }
                // Source pixels are stored in decode order, so row i starts at i times the image
                // width, whichever canvas line it lands on.
                int sx = i * iImgWeight;
                while (dx < dlim) {
                    int index = (m_pixels[sx++] & 0xff);
                    int c = m_act[index];
                    // Zero is the entry readImage blanked for transparency, so the background
                    // pixel stays.
                    if (c != 0) {
                        dest[dx] = c;
                    }
                    dx++;
                }
            }
        }
        m_CurrentBitmap = Bitmap.createBitmap(dest, m_Width, m_Height, Bitmap.Config.ARGB_4444);
    }

    public Bitmap getFrame(int n) {
        Bitmap im = null;
        if ((n >= 0) && (n < m_frameCount)) {
            im = m_frames.elementAt(n).m_Bitmap;
        }

        return im;
    }
    /**
     * The index advances before the bitmap is returned, so the first call after read() returns
     * frame 1, and frame 0 follows the last frame. The list must hold at least one frame.
     */
    public  Bitmap nextBitmap()
    {
        this.m_frameIndex++;
        if (this.m_frameIndex>this.m_frames.size()-1)
        {
            this.m_frameIndex=0;
        }
        return m_frames.elementAt(this.m_frameIndex).m_Bitmap;
    }

    /**
     * Gives the delay of the frame at the current index, which is the frame nextBitmap returned
     * last.
     */
    public int nextDelay() {

        return m_frames.elementAt(this.m_frameIndex).m_Delay;
    }

    /**
     * Returns STATUS_OK, STATUS_FORMAT_ERROR or STATUS_OPEN_ERROR. Frames decoded before an error
     * stay in the list.
     */
    public int read(InputStream is) {

        init();
        if (is != null) {
            m_InputStream = is;
            readHeader();
            if (!err()) {
                readContents();
                if (m_frameCount < 0) {
                    m_status = STATUS_FORMAT_ERROR;
                }
            }
        } else {
            m_status = STATUS_OPEN_ERROR;
        }
        try {
            // The stream is closed before returning, so callers must not read from it afterwards.
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m_status;
    }

    /**
     * Decompresses one image's LZW data into m_pixels as color-table indices, one byte per pixel,
     * reading codes least-significant-bit first across data sub-blocks. The table buffers are
     * allocated once and reused for later frames.
     */
    protected void decodeImageData() {
        int NullCode = -1;
        int npix = iImgWeight * iImgHeight;
        int available, clear, code_mask, code_size, end_of_information, in_code, old_code, bits, code, count, i, datum,
                data_size, first, top, bi, pi;

        if ((m_pixels == null) || (m_pixels.length < npix)) {
             m_pixels = new byte[npix];
        }
        if (m_prefix == null) {
            m_prefix = new short[MaxStackSize];
        }
        if (m_suffix == null) {
            m_suffix = new byte[MaxStackSize];
        }
        if (m_pixelStack == null) {
            m_pixelStack = new byte[MaxStackSize + 1];
        }
//  初始化LZW解码参数

        data_size = read();
        // This is the minimum code size. Above 11, the starting code width would already pass the
        // 12-bit limit.
        if (data_size < 0 || data_size > 11) {
            m_status = STATUS_FORMAT_ERROR;
            return;
        }
        // Example with data_size 8: the clear code is 256, the end code is 257, the first free
        // table code is 258, and codes start 9 bits wide with mask 511.
        clear = 1 << data_size;
        end_of_information = clear + 1;
        available = clear + 2;
        old_code = NullCode;
        code_size = data_size + 1;
        code_mask = (1 << code_size) - 1;
        for (code = 0; code < clear; code++) {
            m_prefix[code] = 0;
            m_suffix[code] = (byte) code;
        }

//  正在解码
        datum = bits = count = first = top = pi = bi = 0;

        for (i = 0; i < npix;) {
            // A new code is decoded only when the output stack is empty; otherwise each pass just
            // pops one pixel.
            if (top == 0) {
                if (bits < code_size) {
//  读取数据
                    if (count == 0) {
// Bytes在block.读入
                        count = readBlock();
                        if (count <= 0) {
                            break;
                        }
                        bi = 0;
                    }
                    // New bytes go above the bits already held, so codes are taken from the least
                    // significant end.
                    datum += (((int) m_block[bi]) & 0xff) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }
//  获取下一代码流
                code = datum & code_mask;
                datum >>= code_size;
                bits -= code_size;
//  代码在范围控制
                if ((code > available) || (code == end_of_information)) {
                    break;
                }
                if (code == clear) {
//  重置解码表
                    code_size = data_size + 1;
                    code_mask = (1 << code_size) - 1;
                    available = clear + 2;
                    old_code = NullCode;
                    continue;
                }

                // The first code after a clear is a root code: it is output directly and kept as
                // the previous code.
                if (old_code == NullCode) {
                    m_pixelStack[top++] = m_suffix[code];
                    old_code = code;
                    first = code;
                    continue;
                }
                in_code = code;
                // The code is not in the table yet (the case of a string followed by its own first
                // character). The decoder outputs the first character of the previous string, then
                // expands the previous code.
                if (code == available) {
                    m_pixelStack[top++] = (byte) first;
                    code = old_code;
                }

                // Walks the prefix chain and pushes each suffix. They are pushed in reverse order,
                // and popping the stack restores the right order.
                while (code > clear) {
                    m_pixelStack[top++] = m_suffix[code];
                    code = m_prefix[code];
                }

                first = m_suffix[code] & 0xff;
//  加入一个新的字符串到表
                if (available >= MaxStackSize) {
                    break;
                }
                m_pixelStack[top++] = (byte) first;
                m_prefix[available] = (short) old_code;
                m_suffix[available] = (byte) first;
                available++;
                // When the next free code reaches a power of two, codes grow by one bit. Example:
                // available 512 with mask 511 gives 512&511=0, so code_size goes from 9 to 10 and
                // the mask becomes 511+512=1023.
                if (((available & code_mask) == 0) && (available < MaxStackSize)) {
                    code_size++;
                    code_mask += available;
                }
                old_code = in_code;
            }

            //  弹出一个像素输出堆栈
            top--;
            m_pixels[pi++] = m_pixelStack[top];
            i++;
        }

        // Pixels missing because the data ended early become index 0.
        for (i = pi; i < npix; i++) {
            m_pixels[i] = 0; // 残渣填0
        }
    }

    protected boolean err() {
        return m_status != STATUS_OK;
    }


    public void init() {

        m_status = STATUS_OK;
        m_frameCount = 0;
        m_frames = new Vector<ChatPersonalSchoolGifDecoder.GifFrame>();
        m_gct = null;
        m_lct = null;

    }
    /**
     * Returns the next byte as 0..255, or -1 at end of stream. On an I/O exception it flags a
     * format error and returns 0.
     */
    protected int read() {
        int curByte = 0;

        try {
            curByte = this.m_InputStream.read();
        } catch (Exception e) {
            m_status = STATUS_FORMAT_ERROR;
        }
        return curByte;
    }

    /**
     * Reads one sub-block: a length byte, then that many bytes into m_block. Returns the number of
     * bytes read: 0 for the terminator block, and also 0 at end of stream, where the length byte
     * is -1. A short read flags a format error.
     */
    protected int readBlock() {

        m_blockSize = read();
        int n = 0;
        if (m_blockSize > 0) {
            try {
                int count = 0;
                while (n < m_blockSize) {
                    count = m_InputStream.read(m_block, n, m_blockSize - n);
                    if (count == -1) {
                        break;
                    }
                    n += count;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (n < m_blockSize) {
                m_status = STATUS_FORMAT_ERROR;
            }
        }
        return n;
    }

    /**
     * Turns ncolors RGB triples into opaque ARGB ints, e.g. bytes 12 34 56 give 0xFF123456. The
     * table always has 256 slots, so any byte index stays in bounds, and unused slots are 0. On
     * short input it returns null and flags an error.
     */
    protected int[] readColorTable(int ncolors) {

        int nbytes = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[nbytes];
        int n = 0;
        try {
            while (n < nbytes) {
                int count = m_InputStream.read(c, n, nbytes - n);
                if (count == -1) {
                    break;
                }
                n += count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (n < nbytes) {
            m_status = STATUS_FORMAT_ERROR;
        } else {
            tab = new int[256];//max256
            int i = 0;
            int j = 0;

            while (i < ncolors) {
                int r = ((int) c[j++]) & 0xff;
                int g = ((int) c[j++]) & 0xff;
                int b = ((int) c[j++]) & 0xff;
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }

    protected void readContents() {
//  读取框
        boolean done = false;
        // At end of stream read() returns -1, which falls to the default case. A file without the
        // 0x3B trailer therefore ends with STATUS_FORMAT_ERROR.
        while (!(done || err())) {
            int code = read();
            switch (code) {

                case 0x2C: // image separator
                    readImage();
                    break;

                case 0x21:
                    code = read();
                    switch (code) {
                        case 0xf9: // graphics control extension
                            readGraphicControlExt();
                            break;

                        case 0xff: // application extension
                            // The first sub-block of an application extension holds the 11-byte
                            // identifier.
                            readBlock();
                            String app = "";
                            for (int i = 0; i < 11; i++) {
                                app += (char) m_block[i];
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                readNetscapeExt();
                            } else {
                                skip(); // don't care
                            }
                            break;
                        default: // uninteresting extension
                            skip();
                    }
                    break;

                case 0x3b: // terminator
                    done = true;
                    break;
                case 0x00: // bad byte, but keep going anyway
                    break;

                default:
                    m_status = STATUS_FORMAT_ERROR;
            }
        }
    }

    /**
     * These settings apply only to the next image; resetFrame clears them once that image is
     * decoded.
     */
    protected void readGraphicControlExt() {

        read(); // block size
        int packed = read(); // 打包字段
        // Disposal is bits 2–4 of the packed byte. The unspecified value 0 is treated as 1 (keep).
        m_dispose = (packed & 0x1c) >> 2; // disposal method
        if (m_dispose == 0) {
            m_dispose = 1; // elect to keep old image if discretionary
        }
        m_transparency = (packed & 1) != 0;
        // The delay is stored in hundredths of a second, so a stored 10 becomes 100 ms.
        m_delay = readShort() * 10; // 延迟时间 1/100ths 秒
        m_transIndex = read(); // 透明度颜色
        read(); // block terminator
    }

    protected void readHeader() {

        String id = "";
        for (int i = 0; i < 6; i++) {
            id += (char) read();
        }
        // Only the first three of the six signature bytes are checked.
        if (!id.startsWith("GIF")) {
            m_status = STATUS_FORMAT_ERROR;
            return;
        }

        readLSD();
        if (m_gctFlag && !err()) {
            m_gct = readColorTable(m_gctSize);
            if (m_gct != null && m_bgIndex >= 0 && m_bgIndex < m_gct.length) {
                m_bgColor = m_gct[m_bgIndex];
            }
        }
    }

    protected void readImage() {

        m_iImgX = readShort(); // (子图像)位置x和y的屏幕
        iImgY = readShort();
        iImgWeight = readShort(); // 子图像宽高
        iImgHeight = readShort();
        if (m_iImgX < 0 || iImgY < 0 || iImgWeight < 0 || iImgHeight < 0
                || (long) iImgWeight * iImgHeight > Integer.MAX_VALUE) {
            m_status = STATUS_FORMAT_ERROR;
            return;
        }
        int packed = read();
        m_lctFlag = (packed & 0x80) != 0; // 1 -  本地颜色表
        m_interlace = (packed & 0x40) != 0; // 2 - 隔行扫描

        // The table holds 2 to the power of (low three bits + 1) entries: 0 gives 2, and 7 gives
        // 256.
        m_lctSize = 2 << (packed & 7); // 6-8 局部颜色表的大小

        if (m_lctFlag) {
            m_lct = readColorTable(m_lctSize); // 读局部颜色表
            m_act = m_lct; // 局部颜色表
        } else {
            m_act = m_gct; // 全局颜色表
            // The background color becomes transparent when the background index equals the
            // transparent index.
            if (m_bgIndex == m_transIndex) {
                m_bgColor = 0;
            }
        }
        int save = 0;
        boolean hasTransIndex = m_transparency && m_act != null
                && m_transIndex >= 0 && m_transIndex < m_act.length;
        // The transparent entry is set to 0 so setPixels skips those pixels. Because m_act may be
        // the global table, the original value is restored once the frame is built.
        if (hasTransIndex) {
            save = m_act[m_transIndex];
            m_act[m_transIndex] = 0; // 透明度设置
        }

        if (m_act == null) {
            m_status = STATUS_FORMAT_ERROR; // 彩色表缺失
        }
        if (err()) {
            return;
        }

        decodeImageData(); // 解码像素数据
        skip();
        if (err()) {
            return;
        }
        // The frame is counted before setPixels, whose disposal-method-3 branch relies on
        // m_frameCount including the current frame.
        m_frameCount++;
// 创建得到图像
        m_CurrentBitmap = Bitmap.createBitmap(m_Width, m_Height, Bitmap.Config.ARGB_4444);
        setPixels(); // 转换像素
        m_frames.addElement(new GifFrame(m_CurrentBitmap, m_delay));
        if (hasTransIndex) {
            m_act[m_transIndex] = save;
        }
        // Saves this frame's disposal, rectangle, bitmap and background for the next frame, and
        // clears the per-frame extension settings.
        resetFrame();
    }

    protected void readLSD() {

        m_Width = readShort();
        m_Height = readShort();
        // readShort returns -1 at end of stream, which this check catches as a non-positive size.
        // The product check keeps the canvas buffer size within an int.
        if (m_Width <= 0 || m_Height <= 0 || (long) m_Width * m_Height > Integer.MAX_VALUE) {
            m_status = STATUS_FORMAT_ERROR;
            return;
        }
        int packed = read();
        m_gctFlag = (packed & 0x80) != 0; // 1: 全局颜色表
        m_gctSize = 2 << (packed & 7); // 6-8: 全局颜色表的大小
        m_bgIndex = read(); // 背景颜色索引
        m_pixelAspect = read(); // pixel宽高比
    }

    protected void readNetscapeExt() {

        do {
            readBlock();
            if (m_block[0] == 1) {
// 循环计数子块
                int b1 = ((int) m_block[1]) & 0xff;
                int b2 = ((int) m_block[2]) & 0xff;
                // The loop count is stored little-endian in bytes 1 and 2, so bytes 05 00 give 5.
                m_loopCount = (b2 << 8) | b1;
            }
        } while ((m_blockSize > 0) && !err());
    }

    /**
     * Little-endian: bytes 0x40 0x01 give 0x0140, which is 320. At end of stream both reads return
     * -1, and the result is -1.
     */
    protected int readShort() {
        // 读下一个 16-bit value, LSB首先
        return read() | (read() << 8);
    }

    protected void resetFrame() {
        m_lastDispose = m_dispose;
        m_lRectagleX = m_iImgX;
        m_lRectagleY = iImgY;
        m_lRectagleWeight = iImgWeight;
        m_lRectagleHeight = iImgHeight;
        m_lastImage = m_CurrentBitmap;
        m_lastBgColor = m_bgColor;
        m_dispose = 0;
        m_transparency = false;
        m_delay = 0;
        m_lct = null;
    }

    /**
     * 跳过变量表达的数据
     */

    protected void skip() {
        // Reads and discards sub-blocks until the zero-length terminator, the end of the stream or
        // an error.
        do {
            readBlock();
        } while ((m_blockSize > 0) && !err());
    }

}
