package com.zalravik.SpinEngine;

import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TColor32;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TVertexSet;
import com.zalravik.iEngine.TXmlNode;

import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL11;

/**
 * Draws bitmap-font text as one textured quad per glyph. Layout is rebuilt by UpdateTextData
 * whenever a setter changes text, size, alignment or bounds, unless a rich-text callback is set,
 * in which case it is rebuilt on every Draw.
 */
public class CSEFont {
    public enum TextAlignment {
        kHAlignLeft(0x00), // default
        kHAlignCenter(0x01),
        kHAlignRight(0x02),
        kVAlignTop(0x00), // default
        kVAlignCenter(0x04),
        kVAlignBottom(0x08);

        private int intValue;
        private TextAlignment(int value) {
            intValue = value;
            // Several constants share a value (kHAlignLeft and kVAlignTop are both 0), so forValue
            // returns only the last one registered for that value.
            getMappings().put(value, this);
        }
        public int getValue() {
            return intValue;
        }
        private static HashMap<Integer, TextAlignment> mappings;
        /**
         * Created lazily because enum constructors run before static field initializers; a plain
         * initializer would leave the map null while the constants register themselves.
         */
        private static synchronized HashMap<Integer, TextAlignment> getMappings() {
            if (mappings == null) {
                mappings = new HashMap<Integer, TextAlignment>();
            }
            return mappings;
        }
        public static TextAlignment forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * The vertical bits are 0, so these three all mean top alignment; for example Text_AlignCenter
     * is 0x01.
     */
    public static int Text_AlignLeft = TextAlignment.kHAlignLeft.getValue() | TextAlignment.kVAlignTop.getValue();
    public static int Text_AlignRight = TextAlignment.kHAlignRight.getValue() | TextAlignment.kVAlignTop.getValue();
    public static int Text_AlignCenter = TextAlignment.kHAlignCenter.getValue() | TextAlignment.kVAlignTop.getValue();

    public static int FILTERING_LIMIT = 2;
    public static class CSEChar {
        float u1, v1;	  ///< Left top UV
        float u2, v2;	  ///< Right bottom UV
        float xOffset, yOffset; ///< Position offset
        float moveX;	  ///< Font advance
        float w, h;		  ///< Glyph dimensions in pixels.
    }

    private String FileName;
    public static class CSEFontInfo {
        CSETexture Font;
        HashMap<Integer, CSEChar> CharTable = new HashMap<Integer, CSEChar>();
        int DefaultSize;
    }

    private HashMap<String, WeakReference<CSEFontInfo> > LoadedFonts;
    public interface CSECharSetupCallback {
        public void Process(CSEChar charDef, int x, int charIndex, CSEFont font, Object owner);
    }
    public interface CSECharDrawCallback {
        public void Process(CSEChar charDef, float AbsX, float AbsY, int charIndex, CSEFont font, Object owner);
    }

    private int Alignment; // Alignment of the text (F.e Text_AlignCenter)
    private int DefaultSize; // Default size as defined in the FNT file.
    private int FontSize; // Font size as we want at this time.
    private String Text; // Text as currently set.
    private TRect Bounds; // Drawing bounds; alignment will be determined in these bounds.
    private int TextWidth, TextHeight; // Width and height of the entire text, pixels.
    private TColor32 Color;

    private CSEFontInfo fontInfo;
    private CSEChar[] charDefs;

    private int ValidChars;
    private int BufferSize;

    private FloatBuffer mPosBuffer;
    private FloatBuffer mSizeBuffer;
    private FloatBuffer mUVBuffer;
    private byte[] mColorBuffer;

    // Those two are used by rich text processors.
    private CSECharSetupCallback onCharSetup;
    private CSECharDrawCallback onCharDraw;
    private Object CallbackOwner;

    private Vector<Float> lineX;
    private TRenderer.EBlendMode mBlendMode;

