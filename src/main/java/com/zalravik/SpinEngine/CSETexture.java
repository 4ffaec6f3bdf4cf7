/*
 * Wraps engine textures as drawable images that are either a sub-rectangle of an atlas page, a
 * standalone file, or a chain of pieces joined through Next. LoadAtlas reads an atlas XML into
 * static tables keyed by name, and Get(String) checks those tables first, loading the page image
 * lazily; other names are loaded as files and their wrappers are cached by texture name through
 * weak references. After loading, GetLinkedTextures reads an optional "_links.xml" file that
 * appends offset pieces to the chain, and the size getters report the largest extent across the
 * whole chain.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TTexture;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TXmlNode;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class CSETexture {
	private static CSETexture[]												LoadedTextures = null;
	/**
	 * Base path per atlas page number, without extension; page numbers must be below 64 or the
	 * assignment in LoadAtlas throws.
	 */
	private static String[]													AtlasPages = new String[64];
	/**
	 * Weak values let unused wrappers be collected while the name still maps to the live one.
	 */
	private static Map<String, WeakReference<CSETexture>>					TextureCache = Collections.synchronizedMap(new HashMap<String, WeakReference<CSETexture>>());
	/**
	 * Maps an atlas texture name to its slot in LoadedTextures, which is also its position in
	 * TextureNames.
	 */
	private static HashMap<String, Integer>									TextureIndices = new HashMap<String, Integer>();
	private static Vector<String>											TextureNames = new Vector<String>();

	public static void LoadAtlas(String filename) {
		TXmlNode doc = new TXmlNode();
		// A file that fails to parse leaves every table unchanged.
		if(!doc.ParseFile(filename))	return;
		doc = doc.GetChild("xml");
		doc = doc.GetChild("atlas");
		if(doc == null)	return;

		float pageWidth, pageHeight, width, height, x, y;
		int page, count = 0;
		pageWidth = Float.parseFloat(doc.GetAttribute("pageWidth"));
		pageHeight = Float.parseFloat(doc.GetAttribute("pageHeight"));
		// The array is sized from this attribute, so more texture nodes than it declares overflow
		// the array.
		count = Integer.parseInt(doc.GetAttribute("textures"));
		LoadedTextures = new CSETexture[count];
		doc.ResetChildren();
		// count is reused from here as the write index into LoadedTextures.
		count = 0;
		for(TXmlNode node = doc.GetNextChild(); node != null; node = doc.GetNextChild()) {
			if(!"texture".equals(node.GetName()))	continue;
			String name = node.GetAttribute("name");
			x = Float.parseFloat(node.GetAttribute("x"));
			y = Float.parseFloat(node.GetAttribute("y"));
			page = Integer.parseInt(node.GetAttribute("page"));
			width = Float.parseFloat(node.GetAttribute("width"));
			height = Float.parseFloat(node.GetAttribute("height"));
			TextureIndices.put(name, count);
			TextureNames.add(name);
			// Get later appends ".jpg" or "_alpha.png" to this base path.
			if(AtlasPages[page] == null) {
				AtlasPages[page] = "atlas/atlas_page_" + page;
			}
			LoadedTextures[count] = new CSETexture();
			LoadedTextures[count].PageIndex = (byte) page;
			// UV coordinates normalized to the atlas page size
			LoadedTextures[count].usedArea = new SECore.UVRect(x/pageWidth, y/pageHeight, (x+width)/pageWidth, (y+height)/pageHeight);
			// For example x=256, width=128 on a 1024-wide page gives u from 0.25 to 0.375.
			count++;
		}
	}

	/**
	 * AtlasPages and TextureCache are kept; only the name tables and slots are dropped.
	 */
	public static void ReleaseAtlas() {
		LoadedTextures = null;
		TextureIndices.clear();
		TextureNames.clear();
	}

	public static void PreloadAtlasContent(float tolerance, SECore.CSEEvent progressCallback) {
		// Each not-yet-loaded texture advances the target by this share; entries already loaded
		// add nothing and are made up by the final loop.
		float total = 1.0f / (float) TextureIndices.size();
		float passed = 0.0f, target = 0.0f;

		for(int i=0; i<TextureNames.size(); ++i) {
			if(LoadedTextures[i].texture == null) {
				Get(TextureNames.get(i));

				target += total;

				// report progress in steps of 'tolerance'
				while(passed < target) {
					// With 4 textures and tolerance 0.1, the first load moves target to 0.25 and
					// fires three callbacks, leaving passed near 0.3.
					passed += tolerance;
					if(progressCallback != null)	progressCallback.Process();
				}
			}
		}

		// Tops progress up to 1, so the callback count depends only on tolerance, not on how many
		// textures needed loading.
		while(passed < 1.0f) {
			passed += tolerance;
			if(progressCallback != null)	progressCallback.Process();
		}
	}

	private void CalculateInternalSize() {
		if(texture == null) {
			// A missing texture gives an empty point instead of null, so GetInternalSizePtr never
			// returns null after this.
			InternalSize = new TPoint();
		}
		else {
			InternalSize = texture.GetInternalSize();
		}
	}

	private static void GetLinkedTextures(String filename, CSETexture tex) {
		if(tex.texture == null)	return;

		TXmlNode doc = new TXmlNode();
		if(!doc.ParseFile(filename + "_links.xml"))	return;
		doc.ResetChildren();
		// The head's pixel size is set only when a links file exists and parses.
		tex.Bounds.x2 = (int) ((tex.usedArea.GetWidth() * tex.texture.GetWidth()));
		tex.Bounds.y2 = (int) ((tex.usedArea.GetHeight() * tex.texture.GetHeight()));
		doc = doc.GetChild("xml");
		if(doc == null) {
			AppDelegate.LogError("ERROR: xml format incorrect in " + filename + "_links.xml");
			return;
		}
		doc.ResetChildren();
		CSETexture cur = tex;
		// Everything up to and including the first ':' is kept as a prefix; with no colon the
		// prefix is empty and filepath is the whole name.
		String prefix = filename.substring(0, filename.indexOf(':')+1);
		String filepath = filename.substring(filename.indexOf(':')+1);
		for(TXmlNode node = doc.GetNextChild(); node != null; node = doc.GetNextChild()) {
			if(!"link".equals(node.GetName()))	continue;
			String link = node.GetAttribute("name");
			// "here:" names resolve beside this file, e.g. "pak:ui/btn.png" with "here:btn2.png"
			// becomes "pak:ui/btn2.png".
			if(link.indexOf("here:") == 0) {
				link = prefix + filepath.substring(0, filepath.lastIndexOf('/')+1) + link.substring(5);
			}
			// Get may read links for the linked texture too; the chain stops at the first name
			// that fails to load.
			cur.Next = CSETexture.Get(link);
			if(cur.Next == null)	break;

			// Offsets are in pixels relative to the head; x2 and y2 become offset plus the piece's
			// pixel size.
			cur.Next.Bounds.x1 = Integer.parseInt(node.GetAttribute("xOffset"));
			cur.Next.Bounds.y1 = Integer.parseInt(node.GetAttribute("yOffset"));
			cur.Next.Bounds.x2 = (int) ((cur.Next.Bounds.x1 + cur.Next.usedArea.GetWidth() * cur.Next.texture.GetWidth()));
			cur.Next.Bounds.y2 = (int) ((cur.Next.Bounds.y1 + cur.Next.usedArea.GetHeight() * cur.Next.texture.GetHeight()));
			cur = cur.Next;
		}
	}

	public TTexture		texture = null;
	public SECore.UVRect	usedArea = new SECore.UVRect();
	public TRect		Bounds = new TRect();
	public byte			PageIndex = 0;
	public TVec2		Resize = new TVec2(1.0f, 1.0f);
	private TPoint		InternalSize;

	CSETexture Next = null;

	@Override
	public void finalize() {
		// Drops the cache entry by texture name once this wrapper is collected, unless a new wrapper
		// already holds the name. The map holds only weak references, so entries would otherwise linger.
		WeakReference<CSETexture> cached = TextureCache.get(texture.GetName());
		if(cached != null && cached.get() == null)
			TextureCache.remove(texture.GetName(), cached);
	}

	public TPoint GetInternalSize() {
		return new TPoint(InternalSize);
	}
	/**
	 * Returns the shared instance, so changes by the caller alter this wrapper; GetInternalSize
	 * returns a copy instead.
	 */
	public TPoint GetInternalSizePtr() {
		return InternalSize;
	}

	/**
	 * Wrappers made here never read links, and a later Get(String) for the same texture name
	 * reuses this one from the cache without reading links either.
	 */
	public static CSETexture Get(TTexture texture) {
		if(texture == null)	return null;

		// A wrapper already collected, whose finalizer has not yet run, is made again.
		WeakReference<CSETexture> cached = TextureCache.get(texture.GetName());
		CSETexture ret = cached == null ? null : cached.get();
		if(ret == null) {
			ret = new CSETexture();
			ret.texture = texture;
			ret.Resize = new TVec2(1.0f, 1.0f);
			ret.InternalSize = texture.GetInternalSize();
			TextureCache.put(texture.GetName(), new WeakReference<CSETexture>(ret));
		}

		return ret;
	}

	public static CSETexture Get(String filename) {
		CSETexture ret;
		int index = -1;
		// Atlas names win over files of the same name.
		if(TextureIndices.containsKey(filename))	index = TextureIndices.get(filename);
		if(index >= 0) {
			// Each atlas slot loads its page once; later calls return the same instance.
			if(LoadedTextures[index].texture == null) {
				// When an alpha image exists, colour from the jpg is merged with alpha from the
				// png.
				if(TPlatform.FileExists(AtlasPages[LoadedTextures[index].PageIndex] + "_alpha.png")) {
					LoadedTextures[index].texture = TTexture.GetMerged(AtlasPages[LoadedTextures[index].PageIndex] + ".jpg", AtlasPages[LoadedTextures[index].PageIndex] + "_alpha.png", TTexture.ETextureCreateFlags.eDefaultAlpha.getValue());
				}
				else {
					LoadedTextures[index].texture = TTexture.Get(AtlasPages[LoadedTextures[index].PageIndex] + ".jpg", TTexture.ETextureCreateFlags.eDefaultAlpha.getValue());
				}
				LoadedTextures[index].Resize = new TVec2(1.0f, 1.0f);
				if(LoadedTextures[index].texture != null) {
					LoadedTextures[index].InternalSize = LoadedTextures[index].texture.GetInternalSize();
				}
				else {
					LoadedTextures[index].InternalSize = new TPoint(0, 0);
				}
				// The atlas name, not the page path, is used to find the links file.
				GetLinkedTextures(filename, LoadedTextures[index]);
			}
			ret = LoadedTextures[index];
		}
		else {
			TTexture tex = TTexture.Get(filename, TTexture.ETextureCreateFlags.eForceAlpha.getValue());
			if(tex != null) {
				// A live cached wrapper is returned as is, skipping link reading.
				WeakReference<CSETexture> cached = TextureCache.get(tex.GetName());
				ret = cached == null ? null : cached.get();
				if(ret == null) {
					ret = new CSETexture();
					ret.texture = tex;
					ret.Resize = new TVec2(1.0f, 1.0f);
					ret.InternalSize = tex.GetInternalSize();
					GetLinkedTextures(filename, ret);
					TextureCache.put(tex.GetName(), new WeakReference<CSETexture>(ret));
				}
			}
			else {
				ret = null;
			}
		}
		return ret;
	}

	/**
	 * Wrappers made here are not put in TextureCache.
	 */
	public static CSETexture Create(int Width, int Height, boolean IsDynamic) {
		CSETexture ret = new CSETexture();

		ret.texture = TTexture.Create(Width, Height, IsDynamic);
		ret.Resize = new TVec2(1.0f, 1.0f);
		ret.CalculateInternalSize();

		return ret;
	}

	public static CSETexture CreateBuffer() {
		TVec2 resize = SECoreRendering.GetScreenResize();
		float w = TRenderer.GetInstance().GetWindowWidth();
		float h = TRenderer.GetInstance().GetWindowHeight();

		CSETexture ret = new CSETexture();
		ret.texture = TTexture.Create((int)(w), (int)(h), false);
		// Resize scales pixel sizes back down, so the getters report window size divided by the
		// screen resize.
		ret.Resize = new TVec2(resize.x, resize.y);

		ret.CalculateInternalSize();

		return ret;
	}

	/**
	 * Width is the used area in pixels plus the x offset, divided by Resize.x and then truncated
	 * after adding ERROR_CORRECTION; usedArea width 0.125 on a 1024 page with Resize 1 gives 128,
	 * and with a chain the largest value along Next is taken recursively.
	 */
	public int GetWidth() {
		int ret = 0;

		if(texture == null)	return 0;

		if(Next != null) {
			float tmp = usedArea.GetWidth() * texture.GetWidth();
			tmp += Bounds.x1;
			tmp /= Resize.x;
			ret = (int)(tmp + CSEWindow.ERROR_CORRECTION);
			ret = Math.max(ret, Next.GetWidth());
		}
		else {
			float tmp = usedArea.GetWidth() * texture.GetWidth();
			tmp += Bounds.x1;
			tmp /= Resize.x;
			ret = (int)(tmp + CSEWindow.ERROR_CORRECTION);
		}

		return ret;
	}

	public int GetHeight() {
		int ret = 0;

		if(texture == null)	return 0;

		if(Next != null) {
			float tmp = usedArea.GetHeight() * texture.GetHeight();
			tmp += Bounds.y1;
			tmp /= Resize.y;
			ret = (int)(tmp + CSEWindow.ERROR_CORRECTION);
			ret = Math.max(ret, Next.GetHeight());
		}
		else {
			float tmp = usedArea.GetHeight() * texture.GetHeight();
			tmp += Bounds.y1;
			tmp /= Resize.y;
			ret = (int)(tmp + CSEWindow.ERROR_CORRECTION);
		}

		return ret;
	}

	public int GetLeft() {
		if(texture == null)	return 0;
		// For a chain the raw offset is returned without dividing by Resize.
		if(Next != null)	return Bounds.x1;
		return (int) (usedArea.x1 * texture.GetWidth() / Resize.x + CSEWindow.ERROR_CORRECTION);
	}
	
	public int GetRight() {
		if(texture == null)	return 0;
		// For a chain the right edge is the full chain width.
		if(Next != null)	return GetWidth();
		return (int) (usedArea.x2 * texture.GetWidth() / Resize.x + CSEWindow.ERROR_CORRECTION);
	}
	
	public int GetTop() {
		if(texture == null)	return 0;
		if(Next != null)	return Bounds.y1;
		return (int) (usedArea.y1 * texture.GetHeight() / Resize.y + CSEWindow.ERROR_CORRECTION);
	}
	
	public int GetBottom() {
		if(texture == null)	return 0;
		if(Next != null)	return GetHeight();
		return (int) (usedArea.y2 * texture.GetHeight() / Resize.y + CSEWindow.ERROR_CORRECTION);
	}
}
