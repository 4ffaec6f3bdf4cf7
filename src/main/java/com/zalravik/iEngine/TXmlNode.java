/*
 * Builds and holds a simple XML tree: each node has a name, text content, an ordered attribute
 * list and an ordered child list with a parent link. ParseFile and ParseGameFile feed a file
 * through Android's SAX parser into XMLParser, which adds each parsed element as a child of the
 * node being filled, so the node parse is called on sits above the document element. Callers walk
 * children and attributes with per-node cursors reset by ResetChildren and ResetAttributes, and
 * AsString writes the tree back as indented text.
 */
package com.zalravik.iEngine;

import android.util.Xml;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class TXmlNode
{
	public static class TXmlNodeList extends LinkedList<TXmlNode>
	{
		static final long serialVersionUID = 0;
	}
	
	public static class TXmlAttributeList extends LinkedList<TXmlAttribute>
	{
		static final long serialVersionUID = 0;
	}
	
	public static class TXmlAttribute
	{
		public String name;
		public String value;
	}
	
	private String mName;
	private String mContent;
	private TXmlNodeList mChildren;
	/**
	 * Any change to mChildren must replace this cursor, as CreateChild and OrphanChild do, because
	 * a LinkedList iterator fails once its list is modified otherwise.
	 */
	private Iterator<TXmlNode> mChildrenIterator;
	private TXmlAttributeList mAttributes;
	private Iterator<TXmlAttribute> mAttributesIterator;
	private TXmlNode mParent;
	
	public TXmlNode() 
	{
		mName = "xml";
		mContent = "";
		mChildren = new TXmlNodeList();
		mChildrenIterator = mChildren.iterator();
		mAttributes = new TXmlAttributeList();
		mAttributesIterator = mAttributes.iterator();
		mParent = null;
	}
	
	public TXmlNode(String name) 
	{
		// A null name falls back to the default, so mName is never null.
		mName = (name != null) ? name : "xml";
		mContent = "";
		mChildren = new TXmlNodeList();
		mChildrenIterator = mChildren.iterator();
		mAttributes = new TXmlAttributeList();
		mAttributesIterator = mAttributes.iterator();
		mParent = null;
	}
	
	@Override
	protected void finalize() throws Throwable 
	{
		mContent = null;
		mName = null;
		mParent = null;
		
		mChildren.clear();
		mChildren = null;
		
		mAttributes.clear();
		mAttributes = null;
		mChildrenIterator = null;
		mAttributesIterator = null;
	}	
	
	/**
	 * Keeps currentNode as the innermost open element: startElement descends into a new child,
	 * endElement climbs back up.
	 */
	private static class XMLParser implements ContentHandler 
	{
		public TXmlNode currentNode;
		  
		@Override
		public void characters(char[] ch, int start, int length) 
		{
			// Text may arrive in several pieces, so it is appended; text after a child closes goes
			// to the parent.
			if (currentNode != null)
			{
				currentNode.AddContent(String.copyValueOf(ch, start, length));
			}
		}
	
		@Override
		public void endDocument() {
			
		}
	
		@Override
		public void endElement(String uri, String localName, String qName) 
		{
			if (currentNode != null)
			{
				currentNode = currentNode.GetParent();
			}
		}
	
		@Override
		public void endPrefixMapping(String prefix) 
		{
		}
	
		@Override
		public void ignorableWhitespace(char[] ch, int start, int length) 
		{
		}
	
		@Override
		public void processingInstruction(String target, String data) 
		{
		}
	
		@Override
		public void setDocumentLocator(Locator locator)
		{
		}
	
		@Override
		public void skippedEntity(String name) 
		{
		}
	
		@Override
		public void startDocument()
		{
		}
	
		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts) 
		{
			if (currentNode != null)
			{
				// Local names are used, so prefixes are not part of node names.
				currentNode = currentNode.CreateChild(localName);
				
			    for(int i=0; i<atts.getLength(); i++) 
			    {
			        String attName = atts.getLocalName(i);
			        String attValue = atts.getValue(i);
			        
			        currentNode.SetAttribute(attName, attValue); 
			    }
			}
		}
	
		@Override
		public void startPrefixMapping(String prefix, String uri) 
		{
		}
	}
	
	/**
	 * False when TFile gives no stream or an IOException occurs. A SAX error is only logged, so a
	 * partly parsed file returns true and keeps the nodes built so far.
	 */
	public boolean ParseFile(String filename)
	{
		boolean result = true;
		
		try
		{
			InputStream file = TFile.GetInputStream(filename);
			
			if (file != null)
			{
				XMLParser parser = new XMLParser();
				parser.currentNode = this;
				
				try {
					Xml.parse(file, Xml.Encoding.UTF_8, parser);
				} catch (SAXException e) {
					AppDelegate.LogError("Parse failed");
				}
				
				file.close();
			}
			else
			{
				result = false;
			}
		}
		catch (IOException e)
		{
			AppDelegate.LogError("IO Error for " + filename);
			result = false;
		}
		
		return result;
	}
	
	//--------------------------------------------------------------------------------------------
	// Use -> TXmlNode.ParseGameFile()
	// Summary: Reads xml data from a file that the game can read and write to
	// Inputs: String- name of the file to be read in
	// Results: starts parsing
	//--------------------------------------------------------------------------------------------
	public boolean ParseGameFile(String filename)
	{
		// Reads from the app's private storage via Context.openFileInput; true means the file
		// opened and closed, even after a logged parse error.
		boolean result = false;
		
		try
		{
			FileInputStream file = AppView.GetInstance().getContext().openFileInput(filename);
				
			XMLParser parser = new XMLParser();
			parser.currentNode = this;
				
			try 
			{
				Xml.parse(file, Xml.Encoding.UTF_8, parser);
			} 
			catch (SAXException e) 
			{
				AppDelegate.LogError("Parse failed");
			}
				
			file.close();
			result = true;
		}
		catch (IOException e)
		{
			AppDelegate.LogError("Couldn't open game file " + filename);
		}
		
		return result;
	}
	
	public boolean HasChildren()
	{
		return (mChildren.size() > 0);
	}
	
	/**
	 * First direct child whose name equals name, or null; deeper nodes are not searched.
	 */
	public TXmlNode GetChild(String name)
	{
		TXmlNode result = null;
		Iterator<TXmlNode> i = mChildren.iterator();
		
		while (i.hasNext())
		{
			TXmlNode child = i.next();
			
			// Names are compared by content.
			if (child.mName.equals(name))
			{
				result = child;
				break;
			}
		}
		
		return result;
	}
	
	public void OrphanChild(TXmlNode child)
	{
		if (child != null)
		{
			mChildren.remove(child);
			ResetChildren();
		}
	}

	/**
	 * The child is wiped after detaching, so callers must not use it afterwards.
	 */
	public void DeleteChild(TXmlNode child)
	{
		if (child != null)
		{
			OrphanChild(child);
			
			try 
			{
				child.finalize();
			} 
			catch (Throwable e) 
			{
				// Ignore error
			}
		}
	}
	
	public void ResetChildren()
	{
		mChildrenIterator = mChildren.iterator();
	}
	
	public TXmlNode GetNextChild()
	{
		return (!mChildrenIterator.hasNext()) ? null : mChildrenIterator.next();
	}
	
	/**
	 * The child goes last and the child cursor restarts at the first child.
	 */
	public TXmlNode CreateChild(String name)
	{
		TXmlNode child = new TXmlNode(name);
		
		child.mParent = this;
		mChildren.addLast(child);
		mChildrenIterator = mChildren.iterator();
		
		return child;
	}
	
	public String GetAttribute(String name)
	{
		String result = null;
		Iterator<TXmlAttribute> i = mAttributes.iterator();
		
		while (i.hasNext())
		{
			TXmlAttribute att = i.next();
			
			if (att.name.equals(name))
			{
				result = att.value;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * An existing name is updated in place, keeping its position; otherwise a new entry is
	 * appended, so each name appears once.
	 */
	public void SetAttribute(String name, String value)
	{
		Iterator<TXmlAttribute> i = mAttributes.iterator();
		
		while (i.hasNext())
		{
			TXmlAttribute att = i.next();
			
			if (att.name.equals(name))
			{
				att.value = value;
				return;
			}
		}
		
		TXmlAttribute att = new TXmlAttribute();
		att.name = name;
		att.value = value;
		mAttributes.addLast(att);
	}
	
	public void SetAttribute(String name, int value)
	{
		SetAttribute(name, String.valueOf(value));
	}
	
	public void ResetAttributes()
	{
		mAttributesIterator = mAttributes.iterator();
	}
	
	public TXmlAttribute GetNextAttribute()
	{
		return (!mAttributesIterator.hasNext()) ? null : mAttributesIterator.next();
	}
	
	public String AsString()
	{
		return AsString("");
	}

	/**
	 * Each level adds one tab, each attribute gets its own line and every element an explicit
	 * closing tag; content is not written. Node a with x=1 and child b gives <a, then tab x="1">,
	 * tab <b>, tab </b>, </a>, each line ending in a newline.
	 */
	private String AsString(String lead)
	{
		String result = lead + "<" + mName;
		String newlead = lead + "\t";
		
		Iterator<TXmlAttribute> i = mAttributes.iterator();
		
		while (i.hasNext())
		{
			TXmlAttribute att = i.next();
			result += ("\n" + newlead + att.name + "=\"" + att.value + "\"");
		}
		
		result += ">\n";
		
		Iterator<TXmlNode> childIterator = mChildren.iterator();
		
		while (childIterator.hasNext())
		{
			final TXmlNode node = childIterator.next();
			result += node.AsString(newlead);
		}
		
		result += (lead + "</" + mName +">\n");
		
		return result;
	}
	
	public TXmlNode GetParent()
	{
		return mParent;
	}
	
	public String GetContent()
	{
		return mContent;
	}
	
	public void SetContent(String content)
	{
		mContent = content;
	}

	public void AddContent(String content)
	{
		mContent += content;
	}
	
	public String GetName()
	{
		return mName;
	}
}
