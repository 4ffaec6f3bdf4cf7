package com.zalravik.iEngine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class TTexture
{
    /**
     * Runs on the render thread, which owns the GL context. It generates the texture name and,
     * when a bitmap is set, uploads it and recycles it.
     */
    public static class Loader implements Runnable
    {
        public Bitmap bitmap;
        public TTexture texture;
        public String name;

        @Override
        public void run()
        {
            AppDelegate.LogMessage("Load texture data "+ name);

            GL11 gl = AppView.appGL;

            // The name is generated even when bitmap is null, so the texture receives an ID with
            // no image data.
            gl.glGenTextures(1, texture.textureID, 0);
            TTexture.CheckGlError();

            if (bitmap != null)
            {
                //  bind the new texture ID...
                gl.glEnable(GL10.GL_TEXTURE_2D);
                gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureID[0]);
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
                bitmap.recycle();
                bitmap = null;
                TTexture.CheckGlError();
            }
        }
    }

    /**
     * Deletes a texture name on the render thread. It takes its own copy of the ID so it does not
     * depend on a finalized texture object.
     */
    public static class Unloader implements Runnable
    {
        public int id[];
        public String name;

        @Override
        public void run()
        {
            AppDelegate.LogMessage("Release texture data "+ name);

            GL11 gl = AppView.appGL;

            gl.glDeleteTextures(1, id, 0);
            TTexture.CheckGlError();
        }
    }

    public enum ETextureCreateFlags
    {
        eDefaultAlpha(0),      //  alpha is always enabled
        eGenerateMipmaps(1),   //  enable mipmap generation
        eForceAlpha(2),        //  force enable alpha channel
        eForceNoAlpha(4);   //  force disable alpha channel

        /**
         * Created lazily for the same reason as in ETaskContext: constant constructors run before
         * static field initializers.
         */
        private static HashMap<Integer, ETextureCreateFlags> mappings;
        static private synchronized HashMap<Integer, ETextureCreateFlags> getMappings()
        {
            if (mappings == null)
            {
                mappings = new HashMap<Integer, ETextureCreateFlags>();
            }
            return mappings;
        }
        private int intValue;
        private ETextureCreateFlags(int value)
        {
            intValue = value;
            getMappings().put(value, this);
        }
        public int getValue(){return intValue;}
        public static ETextureCreateFlags forValue(int value){return getMappings().get(value);}
    };

    /**
     * When true, Get and GetMerged only decode the image to learn its size (flag 5) and mark the
     * texture unloaded. Nothing is uploaded until Reload is called.
     */
    private static boolean LOAD_ON_DEMAND = false;

    /**
     * The "interesting" OpenGL texture ID for this texture.
     * Be warned that this ID may change depending on the current context
     * binding the graphics resource
     */
    protected int textureID[] = new int[1];

    /**
     * The asset name for this texture
     */
    protected String name = null;
    /**
     * Non-null only for merged textures. Reload uses it to choose between a merged load and a
     * plain load.
     */
    protected String alphaName = null;

    /**
     * The width of this texture
     */
    protected int Width = 0;

    /**
     * The height of this texture
     */
    protected int Height = 0;

    /**
     * The actual width of this texture (as OpenGL's only supports n^2 textures)
     */
    protected int InternalWidth = 0;

    /**
     * The actual height of this texture (as OpenGL's only supports n^2 textures)
     */
    protected int InternalHeight = 0;
    public boolean Rotated = false;

    /**
     * In case we need to unload the texture from memory, this keeps track of the
     * last timestamp the texture was used so our flush function can properly
     * delete textures that haven't been used in a long while.
     */
    protected double lastUsed = TPlatform.GetInstance().Timer();

    /**
     * Defined to know immediately if we need to reload the texture
     * (or generate it for that matter)
     */
    protected boolean loaded = false;

    public int GetWidth() { return Width; }

    public int GetHeight() { return Height; }

    public TPoint GetInternalSize() { return new TPoint(InternalWidth, InternalHeight); }

    public String GetName() { return name; }

    //  Texture registry keyed by asset name, holding weak references to the textures; concurrent,
    //  since finalize removes entries on the finalizer thread
    private static ConcurrentHashMap<String, WeakReference<TTexture> > managedTextures = new ConcurrentHashMap<String, WeakReference<TTexture> >();

    private static int glerror;
    private static void CheckGlError()
    {
        GL11 gl = AppView.appGL;
        glerror = gl.glGetError();
        if(glerror != gl.GL_NO_ERROR)
        {
            Log.e("Texture operation", "Error " + glerror);
        }
    }

    /**
     * Empty constructor... we shouldn't be creating these willy nilly
     */
    protected TTexture() {}

    /**
     * Runs on the finalizer thread. The GL delete is therefore queued to the renderer rather than
     * issued here.
     */
    @Override
    public void finalize()
    {
        //  Unregister the texture, unless it is loaded again, and queue the release of its GL texture
        //  on the rendering thread
        WeakReference<TTexture> cached = managedTextures.get(name);
        if (cached != null && cached.get() == null)
            managedTextures.remove(name, cached);
        Unloader l = new Unloader();
        l.name = name;
        l.id = textureID.clone();
        TRenderer.GetInstance().queueEvent(l);
    }

    /**
     * Kill textures not recently used
     *
     * @param _interval unless an object is used at least within _interval
     *                  seconds, the object will get flushed
     */
    public static void Flush(double _interval)
    {
        double ref = TPlatform.GetInstance().Timer();

        Collection<WeakReference<TTexture> > values = managedTextures.values();
        Iterator<WeakReference<TTexture> > i = values.iterator();
        while (i.hasNext())
        {
            // A collected texture yields null here and is skipped; finalize removes its map entry.
            TTexture t = i.next().get();
            if (t == null || !t.loaded) continue;
            double diff = ref - t.lastUsed;
            if (diff >= _interval)
            {
                int[] oldID = {t.textureID[0]};
                AppDelegate.LogMessage("deleted texture");
                // Called directly on AppView.appGL, so Flush must run on the GL thread. The
                // texture keeps its size and can be reloaded with Reload.
                AppView.appGL.glDeleteTextures(1, oldID, 0);
                t.loaded = false;
                t.textureID[0] = 0;
            }
        }
    }

    /**
     * Find the closest power of two size for creation of textures
     *
     * @param _width the width to be rounded to power of 2 size
     */
    public static int ClosestPowerOfTwo(int _width)
    {
        int newSize;
        // Returns the smallest power of two that is at least _width, with a minimum of 2. Example:
        // 100 becomes 128, 128 stays 128, and 0 or 1 become 2.
        for (newSize = 2; newSize < _width; newSize *= 2)
        {
        }
        return newSize;
    }

    /*
     * Make a pure OpenGL texture instance. Meant for internal use only.
     *
     * @param _texture
     * @param _fullName
     * @param _flags
     */
    protected static void LoadTexture(TTexture _texture, String _fullName, int _flags)
    {
        if (!TRenderer.Check("TTexture.LoadTexture()")) return;

        AppDelegate.LogMessage ("LoadTexture("+ _fullName +")");
        InputStream stream = TFile.GetInputStream(_fullName);
        if (stream == null)
        {
            AppDelegate.LogError("Couldn't load "+ _fullName);
            return;
        }

        // Decode the image data...
        Bitmap orig = BitmapFactory.decodeStream(stream);
        _texture.Width = orig.getWidth();
        _texture.Height = orig.getHeight();
        _texture.InternalWidth = ClosestPowerOfTwo(_texture.Width);
        _texture.InternalHeight = ClosestPowerOfTwo(_texture.Height);
        // loaded is set as soon as the size is known, before any GL upload. With flag 5, Get
        // resets it afterwards.
        _texture.loaded = true;

        // The image is copied into the top-left of a power-of-two buffer with stride
        // InternalWidth; the padding stays 0, which is transparent black. Example: a 100x60 image
        // uses a 128x64 buffer.
        int pixels[] = new int[_texture.InternalWidth * _texture.InternalHeight];
        orig.getPixels(pixels, 0, _texture.InternalWidth, 0, 0, _texture.Width, _texture.Height);
        Bitmap.Config origConfig = orig.getConfig();
        orig.recycle();
        // The decoded image is recycled first, so the padded copy becomes the only bitmap holding
        // the pixels.
        orig = Bitmap.createBitmap(pixels, _texture.InternalWidth, _texture.InternalHeight, origConfig);

        // Flag meanings: -1 uploads synchronously on the calling thread, which must own GL. 5 or
        // more only measures the image and uploads nothing. Any other value below 5 queues a
        // Loader on the renderer.
        if (_flags < 5)
        {
            if (_flags == -1)
            {
                GL11 gl = AppView.appGL;

                //  create a new texture ID...
                gl.glGenTextures(1, _texture.textureID, 0);

                //  bind the new texture ID...
                gl.glBindTexture(GL10.GL_TEXTURE_2D, _texture.textureID[0]);
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, orig, 0);
                orig.recycle();
            }
            else
            {
                Loader l = new Loader();
                l.texture = _texture;
                l.bitmap = orig;
                l.name = _fullName;
                TRenderer.GetInstance().queueEvent(l);
                // Forces the renderer to process the queued Loader, so that the upload is not left
                // waiting.
                AppView.GetInstance().forceEventProcess();
            }
        }
        else orig.recycle();

        try
        {
            stream.close();
        }
        catch (IOException e)
        {
            AppDelegate.LogError("LoadTexture::stream.close() exception");
        }
    }

    protected static void LoadMergedTexture(TTexture _texture, String _fullColorName, String _fullAlphaName, int _flags)
    {
        if (!TRenderer.Check("TTexture.LoadMergedTexture()")) return;

        AppDelegate.LogMessage ("LoadMergedTexture("+ _fullColorName +", "+ _fullAlphaName +")");

        InputStream cstream, astream;
        cstream = TFile.GetInputStream(_fullColorName);
        if (cstream == null)
        {
            AppDelegate.LogError("Couldn't load "+ _fullColorName);
            return;
        }

        astream = TFile.GetInputStream(_fullAlphaName);
        if (astream == null)
        {
            AppDelegate.LogError("Couldn't load "+ _fullAlphaName);
            return;
        }

        // Both streams were already checked above. If the alpha stream is missing, the early
        // return leaves the color stream open.
        if (cstream == null || astream == null) return;

        int cpixels[] = null, apixels[] = null;

        // Decode the image data...
        Bitmap cbitmap = BitmapFactory.decodeStream(cstream);
        _texture.Width = cbitmap.getWidth();
        _texture.Height = cbitmap.getHeight();
        _texture.InternalWidth = ClosestPowerOfTwo(_texture.Width);
        _texture.InternalHeight = ClosestPowerOfTwo(_texture.Height);
        _texture.loaded = true;

        // With flag 5 or more, the alpha image is never decoded; only the color image's size is
        // used.
        if (_flags < 5)
        {
            cpixels = new int[_texture.InternalWidth * _texture.InternalHeight];
            cbitmap.getPixels(cpixels, 0, _texture.InternalWidth, 0, 0, _texture.Width, _texture.Height);
            cbitmap.recycle();

            // The alpha image is read with the color image's size and padding. It is expected to
            // have at least the color image's width and height.
            Bitmap abitmap = BitmapFactory.decodeStream(astream);
            apixels = new int[_texture.InternalWidth * _texture.InternalHeight];
            abitmap.getPixels(apixels, 0, _texture.InternalWidth, 0, 0, _texture.Width, _texture.Height);
            abitmap.recycle();

            // take the color channels from the color image and the alpha channel from the alpha image
            for (int i = 0, mx = _texture.InternalWidth * _texture.InternalHeight; i < mx; i++)
                cpixels[i] = ((cpixels[i] & 0x00ffffff) | (apixels[i] & 0xff000000));
            apixels = null;
            cbitmap = Bitmap.createBitmap(cpixels, _texture.InternalWidth, _texture.InternalHeight, Bitmap.Config.ARGB_8888);
            cpixels = null;

            if (_flags == -1)
            {
                GL11 gl = AppView.appGL;

                //  create a new texture ID...
                gl.glGenTextures(1, _texture.textureID, 0);

                //  bind the new texture ID...
                gl.glBindTexture(GL10.GL_TEXTURE_2D, _texture.textureID[0]);
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, cbitmap, 0);
                cbitmap.recycle();
            }
            else
            {
                Loader l = new Loader();
                l.texture = _texture;
                l.bitmap = cbitmap;
                l.name = _fullColorName +", "+ _fullAlphaName;
                TRenderer.GetInstance().queueEvent(l);
                AppView.GetInstance().forceEventProcess();
            }
        }
        else cbitmap.recycle();

        try
        {
            cstream.close();
            astream.close();
        }
        catch (IOException e)
        {
            AppDelegate.LogError("LoadTexture::stream.close() exception");
        }
    }

    /**
     * Do a full reload of the texture just like when it's first loaded up.
     */
    protected void Reload()
    {
        // Flag -1 uploads immediately, so Reload must be called on the GL thread.
        if (alphaName != null) LoadMergedTexture(this, name, alphaName, -1);
        else LoadTexture(this, name, -1);
    }

    /**
     * Load up a new texture from the assets
     *
     * @param _name the asset name
     * @param _flags option generation flags
     * @return the texture we just created
     */
    public static TTexture Get(String _name, int _flags)
    {
        // A texture already collected, whose finalizer has not yet run, is loaded again.
        WeakReference<TTexture> cached = managedTextures.get(_name);
        TTexture texture = cached == null ? null : cached.get();
        if (texture == null)
        {
            texture = new TTexture();
            texture.name = _name;
            managedTextures.put(_name, new WeakReference<TTexture>(texture));
            if (LOAD_ON_DEMAND)
            {
                LoadTexture(texture, _name, 5);
                texture.loaded = false;
            }
            else
            {
                LoadTexture(texture, _name, _flags);
            }
        }
        return texture;
    }

    /**
     * Load up a new texture from the assets, merged from a color and an alpha image
     *
     * @param _colorName the color asset name
     * @param _alphaName the alpha asset name
     * @param _flags option generation flags
     * @return the texture we just created
     */
    public static TTexture GetMerged(String _colorName, String _alphaName, int _flags)
    {
        // A texture already collected, whose finalizer has not yet run, is loaded again.
        WeakReference<TTexture> cached = managedTextures.get(_colorName);
        TTexture texture = cached == null ? null : cached.get();
        if (texture == null)
        {
            texture = new TTexture();
            texture.name = _colorName;
            texture.alphaName = _alphaName;
            managedTextures.put(_colorName, new WeakReference<TTexture>(texture));
            if (LOAD_ON_DEMAND)
            {
                LoadMergedTexture(texture, _colorName, _alphaName, 5);
                texture.loaded = false;
            }
            else
            {
                LoadMergedTexture(texture, _colorName, _alphaName, _flags);
            }
        }
        return texture;
    }

    /**
     * Create a new, empty texture in memory
     *
     * @param _width the width of the texture
     * @param _height the height of the texture
     * @param _alpha ignored
     * @return a newly create texture
     */
    @SuppressWarnings("UnusedParameters")
    public static TTexture Create(int _width, int _height, boolean _alpha)
    {
        TTexture texture = new TTexture();

        texture.Width = _width;
        texture.Height = _height;
        texture.InternalWidth = ClosestPowerOfTwo(_width);
        texture.InternalHeight = ClosestPowerOfTwo(_height);
        texture.loaded = true;
        texture.name = "buffer";

        Loader l = new Loader();
        // The bitmap is transparent and power-of-two sized; the Loader uploads it on the render
        // thread.
        l.bitmap = Bitmap.createBitmap(texture.InternalWidth, texture.InternalHeight, Bitmap.Config.ARGB_8888);
        l.texture = texture;
        l.name = "buffer";
        TRenderer.GetInstance().queueEvent(l);
        AppView.GetInstance().forceEventProcess();

        return texture;
    }

    /**
     * Get the number of textures currently in memory
     *
     * @return Get the number of managed textures
     */
    public static int TexturesCount() { return managedTextures.size(); }

    /**
     * Copy pixels to another texture using this texture as the source.
     * Does nothing.
     */
    public void CopyPixels(int sx, int sy, TRect src, TTexture dst)
    {
    }

    /**
     * Saving is not supported; always reports success.
     *
     * @return true
     */
    public boolean Save(String _savePath, float _jpegQuality)
    {
        return true;
    }
}