    public CSEFont()
    {
        LoadedFonts = new HashMap<String, WeakReference<CSEFontInfo> >();
        fontInfo = null;
        charDefs = null;
        lineX = new Vector<Float>();
        mBlendMode = TRenderer.EBlendMode.kBlendNormal;
        Bounds = new TRect();
        Color = new TColor32();
        mPosBuffer = null;
        mSizeBuffer = null;
        mUVBuffer = null;
        // Four RGBA entries, one per vertex of the static quad, all starting as opaque white.
        mColorBuffer = new byte[]{(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,
                (byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF};
        BufferSize = 0;

        SetColor(new TColor32((byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF));
        Alignment = Text_AlignLeft;
        DefaultSize = 32;
        FontSize = 32;
        Text = null;
        TextWidth = 0;
        TextHeight = 0;

        onCharSetup = null;
        onCharDraw = null;

        CallbackOwner = null;

        BufferSize = 0;
        AllocateBuffer(128);
    }



    /**
     * Assumes a font was loaded; with fontInfo still null this throws.
     */
    @Override
    public void finalize()
    {
        LoadedFonts.remove(FileName);

        fontInfo.CharTable.clear();
        fontInfo = null;
    }


    private void AllocateBuffer(int size)
    {
        // Each glyph uses two floats of position, two of size and four of UV (origin plus extent),
        // so the buffers hold size glyphs.
        mPosBuffer = FloatBuffer.allocate(size*2);
        mSizeBuffer= FloatBuffer.allocate(size*2);
        mUVBuffer=FloatBuffer.allocate(size*4);
        // Indexed by character position in Text, newlines included, so it must be at least
        // Text.length() long; SetText grows it.
        charDefs = new CSEChar[size];
        BufferSize = size;
    }

    private void UpdateTextData()
    {
        // Leaves TextWidth and TextHeight at their previous values; only ValidChars is reset.
        if(fontInfo == null || fontInfo.Font == null || Text == null || Text.length() == 0) {
            ValidChars = 0;
            return;
        }

        TextWidth = 0;
        TextHeight = FontSize;
        ValidChars = 0;

        int Length = Text.length();
        // Glyph metrics are in DefaultSize pixels; for example FontSize 16 with DefaultSize 32
        // gives scale 0.5.
        float scale = (float)FontSize/(float)DefaultSize;

        lineX.clear();
        float currLineW = 0;
        for(int cCharID = 0;cCharID < Length;++cCharID)
        {
            char cText = Text.charAt(cCharID);
            if(cText == '\n')
            {
                // Add this line, compute its position.
                float lastStartX = Bounds.x1;
                // currLineW collects unscaled advances, so it is scaled here, once per line,
                // before alignment.
                currLineW *= scale;
                TextWidth = (int) Math.max(TextWidth, currLineW);
                if( (Alignment & TextAlignment.kHAlignCenter.getValue()) != 0)
                {
                    // Centers the line: with bounds 0..200 and a 50-pixel line the start X is 75.
                    lastStartX = (Bounds.x1 + Bounds.x2 - currLineW) / 2.0f;
                }
                else if( (Alignment & TextAlignment.kHAlignRight.getValue()) != 0)
                {
                    lastStartX = Bounds.x2 - currLineW;
                }
                lineX.add(lastStartX);

                // Move on to the next line.
                TextHeight += FontSize;
                currLineW = 0;
                continue;
            }

            // Characters missing from the font get a null entry, are skipped when drawing and add
            // no advance.
            if(fontInfo.CharTable.containsKey((int)cText))
            {
                charDefs[cCharID] = fontInfo.CharTable.get((int)cText);
                if(onCharSetup != null)
                {
                    // The x passed is the unscaled running width of the line before this glyph.
                    onCharSetup.Process(charDefs[cCharID], (int)currLineW, cCharID, this, CallbackOwner);
                }

                currLineW += charDefs[cCharID].moveX;
            }

            else charDefs[cCharID]= null;
        }

        // Scale the width of the last line.
        currLineW *= scale;
        TextWidth = (int) Math.max(TextWidth, currLineW);

        // Compute the last line start X position.
        float TextX = Bounds.x1;
        float TextY = Bounds.y1;
        if( (Alignment & TextAlignment.kHAlignCenter.getValue()) != 0)
        {
            TextX = (Bounds.x1 + Bounds.x2 - currLineW) / 2.0f;
        }
        else if( (Alignment & TextAlignment.kHAlignRight.getValue()) != 0)
        {
            TextX = Bounds.x2 - currLineW;
        }
        // lineX holds one start X per line, the last line included, so the second pass can index
        // it by newline count.
        lineX.add(TextX);

        // Compute initial line of start Y position.
        if( (Alignment & TextAlignment.kVAlignCenter.getValue()) != 0)
        {
            // Vertical alignment uses the height of all lines, FontSize per line.
            TextY = (float)(Bounds.y1 + Bounds.y2 - TextHeight) / 2.0f;
        }
        else if( (Alignment & TextAlignment.kVAlignBottom.getValue()) != 0)
        {
            TextY = Bounds.y2 - TextHeight;
        }

        // Regenerate the glyph data for the entire text.
        int lineCount = 0;
        // Second pass: fill the glyph buffers using the line starts found above.
        TextX = lineX.get(lineCount);
        mPosBuffer.position(0);
        mSizeBuffer.position(0);
        mUVBuffer.position(0);
        for(int cCharID = 0;cCharID < Length;++cCharID)
        {
            if(Text.charAt(cCharID) == '\n')
            {
                ++lineCount;
                TextY+=FontSize;
                TextX = lineX.get(lineCount);
                continue;
            }

            CSEChar cChar = charDefs[cCharID];
            if(cChar == null)
            {
                continue;
            }

            if(onCharDraw != null)
            {
                // Called before the glyph is stored, so the callback may still change cChar and
                // alter this glyph.
                onCharDraw.Process(cChar, TextX, TextY, cCharID, this, CallbackOwner);
            }

            // Store position, size and UV data for drawing.
            mPosBuffer.put(cChar.xOffset*scale + TextX);
            mPosBuffer.put(cChar.yOffset*scale + TextY);
            mSizeBuffer.put(cChar.w*scale);
            mSizeBuffer.put(cChar.h*scale);

            mUVBuffer.put(cChar.u1);
            mUVBuffer.put(cChar.v1);
            // Stored as UV width and height, not the right-bottom corner, to match the glScalef in
            // DrawTextData.
            mUVBuffer.put(cChar.u2 - cChar.u1);
            mUVBuffer.put(cChar.v2 - cChar.v1);

            ValidChars++;
            // Progress
            TextX += cChar.moveX * scale;
        }
    }

    public void SetText(String text)
    {
        // Clearing the text skips layout, so a later SetText lays out once with every setting in
        // place.
        if(text == null) Text = null;
        else
        {
            Text = text;
            // The buffers only grow, never shrink.
            if(Text.length() > BufferSize) AllocateBuffer(Text.length());
            if(onCharDraw == null && onCharSetup == null) UpdateTextData();
        }
    }
    public void SetColor(TColor32 color)
    {
        // Returns early when the packed color is unchanged; the byte overload below always writes.
        if(Color.color != color.color)
        {
            Color.color = color.color;

            SetColor(Color.getR(), Color.getG(), Color.getB(), Color.getA());
        }
    }
    public void SetColor(byte red, byte green, byte blue, byte alpha)
    {
        // The same color is written for all four quad vertices.
        mColorBuffer[0] = mColorBuffer[4] = mColorBuffer[8] = mColorBuffer[12] = red;
        mColorBuffer[1] = mColorBuffer[5] = mColorBuffer[9] = mColorBuffer[13] = green;
        mColorBuffer[2] = mColorBuffer[6] = mColorBuffer[10] = mColorBuffer[14] = blue;
        mColorBuffer[3] = mColorBuffer[7] = mColorBuffer[11] = mColorBuffer[15] = alpha;
    }
    /// Use this to determine the way the text should be aligned.
    /// If Horizontal alignment is centered, then text bounds should be set accordingly.
    /// @param alignment kHAlignXXX + kVAlignXXX
    public void SetAlignment(int alignment)
    {
        if(Alignment != alignment)
        {
            Alignment = alignment;
            if(onCharDraw == null && onCharSetup == null) UpdateTextData();
        }
    }
    /// Set the font size this string should be drawn with.
    public void SetFontSize(int size)
    {
        if(FontSize != size)
        {
            FontSize = size;
            if(onCharDraw == null && onCharSetup == null) UpdateTextData();
        }
    }
    /// Set the blend mode for the texture.
    public void SetBlendMode(TRenderer.EBlendMode blend)
    {
        mBlendMode = blend;
    }
    /// Set the bounds for the text. This will affect alignment.
    public void SetBounds(int x1, int y1, int x2, int y2)
    {
        if(Bounds.x1 != x1 || Bounds.x2 != x2 || Bounds.y1 != y1 || Bounds.y2 != y2)
        {
            Bounds.x1 = x1;
            Bounds.x2 = x2;
            Bounds.y1 = y1;
            Bounds.y2 = y2;
            if(onCharDraw == null && onCharSetup == null) UpdateTextData();
        }
    }

    public void SetBounds(TRect bounds)
    {
        // Compares before copying, so equal bounds skip the layout pass.
        if(!Bounds.equal(bounds))
        {
            Bounds.assign(bounds);
            if(onCharDraw == null && onCharSetup == null) UpdateTextData();
        }
    }


    /* Set the callbacks for rich text handling.
     * @param callback The function used to handle the character definition at the time of loop.
     * @param thisPtr The object which will handle this callback. Passed to the callback as 'owner'.
     */

    public void SetOnCharSetup(CSECharSetupCallback callback, Object thisPtr)
    {
        onCharSetup = callback;
        CallbackOwner = thisPtr;
    }

    /* Set the callback for rich text handling.
     * @param callback The function used to handle the character definition at the time of loop.
     * @param thisPtr The object which will handle this callback. Passed to the callback as 'owner'.
     * @note While a callback is set, the text data is recalculated on every Draw.
     */

    public void SetOnCharDraw(CSECharDrawCallback callback, Object thisPtr)
    {
        onCharDraw = callback;
        CallbackOwner = thisPtr;
    }

    /// Get the information structure for a particular character ID.
    /// @param chr ID of the character to get
    public CSEChar GetCharInfo(int chr)
    {
        // Throws if no font was loaded.
        return fontInfo.CharTable.get(chr);
    }

    public int GetTextWidth(String str)
    {
        if(fontInfo == null || str == null || str.length() == 0) return 0;
        float scale = (float)FontSize/(float)DefaultSize;

        int Width = 0;
        float currLineW = 0;

        int cCharID = 0;
        int cTextID = 0;
        char cText = str.charAt(cTextID);
        // The loop ends when cText becomes 0, so a NUL character in str also stops the measurement
        // there.
        while(cText != 0)
        {
            if(cText == '\n')
            {
                Width = Math.max(Width, (int) (currLineW * scale));
                currLineW = 0;
                // This raises the character value instead of moving to the next index, so a '\n'
                // makes the loop continue with different characters and never passes the newline.
                cText++;
                continue;
            }

            if(fontInfo.CharTable.containsKey((int)cText))
            {
                CSEChar charDef = fontInfo.CharTable.get((int)cText);

                if(onCharSetup != null)
                {
                    onCharSetup.Process(charDef, (int)currLineW, cCharID, this, CallbackOwner);
                }

                currLineW += charDef.moveX;
            }

            ++cTextID;
            if(cTextID < str.length()) cText = str.charAt(cTextID);
            else cText = 0;
            ++cCharID;
        }

        // Width comes from unscaled advances times scale, the same as in UpdateTextData.
        Width = Math.max(Width, (int) (currLineW * scale));	return Width;
    }

    public void Create(final String fileName)
    {
        // Compares references, not contents; an equal string from another source still reloads.
        if(fileName == FileName) return;
        FileName = fileName;

        // A weak reference already cleared leaves fontInfo null, and the file is parsed again.
        if(LoadedFonts.containsKey(FileName) && (fontInfo = LoadedFonts.get(FileName).get()) != null)
        {
            DefaultSize = fontInfo.DefaultSize;
            return;
        }

        fontInfo = new CSEFontInfo();

        TXmlNode root = new TXmlNode();
        // Any failure while loading sets fontInfo to null, so Draw and GetTextWidth do nothing.
        if(!root.ParseFile(fileName)) {fontInfo= null; return; }
        if(!root.HasChildren()) {fontInfo= null; return; }

        TXmlNode font = root.GetChild("font");
        String textureFile;
        TVec2 spacing = new TVec2(0,0);

        TXmlNode images = font.GetChild("pages");
        if(images == null) {fontInfo= null; return; }
        images.ResetChildren();

        TXmlNode image = images.GetNextChild();
        textureFile = image.GetAttribute("file");
        if(textureFile == null) {fontInfo= null; return; }
        textureFile = fileName.substring(0,fileName.lastIndexOf("/") + 1) + textureFile; // Take the path up to the last '/' and append the texture file name to that.
        fontInfo.Font = CSETexture.Get(textureFile);

        TXmlNode settings = font.GetChild("info");
        if(settings == null) {	fontInfo= null; return; }
        // parseInt throws if the size attribute is missing or not a number.
        DefaultSize	= fontInfo.DefaultSize = Integer.parseInt(settings.GetAttribute("size"));

        String spcStr	= settings.GetAttribute("spacing");
        // spacing must hold two comma-separated values; only the x value is used, added to each
        // glyph's advance.
        String[] values = spcStr.split(",");

        spacing.x = Float.parseFloat(values[0]);
        spacing.y = Float.parseFloat(values[1]);

        TPoint size = fontInfo.Font.GetInternalSize();
        float texW = size.x;
        float texH = size.y;

        TXmlNode chars = font.GetChild("chars");
        if(chars == null) { fontInfo= null; return; }
        chars.ResetChildren();
        TXmlNode child;
        while((child = chars.GetNextChild()) != null)
        {
            if(!"char".equals(child.GetName())) continue;
            CSEChar pChar = new CSEChar();

            // UVs are offset into the texture's usedArea and moved half a texel inward so
            // neighbouring glyphs do not bleed.
            pChar.u1 = fontInfo.Font.usedArea.x1 + (Float.parseFloat(child.GetAttribute("x")) + 0.5f/* Half pixel offset. */) / texW;
            pChar.v1 = fontInfo.Font.usedArea.y1 + (Float.parseFloat(child.GetAttribute("y")) + 0.5f) / texH;
            pChar.w = Float.parseFloat(child.GetAttribute("width"));
            pChar.h = Float.parseFloat(child.GetAttribute("height"));
            // One pixel less than the glyph width keeps the half-texel inset on both sides.
            pChar.u2 = pChar.u1 + (pChar.w - 1/* Half pixel offset on both sides. */) / texW;
            pChar.v2 = pChar.v1 + (pChar.h - 1) / texH;
            pChar.xOffset = Float.parseFloat(child.GetAttribute("xoffset"));
            pChar.yOffset = Float.parseFloat(child.GetAttribute("yoffset"));
            pChar.moveX = Float.parseFloat(child.GetAttribute("xadvance")) + spacing.x;

            fontInfo.CharTable.put(Integer.parseInt(child.GetAttribute("id")), pChar);
        }

        // Cached weakly per file name and only after a complete parse, so a failed load is retried
        // next time.
        LoadedFonts.put(FileName, new WeakReference<CSEFontInfo>(fontInfo));
    }

    private void DrawTextData()
    {
        mPosBuffer.position(0);
        mSizeBuffer.position(0);
        mUVBuffer.position(0);

        TVertexSet data = SECoreRendering.GetStaticBuffer();
        // The color is written once, since every glyph below draws the same static quad.
        data.colorData.position(0);
        data.colorData.put(mColorBuffer);

        // Each glyph is drawn with the static quad, placed through the texture and modelview matrices.

        AppView.appGL.glMatrixMode(GL11.GL_TEXTURE);
        for(int i = 0; i < ValidChars; ++i)
        {
            data = SECoreRendering.GetStaticBuffer();

            AppView.appGL.glPushMatrix();
            AppView.appGL.glTranslatef(mUVBuffer.get(), mUVBuffer.get(), 0.0f);
            // A z scale of 0 flattens texture coordinates to 2D.
            AppView.appGL.glScalef(mUVBuffer.get(), mUVBuffer.get(),0);

            AppView.appGL.glMatrixMode(GL11.GL_MODELVIEW);
            AppView.appGL.glPushMatrix();
            AppView.appGL.glTranslatef(SECoreRendering.GetXOffset() + mPosBuffer.get(), SECoreRendering.GetYOffset() + mPosBuffer.get(), 0.0f);
            AppView.appGL.glScalef(mSizeBuffer.get(), mSizeBuffer.get(),1.0f);

            // One flush per glyph, so draw calls grow with the number of visible characters.
            SECoreRendering.Flush();

            AppView.appGL.glPopMatrix();

            // Must return to the texture matrix so the next glyph's push and pop use the same
            // stack.
            AppView.appGL.glMatrixMode( GL11.GL_TEXTURE);
            AppView.appGL.glPopMatrix();
        }
    }

    public void Draw()
    {
        if(Text == null || fontInfo == null || fontInfo.Font == null) return;
        // With a callback set, layout is deferred to here so the callbacks run on every frame.
        if(onCharDraw != null || onCharSetup != null) UpdateTextData();
        if(ValidChars == 0) return;

        SECoreRendering.ChangeTexture(fontInfo.Font);
        SECoreRendering.ChangeBlendMode(mBlendMode);
        DrawTextData();
    }


    /* Draws a string with the given settings.
     * @param size Font size to be used.
     * @param text Text to draw.
     * @param bounds Bounds to draw this string inside, see alignment property.
     * @param color Color multiply for the string.
     * @param align Alignment of the text.
     */

    public void DrawString(int size, final String text, final TRect bounds, final TColor32 color, int align)
    {
        // Clears the text first so the setters below skip layout; SetText(text) then lays out once
        // with all settings applied.
        SetText(null); // Avoids recalculating in each of the following setters.
        SetAlignment(align);
        SetColor(color);
        SetBounds(bounds);
        SetFontSize(size);
        SetText(text);
        Draw();
    }
    public void DrawStringCentered(int size, final String text, final TRect bounds, final TColor32 color)
    {
        DrawString(size, text, bounds, color, Text_AlignCenter);
    }
    public void DrawStringFromLeft(int size, final String text, final TRect bounds, final TColor32 color)
    {
        DrawString(size, text, bounds, color, Text_AlignLeft);
    }
    public void DrawStringFromRight(int size, final String text, final TRect bounds, final TColor32 color)
    {
        DrawString(size, text, bounds, color, Text_AlignRight);
    }

    /// Get the default size of this font, as defined in the FNT file.
    public int GetDefaultSize()
    {
        return DefaultSize;
    }

}
