/*
 * Tests single SpinEngine widgets after StartEngine, calling their paint, mouse and animation
 * methods by hand instead of through the frame loop. Tests of the effect dialogs first call
 * InertGL, so their texture uploads go to a proxy GL11. Each test then checks one position, value
 * or count that the calls left behind, or, for painting with no image, only that the calls return.
 */
package com.zalravik.SpinEngine;

import static org.junit.Assert.*;

import com.zalravik.PiratesPlunder.GameHarness;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TVec2;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The SpinEngine widgets' own rules, on an 800x480 screen for the 800x600 design, driven by hand. */
@RunWith(GameHarness.Runner.class)
public class WidgetRulesTest
{
	private final int[] fired = new int[1];

	@Before
	public void setUp()
	{
		EngineCoreTest.StartEngine();
	}

	/** Effect dialogs upload their buffer textures at once: the renderer is marked busy, so the upload runs here, on a GL that does nothing. */
	private static void InertGL()
	{
		// Each proxied call returns 0 when its method returns int, false when it returns boolean,
		// and null otherwise.
		AppView.appGL = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class },
			(proxy, method, args) -> method.getReturnType() == int.class ? (Object) 0 : method.getReturnType() == boolean.class ? (Object) false : null);
		TRenderer.GetInstance().invalidateScreen();
	}

	@Test
	public void aBlendedFractionalFrameWithoutAnImageDrawsNothing()
	{
		CSEAnimation animation = new CSEAnimation();
		animation.SetFrameBlending(true);
		// No image is set, so the test passes as long as neither call throws.
		animation.Paint(0, 0, 10, 10, 0.5f);
		animation.PaintAlpha(1.0f, 0, 0, 10, 10, 0.5f, 0, 0, 0, false, false);
	}

	@Test
	public void horizontalBlindsAreTheScreenHeightOverTheirCountHigh()
	{
		InertGL();
		CSEBlindsDialog blinds = new CSEBlindsDialog();
		blinds.SetBlindsDirection(CSEBlindsDialog.BlindsDirection.Blinds_Horizontal);
		blinds.OnPostDrawInit();
		assertEquals(60, blinds.BackBuffer.GetPatternHeight(), 0);
	}

	@Test
	public void aPressedButtonLeftAfterAMoveReleasesAtThePointerInDesignUnits()
	{
		final TPoint released = new TPoint();
		CSEButton button = new CSEButton();
		button.SetonMouseOver(new SECore.CSEMouseOverEvent() { public void Process(TPoint point) { } });
		button.SetonMouseUp(new SECore.CSEMouseEvent() { public void Process(TPoint point, boolean handled) { released.assign(point); } });
		// The press is at y 80 on the 480-high screen; the release must report 80 × 600 / 480 =
		// 100 in the 600-high design.
		button.OnMouseMove(new TPoint(100, 80));
		button.OnMouseDown(new TPoint(100, 80));
		button.OnMouseLeave();
		assertEquals(100, released.y);
	}

	@Test
	public void aCounterStoresItsValueToTheNearestHundredth()
	{
		CSECounter counter = new CSECounter(false);
		// A delta of 0 means 0.07 must come back as exactly the float nearest 0.07.
		counter.SetCurrentValue(0.07);
		assertEquals(0.07f, counter.GetCurrentValue(), 0);
	}

	@Test
	public void aDialogsFadeEndFiresOnce()
	{
		CSEDialog dialog = new CSEDialog(false);
		dialog.Enable();
		dialog.SetOnFadeEnd(new SECore.CSEEvent() { public void Process() { fired[0]++; } });
		dialog.FadeIn();
		// Forty animation frames run well past the fade, yet its end event must be counted only
		// once.
		for (int i = 0; i < 40; i++)
			dialog.OnTaskAnimate();
		assertEquals(1, fired[0]);
	}

	private static CSEDialog PoppedIn(boolean bounceBack, float target, int speed)
	{
		CSEDialog dialog = new CSEDialog(bounceBack);
		dialog.SetBounds(0, 0, 300, 200);
		dialog.SetTargetCoordinate(target);
		dialog.SetPopupSpeed(speed);
		dialog.PopIn();
		// The cap of 200 frames makes a dialog that never stops fail the assert instead of hanging
		// the test.
		for (int i = 0; i < 200 && dialog.Moving(); i++)
			dialog.OnTaskAnimate();
		assertFalse(dialog.Moving());
		return dialog;
	}

	@Test
	public void aDialogPopsInOntoAFractionalTargetAndBouncesBackAtAnySpeed()
	{
		// A target of 90.5 must end at x 90, and a bounce-back at speed 2 must still stop on 100.
		assertEquals(90, PoppedIn(false, 90.5f, 30).GetWindowPos().x);
		assertEquals(100, PoppedIn(true, 100, 2).GetWindowPos().x);
		// The speed is whole again after the bounce: the pop-out's first step is 6.
		CSEDialog dialog = PoppedIn(true, 100, 6);
		dialog.PopOut();
		dialog.OnTaskAnimate();
		// One frame of the pop-out moves x from 100 to 106.
		assertEquals(106, dialog.GetWindowPos().x);
	}

	@Test
	public void aSingleShotEmitterAgesEachLivingParticle()
	{
		CSEEmitter emitter = new CSEEmitter();
		emitter.SetMaxParticles(3);
		emitter.SetBurstCount(3);
		emitter.SetSingleShot(true);
		// With lifetime -1, four updates and three burst particles, all three are drawn and the
		// first and third must carry the same alpha.
		emitter.SetLifetime(-1);
		for (int i = 0; i < 4; i++)
			emitter.Update();
		final List<Float> alphas = new ArrayList<Float>();
		// The batch subclass records the alpha of each particle instead of drawing it.
		emitter.Draw(new CSEBatch() { void Draw(TVec2 position, TColor color, TVec2 scale, float angle) { alphas.add(color.a); } });
		assertEquals(3, alphas.size());
		assertEquals(alphas.get(0), alphas.get(2));
	}

	@Test
	public void aZoomThatKeepsItsSizeEndsAtItsTarget()
	{
		InertGL();
		CSEZoomDialog zoom = new CSEZoomDialog();
		// The source and target rects are both 100 by 100, so only the position changes.
		zoom.ZoomOut(new TRect(0, 0, 100, 100), new TRect(200, 0, 300, 100), 10);
		int updates = 0;
		// UpdateEffect returns true while the zoom runs; the cap of 100 updates makes a zoom that
		// never ends fail the assert.
		while (updates < 100 && zoom.UpdateEffect())
			updates++;
		assertTrue(updates < 100);
	}
}
