/*
 * Visitor for ForEachChild; Process returns false to stop the walk.
 */
package com.zalravik.iEngine;

public abstract class TWindowSpider
{
	public abstract boolean Process(TWindow window);
}
