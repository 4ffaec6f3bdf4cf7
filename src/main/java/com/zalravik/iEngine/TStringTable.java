/*
 * Builds an id-to-text map from an XML document parsed by TXmlNode and answers lookups from it.
 * Both loaders pass the parsed root to ParseChildren, which walks the tree and hands each "Row"
 * element to ParseRow for one key and value pair. Ids that are not in the map come back as "####".
 */
package com.zalravik.iEngine;

import java.util.HashMap;

public class TStringTable
{
    private HashMap<String, String> mStringMap;

    private void ParseRow(TXmlNode _node)
    {
        if (_node != null)
        {
            _node.ResetChildren();
            TXmlNode child = _node.GetChild("Cell");
            String stringName;
            child.ResetChildren();
            child = child.GetChild("Data");
            stringName = child.GetContent();
            child = child.GetParent();
            // The key cell is orphaned before the second "Cell" lookup, so the parsed tree loses
            // it; the value comes from whatever cell that lookup then returns.
            _node.OrphanChild(child);

            String stringValue;
            child = _node.GetChild("Cell");
            child.ResetChildren();
            child = child.GetChild("Data");
            stringValue = child.GetContent();

            // A repeated id replaces the earlier text, so the last row read wins.
            mStringMap.put(stringName, stringValue);
        }
    }

    private void ParseChildren(TXmlNode _node)
    {
        if (_node != null)
        {
            _node.ResetChildren();

            TXmlNode child;
            while ((child = _node.GetNextChild()) != null)
            {
                // Rows are not searched further down; any other element is recursed into, so rows
                // at any depth are found.
                if ("Row".equals(child.GetName()))
                {
                    ParseRow(child);
                    continue;
                }
                ParseChildren(child);
            }
        }
    }

    public TStringTable()
    {
        mStringMap = new HashMap<String, String>();
    }

    public boolean LoadStringTable(String _file)
    {
        TXmlNode xml = new TXmlNode();
        xml.ParseFile(_file);

        mStringMap.clear();

        ParseChildren(xml);

        return true;
    }

    public boolean MergeStringTable(String _file)
    {
        TXmlNode xml = new TXmlNode();
        xml.ParseFile(_file);

        // Existing entries are kept, and ids also present in this file take the new text.
        ParseChildren(xml);

        return true;
    }

    public String GetString(String _id)
    {
        return (mStringMap.containsKey(_id)) ? mStringMap.get(_id) : "####";
    }

    public String GetString(String _id, String _p1, String _p2, String _p3, String _p4, String _p5)
    {
        // The five parameters are not used, so the result equals GetString(_id).
        return (mStringMap.containsKey(_id)) ? mStringMap.get(_id) : "####";
    }

    public String GetString(String _id, int _pNum, String[] _p)
    {
        return (mStringMap.containsKey(_id)) ? mStringMap.get(_id) : "####";
    }
}
